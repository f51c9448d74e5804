/*
 * Shows a home page whose content (a rotating picture pager, a promotion list and two banner
 * images) is fetched for the currently selected country, and falls back to a per-country cached
 * copy when the fetch fails. initView restores the saved country from preferences and calls
 * getHomeData. Its callback fills the views through initAdData, initActivityData and initNewsView
 * and stores the raw JSON with saveHomeData; on any error it goes through showViews(false), which
 * either replays the cache via useCatchData or shows the retry panel. Choosing a country in the
 * popup, or receiving the country-change broadcast, updates iso_code and fetches again.
 */
package cn.callezo.uxiang.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.cordova.NewsActivity;
import cn.callezo.uxiang.adapter.AnimateFirstDisplayListener;
import cn.callezo.uxiang.adapter.CountryGridAdapter;
import cn.callezo.uxiang.adapter.HomeActivityListAdapter;
import cn.callezo.uxiang.adapter.HomeAdvertisementPageAdapter;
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
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
import cn.callezo.uxiang.sync.http.AsyncHttpResponseHandler;
import cn.callezo.uxiang.sync.http.RequestParams;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;

/**
 * 首页
 */
public class GuidShoppingActivity extends DefaultActivity implements View.OnClickListener {
	private ViewPager adpager;
	private LinearLayout ll_points;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Pager pages, one placeholder ImageView per rolling picture; initAdData replaces the whole
	 * list on every load.
	 */
	private List<View> vpList;
	private HomeAdvertisementPageAdapter adAdapter;
	/**
	 * Indicator dots under the pager; initPoints fills them from the page count and
	 * OnMyPagerChangeListener highlights the selected one.
	 */
	private List<ImageView> points;
	private MyListview mlv_activity;
	private HomeActivityListAdapter adapter;
	private DisplayImageOptions options;
	private ElasticScrollView sv_layout;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Button btn_right;
	private ImageView ll_center_type1, ll_center_type2;
	private LinearLayout ll_load_failed;
	/**
	 * Null until a load succeeds. getHomeData shows its loading dialog only while this is null,
	 * and changeCountry resets it so a country switch shows the dialog again.
	 */
	private HomeData homeData;
	private LinearLayout homepageView;
	private TextView _tv_select, _tv_title;// 当前国家，和标题
	private LinearLayout _ll_select;// 点击更换国家
	private ImageView _iv_triangle;// 换国家的小箭头
	/**
	 * 国家列表popWindow
	 */
	private CountrySelPopWindow popWindow;
	private PageReceiver pageReceiver;
	/**
	 * Kept so onDestroy unregisters through the same context that registered the receiver.
	 */
	private Context receiverContext;// 注册广播所用的context
	/**
	 * Also suffixes the home-data cache key, e.g. "kr" gives the preference key "page/homekr", so
	 * each country has its own cached page.
	 */
	private String iso_code;// 当前国家
	private String country_name;// 当前国家名字

	/**
	 * The three banner fields are replaced on every successful load or cache replay; click
	 * handlers index into them, so they must match what is on screen.
	 */
	private Banner _rolling_pic;// 轮播图
	private Banner _promotion;// 活动banner
	private Banner _button;// 2个button
	private OnMyPagerChangeListener myPagerChangeListener;

	/**
	 * Comes from Constants.useCacheCountry in initView and may be null or empty, which showPop and
	 * itemclick both guard against.
	 */
	private List<Country> countryList = null;
	private CountryGridAdapter countrySelAdapter;

	/**
	 * Builds a fresh adapter and popup on every call but does not show it; the caller shows it.
	 * The current country is found case-insensitively, e.g. countries [cn, KR, jp] with iso_code
	 * "kr" gives selectPosition 1 and that cell is highlighted. The popup must be created here
	 * before the click handler reads its width.
	 */
	public void showPop() {
		int selectPosition = -1;
		if (iso_code != null && countryList != null && countryList.size() > 0) {
			for (int i = 0; i < countryList.size(); i++) {
				if (countryList.get(i).getIso_code().equalsIgnoreCase(iso_code)) {
					selectPosition = i;
					break;
				}
			}
		}
		// The arrow points up while the popup is open; dissmissListener turns it back down.
		_iv_triangle.setImageResource(R.drawable.btn_drop_up);
		countrySelAdapter = new CountryGridAdapter(this, countryList);
		popWindow = new CountrySelPopWindow(this, itemclick, countrySelAdapter, dissmissListener);
		// A country missing from the list leaves -1, so no cell is highlighted.
		if (selectPosition >= 0) {
			countrySelAdapter.setPosition(selectPosition);
			countrySelAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The bounds check ignores positions outside the current list. Picking the country already
	 * selected only moves the highlight and closes the popup, without a new fetch.
	 */
	public AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			if (countryList != null && countryList.size() > 0 && position < countryList.size()) {
				Country country = countryList.get(position);
				_tv_select.setText(country.getName());
				if (iso_code == null || !iso_code.equalsIgnoreCase(country.getIso_code())) {// 不同国家才更换
					iso_code = country.getIso_code();// 切换为当前国家的国家id
					country_name = country.getName();// 切换为当前国家的国家名字
					_tv_select.setText(country_name);// 显示当前国家名字
					// 切换国家之后保存当前国家id
					SPUtils.setStringPreferences(GuidShoppingActivity.this, "country", "iso_code", country.getIso_code());
					// 保存国家名字
					SPUtils.setStringPreferences(GuidShoppingActivity.this, "country", "country_name",
							country.getName());
					// changeCountry reads the fields just set, not its argument, so those two
					// assignments must come first.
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

	/**
	 * 关闭popwindow
	 */
	private PopupWindow.OnDismissListener dissmissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			// 重置箭头
			_iv_triangle.setImageResource(R.drawable.btn_drop_down);

		}
	};

	/**
	 * 更换国家之后
	 */
	private void changeCountry(String country) {
		// 切换为当前国家的国家id
		SPUtils.setStringPreferences(this, "country", "iso_code",
				iso_code);
		SPUtils.setStringPreferences(this, "country", "country_name",
				country_name);
		homeData = null;

		getHomeData();
		// 发送切换国家广播，传递当前国家的名字
		Intent intent = new Intent();
		intent.setAction("country_change_broadcast");
		intent.putExtra("name", country_name);
		sendBroadcast(intent);
	}

	/**
	 * 停止刷新动画
	 */
	private void stopRefresh() {
		// Callbacks can fire before initView has bound the scroll view, hence the null check.
		if (sv_layout != null) {
			sv_layout.onRefreshComplete();
		}
	}

	/**
	 * Binds views and listeners, loads the country list, restores the saved country and starts the
	 * first fetch. The fetch comes last because its callback writes to the views and fields set up
	 * before it.
	 */
	@Override
	public void initView() {
		Log.e("onCreate", "首页");
		// 国家改变的广播
		if (context == null) {
			context = this;
		}
		// One receiver is registered for both actions; the single unregister in onDestroy removes
		// it for both filters.
		pageReceiver = new PageReceiver();
		receiverContext = context;
		if (context != null) {
			context.registerReceiver(pageReceiver, new IntentFilter("country_change_broadcast"));
		}
		context.registerReceiver(pageReceiver, new IntentFilter("login_complete"));

		_ll_select = (LinearLayout) findViewById(R.id.ll_select);
		_tv_select = (TextView) findViewById(R.id.tv_select);
		_tv_title = (TextView) findViewById(R.id.tv_title);
		_iv_triangle = (ImageView) findViewById(R.id.iv_triangle);
		// The home content is inflated separately and added to the elastic scroll view as child
		// index 1 below; the pager, dots, list and banner images are looked up inside it, not in
		// the activity layout.
		homepageView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_home, null);

		context = this;
		// Images are cached in memory and on disk; RGB_565 stores 2 bytes per pixel instead of 4
		// for ARGB_8888, halving bitmap memory.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		sv_layout = (ElasticScrollView) findViewById(R.id.sv_layout);

		sv_layout.addChild(homepageView, 1);

		btn_right = (Button) findViewById(R.id.btn_right);
		ll_center_type1 = (ImageView) homepageView.findViewById(R.id.ll_center_type1);
		ll_center_type2 = (ImageView) homepageView.findViewById(R.id.ll_center_type2);
		ll_load_failed = (LinearLayout) findViewById(R.id.ll_load_failed);

		ll_center_type1.setOnClickListener(this);
		ll_center_type2.setOnClickListener(this);
		ll_load_failed.setOnClickListener(this);
		btn_right.setOnClickListener(this);

		adpager = (ViewPager) homepageView.findViewById(R.id.vp_shopping);
		ll_points = (LinearLayout) homepageView.findViewById(R.id.ll_points);
		mlv_activity = (MyListview) homepageView.findViewById(R.id.mlv_activity);
		mlv_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (_promotion != null && _promotion.get_items() != null && arg2 >= 0 && arg2 < _promotion.get_items().size()) {
					commitLog(_promotion.get_items().get(arg2).get_id());
				}
			}
		});
		_ll_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				showPop();

				// Centres the popup under the title: with a 600-pixel popup and a 200-pixel title,
				// offset is 200, and shifting left by 200 puts the popup centre over the title
				// centre.
				int offset = popWindow.getWidth() / 2 - _tv_title.getWidth() / 2;
				popWindow.showAsDropDown(_tv_title, -offset, 0);
			}
		});

		vpList = new ArrayList<View>();
		points = new ArrayList<ImageView>();

		myPagerChangeListener = new OnMyPagerChangeListener();
		sv_layout.smoothScrollTo(0, 0);

		countryList = Constants.useCacheCountry(this);
		creatScreenEvent("HomeView");

		// Pull-to-refresh refetches; after the first success homeData is non-null, so no loading
		// dialog appears.
		sv_layout.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getHomeData();
			}
		});

		// 获取当前选的国家，切换国家之后会保存当前国家的id到本地
		iso_code = SPUtils.getStringPreference(this, "country", "iso_code", "kr");
		country_name = SPUtils.getStringPreference(this, "country", "country_name", "韩国");
		_tv_select.setText(country_name);// 默认切换为韩国
		getHomeData();

	}

	/**
	 * The scan button first checks whether the device is already on an isUxiangWifi network and,
	 * if so, only shows a dialog with the current SSID. Otherwise networkState 0 is treated as
	 * offline and gives a toast; with Wi-Fi enabled and searchUxiangWifi succeeding the scan page
	 * opens, and every other case opens the scan guide page. The wish-list and discount entries
	 * require login and otherwise show the login prompt.
	 */
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.btn_right:// 扫一扫入口
				if (ScandDeviceHistoryHelper.isUxiangWifi(this)) {
					showChangeWiFiRmeindDialog(this, "当前连接的Wi-Fi设备",
							new WifiAdmin(this).getCurrentWifiInfo().getSSID().trim());
					break;
				}
				if (ApplicationEx.networkState != 0) {
					// 判读当前是否WiFi
					if (new WifiAdmin(this).isWifiEnable()) {
						// 是wifi则判断是否优享WiFi 优享WiFi跳转扫描页面
						if (MobileNetManager.searchUxiangWifi(this)) {
							gotoScanPage();
						} else {
							// 不是优享WiFi或者扫描不到优享WiFi,则提示连接优享WiFi
							gotoScanGuidPage();
						}
					} else {
						// 如果不表wifi说明无WiFi跳转扫描引导页面
						gotoScanGuidPage();
					}
				} else {
					Utils.showToast(this, "当前无网络，请检查网络连接是否正常");
				}

				break;

			case R.id.ll_load_failed:
				getHomeData();
				break;

			case R.id.btn_left:
				finish();
				break;

			case R.id.ll_center_type1:
				// The first banner cell needs at least one item and the second at least two, so a
				// short banner list makes the missing cell do nothing.
				if (_button != null && _button.get_items() != null && _button.get_items().size() >= 1) {
					gotoWebView(_button.get_items().get(0).get_title(), _button.get_items().get(0).getWeb_url());
					commitLog(_button.get_items().get(0).get_id());
				}
				break;

			case R.id.ll_center_type2:
				if (_button != null && _button.get_items() != null && _button.get_items().size() >= 2) {
					gotoWebView(_button.get_items().get(1).get_title(), _button.get_items().get(1).getWeb_url());
					commitLog(_button.get_items().get(1).get_id());
				}
				break;

			case R.id.ll_center_type3:
				if (UserUtils.isLogin(this)) {
					gotoWishListPage();
				} else {
					UserUtils.showLoginRmeindDialog(this);
				}

				break;
			case R.id.ll_center_type4:
				if (UserUtils.isLogin(this)) {
					gotoDiscountPage();
				} else {
					UserUtils.showLoginRmeindDialog(this);
				}
				break;
		}
	}

	private void gotoWishListPage() {
		Intent intent = new Intent(this, LikeActivity.class);
		intent.putExtra("position", 2);
		startActivity(intent);
	}

	/**
	 * Passes the current iso_code so the discount page shows offers for the selected country.
	 */
	private void gotoDiscountPage() {
		Intent intent = new Intent(this, CanGetDiscountActivity.class);
		intent.putExtra("type", "myDis");
		intent.putExtra("country", iso_code);
		startActivity(intent);
	}

	private void gotoScanPage() {
		Intent intent = new Intent(this, ScanActivity.class);
		startActivity(intent);
	}

	private void gotoScanGuidPage() {
		Intent intent = new Intent(this, ScanGuidActivity.class);
		startActivity(intent);
	}

	/**
	 * 获取首页数据
	 */
	private void getHomeData() {
		if (this == null) {
			return;
		}
		// Sends an empty parameter map to the "page/home" endpoint under the configured base URL;
		// the country is not among the parameters sent here.
		final TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = Constants.getRequestBaseUrl(this) + "page/home";
		if (null == homeData) {
			dr.showDialgFlag = true;
		} else {
			dr.showDialgFlag = false;
		}

		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;

		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				// A server error shows code:message in a toast and falls back through
				// showViews(false). On success the content is shown first, the raw JSON is cached
				// under the current country, and each section is shown and filled only if its
				// banner and item list exist, otherwise hidden.
				if (serviceResult.getError() != null) {
					Utils.showToast(GuidShoppingActivity.this, serviceResult.getError().get_code() + ":"
							+ serviceResult.getError().get_message());// 出错

					showViews(false);
				} else {
					showViews(true);
					homeData = new HomeData(serviceResult.getObjectDetail());
					if (homeData != null) {
						Log.e("homedataStr", serviceResult.getObjectDetail().toString());
						// Saved before rendering, so a later failure for this same country can
						// replay this page from cache.
						saveHomeData(serviceResult.getObjectDetail().toString());
						_rolling_pic = homeData.get_rolling_pic();
						if (_rolling_pic != null && _rolling_pic.get_items() != null) {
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
						if (_button != null && _button.get_items() != null) {
							ll_center_type1.setVisibility(View.VISIBLE);
							ll_center_type2.setVisibility(View.VISIBLE);
							initNewsView(_button.get_items());
						} else {
							ll_center_type1.setVisibility(View.GONE);
							ll_center_type2.setVisibility(View.GONE);
						}

					}
				}

				// Runs after both branches so the refresh animation always stops and the page
				// returns to the top.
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

	/**
	 * 初始化广告消息
	 */
	private void initAdData(List<Item> items) {
		// Creates one empty ImageView per item for the adapter to fill. The pager is resized from
		// the first item's image width and height, and the dots are rebuilt from the page count;
		// an empty list skips the resize and gives zero pages and dots.
		vpList = new ArrayList<View>();
		for (int i = 0; i < items.size(); i++) {// 先动态添加
			vpList.add(new ImageView(this));
		}

		// 首页广告图片 判断
		if (items.size() > 0) {
			ViewLayoutSettingUtils.changeView(adpager, 0, items.get(0).get_images().get_width(), items.get(0).get_images().get_height());
		}

		adAdapter = new HomeAdvertisementPageAdapter(vpList, this, items);// 再赋值为自己需要的

		adpager.setAdapter(adAdapter);
		adpager.setOnPageChangeListener(myPagerChangeListener);
		adAdapter.notifyDataSetChanged();
		initPoints(points, ll_points, vpList.size());
	}

	/**
	 * <p>
	 * Description：初始化活动数据
	 * </p>
	 * <p/>
	 */
	private void initActivityData(List<Item> items) {
		// A new adapter is built on every load, so the list always reflects the latest items.
		adapter = new HomeActivityListAdapter(this, items);
		mlv_activity.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 缓存国家列表
	 */
	protected void cacheCountry(final String objString) {
		// Writes the country JSON on a background thread so the preference write does not block
		// the caller; empty strings are not stored.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!StringUtils.isEmpty(objString)) {
					SPUtils.setStringPreferences(GuidShoppingActivity.this, Constants.SP_FILE_NAME, "provition_country",
							objString);
					Log.i("objString", objString);
				}
			}
		}).start();
	}

	/**
	 * 读取缓存国家列表
	 */
	protected void useCacheCountry() {
		// Parses the cached provision JSON and only logs the first country's id; the list shown in
		// the popup comes from Constants.useCacheCountry instead.
		String cacheData = SPUtils.getStringPreference(context, Constants.SP_FILE_NAME, "provition_country", null);
		if (cacheData != null) {
			ProvisionData provisonData = new ProvisionData(new JsonParser().parse(cacheData).getAsJsonObject());
			if (provisonData.getCountries() != null && provisonData.getCountries().size() > 0) {
				List<Country> countriesList = provisonData.getCountries();
				Log.i("id", countriesList.get(0).getId() + "");
			}
		}
	}

	/**
	 * 缓存首页数据
	 */
	private void saveHomeData(final String homeDataStr) {
		// Stored under "page/home" plus the country code, the same key that useCatchData and
		// showViews read.
		if (!StringUtils.isEmpty(homeDataStr)) {
			Log.e("saveHomeData", homeDataStr + "");
			SPUtils.setStringPreferences(this, Constants.SP_FILE_NAME, "page/home" + iso_code, homeDataStr);
		}
	}

	/**
	 * 使用缓存的首页数据
	 */
	private void useCatchData() {
		// An empty default means a country with no cached page changes nothing. This is reached
		// from showViews(false) only after it found the cache non-empty.
		String catchData = SPUtils.getStringPreference(this, Constants.SP_FILE_NAME, "page/home" + iso_code, "");
		Log.e(catchData, catchData + "");
		if (!StringUtils.isEmpty(catchData)) {
			// The cached page is parsed into a local HomeData, and _promotion and _button are
			// replaced from it, so list clicks log ids of the shown items. The homeData field
			// keeps its value.
			HomeData homeData = new HomeData(new JsonParser().parse(catchData).getAsJsonObject());
			if (homeData.get_rolling_pic() != null && homeData.get_rolling_pic().get_items() != null) {
				adpager.setVisibility(View.VISIBLE);
				initAdData(homeData.get_rolling_pic().get_items());
			} else {
				adpager.setVisibility(View.GONE);
			}

			_promotion = homeData.get_promotion();
			if (homeData.get_promotion() != null && homeData.get_promotion().get_items() != null) {
				mlv_activity.setVisibility(View.VISIBLE);
				initActivityData(homeData.get_promotion().get_items());
			} else {
				mlv_activity.setVisibility(View.GONE);
			}

			_button = homeData.getBanner();
			if (_button != null && _button.get_items() != null) {
				ll_center_type1.setVisibility(View.VISIBLE);
				ll_center_type2.setVisibility(View.VISIBLE);
				initNewsView(_button.get_items());
			} else {
				ll_center_type1.setVisibility(View.GONE);
				ll_center_type2.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * <p/>
	 * Description：
	 * 添加新闻图片
	 * <p/>
	 */
	private void initNewsView(List<Item> banners) {
		// Fills at most two banner slots, each only when its item exists and has images, and items
		// after the second are ignored. The slot is resized before loading, and the image request
		// is skipped when its URL is empty.
		if (banners.size() >= 1 && banners.get(0).get_images() != null) {
			ViewLayoutSettingUtils.changeNewsView(ll_center_type1, 10.5f, 300, 100);

			if (!StringUtils.isEmpty(banners.get(0).get_images().get_o())) {
				imageLoader.displayImage(banners.get(0).get_images().get_o(), ll_center_type1, options,
						animateFirstListener);
			}
		}

		if (banners.size() >= 2 && banners.get(1).get_images() != null) {
			ViewLayoutSettingUtils.changeNewsView(ll_center_type2, 10.5f, 300, 100);

			if (!StringUtils.isEmpty(banners.get(1).get_images().get_o())) {
				imageLoader.displayImage(banners.get(1).get_images().get_o(), ll_center_type2, options,
						animateFirstListener);
			}
		}
	}

	/**
	 * @param result
	 *            Description：显示内容页面（加载成功还是失败）
	 *            <p/>
	 */
	private void showViews(boolean result) {
		// True shows the content and hides the retry panel. False looks up the cache for the
		// current country: if it is empty, the content is hidden and the retry panel shown, and a
		// tap on it fetches again through onClick; otherwise the cached page is rendered and
		// visibility is left as it is. The visibility checks avoid redundant set calls.
		if (result) {
			if (sv_layout.getVisibility() != View.VISIBLE) {
				sv_layout.setVisibility(View.VISIBLE);
			}
			if (ll_load_failed.getVisibility() != View.GONE) {
				ll_load_failed.setVisibility(View.GONE);
			}
		} else {
			if (this == null) {
				return;
			}
			if (StringUtils.isEmpty(SPUtils.getStringPreference(this, Constants.SP_FILE_NAME, "page/home" + iso_code, ""))) {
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

	/**
	 * @param title
	 * @param string
	 *            <p/>
	 *            Description: 跳转到网页
	 */
	private void gotoWebView(String title, String string) {
		// The web page receives its title and address as the "title" and "url" extras.
		Intent intent = new Intent(GuidShoppingActivity.this, NewsActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", string);
		startActivity(intent);
	}

	/**
	 * Only page selection matters here; it moves the highlighted dot to the new page.
	 */
	class OnMyPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {

			updatePointsBg(points, position);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returns to the top on every resume; the analytics page start here is paired with the
		// page end in onPause.
		sv_layout.smoothScrollTo(0, 0);
		MobclickAgent.onPageStart("HomePage");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomePage");
	}

	@Override
	public void onDestroy() {
		// Unregisters before the base class tears down, and clears the field so a second call
		// cannot unregister twice.
		if (pageReceiver != null && receiverContext != null) {
			receiverContext.unregisterReceiver(pageReceiver);
			pageReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void setupViewLayout() {
		// The ids looked up in initView come from this layout and from view_home.
		setContentView(R.layout.fragment_homepage);
	}

	@Override
	public void listener() {
	}

	@Override
	public void logicDispose() {
	}

	/**
	 * Reads the code from preferences, which the sender writes before broadcasting, and refetches
	 * only when it is non-empty and differs from iso_code, so this activity's own broadcast causes
	 * no second load. Any other action, such as login_complete, falls through without effect.
	 */
	class PageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 切换国家
			if (intent.getAction().equals("country_change_broadcast")) {
				String isoCode = SPUtils.getStringPreference(context, "country", "iso_code", "");
				if (!StringUtils.isEmpty(isoCode) && !iso_code.equalsIgnoreCase(isoCode)) {
					iso_code = isoCode;

					country_name = SPUtils.getStringPreference(GuidShoppingActivity.this, "country", "country_name",
							"韩国");
					_tv_select.setText(country_name);// 默认切换显示为韩国
					getHomeData();
				}
			}
		}

	}

	/**
	 * Posts a hit for the given content id only while networkState is non-zero. It sends empty
	 * parameters with JSON accept, protocol and access-token headers; the token is empty when no
	 * user is stored. Both response handlers ignore the result.
	 */
	private void commitLog(int id) {
		if (ApplicationEx.networkState != 0) {
			String url = "https://api.shop.example/1/hits/content/" + id;

			AsyncHttpClient client = new AsyncHttpClient();
			TreeMap<String, String> treeMap = new TreeMap<>();
			RequestParams requestParams = new RequestParams(treeMap);
			client.setUserAgent(ApplicationEx.getUserTargent(this));
			client.addHeader("Accept", "application/json");
			client.addHeader("X-API-Protocol", "1");
			client.addHeader("X-ACCESS-TOKEN", SPUtils.getStringPreference(this, "user", "access_token", ""));
			Log.e("url", url);
			client.post(url, requestParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				}
			});
		}
	}

	/**
	 * 当前已连接优享WiFi设备时的提示框
	 *
	 * @param context
	 * @param title
	 * @param content
	 */
	private void showChangeWiFiRmeindDialog(Context context, String title, String content) {
		// Shows the current device name with two buttons: "好的" only closes, while "换台设备" closes
		// and then runs the same network and Wi-Fi routing as the scan button.
		View layout = View.inflate(context, R.layout.dialog_curruntwifi, null);
		TextView tv_tel_tip = (TextView) layout.findViewById(R.id.tv_tel_tip);
		TextView tv_tel_number = (TextView) layout.findViewById(R.id.tv_tel_number);
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_tel_cancel);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_tel_calling);
		tv_tel_tip.setText(title);
		tv_tel_number.setText(content);
		tv_cancel.setText("好的");
		tv_ok.setText("换台设备");
		final AlertDialog _dialog = new AlertDialog.Builder(context).create();
		_dialog.show();

		// The custom layout is set after show(), because showing an AlertDialog installs its
		// default content first and would replace a layout set earlier.
		Window window = _dialog.getWindow();
		window.setContentView(layout);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (_dialog != null) {
					_dialog.dismiss();
				}
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (_dialog != null) {
					_dialog.dismiss();
				}
				if (ApplicationEx.networkState != 0) {
					// 判读当前是否WiFi
					if (new WifiAdmin(GuidShoppingActivity.this).isWifiEnable()) {
						// 是wifi则判断是否优享WiFi 优享WiFi跳转扫描页面
						if (MobileNetManager.searchUxiangWifi(GuidShoppingActivity.this)) {
							gotoScanPage();
						} else {
							// 不是优享WiFi或者扫描不到优享WiFi,则提示连接优享WiFi
							gotoScanGuidPage();
						}
					} else {
						// 如果不表wifi说明无WiFi跳转扫描引导页面
						gotoScanGuidPage();
					}
				} else {
					Utils.showToast(GuidShoppingActivity.this, "当前无网络，请检查网络连接是否正常");
				}
			}
		});
		// Returning true consumes every key; only the first back press dismisses, and key repeats
		// are ignored.
		_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					_dialog.dismiss();
				}
				return true;
			}
		});
	}

}
