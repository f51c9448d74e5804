/*
 * Builds the app's home screen. It inflates a scrollable layout and fetches home-page data from
 * the server on creation, on pull-to-refresh, on a retry tap and on a country change. From that
 * data it fills a banner pager with page dots, a promotion list and two image buttons. Each
 * successful response is stored in shared preferences under a key made from "page/home" and the
 * current country code, and on failure showViews renders that cached copy or shows a load-failed
 * panel. The chosen country lives in iso_code, is persisted under the "country" preferences and is
 * kept in step with other screens through a "country_change_broadcast" broadcast. A separate IM
 * button drives a connect cycle through conn, activeIm and connectRy that ends in a
 * customer-service chat.
 */
package cn.callezo.uxiang.activity.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.CanGetDiscountActivity;
import cn.callezo.uxiang.activity.HelpActivity;
import cn.callezo.uxiang.activity.HelpOfJPActivity;
import cn.callezo.uxiang.activity.LikeActivity;
import cn.callezo.uxiang.activity.ScanActivity;
import cn.callezo.uxiang.activity.ScanGuidActivity;
import cn.callezo.uxiang.activity.WebActivity;
import cn.callezo.uxiang.activity.cordova.NewsActivity;
import cn.callezo.uxiang.adapter.AnimateFirstDisplayListener;
import cn.callezo.uxiang.adapter.CountrySelAdapter;
import cn.callezo.uxiang.adapter.HomeActivityListAdapter;
import cn.callezo.uxiang.adapter.HomeAdvertisementPageAdapter;
import cn.callezo.uxiang.base.BaseFragment;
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
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
import cn.callezo.uxiang.sync.http.AsyncHttpResponseHandler;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.NetworkUtils;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.UserUtils;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.utils.ViewLayoutSettingUtils;
import cn.callezo.uxiang.utils.WifiAdmin;
import cn.callezo.uxiang.view.CountrySelPopWindow;
import cn.callezo.uxiang.view.ElasticScrollView;
import cn.callezo.uxiang.view.MyListview;

import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick switch serves the right-hand button, the
 * load-failed panel and the two banner image buttons.
 */
public class HomePageFragment extends BaseFragment implements
		OnClickListener {

	/**
	 * Root view returned from onCreateView; it holds the header, the scroll view and the
	 * load-failed panel.
	 */
	private View view;
	/**
	 * Hosts homepageView, calls getHomeData on pull-to-refresh, and is hidden by showViews when
	 * neither live nor cached data exists.
	 */
	private ElasticScrollView sv_layout;
	private LinearLayout homepageView;

	// 广告
	private ViewPager adpager;
	/**
	 * Dot row under the pager; initPoints rebuilds the dots in points with one per page, and
	 * updatePointsBg highlights the selected one.
	 */
	private LinearLayout ll_points;
	private List<ImageView> points;

	// 活动
	private MyListview mlv_activity;
	/**
	 * Last parsed server response. Null means nothing has loaded for the current country yet,
	 * which makes getHomeData show its loading dialog; changeCountry clears it for that reason.
	 */
	private HomeData homeData;
	/**
	 * Current country code, defaulting to "kr". It forms the home-data cache key, picks the
	 * highlighted popup row and is passed to the discount and help pages.
	 */
	private String iso_code;
	/**
	 * Countries shown in the selection popup, read from cache; may be null or empty, which showPop
	 * and itemclick both check.
	 */
	private List<Country> countryList;
	/**
	 * Token sent by activeIm; it is only overwritten when the stored preference is non-empty, so
	 * an earlier value is otherwise reused.
	 */
	private String access_token;

	private OnMyPagerChangeListener myPagerChangeListener;
	/**
	 * Sections of the latest response: _promotion backs the list, _rolling_pic the pager and
	 * _button the two image buttons. Click handlers read them to find the tapped item's id and
	 * URL.
	 */
	private Banner _promotion, _rolling_pic, _button;
	private Button btn_right;
	private ImageView ll_center_type1, ll_center_type2;
	private LinearLayout ll_load_failed;
	/**
	 * One receiver registered for two actions in onCreateView; the single unregisterReceiver call
	 * in onDestroyView removes both registrations.
	 */
	private PageReceiver pageReceiver;
	
	private LinearLayout _ll_select;
	/**
	 * _tv_select shows the chosen country's name; _tv_title is the anchor the country popup is
	 * centred under.
	 */
	private TextView _tv_select, _tv_title;;
	private ImageView _iv_triangle;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("onCreate", "首页");
		// Falls back to the host activity when the context inherited from BaseFragment is not set
		// yet.
		if(context == null){
			context = this.getActivity();
		}
		
		pageReceiver = new PageReceiver();
		if(context != null){
			getActivity().registerReceiver(pageReceiver, new IntentFilter(
					"country_change_broadcast"));
		}
		getActivity().registerReceiver(pageReceiver, new IntentFilter("login_complete"));
		
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_homepage, null);
		_ll_select = (LinearLayout) view.findViewById(R.id.ll_select);
		_tv_select = (TextView) view.findViewById(R.id.tv_select);
		_tv_title = (TextView) view.findViewById(R.id.tv_title);
		_iv_triangle = (ImageView) view.findViewById(R.id.iv_triangle);

		homepageView = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.view_home, null);
		context = this.getActivity();
		// Built before any response can arrive, because initNewsView passes these options to the
		// image loader. RGB_565 uses 2 bytes per pixel instead of the 4 bytes of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 设置图片的解码类型
		sv_layout = (ElasticScrollView) view.findViewById(R.id.sv_layout);
		// The separately inflated content becomes the scrollable body of sv_layout.
		sv_layout.addChild(homepageView, 1);
		btn_right = (Button) view.findViewById(R.id.btn_right);
		ll_center_type1 = (ImageView) homepageView
				.findViewById(R.id.ll_center_type1);
		ll_center_type2 = (ImageView) homepageView
				.findViewById(R.id.ll_center_type2);
		ll_load_failed = (LinearLayout) view.findViewById(R.id.ll_load_failed);

		ll_center_type1.setOnClickListener(this);
		ll_center_type2.setOnClickListener(this);

		ll_load_failed.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		adpager = (ViewPager) homepageView.findViewById(R.id.vp_shopping);
		ll_points = (LinearLayout) homepageView.findViewById(R.id.ll_points);
		mlv_activity = (MyListview) homepageView
				.findViewById(R.id.mlv_activity);

		// A promotion tap only records a hit. The bounds check ignores positions outside the
		// current item list.
		mlv_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(_promotion != null && _promotion.get_items() != null 
						&& position >= 0 && position < _promotion.get_items().size()){
					commitLog(_promotion.get_items().get(position).get_id());
				}
			}

		});

		// A new popup is built on each tap and shifted left so its centre lines up with the title.
		// Example: popup width 400 and title width 100 give space = 200 - 50 = 150; showing at x =
		// -150 puts the popup's centre at -150 + 200 = 50, the title's centre.
		_ll_select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NBSEventTrace.onClickEvent(arg0);
				showPop();
				int space = popWindow.getWidth() / 2
						- _tv_title.getWidth() / 2;
				popWindow.showAsDropDown(_tv_title, -space, 0);
			}
		});

		// Empty lists so the pager listener and initPoints have something to work on before the
		// first response; initAdData replaces vpList on each load.
		vpList = new ArrayList<View>();
		points = new ArrayList<ImageView>();
		myPagerChangeListener = new OnMyPagerChangeListener();
		sv_layout.smoothScrollTo(0, 0);
		countryList = Constants.useCacheCountry(getActivity());
		// Each pull re-requests the data; every outcome of getHomeData calls stopRefresh to end
		// the refresh state.
		sv_layout.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getHomeData();
			}
		});
		// iso_code must be read before initCountry and getHomeData, because both the label and the
		// cache key depend on it.
		iso_code = SPUtils.getStringPreference(getActivity(),
				"country", "iso_code", "kr");
		initCountry();
		getHomeData();
		view.findViewById(R.id.tv_im).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				conn();
			}
		});
		return view;
	}


	/**
	 * Connection status last read by conn.
	 */
	private RongIM.ConnectionStatusListener.ConnectionStatus st;
	/**
	 * Matches the status enum's string form. CONNECTED opens the service chat, CONNECTING only
	 * shows a notice, and DISCONNECTED or UNKNOWN fetch a new token through activeIm; any other
	 * status does nothing. A logged-out user gets the login reminder instead.
	 */
	public void conn() {
		if(UserUtils.isLogin(context)){
			if (RongIM.getInstance() != null) {
				st = RongIM.getInstance().getCurrentConnectionStatus();

				String status = st.toString();
				if (status.equals("CONNECTED")) {
					Toast.makeText(context, "已经连接IM。。。", 500)
							.show();
					startService();
				} else if (status.equals("CONNECTING")) {
					Toast.makeText(context, "正在连接IM。。。", 500)
							.show();
				} else if (status.equals("DISCONNECTED")) {
					Toast.makeText(context, "断开连接。。。", 500)
							.show();
					if(UserUtils.isLogin(context)){
						activeIm();
					}
				} else if (status.equals("UNKNOWN")) {
					activeIm();
				}
			} else {
				if(UserUtils.isLogin(context)){
					activeIm();
				}else{
					UserUtils.showLoginRmeindDialog(context);
				}
				Toast.makeText(context, "正在连接IM...", 500)
						.show();
			}

		}else{
			UserUtils.showLoginRmeindDialog(context);
		}
	}
	/**
	 * Sends a GET with JSON and protocol headers plus the stored access token. The token found in
	 * the response's detail object is handed to connectRy; a missing token, failed parse or failed
	 * request is only logged.
	 */
	protected void activeIm(){
		String url="https://dev.api.shop-dev.example/im_active";
		AsyncHttpClient client = new AsyncHttpClient();
		if(!StringUtils.isEmpty(SPUtils.getStringPreference(context,"user", "access_token",""))){
			access_token=SPUtils.getStringPreference(context,"user","access_token","");
		}
		client.addHeader("Accept", "application/json");
		client.addHeader("X-API-Protocol", "1");
		client.addHeader("X-ACCESS-TOKEN", access_token);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String res=new String(responseBody);
				Log.i("res", res);
				try {
					JSONObject data=NBSJSONObjectInstrumentation.init(res);
					JSONObject detail=data.optJSONObject("detail");
					// A missing detail object yields an empty token, so no connection attempt
					// follows.
					String token=detail == null ? "" : detail.optString("token", "");
					if(!StringUtils.isEmpty(token)){
						Log.i("token", token);
						connectRy(token);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				Log.i("failed", "获取access_token失败");
			}
		});
	}
	/**
	 * On success it calls conn again, which now sees CONNECTED and opens the chat. A connect error
	 * is only logged, and exceptions thrown by connect itself are caught and printed.
	 */
	protected void connectRy(String token){
		try{
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onSuccess(String userId) {
					Log.d("Connect:", "Login successfully.");
					conn();
				}

				@Override
				public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
					Log.d("Connect:", "Login failed.");
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Opens the customer-service chat only while a network is available; otherwise nothing
	 * happens.
	 */
	protected void startService() {

		if (NetworkUtils.isNetworkAvailable(context)) {
			String customerServiceId = "YOUR_CUSTOMER_SERVICE_ID";
			RongIM.getInstance().startCustomerServiceChat(context, customerServiceId, "在线客服");
		}
	}
	/**
	 * Only "kr" and "jp" get a label, matched without regard to case. Any other code leaves the
	 * previous text, and an empty code returns at once.
	 */
	private void initCountry(){
		if(StringUtils.isEmpty(iso_code)){
			return;
		}
		if(iso_code.equalsIgnoreCase("kr")){
			_tv_select.setText("韩国");
		}else if(iso_code.equalsIgnoreCase("jp")){
			_tv_select.setText("日本");
		}
	}
	private CountrySelAdapter countrySelAdapter;
	private CountrySelPopWindow popWindow;
	/**
	 * Puts the down arrow back when the popup closes, undoing the up arrow set in showPop.
	 */
	private PopupWindow.OnDismissListener dissmissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			_iv_triangle.setImageResource(R.drawable.btn_drop_down);
		}
	};
	/**
	 * Finds the index of iso_code in countryList without regard to case, or -1 if it is absent, so
	 * that row can be highlighted. Example: list [kr, jp] and iso_code "JP" give index 1. A new
	 * adapter and popup are built on every call, and the caller shows the popup.
	 */
	public void showPop() {
		int mSeclection = -1;
		if (iso_code != null
				&& countryList != null && countryList.size() > 0) {
			for (int i = 0; i < countryList.size(); i++) {
				if (countryList.get(i).getIso_code().equalsIgnoreCase(iso_code)) {
					mSeclection = i;
					break;
				}
			}
		}

		_iv_triangle.setImageResource(R.drawable.btn_drop_up);

		countrySelAdapter = new CountrySelAdapter(context, countryList);
		// 自定义选择框
		popWindow = new CountrySelPopWindow(context, itemclick,
				countrySelAdapter, dissmissListener);

		if (mSeclection >= 0) {
			countrySelAdapter.setPosition(mSeclection);
			countrySelAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * The label always takes the tapped country's name, but changeCountry runs only when the code
	 * differs, so picking the current country does not reload. The popup is dismissed even when
	 * the position is out of range.
	 */
	public AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (countryList != null && countryList.size() > 0
					&& position < countryList.size()) {
				Country da = countryList.get(position);
				_tv_select.setText(da.getName());
				if(iso_code == null || !iso_code.equalsIgnoreCase(da.getIso_code())){
					iso_code = da.getIso_code();
					changeCountry(iso_code);
				}
				countrySelAdapter.setPosition(position);
				countrySelAdapter.notifyDataSetChanged();
			}
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
			}
		}
	};

	private void stopRefresh() {
		if (sv_layout != null) {
			sv_layout.onRefreshComplete();
		}
	}

	/**
	 * homeData is cleared first so getHomeData shows its loading dialog. The code is saved before
	 * broadcasting, so listeners that read preferences see the new value. This fragment's own
	 * PageReceiver then finds an equal code and does not fetch a second time.
	 */
	private void changeCountry(String country){
		homeData = null;
		iso_code = country;
		SPUtils.setStringPreferences(this.getActivity(), "country", "iso_code", iso_code);
		
		getHomeData();
		
		Intent intent = new Intent();
		intent.setAction("country_change_broadcast");
		getActivity().sendBroadcast(intent);
	}
	/**
	 * Empty BaseFragment hooks; all setup happens in onCreateView.
	 */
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

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_right:

			// When the current Wi-Fi is recognised as the app's device network, a dialog shows its
			// SSID instead of starting a scan.
			if (ScandDeviceHistoryHelper.isUxiangWifi(this.getActivity())) {// 已连接u享Wi-Fi时提示当前设备
				showChangeWiFiRmeindDialog(
						this.getActivity(),
						"当前连接的Wi-Fi设备",
						new WifiAdmin(this.getActivity())
								.getCurrentWifiInfo().getSSID().trim());
			} else {
				// A networkState of 0 leads to the no-network toast. Otherwise, with Wi-Fi enabled
				// and a matching network found, the scan page opens; in every other case the guide
				// page opens.
				if (ApplicationEx.networkState != 0) {
					if (new WifiAdmin(this.getActivity()).isWifiEnable()) {
						// 已经打开WIFI
						if (MobileNetManager.searchUxiangWifi(this
								.getActivity())) {
							// 扫描u享WIFI
							gotoScanPage();
						} else {
							// 使用WiFi连接
							gotoScanGuidPage();
						}
					} else {
						// 使用WiFi连接
						gotoScanGuidPage();
					}

				} else {
					Utils.showToast(this.getActivity(), "当前无网络，请检查网络连接是否正常");
				}
			}
			break;
		case R.id.ll_load_failed:
			getHomeData();
			break;
		case R.id.btn_left:
			this.getActivity().finish();
			break;
		// The two image buttons map to items 0 and 1 of _button. If the list is too short the tap
		// does nothing; otherwise the item's web URL opens and its id is logged as a hit.
		case R.id.ll_center_type1:// banner
			if (_button == null || _button.get_items() == null
					|| _button.get_items().size() < 1) {
				return;
			}
			gotoWebView(_button.get_items().get(0).get_title(), _button
					.get_items().get(0).getWeb_url());
			commitLog(_button.get_items().get(0).get_id());
			break;
		case R.id.ll_center_type2:
			if (_button == null || _button.get_items() == null
					|| _button.get_items().size() < 2) {
				return;
			}
			gotoWebView(_button.get_items().get(1).get_title(), _button
					.get_items().get(1).getWeb_url());
			commitLog(_button.get_items().get(1).get_id());
			break;
		// These entries require login and otherwise show the login reminder.
		case R.id.ll_center_type3:// 我的愿望单
			if (UserUtils.isLogin(getActivity())) {
				gotoWishListPage();
			} else {
				UserUtils.showLoginRmeindDialog(getActivity());
			}
			break;
		case R.id.ll_center_type4:// 优惠
			if (UserUtils.isLogin(getActivity())) {
				gotoDiscountPage();
			} else {
				UserUtils.showLoginRmeindDialog(getActivity());
			}
			break;
		}
	}

	private void initData() {
		if (activitys != null || activitys.size() > 0)
			activitys = new ArrayList<String>();
		;
		for (int i = 0; i < 5; i++) {
			activitys.add(i + "");
		}

	}

	private List<String> activitys = new ArrayList<String>();

	private void gotoWishListPage() {
		Intent intent = new Intent(getActivity(), LikeActivity.class);
		intent.putExtra("position", 2);
		startActivity(intent);
	}

	/**
	 * Passes iso_code so the discount page lists offers for the chosen country.
	 */
	private void gotoDiscountPage() {
		Intent intent = new Intent(getActivity(), CanGetDiscountActivity.class);
		intent.putExtra("type", "myDis");
		intent.putExtra("country", iso_code);
		startActivity(intent);
	}

	private void gotoWebPage(String url) {
		Intent intent = new Intent(getActivity(), WebActivity.class);
		intent.putExtra("url",
				"http://www.shop-home.example/");
		startActivity(intent);
	}

	/**
	 * A "jp" code opens the Japanese help page; every other code, including null, opens the
	 * general one.
	 */
	private void gotoHelpPage() {
		Intent intent;
		if (iso_code != null && iso_code.equalsIgnoreCase("jp")) {
			intent = new Intent(getActivity(), HelpOfJPActivity.class);
		} else {
			intent = new Intent(getActivity(), HelpActivity.class);
		}
		startActivity(intent);
	}

	private void gotoScanPage() {
		Intent intent = new Intent(getActivity(), ScanActivity.class);
		startActivity(intent);
	}

	private void gotoScanGuidPage() {
		Intent intent = new Intent(getActivity(), ScanGuidActivity.class);
		startActivity(intent);
	}
	private boolean isLogin=false;
	
	/**
	 * Does nothing while the fragment is detached. The blocking dialog appears only when no data
	 * has loaded yet, so refreshes stay silent. The request uses GET (method 0) with an empty
	 * parameter map.
	 */
	private void getHomeData() {
		if(getActivity() != null){
			TreeMap<String, String> treeMap = new TreeMap<String, String>();
			DataRequest dr = new DataRequest();
			dr.url = Constants.getRequestBaseUrl(this.getActivity())
					+ "page/home";
			if(homeData == null){
				dr.showDialgFlag = true;
			}else{
				dr.showDialgFlag = false;
			}
			dr.requestParams = new RequestParams(treeMap);
			Log.e("请求网络", "请求网络");
			dr.requestMethod = 0;
			buildData(dr, new DataCallback() {
				@Override
				public void processData(ServiceResult serviceResult)
						throws Exception {
					// A server error is shown as "code:message" and then handled like a failure,
					// which may render cached data.
					if (serviceResult.getError() != null) {
						Utils.showToast(
								HomePageFragment.this.getActivity(),
								serviceResult.getError().get_code()
										+ ":"
										+ serviceResult.getError()
												.get_message());
						showViews(false);
					} else {
						showViews(true);
						homeData = new HomeData(serviceResult.getObjectDetail());

						if (homeData != null) {
							Log.e("homedataStr", serviceResult.getObjectDetail().toString());
							// The raw detail JSON is cached under the country active when the
							// response arrives, e.g. "page/homekr".
							saveHomeData(serviceResult.getObjectDetail().toString());
							// Each section shows its views only when it and its item list exist;
							// otherwise those views are hidden.
							_rolling_pic = homeData.get_rolling_pic();
							if (_rolling_pic != null
									&& _rolling_pic.get_items() != null) {
								adpager.setVisibility(View.VISIBLE);
								ll_points.setVisibility(View.VISIBLE);
								initAdData(_rolling_pic.get_items());
							} else {
								adpager.setVisibility(View.GONE);
								ll_points.setVisibility(View.GONE);
							}
							_promotion = homeData.get_promotion();
							if (_promotion != null && _promotion.get_items() != null) {
								mlv_activity.setVisibility(View.VISIBLE);
								initActivityData(_promotion.get_items());
							} else {
								mlv_activity.setVisibility(View.GONE);
							}
							_button = homeData.getBanner();
							if (_button != null
									&& _button.get_items() != null) {
								ll_center_type1.setVisibility(View.VISIBLE);
								ll_center_type2.setVisibility(View.VISIBLE);
								initNewsView(_button.get_items());

							} else {
								ll_center_type1.setVisibility(View.GONE);
								ll_center_type2.setVisibility(View.GONE);
							}
						}
					}
					// Runs after both the error and the success branch, so the refresh state
					// always ends and the view returns to the top.
					stopRefresh();
					sv_layout.smoothScrollTo(0, 0);
				}
				
				@Override
				public void onFailed(Throwable error) {
					super.onFailed(error);
					stopRefresh();
					showViews(false);
				}
				
				@Override
				public void onError() {
					super.onError();
					stopRefresh();
					showViews(false);
				}
				
				@Override
				public void onNetFailed() {
					super.onNetFailed();
					stopRefresh();
					showViews(false);
				}
			});
		}
	}

	private HomeAdvertisementPageAdapter adAdapter;
	private List<View> vpList;
	private int vpSize, pageNumber = 1;

	/**
	 * Creates one ImageView per item and sizes the pager from the first item's image width and
	 * height; an empty list skips the sizing. The dots are then rebuilt to match the page count.
	 */
	private void initAdData(List<Item> _rolling_pic_items) {
		vpList = new ArrayList<View>();
		for (int i = 0; i < _rolling_pic_items.size(); i++) {
			vpList.add(new ImageView(getActivity()));
		}
		if (!_rolling_pic_items.isEmpty()) {
			ViewLayoutSettingUtils.changeView(adpager, 0, _rolling_pic_items.get(0).get_images().get_width(),
					_rolling_pic_items.get(0).get_images().get_height());
		}
		adAdapter = new HomeAdvertisementPageAdapter(vpList, getActivity(),
				_rolling_pic_items);
		adpager.setAdapter(adAdapter);
		adpager.setOnPageChangeListener(myPagerChangeListener);
		adAdapter.notifyDataSetChanged();
		initPoints(points, ll_points, vpList.size());
	}

	private HomeActivityListAdapter adapter;

	/**
	 * A new adapter replaces the previous list contents on every load.
	 */
	private void initActivityData(List<Item> _items) {
		adapter = new HomeActivityListAdapter(getActivity(), _items);
		mlv_activity.setAdapter(adapter);

		adapter.notifyDataSetChanged();
	}

	/**
	 * Wires the pager the same way as the list-based overload, but with four blank Item objects.
	 */
	private void initAdData() {
		vpList = new ArrayList<View>();
		List<Item> itemList = new ArrayList<Item>();
		for (int i = 0; i < 4; i++) {
			vpList.add(new ImageView(getActivity()));
			itemList.add(new Item());
		}
		adAdapter = new HomeAdvertisementPageAdapter(vpList, getActivity(),
				itemList);
		adpager.setAdapter(adAdapter);
		adpager.setOnPageChangeListener(myPagerChangeListener);
		adAdapter.notifyDataSetChanged();
		initPoints(points, ll_points, vpList.size());
	}

	/**
	 * Fills the promotion list with four blank Item objects.
	 */
	private void initActivityData() {
		List<Item> itemList = new ArrayList<Item>();
		for (int i = 0; i < 4; i++) {
			itemList.add(new Item());
		}
		adapter = new HomeActivityListAdapter(getActivity(), itemList);
		mlv_activity.setAdapter(adapter);

		adapter.notifyDataSetChanged();
	}

	/**
	 * Requests the "countries" provision data with a loading dialog. On success the raw detail
	 * JSON is cached through cacheCountry; errors and network failures leave the cache unchanged.
	 */
	private void getProvisionCountryData() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "http://api.shop-api.example/1/sys/provision";
		treeMap.put("key", "countries");
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {
			@Override
			public void processData(ServiceResult serviceResult)
					throws Exception {
				if (serviceResult.getError() == null) {
					ProvisionData pd = new ProvisionData(
							serviceResult.getObjectDetail());
					if (pd != null) {
						cacheCountry(serviceResult.getObjectDetail().toString());
						serviceResult.getObjectDetail().toString();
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
	 * Writes on a background thread; an empty string is skipped, so an existing cache is never
	 * replaced by nothing.
	 */
	protected void cacheCountry(final String objString) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(!StringUtils.isEmpty(objString)){
					SPUtils.setStringPreferences(HomePageFragment.this.getActivity(), Constants.SP_FILE_NAME, "provition_country", objString);
					Log.i("objString", objString);
				}
			}
		}).start();

	}
	/**
	 * Parses the cached provision JSON with Gson and logs the first country's id; a missing cache
	 * does nothing.
	 */
	protected void useCacheCountry() {
		String cacheData = SPUtils.getStringPreference(context,
				Constants.SP_FILE_NAME, "provition_country", null);
		if (cacheData != null) {
			JsonParser parser = new JsonParser();
			ProvisionData provisonData = new ProvisionData(parser.parse(
					cacheData).getAsJsonObject());
			if (provisonData.getCountries() != null
					&& provisonData.getCountries().size() > 0) {
				List<Country> countriesList = provisonData.getCountries();
				Log.i("id", countriesList.get(0).getId() + "");
			}
		}
	}

	/**
	 * Keyed by country, e.g. "page/homejp", so each country keeps its own copy; empty input is not
	 * saved.
	 */
	private void saveHomeData(String homeDataStr) {
		if(!StringUtils.isEmpty(homeDataStr)){
			Log.e("saveHomeData", homeDataStr+"");
			SPUtils.setStringPreferences(HomePageFragment.this.getActivity(), Constants.SP_FILE_NAME, "page/home"+iso_code, homeDataStr);
		}
	}

	/**
	 * Renders the cached copy for the current country the same way as a live response. Only
	 * _button is reassigned here; _promotion and _rolling_pic keep their earlier values.
	 */
	private void useCatchData(){
		String catchData = SPUtils.getStringPreference(HomePageFragment.this.getActivity(),Constants.SP_FILE_NAME, "page/home"+iso_code, "");
		Log.e(catchData, catchData+"");
		if(!StringUtils.isEmpty(catchData)){
			JsonParser parser = new JsonParser();
			HomeData _homeData = new HomeData(
					parser.parse(catchData).getAsJsonObject());
			if (_homeData.get_rolling_pic() != null
					&& _homeData.get_rolling_pic().get_items() != null) {
				adpager.setVisibility(View.VISIBLE);
				initAdData(_homeData.get_rolling_pic().get_items());
			} else {
				adpager.setVisibility(View.GONE);
			}
			if (_homeData.get_promotion() != null && _homeData.get_promotion().get_items() != null) {
				mlv_activity.setVisibility(View.VISIBLE);
				initActivityData(_homeData.get_promotion().get_items());
			} else {
				mlv_activity.setVisibility(View.GONE);
			}
			_button = _homeData.getBanner();
			if (_button != null
					&& _button.get_items() != null) {
				ll_center_type1.setVisibility(View.VISIBLE);
				ll_center_type2.setVisibility(View.VISIBLE);
				initNewsView(_button.get_items());
			} else {
				ll_center_type1.setVisibility(View.GONE);
				ll_center_type2.setVisibility(View.GONE);
			}
		}
	}
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Each of the first two items, if it has images, sizes its button and loads its image URL when
	 * that URL is non-empty. Items after the second are ignored. With only one item, the second
	 * button is left as it was.
	 */
	private void initNewsView(List<Item> banners) {
		if (banners.size() >= 1 && banners.get(0).get_images() != null) {
			ViewLayoutSettingUtils.changeNewsView(ll_center_type1, 10.5f, 300, 100);
			if(!StringUtils.isEmpty(banners.get(0).get_images().get_o())){
				imageLoader.displayImage(banners.get(0).get_images().get_o(),
						ll_center_type1, options, animateFirstListener);
			}
		}
		if (banners.size() >= 2 && banners.get(1).get_images() != null) {
			ViewLayoutSettingUtils.changeNewsView(ll_center_type2, 10.5f, 300, 100);
			if(!StringUtils.isEmpty(banners.get(1).get_images().get_o())){
				imageLoader.displayImage(banners.get(1).get_images().get_o(),
						ll_center_type2, options, animateFirstListener);
			}
		}
	}

	/**
	 * true shows the scroll view and hides the failure panel. false first checks the cache for the
	 * current country: if present it is rendered; if absent the scroll view is hidden and the
	 * retry panel shown, and tapping that panel calls getHomeData. The visibility checks skip
	 * redundant set calls.
	 */
	private void showViews(boolean result){
		if(result){
			if(sv_layout.getVisibility() != View.VISIBLE){
				sv_layout.setVisibility(View.VISIBLE);
			}
			if(ll_load_failed.getVisibility() != View.GONE){
				ll_load_failed.setVisibility(View.GONE);
			}
		}else{
			if(getActivity() != null){
				//获取缓存数据
				if (StringUtils.isEmpty(SPUtils.getStringPreference(
						getActivity(), Constants.SP_FILE_NAME,
						"page/home" + iso_code, ""))) {
					Log.e("缓存数据为空", "缓存数据为空");
					if (sv_layout.getVisibility() != View.GONE) {
						sv_layout.setVisibility(View.GONE);
					}
					if (ll_load_failed.getVisibility() != View.VISIBLE) {
						ll_load_failed.setVisibility(View.VISIBLE);
					}
				} else {
					useCatchData();
				}
			}
		}
	}

	/**
	 * Opens NewsActivity with the item's title and URL as extras.
	 */
	private void gotoWebView(String title, String url) {

		Intent intent = new Intent(getActivity(), NewsActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returns to the top each time the page resumes; the analytics page start is paired with
		// the page end in onPause.
		sv_layout.smoothScrollTo(0, 0);
		/* umeng method */
		MobclickAgent.onPageStart("HomePage");
	}

	@Override
	public void onPause() {
		super.onPause();
		/* umeng method */
		MobclickAgent.onPageEnd("HomePage");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Setting the field to null keeps a second onDestroyView from unregistering again.
		if (pageReceiver != null) {
			getActivity().unregisterReceiver(pageReceiver);
			pageReceiver = null;
		}
	}

	/**
	 * Fire-and-forget hit counter: it posts an empty body to the content-hit endpoint for the
	 * given id and ignores the response. It is skipped when networkState is 0, and it sends an
	 * empty token when no user is stored.
	 */
	private void commitLog(int id) {
		if (ApplicationEx.networkState != 0) {
			String url = "https://api.shop-api.example/1/hits/content/"
					+ id;
			AsyncHttpClient client = new AsyncHttpClient();
			TreeMap<String, String> treeMap = new TreeMap<String, String>();
			RequestParams requestParams = new RequestParams(treeMap);
			client.setUserAgent(ApplicationEx.getUserTargent(getActivity()));
			client.addHeader("Accept", "application/json");
			client.addHeader("X-API-Protocol", "1");
			client.addHeader(
					"X-ACCESS-TOKEN",
					SPUtils.getStringPreference(getActivity(), "user",
							"access_token", ""));
			Log.e("url", url);
			client.post(url, requestParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
				}
			});

		}

	}

	/**
	 * Only page selection is handled; it moves the dot highlight to the new page.
	 */
	class OnMyPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			updatePointsBg(points, position);

		}

	}

	/**
	 * Shows a custom layout in an AlertDialog. The content view is set on the window after show().
	 * Both buttons only dismiss the dialog.
	 */
	private void showWiFiRmeindDialog(Context context, String title,
			String content) {

		View layout = View.inflate(context, R.layout.dialog_wisharlm, null);
		TextView tv_tel_tip = (TextView) layout.findViewById(R.id.tv_tel_tip);
		TextView tv_tel_number = (TextView) layout
				.findViewById(R.id.tv_tel_number);
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_tel_cancel);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_tel_calling);
		tv_tel_tip.setText(title);
		tv_tel_number.setText(content);
		tv_cancel.setText("我知道了");
		tv_ok.setText("扫一扫连接Wi-Fi");
		final AlertDialog _dialog = new AlertDialog.Builder(context).create();
		_dialog.show();
		Window window = _dialog.getWindow();
		window.setContentView(layout);

		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (_dialog != null) {
					_dialog.dismiss();
				}
			}
		});
		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (_dialog != null) {
					_dialog.dismiss();

				}

			}
		});

		// Returning true consumes every key. Back dismisses the dialog only on its first press,
		// not on auto-repeats.
		_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					_dialog.dismiss();
				}

				return true;
			}
		});

	}

	/**
	 * Same structure as the other reminder dialog. Its second button dismisses the dialog and then
	 * runs the same network and Wi-Fi check as the right-hand button.
	 */
	private void showChangeWiFiRmeindDialog(Context context, String title,
			String content) {
		View layout = View.inflate(context, R.layout.dialog_curruntwifi, null);
		TextView tv_tel_tip = (TextView) layout.findViewById(R.id.tv_tel_tip);
		TextView tv_tel_number = (TextView) layout
				.findViewById(R.id.tv_tel_number);
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_tel_cancel);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_tel_calling);
		tv_tel_tip.setText(title);
		tv_tel_number.setText(content);
		tv_cancel.setText("好的");
		tv_ok.setText("换台设备");
		final AlertDialog _dialog = new AlertDialog.Builder(context).create();
		_dialog.show();
		Window window = _dialog.getWindow();
		window.setContentView(layout);

		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (_dialog != null) {
					_dialog.dismiss();
				}
			}
		});
		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (_dialog != null) {
					_dialog.dismiss();
				}
				if (ApplicationEx.networkState != 0) {
					if (new WifiAdmin(getActivity()).isWifiEnable()) {
						// 已经打开WIFI
						if (MobileNetManager
								.searchUxiangWifi(getActivity())) {
							// 扫描u享WIFI
							gotoScanPage();
						} else {
							// 使用WiFi连接
							gotoScanGuidPage();
						}
					} else {
						// 使用WiFi连接
						gotoScanGuidPage();
					}
				} else {
					Utils.showToast(getActivity(), "当前无网络，请检查网络连接是否正常");
				}

			}
		});
		// Consumes every key as well, so only a non-repeated back press or the buttons close this
		// dialog.
		_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					_dialog.dismiss();
				}

				return true;
			}
		});

	}

	/**
	 * Handles both registered actions in one onReceive.
	 */
	public class PageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("country_change_broadcast")){
				String country = SPUtils.getStringPreference(context,"country","iso_code","");
				// Reloads only when the stored code is non-empty and differs from iso_code. This
				// keeps this fragment's own broadcast from triggering a second request.
				if(!StringUtils.isEmpty(country) && !iso_code.equalsIgnoreCase(country)){
					iso_code = country;
					initCountry();
					getHomeData();
				}
			}

		
			// Login completion only sets the isLogin flag.
			if(intent.getAction().equals("login_complete")){
				isLogin=true;
			}
			
		}
		
	}
}
