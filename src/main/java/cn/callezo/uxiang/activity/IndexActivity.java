/*
 * Home screen activity: it puts an inflated content layout inside a pull-to-refresh
 * ElasticScrollView, requests the home page data and the country list, and shows the results as an
 * image pager with indicator dots, an always-expanded grouped list and an activity list.
 * getHomeData sorts the "detail" entries by ctype into _rolling_pic, _activities and _banners, and
 * initAdData, initActivityData and initELV read those fields. When a request fails, showViews
 * falls back to the JSON that saveIndexData stored under "page/index". Choosing a different
 * country in the popup saves its ISO code and opens MainActivity. The right title button chooses a
 * scanning screen from the Wi-Fi state, and the back key opens an exit dialog that kills the
 * process.
 */
package cn.callezo.uxiang.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.fragment.HomePageFragment;
import cn.callezo.uxiang.adapter.AnimateFirstDisplayListener;
import cn.callezo.uxiang.adapter.CountrySelAdapter;
import cn.callezo.uxiang.adapter.ExpandableAdapter;
import cn.callezo.uxiang.adapter.HomeAdvertisementPageAdapter;
import cn.callezo.uxiang.adapter.IndexActivityListAdapter;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.modle.Banner;
import cn.callezo.uxiang.modle.Country;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.HomeData;
import cn.callezo.uxiang.modle.Item;
import cn.callezo.uxiang.modle.MobileNetManager;
import cn.callezo.uxiang.modle.ProvisionData;
import cn.callezo.uxiang.modle.ScandDeviceHistoryHelper;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.CheckVersionUtil;
import cn.callezo.uxiang.utils.ViewLayoutSettingUtils;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.utils.WifiAdmin;
import cn.callezo.uxiang.view.CountrySelPopWindow;
import cn.callezo.uxiang.view.CustomExpandableListView;
import cn.callezo.uxiang.view.ElasticScrollView;
import cn.callezo.uxiang.view.MyListview;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class IndexActivity extends DefaultActivity implements View.OnClickListener { 
	private LinearLayout ll_load_failed;
    private ElasticScrollView sv_layout;
	private LinearLayout homepageView;
	private View view;
	private int pageNumber = 1;
	/**
	 * ISO code of the country last picked in the popup; null until the first pick. Every
	 * comparison ignores case.
	 */
	private String curruntCountry;
	private LinearLayout _ll_select;
	private TextView _tv_select,_tv_title;
	private ImageView _iv_triangle;
	private Button btn_left, btn_right;
	private LinearLayout ll_title;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private CountrySelAdapter  countrySelAdapter;//国家选择适配器
	private HomeData homeData;
	private CountrySelPopWindow popWindow;
	private ViewPager adpager;
	private LinearLayout ll_points;// point分页
	
	private ExpandableAdapter adapter;
	private List<View> vpList; // 存放ViewPage中要显示的布局文件
	private List<ImageView> points;
	private OnMyPagerChangeListener myPagerChangeListener;
	/**
	 * Rebuilt from scratch on each successful load or cache read. getHomeData also checks
	 * _rolling_pic for null to tell whether any load with a rolling_pic entry has happened yet.
	 */
	private Banner _rolling_pic,_activities;
	
	/**
	 * Starts as an empty list, but each data pass resets it to null and creates it again only when
	 * a grouped entry appears.
	 */
	private List<Banner> _banners = new ArrayList<Banner>();
	private HomeAdvertisementPageAdapter adAdapter;
	private HomePageFragment.PageReceiver pageReceiver;
	/**
	 * Exit confirmation dialog, created on the first back press and reused afterwards.
	 */
	private AlertDialog alertDialog;
	private int vpSize;
	private Window existWindow;
	/**
	 * Starts from the cached country list and is replaced by the online-only list from the
	 * provision request; it may be null, so showPop checks before searching it.
	 */
	private List<Country> countryList;
	private CustomExpandableListView expandableListView;
    private MyListview mlv_activity; 
    private IndexActivityListAdapter activityListAdapter;
     
	@Override
	public void logicDispose() {
		 
	}
	 
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_index);
	}
	 
	@Override
	public void initView() {
		// Inflated with no parent because addChild places it inside the scroll view at child index
		// 1.
		homepageView=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_index, null);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		sv_layout=(ElasticScrollView)findViewById(R.id.sv_layout);
		sv_layout.addChild(homepageView,1);
		ll_title=(LinearLayout)findViewById(R.id.ll_title);
		_ll_select=(LinearLayout)findViewById(R.id.ll_select);
		_tv_select=(TextView)findViewById(R.id.tv_select);
		_iv_triangle=(ImageView)findViewById(R.id.iv_triangle);
		_tv_title=(TextView)findViewById(R.id.tv_title);
		btn_left=(Button)findViewById(R.id.btn_left);
		btn_right=(Button)findViewById(R.id.btn_right);
		ll_load_failed=(LinearLayout)findViewById(R.id.ll_load_failed);
		adpager = (ViewPager) homepageView.findViewById(R.id.vp_shopping);
		ll_points = (LinearLayout) homepageView.findViewById(R.id.ll_points);
	    expandableListView=(CustomExpandableListView)homepageView.findViewById(R.id.elv_content);
	    expandableListView.setGroupIndicator(null);
		vpList=new ArrayList<View>();
		points=new ArrayList<ImageView>();
		myPagerChangeListener = new OnMyPagerChangeListener();
		
		mlv_activity=(MyListview)homepageView.findViewById(R.id.mlv_activity); 
		   
		sv_layout.smoothScrollTo(0, 0);
		// The cached countries are loaded before the network requests, so the country popup has
		// entries to show before the provision response arrives.
		countryList = Constants.useCacheCountry(this);
		getHomeData();
		getProvisionCountryData();
		creatScreenEvent("HomeView");
		//子线程延迟一秒后在非WiFi情况下弹窗提醒
		 new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(1000);
							if(ApplicationEx.networkState!=0){
								if(!MobileNetManager.isWifiNet(context)){
									handler.sendEmptyMessage(MESSAGE_REMIND);
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}).start();
		_ll_select.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				showPop();
				// Centres the popup under the title bar. For example, with a 400px popup and a
				// 300px title, offXInt is 200 - 150 = 50, so the popup spans -50..350 and both
				// centres sit at 150.
				int offXInt = popWindow.getWidth() / 2 - ll_title.getWidth() / 2;
				popWindow.showAsDropDown(ll_title, -offXInt,0);
			}
		});
		//检查版本
		CheckVersionUtil checkVersionUtil=new CheckVersionUtil();
		checkVersionUtil.CheckVersion(this, getResources().getString(R.string.channel), false, false);
	}
	/**
	 * Builds a new adapter and popup on every call, and the caller shows it. The current country's
	 * index is found case-insensitively: with curruntCountry "jp" and a list [KR, JP], the index
	 * is 1. With no match, no row is highlighted.
	 */
	public void showPop(){
		int selectPosition=-1;
		if(curruntCountry!=null&&countryList != null&&countryList.size()>0){
			for (int i = 0; i < countryList .size(); i++) {
						if (countryList.get(i).getIso_code().equalsIgnoreCase(curruntCountry)) {
							selectPosition=i;
							break;
						}
			}
		 
		}
		// Arrow points up while the popup exists; dissmissListener points it down again on
		// dismiss.
		_iv_triangle.setImageResource(R.drawable.btn_drop_up);
		 countrySelAdapter=new CountrySelAdapter(context, countryList);
			popWindow=new CountrySelPopWindow(context, itemclick, countrySelAdapter, dissmissListener);
			if(selectPosition>=0){
				countrySelAdapter.setPosition(selectPosition);
				countrySelAdapter.notifyDataSetChanged();
				 
			}
	}
	
	private final int MESSAGE_REMIND=1;
	/** 
	 * Handler处理异步事件
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case MESSAGE_REMIND:
				showWiFiRmeindDialog(context, "您当前使用的不是Wi-Fi网络", "为避免出现高额的国际数据漫游费用， 出境游期间，请确认您手机的'移动网络'处于关闭状态。");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Both buttons only dismiss the dialog.
	 */
	private void showWiFiRmeindDialog(Context context,String title,String content) {
		View  layout=View.inflate(context, R.layout.dialog_wisharlm, null);
		TextView tv_tel_tip=(TextView)layout.findViewById(R.id.tv_tel_tip);
		TextView tv_tel_number=(TextView)layout.findViewById(R.id.tv_tel_number);
		TextView tv_cancel=(TextView)layout.findViewById(R.id.tv_tel_cancel);
		TextView tv_ok=(TextView)layout.findViewById(R.id.tv_tel_calling);
		tv_tel_tip.setText(title);
		tv_tel_number.setText(content);
		tv_cancel.setText("我知道了");
		tv_ok.setText("扫一扫连接Wi-Fi");
		AlertDialog _dialog=new AlertDialog.Builder(context).create();
		_dialog.show();
		Window window=_dialog.getWindow();
		// The content view is set after show() because AlertDialog installs its own layout when
		// first shown, which would replace a view set before.
		window.setContentView(layout); 
		 
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (_dialog!=null) {
					_dialog.dismiss();
				}
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (_dialog!=null) {
					_dialog.dismiss();
				}  
			}
		});
		_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true for every key makes the dialog consume all key events. Only a
				// first, non-repeated back press dismisses it.
				if (keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0) {
					_dialog.dismiss();
				}
				return true;
		 }
		});
	}
	//国家选择下拉框消失监听器
	 private PopupWindow.OnDismissListener dissmissListener=new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				_iv_triangle.setImageResource(R.drawable.btn_drop_down);
			}
		};
		//国家选择监听器
	    public AdapterView.OnItemClickListener itemclick=new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards against a stale position when countryList was replaced after the adapter
				// was built.
				if (countryList!=null&&countryList.size()>0&&position<countryList.size()) {
						 Country country=countryList.get(position);
				        _tv_select.setText(country.getName());
				        // Only a change of country triggers the save and MainActivity. Picking the
				        // current country again just moves the highlight.
				        if(curruntCountry==null||!curruntCountry.equalsIgnoreCase(country.getIso_code())){
				        	curruntCountry=country.getIso_code();
				            // MainActivity is started on top; this activity is not finished.
				            gotoHomePageView(curruntCountry);
				        }
				        countrySelAdapter.setPosition(position);
				        countrySelAdapter.notifyDataSetChanged();
				}
		         
				if (popWindow!=null&&popWindow.isShowing()) {
					popWindow.dismiss();
				}
			}
		};
		/**
	     * 保存初始页面选择状态信息
	     */
		private void gotoHomePageView(String country) {
			// The ISO code is stored in preference file "country" under "iso_code" before
			// MainActivity starts.
			SPUtils.setStringPreferences(this, "country", "iso_code", country);
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		/**
		 * 获取首页数据
		 */
		private void getHomeData() {
			final TreeMap<String, String> treeMap = new TreeMap<String, String>();
			DataRequest dr = new DataRequest();
			dr.url = "https://api.travelapp.example/1/page/index";
			// The progress dialog shows only until a load has produced a rolling_pic entry. Later
			// pull-to-refresh loads rely on the scroll view's own indicator.
			if (_rolling_pic==null) {
				 dr.showDialgFlag = true ;//首次加载才需显示进度条
			}else {
				dr.showDialgFlag = false;
			}
			// The home page request sends an empty parameter map.
			dr.requestParams = new RequestParams(treeMap);
			dr.requestMethod = 0;
			buildData(dr, new DataCallback() {

				@Override
				public void onFailed(Throwable error) {// 接口调用失败的回调
					super.onFailed(error);
					showViews(false);
				}

				@Override
				public void onError() {// 接口调用错误的回调
					super.onError();
					showViews(false);
				}

				@Override
				public void onNetFailed() {// 网络连接失败回调
					super.onNetFailed();
					showViews(false);
				}

				@Override
				public void processData(ServiceResult serviceResult) throws Exception {
					// A server error only shows a toast with code and message; the views are left
					// as they were.
					if(serviceResult.getError()!=null){
						Utils.showToast(IndexActivity.this, serviceResult.getError().get_code()+":"+serviceResult.getError().get_message());	
					}else{
						// showViews(true) closes the progress dialog and the refresh indicator and
						// hides the failure panel before the sections are filled.
						showViews(true);
						List<Banner> listDatas=serviceResult.getObjectArray("detail", Banner.class);
						if (listDatas!=null) {
						 // Stores the whole result JSON, not just "detail", so useCatchData can
						 // parse it back through ServiceResult.
						 saveIndexData(serviceResult._obj.toString());
					     adpager.setVisibility(View.VISIBLE);
	                     expandableListView.setVisibility(View.VISIBLE);
	                     mlv_activity.setVisibility(View.VISIBLE);
							   // Reset so entries from an earlier load do not survive. A
							   // "rolling_pic" entry feeds the pager and a "banner" entry feeds
							   // the activity list (the last one wins if there are duplicates).
							   // Every other ctype is added to the grouped list in order.
							   _rolling_pic=null;_banners=null;_activities=null;
							 for (int i = 0; i < listDatas.size(); i++) {
								 if(listDatas.get(i).getCtype().equalsIgnoreCase("rolling_pic")){
									 _rolling_pic=listDatas.get(i);
								 }else if(listDatas.get(i).getCtype().equalsIgnoreCase("banner")){
									 _activities=listDatas.get(i);
								 }else{
									 if(_banners==null){
										 _banners=new ArrayList<Banner>();
									 }
									 _banners.add(listDatas.get(i));
								 }
							}
							 //初始化入网列表
							 if(_banners!=null&&_banners.size()>0){
								 initELV(_banners);
							 }
							 //初始化广告
							 if(_rolling_pic!=null&&_rolling_pic.get_items()!=null){
								 initAdData(_rolling_pic.get_items());
							 }
							 //初始化常旅活动
							 if(_activities!=null&&_activities.get_items()!=null){
							  initActivityData(_activities.get_items());
							 }
						}else{
						    adpager.setVisibility(View.GONE);
	                        expandableListView.setVisibility(View.GONE);
	                        mlv_activity.setVisibility(View.GONE);
						}
					}
				}
			});
		}
		/**
		 * 初始化常旅活动
		 * @param items
		 */
		private void initActivityData(List<Item> items) {
			 activityListAdapter=new IndexActivityListAdapter(this, items);
			 mlv_activity.setAdapter(activityListAdapter);
			 activityListAdapter.notifyDataSetChanged();
		}
		/**
		 * 初始化入网列表
		 * @param banners
		 */
		private void initELV(List<Banner> banners) {
			adapter=new ExpandableAdapter(this, banners); 
			expandableListView.setAdapter(adapter); 
			adapter.notifyDataSetChanged();
			 // Every group is expanded; the group click listener returns true, so none can be
			 // collapsed by tapping.
			 for(int i = 0; i < banners.size(); i++)
			    {
			        expandableListView.expandGroup(i);
			    }
		}
		/**
		 * Ends the progress dialog and pull-to-refresh in both outcomes. On failure, the failure
		 * panel replaces the content only when no home data was ever cached; otherwise the cached
		 * data is shown.
		 */
		private void showViews(boolean b) {
			closeProgressDialog();
			stopRefresh();
			if (b) {
				if (sv_layout.getVisibility() != View.VISIBLE) {
					sv_layout.setVisibility(View.VISIBLE);
				}
				if (ll_load_failed.getVisibility() != View.GONE) {
					ll_load_failed.setVisibility(View.GONE);
				}

			} else {
				if(StringUtils.isEmpty(SPUtils.getStringPreference(this, Constants.SP_FILE_NAME, "page/index", ""))){
					if (sv_layout.getVisibility() != View.GONE) {
						sv_layout.setVisibility(View.GONE);
					}
					if (ll_load_failed.getVisibility() != View.VISIBLE) {
						ll_load_failed.setVisibility(View.VISIBLE);
					}
				}else{
					useCatchData();
				}
			}
		}
	   /**
	    * Repeats the ctype sorting of getHomeData on the JSON saved by saveIndexData. Any parse
	    * failure, including a missing "detail" array, ends in the catch blocks and only prints the
	    * stack trace, so the views keep their previous state.
	    */
	   private void useCatchData(){
		   	String catchData=SPUtils.getStringPreference(this, Constants.SP_FILE_NAME,"page/index", "");
		   	Log.e("catchData", catchData);
		   	 if(!StringUtils.isEmpty(catchData)){
		   		 try {
		   			 ServiceResult serviceResult=new ServiceResult(new JsonParser().parse(catchData).getAsJsonObject());
					   List<Banner> listDatas=serviceResult.getObjectArray("detail", Banner.class);
					     adpager.setVisibility(View.VISIBLE);
		                 expandableListView.setVisibility(View.VISIBLE);
		                 mlv_activity.setVisibility(View.VISIBLE);
						   _rolling_pic=null;_banners=null;_activities=null;
						 for (int i = 0; i < listDatas.size(); i++) {
							 if(listDatas.get(i).getCtype().equalsIgnoreCase("rolling_pic")){
								 _rolling_pic=listDatas.get(i);
							 }else if(listDatas.get(i).getCtype().equalsIgnoreCase("banner")){
								 _activities=listDatas.get(i);
							 }else{
								 if(_banners==null){
									 _banners=new ArrayList<Banner>();
								 }
								 _banners.add(listDatas.get(i));
							 }
						}
						 //初始化入网列表
						 if(_banners!=null&&_banners.size()>0){
							 initELV(_banners);
						 }
						 //初始化广告
						 if(_rolling_pic!=null&&_rolling_pic.get_items()!=null){
							 initAdData(_rolling_pic.get_items());
						 }
						 //初始化常旅活动
						 if(_activities!=null&&_activities.get_items()!=null){
						  initActivityData(_activities.get_items());
						 }
				} catch (JsonParseException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
		   	 }
	   }
		/**
		 * Stops the pull-to-refresh animation so the next pull can start a new load.
		 */
		private void stopRefresh() {
			if (sv_layout!=null) {
				sv_layout.onRefreshComplete();
			}
		 
		}
		@Override
		public void listener() {
			// The failure panel is clickable; onClick retries getHomeData from it.
			ll_load_failed.setOnClickListener(this);
			btn_left.setOnClickListener(this);
			btn_right.setOnClickListener(this);
			sv_layout.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					getHomeData();
				}
			});
			// Consuming group clicks keeps the groups that initELV expanded open.
			expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(final ExpandableListView parent, final View v,
						int groupPosition, final long id) {
				 	return true;
				}
			});
			mlv_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (_activities!=null&&_activities.get_items()!=null&&position>=0) {
						_activities.get_items().size();
					}
				}
			});
		}
		/**
		 * @param context 
		 * 显示跳转提醒窗口
		 */
		private void showChangeWiFiRmeindDialog(Context context,String title,String content) {
			View  layout=View.inflate(context, R.layout.dialog_curruntwifi, null);
			TextView tv_tel_tip=(TextView)layout.findViewById(R.id.tv_tel_tip);
			TextView tv_tel_number=(TextView)layout.findViewById(R.id.tv_tel_number);
			TextView tv_cancel=(TextView)layout.findViewById(R.id.tv_tel_cancel);
			TextView tv_ok=(TextView)layout.findViewById(R.id.tv_tel_calling);
			tv_tel_tip.setText(title);
			tv_tel_number.setText(content);
			tv_cancel.setText("好的");
			tv_ok.setText("换台设备");
			AlertDialog _dialog=new AlertDialog.Builder(context).create();
			_dialog.show();
			Window window=_dialog.getWindow();
				// Set after show() for the same reason as in showWiFiRmeindDialog.
				window.setContentView(layout); 
			tv_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (_dialog!=null) {
						_dialog.dismiss();
					}
				}
			});
			tv_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (_dialog!=null) {
						_dialog.dismiss();
					} 
					
					 
					if (ApplicationEx.networkState != 0) {
						if(new WifiAdmin(IndexActivity.this).isWifiEnable()){
							if(MobileNetManager.searchUxiangWifi(IndexActivity.this)){
								gotoScanPage();
							}else{
								gotoScanGuidPage();
							}
						}else{
							gotoScanGuidPage();
						}
					} else {
						Utils.showToast(IndexActivity.this,"当前无网络，请检查网络连接是否正常");
					}
					
				}
			});
			_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0) {
						_dialog.dismiss();
					}
					return true;
			 }
			});
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				gotoHelpPage();
				break;
			case R.id.btn_right:
				// When the phone is already on the device's Wi-Fi, a dialog shows the current SSID
				// and offers to switch devices instead of going straight to scanning.
				if(ScandDeviceHistoryHelper.isUxiangWifi(this)){
					showChangeWiFiRmeindDialog(this,"当前连接的Wi-Fi设备",new WifiAdmin(this).getCurrentWifiInfo().getSSID().trim());
				}else{
					if (ApplicationEx.networkState != 0) {
						if(new WifiAdmin(IndexActivity.this).isWifiEnable()){
							if(MobileNetManager.searchUxiangWifi(IndexActivity.this)){
								gotoScanPage();
							}else{
								gotoScanGuidPage();
							}
						}else{
							gotoScanGuidPage();
						}
					} else {
						Utils.showToast(this,"当前无网络，请检查网络连接是否正常");
					}
				}
				
				break;
			// Retry path for the failure panel that showViews(false) shows when there is no cache.
			case R.id.ll_load_failed:
				getHomeData();//重新获取数据 
				break;
			default:
				break;
			}
		}
		/**
		 * 初始化广告条
		 * @param _ads
		 */
		private void initAdData(List<Item> _ads) {
			// The pager height follows the first item's image width and height ratio. An empty
			// list keeps the pager's height.
			vpList=new ArrayList<View>();
			for (int i = 0; i < _ads.size(); i++) {
				vpList.add(new ImageView(IndexActivity.this) );
			}
			//根据页面宽度及图片比例设置viewpage的高度
			if (!_ads.isEmpty()) {
				ViewLayoutSettingUtils.changeView(adpager,0,_ads.get(0)
						.get_images().get_width(),
	                   _ads.get(0).get_images()
						.get_height());
			}
			adAdapter = new HomeAdvertisementPageAdapter(vpList,
					IndexActivity.this, _ads);
			adpager.setAdapter(adAdapter);
			adpager.setOnPageChangeListener(myPagerChangeListener);
			adAdapter.notifyDataSetChanged();
			//给ViewPage添加索引
			initPoints(points,ll_points,vpList.size());
		}
		/** 
		 * 广告页切换时更新索引点
		 */
		class OnMyPagerChangeListener implements ViewPager.OnPageChangeListener{
			public void onPageScrollStateChanged(int position) {
			}
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			public void onPageSelected(int position) {
				updatePointsBg(points,position);
			}
		}
		 
		/**
		 * 跳到优惠券页面
		 */
		private void gotoDiscountPage() {
			Intent intent = new Intent(this, DiscountActivity.class);
			intent.putExtra("type", "myDis");
			startActivity(intent);
		}
		/**
		 * 跳到帮助页面
		 */
		private void gotoHelpPage() {
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
		}
		/**
		 * 扫描页面
		 */

		private void gotoScanPage() {
			Intent intent = new Intent(this, ScanActivity.class); 
			startActivity(intent);
		}
		/**
		 * 扫描引导页面
		 */

		private void gotoScanGuidPage() {
			Intent intent = new Intent(this, ScanGuidActivity.class);
			startActivity(intent);
		}
		
	   /**
	     *缓存首页信息
	     * @param homeDataStr
	     */
	 private void saveIndexData(String homeDataStr) {
		 Log.e("homeDataStr", homeDataStr+"");
		 // Stored under the "page/index" key in Constants.SP_FILE_NAME, the same key that
		 // showViews checks and useCatchData parses.
		 SPUtils.setStringPreferences(this,Constants.SP_FILE_NAME, "page/index", homeDataStr);
	 }
	   /**
		*监听返回键处理退出应用
		*/ 
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// A back press on ACTION_DOWN is consumed and opens the exit dialog instead of
			// finishing the activity. Other keys go to the default handling.
			boolean bool=false;
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_BACK) {
				showExitDialog();
				bool= true;
			} else {
				bool= super.onKeyDown(keyCode, event);
			}
			return bool;
		}

		/**
		 * The first call creates and shows the dialog, then fills in its layout. Later calls just
		 * show the same dialog again.
		 */
		private void showExitDialog() {
				if(alertDialog!=null){
					alertDialog.show();
				}else{
				alertDialog=new AlertDialog.Builder(IndexActivity.this).create();
				alertDialog.setCanceledOnTouchOutside(true);
				alertDialog.show();
				initDeviceInfoWindow();
				}
		}
		/**
		 * Must run after alertDialog.show(), because the dialog's window content is replaced at
		 * first show.
		 */
		private void initDeviceInfoWindow() {
			if(existWindow==null&&alertDialog!=null){
				  Window window=alertDialog.getWindow();
				  window.setContentView(R.layout.dialog_exit);
		          TextView btn_ok=(TextView)window.findViewById(R.id.btn_ok);
		          TextView btn_cancle=(TextView)window.findViewById(R.id.btn_cancle);
		          btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							  alertDialog.dismiss();
							  doExit();      
						}
					});
		          btn_cancle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							  alertDialog.dismiss(); 
						}
					});
			}
		}
		/**
		 * The analytics agent is told about the kill first, the home screen is brought to the
		 * front, and then the app's own process is killed, so no code after this call runs.
		 */
		private  void doExit() {
			MobclickAgent.onKillProcess(this);
			Intent intent = new Intent(Intent.ACTION_MAIN); 
			intent.addCategory(Intent.CATEGORY_HOME); 
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
	}
		/**
		 * 获取国家数据
		 */
		private void getProvisionCountryData() {
			// Asks the provision endpoint for the "countries" key, with the progress dialog shown.
			final TreeMap<String, String> treeMap = new TreeMap<String, String>();
			DataRequest dr = new DataRequest();
			dr.url = "https://api.travelapp.example/1/sys/provision";
			treeMap.put("key", "countries");
			dr.showDialgFlag = true ;
			dr.requestParams = new RequestParams(treeMap);
			Log.e("请求网络", "请求网络");
			dr.requestMethod = 0;
			buildData(dr, new DataCallback() {

				@Override
				public void onNetFailed() {// 网络连接失败回调
					super.onNetFailed();
				}

				@Override
				public void processData(ServiceResult serviceResult) throws Exception {
					if(serviceResult.getError()==null){
					    
						ProvisionData pd=new ProvisionData(serviceResult.getObjectDetail());
						if (pd!=null) {
							// The raw detail JSON is written to preferences on a background
							// thread, so later launches start from this list.
							cacheCountry(serviceResult.getObjectDetail().toString());
							countryList=getCountries(pd);
							// An open popup still holds the old adapter, so it is dismissed and
							// showPop builds a new popup over the new list.
							if (popWindow!=null&&popWindow.isShowing()) {
								popWindow.dismiss();
								showPop();
							}
						} else {
							Log.e("pd", "provisonData is null");
						}
					}
				}
			});
		}
		/**
		 * 获取返回的数据国家列表
		 * 
		 * @param provisonData
		 * @return
		 */
		private List<Country> getCountries(
				ProvisionData provisonData) {
			// Keeps only countries whose _is_online equals 1. For example, [A(1), B(0), C(null)]
			// gives [A]. The method returns null, not an empty list, when no country qualifies or
			// the response has none.
			List<Country> countriesList = null;
			if (provisonData.getCountries() != null
					&& provisonData.getCountries().size() > 0) {
				List<Country> myCountryList = provisonData.getCountries();
				for (int i = 0; i < myCountryList.size(); i++) {
					Country country = myCountryList.get(i);
					Log.e("country", country.getName()+"");
					if (country.get_is_online() != null
							&& country.get_is_online() == 1) {
						if (countriesList == null) {
							countriesList = new ArrayList<Country>();
						}
						countriesList.add(country);
					}

				}
			} else {
				Log.e("provisonData.getCountries()", "null");
			}
			if (countriesList != null) {
				Log.e("countriesList.size", countriesList.size()+"");
			} else {
				Log.e("countriesList.size", "0");
			}
			return countriesList;
		}
		/**
		 *缓存国家数据
		 */
		protected void cacheCountry(final String objString) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (!StringUtils.isEmpty(objString)) {
						SPUtils.setStringPreferences(IndexActivity.this, Constants.SP_FILE_NAME,
												"provition_country", objString);
						Log.i("objString", objString);
					}
				}
			}).start();
		}

}
