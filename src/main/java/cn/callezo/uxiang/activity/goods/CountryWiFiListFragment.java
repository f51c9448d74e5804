/*
 * Shows a pull-to-refresh list of WiFi rental packages for one continent id, and opens a package's
 * detail screen when its row is tapped. The rows come from packages handed in through the
 * two-argument constructor or, when none were given, from a request whose callback replaces
 * _wiFies and reattaches the adapter. onCreateView inflates and wires the view only on its first
 * call; later calls reuse rootView and detach it from its old parent. The id survives recreation
 * through onSaveInstanceState and is read back in onCreateView before any request is made.
 * NewsAdapter reads _wiFies directly, so the adapter is attached only after that field has been
 * assigned.
 */
package cn.callezo.uxiang.activity.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.order.OrderDetailActivity;
import cn.callezo.uxiang.adapter.AnimateFirstDisplayListener;
import cn.callezo.uxiang.base.BaseFragment;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.WiFies;
import cn.callezo.uxiang.modle.WifiObj;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.TreeMap;

/**
 * The lint check wants the argument constructors gone. The system rebuilds this fragment through
 * the no-argument one, and the id comes back from the saved state.
 */
@SuppressLint("ValidFragment")
public class CountryWiFiListFragment extends BaseFragment{

	private NewsAdapter adapter;
	private ListView listView;
	private PullToRefreshListView refreshListView;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Continent id appended to the request path; set by a constructor or restored from the saved
	 * state.
	 */
	private String _id;
	/**
	 * Rows shown by the adapter, replaced as a whole on each successful load; getCount reads it,
	 * so it must be non-null whenever the adapter is attached.
	 */
	private List<WiFies> _wiFies;

    public CountryWiFiListFragment() {
	}

    public CountryWiFiListFragment(String id) {
    	if(_wiFies != null) {
    		_wiFies.clear();
    		_wiFies = null;
    	}
		_id = id;
	}
    
    public CountryWiFiListFragment(String id, List<WiFies> wiFies) {
    	_id = id;
    	if(_wiFies != null) {
    		_wiFies.clear();
    		_wiFies = null;
    	}
		_wiFies = wiFies;
	}

	@Override
	public void logicDispose() {

	}

	@Override
	public void setupViewLayout() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void listener() {

	}

	/**
	 * Kept across onCreateView calls so the inflated hierarchy and its loaded rows are reused when
	 * the fragment's view is recreated.
	 */
	protected View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Recreated on every call; the request callback attaches whichever instance this field
		// holds when the response arrives.
		adapter = new NewsAdapter();
        if(rootView!=null){      
            // A view can have only one parent, so the cached root is removed from its previous
            // container before it is returned again; adding a view that still has a parent throws
            // IllegalStateException.
            ViewGroup parent=(ViewGroup) rootView.getParent();      
            if(parent!=null){      
                parent.removeView(rootView);      
            }      
        }else{
            //首次初始化调用
            if (_id == null && savedInstanceState != null) {
            	// An id passed to a constructor takes precedence; the saved one is used only when
            	// the fragment was rebuilt through the no-argument constructor.
            	_id = savedInstanceState.getString("id");
            }
        	rootView = inflater.inflate(R.layout.fragment_order,
        			null);
            // Looks up lv_order inside the freshly inflated root, so it must run before the
            // adapter is set or a request is made.
            initPullToRefreshListView(rootView);
            // Packages supplied up front are shown without a request; otherwise the list has no
            // adapter until getWifiData's callback sets one.
            if(_wiFies != null) {
            	listView.setAdapter(adapter);
    			adapter.notifyDataSetChanged();
            } else {
            	getWifiData(_id);
            }
           
        }      
		  return rootView;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the read in onCreateView under the same "id" key.
		outState.putString("id", _id);
	}

	class NewsAdapter extends BaseAdapter {

		public NewsAdapter() {
			// Rebuilds the fragment-level options field each time an adapter is constructed;
			// RGB_565 decodes bitmaps at two bytes per pixel instead of four.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_more_wifi) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.icon_more_wifi) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.icon_more_wifi) // 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true) // 设置图片可以进行90°，180°，270°翻转
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
			.build(); // 构建完成

		}

		@Override
		public int getCount() {
			// Requires _wiFies to be non-null, which is why both attach points run only after it
			// is set.
			return _wiFies.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			NewsItemHolder holder;
			// A row is inflated and its child views cached in a NewsItemHolder tag only when the
			// list offers no view to reuse.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.adapter_wifidetail, null);
				holder = new NewsItemHolder();
				holder.image = (ImageView)convertView.findViewById(R.id.pic);
				holder.package_name = (TextView)convertView.findViewById(R.id.name);
				holder.sales_count = (TextView)convertView.findViewById(R.id.sales_count);
				holder.price = (TextView)convertView.findViewById(R.id.price);
				holder.ll_tag = (LinearLayout)convertView.findViewById(R.id.ll_tag);
				convertView.setTag(holder);
			} else {
				holder = (NewsItemHolder) convertView.getTag();
			}
			WiFies wiFies = _wiFies.get(position);
			// For example, a sales count of 35 is shown as 月销35份.
			holder.sales_count.setText("月销" + wiFies.getSales_count() + "份");
			holder.price.setText(wiFies.getMin_price());
			// In a recycled row, a null name or an empty picture list leaves the text or image
			// bound for the previous item.
			if(wiFies.getName() != null)
				holder.package_name.setText(wiFies.getName());
			if(wiFies.getPic()!=null && wiFies.getPic().size()>0) {
				imageLoader.displayImage(wiFies.getPic().get(0), holder.image, options, animateFirstListener);
			}
			String tt = wiFies.getTraffic_limit();
			// Tags are rebuilt on every bind, so a recycled row never keeps the tags of the item
			// it showed before.
			holder.ll_tag.removeAllViews();
			// Traffic limit comes first and network speed second; each tag is added only for a
			// non-empty string.
			if(tt!=null && tt.length()>0) {
				TextView tv = new TextView(context);
				tv.setBackgroundResource(R.drawable.tag_shape);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				tv.setTextColor(0xffff0000);
				tv.setText(tt);
				holder.ll_tag.addView(tv);
			}
			String nts = wiFies.getNetwork_speed();
			if(nts != null && nts.length() > 0) {
				TextView tv1 = new TextView(context);
				tv1.setBackgroundResource(R.drawable.tag_shape);
				tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				tv1.setTextColor(0xffff0000);
				tv1.setText(nts);
				// The 15-pixel left margin separates the speed tag from a traffic tag before it; a
				// lone speed tag keeps the default layout params.
				if(holder.ll_tag.getChildCount() == 0) {
					holder.ll_tag.addView(tv1);
				}else {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(15, 0, 0, 0);
					tv1.setLayoutParams(lp);
					holder.ll_tag.addView(tv1);
				}
			}
			
			
			// A new listener is set on every bind; the final position selects this row's package,
			// whose id goes out under "id", the key GoodsActivity reads in setupViewLayout.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent intent = new Intent(context, GoodsActivity.class);
					intent.putExtra("id", _wiFies.get(position).getId());
					((Activity)context).startActivity(intent);
				}
			});
			return convertView;
		}

	}
	
	class NewsItemHolder {
		public ImageView image;
		public TextView package_name;
		public TextView sales_count;  //月销份
		public TextView price;
		public LinearLayout ll_tag;
	}

	/**
	 * Finds the pull-to-refresh wrapper, configures its inner ListView and hooks a pull-down
	 * reload.
	 */
	private void initPullToRefreshListView(View view) {
		refreshListView = (PullToRefreshListView)view.findViewById(R.id.lv_order);
		// Only pulling down from the top starts a refresh.
		refreshListView.setMode(Mode.PULL_FROM_START);
		listView = refreshListView.getRefreshableView();
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				// The reload starts one second after the pull, and onRefreshComplete hides the
				// indicator as soon as getWifiData returns.
				refreshListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						getWifiData(_id);
						refreshListView.onRefreshComplete();
					}
				}, 1000);
			}
		});
		
		// Shows a toast and opens OrderDetailActivity with no extras.
		listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
            	Utils.showToast(getActivity(), "订单详情");
            	Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
            	startActivity(intent);
            	
            }

        });
	}
	
	/**
	 * Requests the package list with the continent id appended to the URL path and an empty
	 * parameter map; buildData hands the response to processData.
	 */
	private void getWifiData(String continent_id) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "http://pre.wifi-rental.example/App/Package/lists/continent_id/" + continent_id;
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback(){

			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				closeProgressDialog();
				// A server error is shown as a toast and leaves the current list unchanged.
				if(serviceResult.getError() != null) {
					Utils.showToast(getActivity(), serviceResult.getError().get_message());
				}else {
					WifiObj wifiObj = new WifiObj(serviceResult.getObjectDetail());
					if(wifiObj != null) {
						// The old list is cleared before the field is replaced, and the adapter is
						// then reattached so it reads the new list.
						if(_wiFies !=null) {
							_wiFies.clear();
							_wiFies = null;
							_wiFies = wifiObj.getPackage_list();
						} else {
							_wiFies = wifiObj.getPackage_list();
						}
						listView.setAdapter(adapter);
		    			adapter.notifyDataSetChanged();
					}
				}
			}
		
		});
	}

}
