/*
 * Loads a paged list of shops of one type from the content/shop/recommends endpoint and shows it
 * in an XListView that supports pull-to-refresh and load-more. The _actionTag field records
 * whether the pending request is the first load, a refresh or a load-more. shopListRequest derives
 * the offset from it, and the callbacks read it to decide whether setShopList replaces or appends
 * rows and whether a failure may fall back to cache. Replacing responses are cached in shared
 * preferences, and showResult(false) either replays that cache or shows a retry panel. Login and
 * logout broadcasts trigger a new request.
 */
package cn.callezo.uxiang.activity.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.ShoppingDetailActivity;
import cn.callezo.uxiang.adapter.ShopListAdapter;
import cn.callezo.uxiang.base.BaseFragment;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.Shop;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.view.XListView;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Lint's ValidFragment check is silenced because the class declares a constructor that takes an
 * argument.
 */
@SuppressLint("ValidFragment")
public class ShoppingInnerFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String ARG_POSITION = "position";
	private int position, topTabType;
	private XListView xlv_shopping;
	private List<String> list;
	private String[] arr = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l" };
	private Context mContext;
	/**
	 * Backing list held by the adapter; its size is the offset of the next load-more page. It is
	 * replaced on first load and refresh, and appended to on load-more.
	 */
	private List<Shop> _list = new ArrayList<Shop>();
	private String _name;
	private LinearLayout ll_content,ll_load_failed;
	private List<Shop> _shopListData;
	private MyBroadcastReceiver _receiver;
	private ShopListAdapter bookShopAdapter;
	private RelativeLayout xlistview_header_content;
	private final int ACTION_TAG_TEMP = 0x0; // 默认状态
	private final int ACTION_TAG_REFRESH = 0x01; // 刷新页面的请求
	private final int ACTION_TAG_MORE = 0x02; // 加载更多页面的请求
	/**
	 * Set just before each shopListRequest call and read again when the callbacks run, so a
	 * response is handled in whatever mode is current when it arrives.
	 */
	private int _actionTag = ACTION_TAG_TEMP; // 当前的动作
	private int _id; // 店铺类型，也用作缓存键的后缀

	/**
	 * The id given here is overwritten in onCreate by the "id" argument, so the arguments bundle
	 * must carry the type id.
	 */
	public ShoppingInnerFragment(int id) {
		_id = id;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("onCreate", "onCreate...");
		_id = getArguments().getInt("id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		position = getArguments().getInt(ARG_POSITION);
		Log.i("onCreateView", "onCreateView...");
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fg_root, container, false);
		// When the view is rebuilt, the receiver from the previous onCreateView is unregistered
		// first, so only one stays registered for this fragment.
		if (_receiver != null) {
			mContext.unregisterReceiver(_receiver);
		}
		mContext = getActivity();
		
		_receiver = new MyBroadcastReceiver();
		// One receiver is registered under two filters, so both the login and the logout action
		// reach onReceive.
		mContext.registerReceiver(_receiver, new IntentFilter("login_complete"));
		mContext.registerReceiver(_receiver, new IntentFilter("user_logout_broadcast"));
		
		ll_content = (LinearLayout) rootView.findViewById(R.id.ll_content);
		xlistview_header_content = (RelativeLayout) rootView.findViewById(R.id.xlistview_header_content);
		ll_load_failed = (LinearLayout) rootView.findViewById(R.id.ll_load_failed);
		ll_load_failed.setOnClickListener(this);
		xlv_shopping = (XListView) rootView.findViewById(R.id.xlv_shopping);

		// 支持下拉刷新
		xlv_shopping.setPullRefreshEnable(true);
		// 允许上拉加载更多
		xlv_shopping.setPullLoadEnable(true);
		// 设置下拉刷新监听
		xlv_shopping.setXListViewListener(this);
		xlv_shopping.setOnItemClickListener(this);
		// Resetting to the first-load mode makes the request start at offset 0 and show the header
		// content while it loads.
		_actionTag = ACTION_TAG_TEMP;
		shopListRequest();
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	public void logicDispose() {
		Log.i("logicDispose", "logicDispose...");

	}

	@Override
	public void setupViewLayout() {
		Log.i("initView", "initView...");
	}

	@Override
	public void initView() {
		Log.i("setupViewLayout", "setupViewLayout...");
	}

	@Override
	public void listener() {
		Log.i("listener", "listener...");
	}

	/**
	 * Builds the query from _id, a page size of 10 and an offset. A load-more with 10 shops
	 * already shown sends offset=10, and a load-more with an empty list sends no offset. Every
	 * other mode sends offset=0.
	 */
	public void shopListRequest() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		// 请求参数
		DataRequest dr = new DataRequest();
		dr.url = Constants.getRequestBaseUrl(getActivity()) + "content/shop/recommends";
		Log.i("url", dr.url);
		treeMap.put("type", _id + "");
		treeMap.put("limit", "10");
		if (_actionTag == ACTION_TAG_MORE) {
			if (_list != null && _list.size() > 0) {
				treeMap.put("offset", _list.size() + "");
			}
		} else {
			treeMap.put("offset", "0");
			if (_actionTag == ACTION_TAG_TEMP) {
				if (xlistview_header_content.getVisibility() != View.VISIBLE)
					xlistview_header_content.setVisibility(View.VISIBLE);
			}
		}

		dr.showDialgFlag = false;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;
		buildData(dr, new BaseFragment.DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult) throws Exception {

				if (serviceResult.getError() != null) {
					Utils.showToast(getActivity(), serviceResult.getError().get_code() + ":" + serviceResult.getError().get_message());
					// On load-more, the rows already shown are kept; only the other modes fall
					// back to cache or the retry panel.
					if (_actionTag != ACTION_TAG_MORE) {
						showResult(false);
					}
				} else {
					showResult(true);
					_shopListData = serviceResult.getObjectArray("detail", Shop.class);
					// 数据缓存
					if (_shopListData != null && _actionTag != ACTION_TAG_MORE) {
						saveGoodsData(serviceResult._obj.toString());
					}
					setShopList(_shopListData);

				}
				initListViewState();
			}

			@Override
			public void onError() {
				super.onError();
				initListViewState();
				if (_actionTag != ACTION_TAG_MORE) {
					showResult(false);
				}
			}

			@Override
			public void onFailed(Throwable error) {
				super.onFailed(error);
				initListViewState();
				if (_actionTag != ACTION_TAG_MORE) {
					showResult(false);
				}
			}

			@Override
			public void onNetFailed() {
				super.onNetFailed();
				initListViewState();
				if (_actionTag != ACTION_TAG_MORE) {
					showResult(false);
				}
			}
		});
	}

	/**
	 * Replacing builds a new adapter over the new list and turns null into an empty list.
	 * Appending copies the page into _list, which the existing adapter already holds, so a notify
	 * is enough; this needs an adapter created by an earlier replace. An empty or null page on
	 * load-more only shows a no-more-data toast.
	 */
	public void setShopList(List<Shop> shopList) {
		if (_actionTag != ACTION_TAG_MORE) {
			_list = shopList != null ? shopList : new ArrayList<Shop>();
			bookShopAdapter = new ShopListAdapter(getActivity(), _list);
			xlv_shopping.setAdapter(bookShopAdapter);
			bookShopAdapter.notifyDataSetChanged();
		} else {
			if (shopList != null && shopList.size() > 0) {
				if (_list == null) {
					_list = new ArrayList<Shop>();
				}
				for (int i = 0; i < shopList.size(); i++) {
					_list.add(shopList.get(i));
				}
				bookShopAdapter.notifyDataSetChanged();
			} else {
				Utils.showToast(getActivity(), "没有更多数据了 ！");
			}
		}
	}

	@Override
	public void onRefresh() {
		// The mode is set before the request because the callbacks read it when the response
		// arrives.
		_actionTag = ACTION_TAG_REFRESH;
		shopListRequest();
	}

	@Override
	public void onLoadMore() {
		_actionTag = ACTION_TAG_MORE;
		shopListRequest();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is skipped and rows are shifted by one, so clicking position 3 opens
		// _list.get(2); positions past the end of the list are ignored.
		if (position >= 1 && position <= _list.size()) {
			int shopId = _list.get(position - 1).get_id();
			String content_url =_list.get(position - 1).get_content_url();
			Intent intent = new Intent(getActivity(), ShoppingDetailActivity.class);
			intent.putExtra("shopId", shopId);
			intent.putExtra("content_url", content_url);
			startActivity(intent);
		}
	}
	/**
	 * Runs after every outcome to stop both pull indicators and hide the header content shown by
	 * the first load.
	 */
	private void initListViewState() {
		xlv_shopping.stopLoadMore();
		xlv_shopping.stopRefresh();
		if (xlistview_header_content.getVisibility() != View.GONE) {
			xlistview_header_content.setVisibility(View.GONE);
		}
	}

	 @Override
	 public void onDestroy() {
	 mContext.unregisterReceiver(_receiver);
	 super.onDestroy();
	 }

	 private class MyBroadcastReceiver extends BroadcastReceiver{

	 @Override
	 public void onReceive(Context context, Intent intent) {
	 // Both actions reload the list in the current _actionTag mode.
	 if (intent != null) {
	 String action = intent.getAction();
	 if (action.equals("login_complete")) {
	 shopListRequest();
	 }
	 if (action.equals("user_logout_broadcast")) {
		 shopListRequest();
		 }
	 }
	 }
	 }

	 
	 /**
	  * Writes the raw response JSON on a background thread under "provition_shop" plus _id, for
	  * example "provition_shop3" for type 3. Empty data is skipped, and nothing is written once
	  * the fragment has no activity.
	  */
	 private void saveGoodsData(final String data){
	        
 	  new Thread(new Runnable() {
 		  public void run() {
 			if(ShoppingInnerFragment.this != null && getActivity() != null){
 				if(!StringUtils.isEmpty(data)){
 					SPUtils.setStringPreferences(getActivity(), Constants.SP_FILE_NAME, "provition_shop" + _id, data);
 				}
 			}
 		  }
 	  }).start();
 		
 	}
 	 
 	 /**
 	  * Replays the cached response through setShopList only when no rows are shown yet, so the
 	  * cache never overwrites loaded data; parse failures are printed and leave the view
 	  * unchanged.
 	  */
 	 private void useCatchData(){
 		if(getActivity() != null && this != null){
 			String catchData = SPUtils.getStringPreference(getActivity(), Constants.SP_FILE_NAME, "provition_shop" + _id, "");
 		if(!StringUtils.isEmpty(catchData) ){
	          if(_list == null || _list.size() ==0){
		       Log.e("get", catchData);

					try {
						ServiceResult serviceResult = new ServiceResult(new JsonParser().parse(catchData).getAsJsonObject());
						setShopList(serviceResult.getObjectArray("detail", Shop.class));
					} catch (JsonParseException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
        
	     }
	    }
	  }
 	 }
 	 
 	 /**
 	  * Passing true shows the list and hides the retry panel. Passing false checks the cache: if
 	  * it is empty, the list is hidden and the retry panel is shown; if it has data, visibility is
 	  * left alone and the cache is replayed.
 	  */
 	 private void showResult(boolean result)
 	 {
 	  if(result)
 	  {
 	   
 	    if(xlv_shopping.getVisibility() != View.VISIBLE)
 	    {
 	    	xlv_shopping.setVisibility(View.VISIBLE);
 	    }
 	    
 	   if(ll_load_failed.getVisibility() != View.GONE)
 	    {
		   ll_load_failed.setVisibility(View.GONE);
 	    }
 	    
 	  }
 	  else 
 	  {
 	   
 	   
 	   String catchData = SPUtils.getStringPreference(mContext, Constants.SP_FILE_NAME, "provition_shop" + _id, "");
 	   
 	   if(StringUtils.isEmpty(catchData))
 	   {
 	    if(xlv_shopping.getVisibility()!= View.GONE)
 	    {
 	    	xlv_shopping.setVisibility(View.GONE);
 	    }
 	    
 	   if(ll_load_failed.getVisibility() != View.VISIBLE)
 	    {
		   ll_load_failed.setVisibility(View.VISIBLE);
 	    }
 	   }
 	   
 	   else 
 	   {
 	    useCatchData();
 	   }
 	  }
 	 }

	@Override
	public void onClick(View view) {
		// Reports the click to the instrumentation agent before handling it.
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {

		case R.id.ll_load_failed:
			// Retrying from the failure panel repeats the request in the current mode.
			shopListRequest();
			break;
		}
	}
}
