/*
 * Builds the home screen and keeps it filled from the server: getHomeData fetches the page
 * content, and upDtateViews spreads it over a looping banner pager with indicator dots, a grid and
 * up to three bottom image tiles. A country picker popup is built from a locally cached country
 * list, while getProvisionCountryData refreshes that cache in the background. The chat entry runs
 * a chain of calls: gotoIMpage checks network and login, then getIMinfo fetches a customer service
 * id when none is stored, then activeIm fetches a token, and connectRy connects to RongIM before
 * startImPage opens the conversation list. State shared across these steps includes _newHomeData,
 * countryList, curruntCountry, access_token and rongConnectFlag.
 */
package cn.callezo.uxiang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.cordova.SaleActivity;
import cn.callezo.uxiang.adapter.AnimateFirstDisplayListener;
import cn.callezo.uxiang.adapter.CountryGridAdapter;
import cn.callezo.uxiang.adapter.HomeAdvertisementAdapter;
import cn.callezo.uxiang.adapter.HomePageGrideViewAdapter;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.im.RongCloudEvent;
import cn.callezo.uxiang.modle.Banner;
import cn.callezo.uxiang.modle.Country;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.HomeContent;
import cn.callezo.uxiang.modle.HomePageContentClickMolde;
import cn.callezo.uxiang.modle.NewHomeData;
import cn.callezo.uxiang.modle.ProvisionData;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
import cn.callezo.uxiang.sync.http.AsyncHttpResponseHandler;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.UmengUtils;
import cn.callezo.uxiang.utils.UserUtils;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.utils.ViewLayoutSettingUtils;
import cn.callezo.uxiang.view.CountrySelPopWindow;
import cn.callezo.uxiang.view.ElasticScrollView;
import cn.callezo.uxiang.view.InnerGridView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick method serves the header buttons and the two
 * entry panels that setupViewLayout registers.
 */
public class NewHomePageActivity extends DefaultActivity implements View.OnClickListener{
	
	private ElasticScrollView sv_layout;
	private Button btn_left;
	private LinearLayout btn_right;
	private ViewPager adpager;// 首页滚动广告
	private LinearLayout ll_points;
	/**
	 * vpList holds one ImageView per banner item and is rebuilt by upDateLBT; points holds the
	 * indicator dots that initPoints and updatePointsBg work on.
	 */
	private List<ImageView> vpList,points;
	private int vpSize;
	private HomeAdvertisementAdapter adAdapter;
	private OnMyPagerChangeListener myPagerChangeListener;
	private int pageNumber = 1;
	private HomePageGrideViewAdapter gridViewAdapter;
	private List<String> activitys = new ArrayList<String>();
	private ImageView iv_im,iv_wifi; 
	private LinearLayout ll_im,ll_wifi,ll_load_failed;
	private DisplayImageOptions options;
	private TextView tv_im,tv_wifi;
	private ImageLoader imageLoader = ImageLoader
			.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private InnerGridView gridView;
	private boolean isLogin = false;
	/**
	 * ISO code of the chosen country, read from preferences with "kr" as the default, changed by
	 * taps in the country grid and used by showPop to preselect a cell.
	 */
	private String curruntCountry;
	private LinearLayout homepageView;
	private ImageView _iv_triangle;
	//显示选择国家的
	private LinearLayout _ll_select;
	private CountrySelPopWindow countryPopWindow;
	private TextView _tv_select;
	private CountryGridAdapter countrySelAdapter;
	/**
	 * Replaced by a new popup on every showPop call, so it is non-null from the first time the
	 * selector is opened.
	 */
	private CountrySelPopWindow popWindow;
	private TextView _tv_title;
	//banner
	private Banner _rolling_pic,_button,_promotion;
	/**
	 * Stays null until the first successful home request; getHomeData checks it to decide whether
	 * to show a blocking progress dialog.
	 */
	private NewHomeData _newHomeData;
	
	private View view;
	private ImageView iv_bottom_1,iv_bottom_2,iv_bottom_3;
	//融云连接标志
	private  boolean rongConnectFlag = false;
	
	/**
	 * Ends the pull-to-refresh state. The null check is needed because sv_layout is only assigned
	 * inside setupViewLayout.
	 */
	private void stopRefresh() {
		if (sv_layout != null) {
			sv_layout.onRefreshComplete();
		}

	}


	@Override
	public void logicDispose() {
	}

	/**
	 * Order matters here: views and listeners are wired before getHomeData starts its asynchronous
	 * request, so the response can update them, and countryList is loaded before the selector can
	 * be tapped.
	 */
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.fragment_newhomepage);
		_ll_select = (LinearLayout) findViewById(R.id.ll_select);
		_tv_select = (TextView) findViewById(R.id.tv_select);
		_tv_title  = (TextView) findViewById(R.id.tv_title);
		_iv_triangle = (ImageView) findViewById(R.id.iv_triangle);
		
		homepageView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.view_newhome, null);
		// Images are cached in memory and on disk. RGB_565 uses two bytes per pixel instead of
		// four, at the cost of alpha.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		sv_layout = (ElasticScrollView) findViewById(R.id.sv_layout);
		sv_layout.addChild(homepageView, 1);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (LinearLayout) findViewById(R.id.btn_right);
		ll_im = (LinearLayout) homepageView.findViewById(R.id.ll_im);
		tv_im = (TextView) homepageView.findViewById(R.id.tv_im);
		ll_wifi = (LinearLayout) homepageView.findViewById(R.id.ll_wifi);
		gridView = (InnerGridView) homepageView.findViewById(R.id.gridView);
		iv_bottom_1 = (ImageView) homepageView.findViewById(R.id.iv_bottom_1);
		iv_bottom_2 = (ImageView) homepageView.findViewById(R.id.iv_bottom_2);
		iv_bottom_3 = (ImageView) homepageView.findViewById(R.id.iv_bottom_3);
		ll_load_failed = (LinearLayout) findViewById(R.id.ll_load_failed);
		
		ll_im.setOnClickListener(this);
		ll_wifi.setOnClickListener(this);
		ll_load_failed.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		adpager = (ViewPager) homepageView.findViewById(R.id.vp_shopping);

		ll_points = (LinearLayout) homepageView.findViewById(R.id.ll_points);
		vpList = new ArrayList<ImageView>();
		points = new ArrayList<ImageView>();
		myPagerChangeListener = new OnMyPagerChangeListener();
		sv_layout.smoothScrollTo(0, 0);
		// The size call right after this means useCacheCountry must return a list, even an empty
		// one, and never null.
		countryList = Constants.useCacheCountry(NewHomePageActivity.this);
		Log.e("countryList",String.valueOf(countryList.size()));
		
		creatScreenEvent("HomeView");
		// A pull-down only ends the refresh animation; it does not request the home data again.
		sv_layout.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						stopRefresh();

					}
				});
		curruntCountry = SPUtils.getStringPreference(this,
				"country", "iso_code", "kr");
		_ll_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				showPop();
				// The popup is centred under the title. For a 600 px popup and a 200 px title,
				// location = 300 - 100 = 200, so an x offset of -200 puts the popup's centre at
				// the title's centre. showPop must run first so that popWindow exists.
				int location = popWindow.getWidth()/2-_tv_title.getWidth()/2;
				popWindow.showAsDropDown(_tv_title,-location,0);
				Log.e("显示popwidnwo","显示弹窗");
			}
		});
		// The pager listener is set before any data arrives, so onPageSelected is in place when
		// upDateLBT sets the first page.
		adpager.setOnPageChangeListener(myPagerChangeListener);// 设置viewpager上的监听事件
		getHomeData();
		ViewLayoutSettingUtils.changeView(adpager, 0, 640, 220);		
		ViewLayoutSettingUtils.changeViewTwoChild(iv_bottom_1, 8f, 2.5f, 304, 208);	
		ViewLayoutSettingUtils.changeViewTwoChild(iv_bottom_2, 2.5f, 8f, 304, 100);	
		ViewLayoutSettingUtils.changeViewTwoChild(iv_bottom_3, 2.5f, 8f, 304, 100);
		// The fetched list is only written to preferences. countryList on this screen is not
		// reassigned, so it stays as it was loaded in setupViewLayout.
		getProvisionCountryData();
	}
	
	
	@Override
	public void initView() {
		

	}

	@Override
	public void listener() {
		

	}

	/**
	 * The two centre-type cases at the end show the login reminder only when the user is not
	 * logged in.
	 */
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
			
		case R.id.ll_im:
			//统计
			UmengUtils.totalBtnPress(this,"问问当地人");
			gotoIMpage();
			break;
		
		case R.id.ll_wifi:
			//统计
			UmengUtils.totalBtnPress(this,"租Wi-Fi");
			gotoWebPage("http://api.app.example/1/rentwifi/country");
			break;
		case R.id.ll_center_type1:
			if (_button!=null&&_button.get_items()!=null&&_button.get_items().size()>0) {
			}
			
		break;
		
		case R.id.ll_center_type2:
			if (_button!=null&&_button.get_items()!=null&&_button.get_items().size()>0) {
			}
		
	break;
	
		case R.id.ll_center_type3:
			if (UserUtils.isLogin(NewHomePageActivity.this)==false) {
				UserUtils.showLoginRmeindDialog(this);
			}
			break;
			
		case R.id.ll_center_type4:
			if (UserUtils.isLogin(NewHomePageActivity.this)==false) {
				UserUtils.showLoginRmeindDialog(this);
			}
			
		default:
			break;
		}

	}
	
	
	/**
	 * Issues the home page request through buildData. On success it closes the dialog, then either
	 * shows the server error as "code:message" or parses the "detail" object into _newHomeData and
	 * redraws. Each of the three failure callbacks ends the pull-to-refresh state.
	 */
	private void getHomeData() {
		if(this!=null) {
			TreeMap<String, String> treeMap = new TreeMap<String, String>();
			DataRequest dr = new DataRequest();
			dr.url ="http://dev.api.app.example/2/page/main";
			treeMap.put("X-COUNTRY","jp");
			// The dialog blocks the screen only on the first load; later reloads keep the old
			// content visible without a dialog.
			if (_newHomeData==null) {
				dr.showDialgFlag = true;
			}else {
				dr.showDialgFlag = false;
			}
			dr.requestParams= new RequestParams(treeMap);
			Log.e("请求网络","请求网络");
			dr.requestMethod = 0;
			buildData(dr, new DataCallback() {
				@Override
				public void processData(ServiceResult serviceResult) throws Exception {				
					closeProgressDialog();
					if (serviceResult.getError() != null) {
						Utils.showToast(NewHomePageActivity.this, serviceResult.getError().get_code()+":"+serviceResult.getError().get_message());
					} else {
						_newHomeData = new NewHomeData(serviceResult._obj.getAsJsonObject("detail"));
						upDtateViews();
					}
					

				}

				@Override
				public void onFailed(Throwable error) {
					super.onFailed(error);
					stopRefresh();
				}

				@Override
				public void onError() {
					super.onError();
					stopRefresh();
				}
				
				@Override
				public void onNetFailed() {
					super.onNetFailed();
					stopRefresh();
				}

			});
					
		
		}
	}
	
	/*
	 * 主界面数据刷新
	 */
	private void upDtateViews() {
		if(_newHomeData!=null) {
			if (_newHomeData.getIndex_lbt()!=null&&_newHomeData.getIndex_lbt().size()>0) {
				upDateLBT(_newHomeData.getIndex_lbt());
			} else {
				adpager.setVisibility(View.GONE);
			}
			if (_newHomeData.getIndex_grid()!=null&&_newHomeData.getIndex_grid().size()>0) {
				upDateGRID(_newHomeData.getIndex_grid());
			} else {
				gridView.setVisibility(View.GONE);
			}
			if (_newHomeData.getIndex_act()!=null&&_newHomeData.getIndex_act().size()>0) {
				upDateACT(_newHomeData.getIndex_act());

			} 

		} else {
			adpager.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
			iv_bottom_1.setBackgroundColor(getResources().getColor(R.color.white_list));
			iv_bottom_2.setBackgroundColor(getResources().getColor(R.color.white_list));
			iv_bottom_3.setBackgroundColor(getResources().getColor(R.color.white_list));
		}

	}
	/**
	 * 刷新滚动广告
	 */
	private void upDateLBT(final List<HomeContent> listData) {
		if (adpager.getVisibility()!=View.VISIBLE) {
			adpager.setVisibility(View.VISIBLE);
		}
		// Replaces the old list of views instead of appending to it, so a second load does not
		// double the pages. vpList is created in setupViewLayout and is therefore never null here.
		if (vpList!=null&&vpList.size()>0) {
			vpList = new ArrayList<ImageView>();
		}
		for (int i = 0; i < listData.size(); i++) {
			ImageView imageView = new ImageView(this);
			vpList.add(imageView);
		}

		adAdapter = new HomeAdvertisementAdapter(NewHomePageActivity.this, vpList,listData);
		adpager.setAdapter(adAdapter);
		if (vpList != null&&vpList.size()>1) {
			ll_points.setVisibility(View.VISIBLE);
			initPoints(points, ll_points, vpList.size());
			// The start page is a multiple of the item count, so position % size is 0 and the
			// first dot matches. For 3 items the pager starts at 3000, and 3000 % 3 = 0. The large
			// value leaves room to swipe backwards.
			adpager.setCurrentItem(vpList.size() * 1000);
		} else {
			ll_points.setVisibility(View.GONE);
		}
		
		
		
	}
	
	/**
	 * A new adapter is built on every load, so the grid always shows exactly the latest list.
	 */
	private void upDateGRID(List<HomeContent> listData) {
		if (gridView.getVisibility()!=View.VISIBLE) {
			gridView.setVisibility(View.VISIBLE);
		}	
		gridViewAdapter = new HomePageGrideViewAdapter(this,listData);
		gridView.setAdapter(gridViewAdapter);
		
	
			gridViewAdapter.notifyDataSetChanged();
		}
	
/**
 * Fills the bottom tiles in order from the first three items, and each tile's tap passes its item
 * to HomePageContentClickMolde.contentClick. With one or two items, the unused tiles lose their
 * click listener and get the placeholder colour. Items past the third are ignored, and the caller
 * never passes an empty list.
 */
private void upDateACT(final List<HomeContent> listData) {
	
	if (listData.size()==1) {
		iv_bottom_2.setOnClickListener(null);
		iv_bottom_3.setOnClickListener(null);
		iv_bottom_2.setBackgroundColor(getResources().getColor(R.color.white_list));
		iv_bottom_3.setBackgroundColor(getResources().getColor(R.color.white_list));
		imageLoader.displayImage(listData.get(0).getImg(), iv_bottom_1, options,
				animateFirstListener);
		iv_bottom_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				HomePageContentClickMolde.contentClick(NewHomePageActivity.this, listData.get(0));
				
			}
		});
	}else if (listData.size()==2) {
		iv_bottom_3.setOnClickListener(null);
		iv_bottom_3.setBackgroundColor(getResources().getColor(R.color.white_list));
		imageLoader.displayImage(listData.get(0).getImg(), iv_bottom_1, options,
				animateFirstListener);
		imageLoader.displayImage(listData.get(1).getImg(), iv_bottom_2, options,
				animateFirstListener);
		iv_bottom_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				HomePageContentClickMolde.contentClick(NewHomePageActivity.this, listData.get(0));
				
			}
		});
		iv_bottom_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				HomePageContentClickMolde.contentClick(NewHomePageActivity.this, listData.get(1));
				
			}
		});
	}else if (listData.size()>=3) {
		imageLoader.displayImage(listData.get(0).getImg(), iv_bottom_1, options,
				animateFirstListener);
		imageLoader.displayImage(listData.get(1).getImg(), iv_bottom_2, options,
				animateFirstListener);
		imageLoader.displayImage(listData.get(2).getImg(), iv_bottom_3, options,
				animateFirstListener);
		iv_bottom_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				HomePageContentClickMolde.contentClick(NewHomePageActivity.this, listData.get(0));
				
			}
		});
		iv_bottom_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				HomePageContentClickMolde.contentClick(NewHomePageActivity.this, listData.get(1));
				
			}
		});
		iv_bottom_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				HomePageContentClickMolde.contentClick(NewHomePageActivity.this, listData.get(2));
				
			}
		});
	}

}



	/**
	 * Maps the pager's large position back to a dot index by taking it modulo the banner count.
	 * With 3 banners, position 3001 lights dot 1.
	 */
	class OnMyPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			if (position % vpList.size() < 0) {
				updatePointsBg(points, position % vpList.size() + position);
			} else {
				updatePointsBg(points, position % vpList.size());
			}
		}

	}
		/**
		 * Created as a field initializer, so it exists before showPop hands it to the popup. A tap
		 * within range shows the country name, stores its ISO code and marks the cell. The popup
		 * is dismissed whether or not the position was in range.
		 */
		public AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (countryList != null
						&& countryList.size() > 0
						&& position < countryList.size()) {
					Country country = countryList.get(position);
					_tv_select.setText(country.getName());

					// The comparison ignores case, so "JP" and "jp" count as the same country and
					// curruntCountry is left unchanged.
					if (curruntCountry == null
							|| !curruntCountry.equalsIgnoreCase(country.getIso_code())) {
						curruntCountry = country.getIso_code();
					}
					countrySelAdapter.setPosition(position);
					countrySelAdapter.notifyDataSetChanged();

				}
				if (popWindow != null && popWindow.isShowing())
					popWindow.dismiss();
			}
		};
	private List<Country> countryList;
	/**
	 * Searches countryList for curruntCountry, ignoring case, and stops at the first match;
	 * selectPosition stays -1 when there is no match or the list is empty. It flips the arrow up
	 * and builds a fresh adapter and popup each time. A cell is marked only when a match was
	 * found.
	 */
	public void showPop()
	{
		int selectPosition = -1;
		if (curruntCountry != null &&countryList!= null
				&& countryList.size()>0) {
			for(int i=0;i<countryList.size();i++){
				if(countryList.get(i).getIso_code().equalsIgnoreCase(curruntCountry))
						{
						selectPosition = i;
						break;
						}
			}
		}
		_iv_triangle.setImageResource(R.drawable.btn_drop_up);
		countrySelAdapter = new CountryGridAdapter(this, countryList);
		popWindow = new CountrySelPopWindow(this, itemclick, countrySelAdapter,dissmissListener);
		if (selectPosition>=0) {
			countrySelAdapter.setPosition(selectPosition);
			countrySelAdapter.notifyDataSetChanged();

		}
	
	}

	/**
	 * Attached to every popup that showPop creates, so the arrow points down again however the
	 * popup is closed.
	 */
	private PopupWindow.OnDismissListener dissmissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			_iv_triangle.setImageResource(R.drawable.btn_drop_down);
		}
	};
	
	/**
	 * 获取服务器存储的国家列表,并放入缓存中
	 */
	private void getProvisionCountryData() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "http://api.app.example/1/sys/provision";
		treeMap.put("key", "countries");
		dr.showDialgFlag = false;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络","请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult)
					throws Exception {
				if (serviceResult.getError() == null) {
					ProvisionData pd = new ProvisionData(serviceResult.getObjectDetail());
					if (pd != null) {
						cacheCountry(serviceResult.getObjectDetail().toString());
					} else {
						Log.e("pd","provisonData is null");

					}
				}
			}

			@Override
			public void onNetFailed() {
				super.onNetFailed();

			}
		});
	}
	
	/**
	 * 缓存国家列表到本地
	 */
	protected void cacheCountry(final String objString) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (!StringUtils.isEmpty(objString)) {
					SPUtils.setStringPreferences(NewHomePageActivity.this, Constants.SP_FILE_NAME,"provition_country",objString);
					Log.i("objString",objString);
				}

			}
		}).start();

	}
	
	/**
	 * 跳转到IMpage
	 */
	private void gotoIMpage() {
		if(ApplicationEx.networkState == 0){
			Utils.showToast(this, "当前无网络，请检查网络链接是否正常");
		}else{
			if (UserUtils.isLogin(NewHomePageActivity.this)==true) {
				closeProgressDialog();
				showProgressDialog();
				String serviceId = SPUtils.getStringPreference(this, "im", "serviceId", "");
				if (StringUtils.isEmpty(serviceId)) {
					getIMinfo();
				}else {
					try{
						RongIM im = RongIM.getInstance();
						if (im!=null&&im.getCurrentConnectionStatus()!=null) {
							st = im.getCurrentConnectionStatus();
							// The connection status is compared through its toString name. Any
							// other status, or a missing client or status, leads to activeIm to
							// fetch a fresh token.
							if (st.toString().equals("CONNECTED")) {
								if (rongConnectFlag) {
									startImPage();
								}else {
									activeIm();
								}
							}
							else {
								activeIm();
							}
						}else {
							activeIm();
						}		
					}catch (Exception e) {
					}
					

				}
			}else {
				UserUtils.showLoginRmeindDialog(this);
			}
		}
	}
	
	/**
	 * Holds the connection status most recently read in gotoIMpage.
	 */
	private RongIM.ConnectionStatusListener.ConnectionStatus st;

	/**
	 * Closes the dialog that gotoIMpage opened before moving to the conversation list.
	 */
	private void startImPage(){
		closeProgressDialog();

		Intent intent = new Intent(NewHomePageActivity.this, ConversationListActivity.class);
	    startActivity(intent);

			}
	/**
	 * Updated only when the stored token is non-empty; otherwise it keeps its previous value,
	 * which is null before the first update.
	 */
	private String access_token;

	
	/**
	 * Requests an IM token with JSON accept, protocol, user-agent and access-token headers. When
	 * "result" is "true", it passes detail.token to connectRy. A false result, a JSON error or an
	 * HTTP failure closes the dialog and shows a toast.
	 */
	protected void activeIm() {
		AsyncHttpClient client = new AsyncHttpClient();
		if (!StringUtils.isEmpty(SPUtils
				.getStringPreference(this, "user", "access_token", ""))) {
			access_token = SPUtils.getStringPreference(this, "user",
					"access_token", "");
		}
		client.addHeader("Accept", "application/json");
		client.addHeader("X-API-Protocol", "1");
		client.setUserAgent(ApplicationEx.getUserTargent(NewHomePageActivity.this));
		client.addHeader("X-ACCESS-TOKEN", access_token);
		client.get("https://api.app.example/1/im_active", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					String res = new String(responseBody);

					try {
						JSONObject obj = NBSJSONObjectInstrumentation.init(res);
						// getString coerces a JSON boolean to its text, so both true and "true"
						// pass this check.
						if (obj.getString("result").equals("true")) {
							JSONObject detail = (JSONObject) obj
									.opt("detail");
							String token = (String) detail.opt("token");

							connectRy(token);

						} else {
							closeProgressDialog();
							Toast.makeText(NewHomePageActivity.this, "获取access_token失败", Toast.LENGTH_SHORT).show();

						}
					} catch (JSONException e) {
						closeProgressDialog();
						Utils.showToast(NewHomePageActivity.this, "系统内部错误");
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Log.i("failed", "获取access_token失败");
				closeProgressDialog();
				Utils.showToast(NewHomePageActivity.this, "系统内部错误");
			}
		});
	}

	/**
	 * 
	 * @param token
	 *            用户token
	 */
	protected void connectRy(String token) {
		try {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {

				/**
				 * 连接融云失败
				 */
				@Override
				public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
					Log.e("Connect:", "Login failed.");
					Utils.showToast(NewHomePageActivity.this, "连接失败");
					closeProgressDialog();
				}

				/**
				 * 连接融云成功
				 */
				@Override
				public void onSuccess(String userid) {
					Log.e("Connect:", "Login successfully.");
					rongConnectFlag = true;
					RongCloudEvent.getInstance().setOtherListener();
					startImPage();

				}

			});
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Fetches the current customer service record. It continues only when "result" is "true" and
	 * detail.code is "0", and any missing key raises a JSONException that ends in the error toast.
	 */
	private void getIMinfo() {

		AsyncHttpClient client = new AsyncHttpClient();
		client.setUserAgent(ApplicationEx.getUserTargent(NewHomePageActivity.this));
		if (!StringUtils.isEmpty(SPUtils.getStringPreference(this, "user",
				"access_token", ""))) {
			access_token = SPUtils.getStringPreference(this, "user",
					"access_token", "");
		}
		Log.e("getId", "getId");

		client.addHeader("Accept", "application/json");
		client.addHeader("X-API-Protocol", "1");
		client.addHeader("X-ACCESS-TOKEN", access_token);

		client.get("https://api.app.example/1/cs/current_cs/",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						String res = new String(responseBody);
						if (res != null) {
							Log.e("responseBody", res);
						}
						JSONObject obj;
						try {
							obj = NBSJSONObjectInstrumentation.init(res);
							if (obj.getString("result").equals("true")) {

								JSONObject obj1 = obj.getJSONObject("detail");
								String code = obj1.getString("code");
								if (!obj1.equals(null)) {

									if (code.equals("0")) {
										JSONObject obj2 = obj1
												.getJSONObject("current_customer_service");

										if (!obj2.equals(null)) {
											String serviceId = obj2
													.getString("customer_service_uid");
											// The nickname is saved before the voip lookup. If
											// "voip" or "client_number" is missing, the exception
											// leaves the nickname stored but neither serviceId nor
											// client_number.
											if(obj2.optString("nickname")!=null){
												SPUtils.setStringPreferences(NewHomePageActivity.this, "im","nickName",obj2.getString("nickname"));
											}
											String client_number = obj2.getJSONObject("voip").getString("client_number");
											SPUtils.setStringPreferences(NewHomePageActivity.this, "im",
													"serviceId", serviceId);
											SPUtils.setStringPreferences(NewHomePageActivity.this, "im",
													"client_number", client_number);
											// A non-empty id re-enters gotoIMpage, which now finds
											// the stored id; an empty one ends the flow with the
											// offline toast.
											if (!StringUtils.isEmpty(serviceId)) {
												gotoIMpage();
											} else {
												closeProgressDialog();
												Toast.makeText(NewHomePageActivity.this, "客服不在线", Toast.LENGTH_SHORT).show();

											}
										}
									
									} else {
										closeProgressDialog();
										Toast.makeText(NewHomePageActivity.this, "客服不在线", Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								closeProgressDialog();
								Utils.showToast(NewHomePageActivity.this, "系统内部错误");
							}

						} catch (JSONException e) {
							closeProgressDialog();
							Utils.showToast(NewHomePageActivity.this, "系统内部错误");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody,
							Throwable error) {
						Utils.showToast(NewHomePageActivity.this, "系统内部错误");
						closeProgressDialog();
					}
				});

	}

	/**跳转到webview界面
	 */
	private void gotoWebPage(String url ) {
		Intent intent = new Intent(this,SaleActivity.class);
		intent.putExtra("url", "http://dev.api.app.example/static/wap/wifi/index.html");
		intent.putExtra("title", "租Wi-Fi");
		startActivity(intent);
	}	

}
