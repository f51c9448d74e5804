/*
 * Shows the home screen: a pull-to-refresh list whose header holds a banner, an icon grid and
 * entry buttons, with recommended destinations as the list rows. Home content is first drawn from
 * JSON cached in shared preferences and then fetched from the server; each successful fetch
 * replaces the model, rewrites the cache and redraws. A country picker popup, fed by a separately
 * fetched country list, and a country-change broadcast both store the chosen country and reload
 * the home data. The chat button runs a chain that fetches customer-service info, gets an IM token
 * and connects the RongIM client before opening the conversation list.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.ChooseOauthActivity;
import cn.callezo.uxiang.activity.ConversationListActivity;
import cn.callezo.uxiang.activity.ScanActivity;
import cn.callezo.uxiang.activity.ScanGuidActivity;
import cn.callezo.uxiang.activity.cordova.SaleActivity;
import cn.callezo.uxiang.activity.goods.MoreWifiActivity;
import cn.callezo.uxiang.adapter.AnimateFirstDisplayListener;
import cn.callezo.uxiang.adapter.CountryGridAdapter;
import cn.callezo.uxiang.adapter.HomePageGrideViewAdapter;
import cn.callezo.uxiang.adapter.MddAdapter;
import cn.callezo.uxiang.base.BaseFragment;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.im.RongCloudEvent;
import cn.callezo.uxiang.modle.Country;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.HomeContent;
import cn.callezo.uxiang.modle.MobileNetManager;
import cn.callezo.uxiang.modle.NewHomeData;
import cn.callezo.uxiang.modle.ProvisionData;
import cn.callezo.uxiang.modle.ScandDeviceHistoryHelper;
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
import cn.callezo.uxiang.utils.WifiAdmin;
import cn.callezo.uxiang.view.BannerView;
import cn.callezo.uxiang.view.CountrySelPopWindow;
import cn.callezo.uxiang.view.InnerGridView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的首页
 */
public class NewHomePageFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * ISO code of the selected country, set by the picker or the country-change broadcast; showPop
	 * uses it to highlight the matching entry, so before either has run nothing is highlighted.
	 */
	private String iso_code;
	/**
	 * 切换国家的弹出的显示国家的view
	 */
	private CountrySelPopWindow popWindow;
	/**
	 * Registered in onCreateView and unregistered in onDestroyView; set to null after
	 * unregistering so a later onDestroyView does not unregister it a second time.
	 */
	private PageReceiver pageReceiver;
	private TextView _tv_select;
	private TextView _tx_imalert;
	private ImageView _iv_triangle;
	private LinearLayout _ll_select;
	private TextView _tv_title;
	/**
	 * pop的adapter
	 */
	private CountryGridAdapter countrySelAdapter;
	private LinearLayout btn_right;

	/**
	 * Root of the fragment layout; the header views below live in homepageView, which is attached
	 * to listView as a header rather than being part of this layout.
	 */
	private View view;
	private BannerView adpager;
	private InnerGridView gridView;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private LinearLayout ll_more;
	private LinearLayout ll_load_failed;
	private LinearLayout ll_wifi;
	private RelativeLayout rl_im;
	
	/**
	 * Filled from the provision response; stays null until that request succeeds, and then the
	 * picker is built with no countries.
	 */
	private List<Country> countryList;
	/**
	 * 选中国家的对象
	 */
	private Country _country;
	/**
	 * 网络数据
	 */
	private NewHomeData _newHomeData;
	/**
	 * Created on the first grid update and reused after that; later updates only swap its list.
	 */
	private HomePageGrideViewAdapter gridViewAdapter;
	private MddAdapter mddAdapter;
	
	private DisplayImageOptions options;
		
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	/**
	 * Keeps the last non-empty token read from the "user" preferences; if the stored token is
	 * empty the earlier value is sent again.
	 */
	private String access_token;
	private LinearLayout homepageView;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// RGB_565 uses two bytes per pixel instead of four, halving memory for the decoded banner
		// and grid images at the cost of alpha.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// The receiver listens for three actions, but onReceive only acts on the country change;
		// the two IM actions arrive and do nothing.
		pageReceiver = new PageReceiver();
		if (context != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("country_change_broadcast");
			intentFilter.addAction("im_hasmessge");
			intentFilter.addAction("im_nomessge");
			context.registerReceiver(pageReceiver, intentFilter);
		}
		
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_newhomepage, null);
		
		_ll_select = (LinearLayout) view.findViewById(R.id.ll_select);
	    _tv_select = (TextView) view.findViewById(R.id.tv_select);
		_tv_title = (TextView)view.findViewById(R.id.tv_title);
		_iv_triangle = (ImageView) view.findViewById(R.id.iv_triangle);
		btn_right = (LinearLayout) view.findViewById(R.id.btn_right);
		
	    ll_load_failed = (LinearLayout) view.findViewById(R.id.ll_load_failed);
		
		initPullToRefreshListView(view);
		
		/**
		 * 首页  view
		 */
		homepageView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_newhome, null);
		// The header is added here, before upDateMdd_ReCom first calls setAdapter, an order that
		// older ListView implementations require for headers to show.
		listView.addHeaderView(homepageView);
		ll_wifi = (LinearLayout) homepageView.findViewById(R.id.ll_wifi);
		gridView = (InnerGridView) homepageView.findViewById(R.id.gridView);
		adpager = (BannerView) homepageView.findViewById(R.id.vp_shopping);
		ll_more = (LinearLayout) homepageView.findViewById(R.id.ll_more);

		ll_load_failed.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		ll_more.setOnClickListener(this);
		ll_wifi.setOnClickListener(this);
		homepageView.findViewById(R.id.ll_im).setOnClickListener(this);
		_ll_select.setOnClickListener(this);
		
		// Cached home JSON is drawn at once so the page is not empty while the network request
		// runs; a non-null _newHomeData also makes getHomeData skip its loading dialog.
		String cacheData = SPUtils.getStringPreference(getActivity(),Constants.SP_FILE_NAME, "homedata",null);
		if(cacheData != null){
			_newHomeData = new NewHomeData(new JsonParser().parse(cacheData).getAsJsonObject());
			upDtateViews();
		}
		
		// Both requests start without waiting for each other; the country list only matters once
		// the picker is opened.
		getProvisionCountryData();
		getHomeData();
		//设置banner 图的TP大小为 640 * 220
		ViewLayoutSettingUtils.changeView(adpager, 0, 640, 220);
		return view;
	}
	
	private void initPullToRefreshListView(View view) {
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.ptr_listview);
		// PULL_FROM_START allows only pulling down from the top to refresh; there is no load-more
		// at the bottom.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = refreshListView.getRefreshableView();
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// After a one-second delay the home request is started and the refresh indicator
				// is closed straight away, not when the response arrives.
				refreshListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						getHomeData();
						refreshListView.onRefreshComplete();
					}
				}, 1000);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
					Utils.showToast(getActivity(), "点击了");
			}
		});
	}

	@Override
	public void initView() {
	}

	@Override
	public void listener() {
	}

	@Override
	public void logicDispose() {
	}

	@Override
	public void setupViewLayout() {
	}

	@Override
	public void onClick(View v) {
		// Reports the click to the performance instrumentation before it is handled.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_right:
			//判断当前连接的Wi-Fi是否为设备热点
			if(ScandDeviceHistoryHelper.isUxiangWifi(getActivity())){
				showChangeWiFiRmeindDialog(getActivity(), "当前连接的Wi-Fi设备", new WifiAdmin(getActivity()).getCurrentWifiInfo().getSSID().trim());
			} else {
				// A networkState of 0 means no connection; any other value allows the scan flow.
				if (ApplicationEx.networkState != 0) {
					if (new WifiAdmin(getActivity()).isWifiEnable()) {
						//当前在Wi-Fi面板上，搜索是否有设备，如果有直接到扫描页面，如果没有找到直接到达扫描引导页面。
						if (MobileNetManager.searchUxiangWifi(getActivity())) {
							gotoScanPage();
						} else {
							gotoScanGuidPage();
						}
					} else {
						//在连接面板上没有Wi-Fi设备
						gotoScanGuidPage();
					}
				} else {
					Utils.showToast(getActivity(), "当前无网络，请检查网络连接是否正常");
				}
			}
			break;
		case R.id.ll_load_failed:
			getHomeData();
			break;	
		case R.id.ll_im:
			UmengUtils.totalBtnPress(getActivity(), "问问当地人");
			gotoIMpage();
			break;
		case R.id.ll_wifi:
			UmengUtils.totalBtnPress(getActivity(), "租Wi-Fi");
			gotoWebPage("http://api.roamshop.example/1/rentwifi/country");
			break;
		case R.id.ll_more:
			gotoRentWiFi();
			break;
		case R.id.ll_select:
			// showPop builds a new adapter and popup on every tap, so the popup always reflects
			// the latest countryList and iso_code.
			showPop();
			popWindow.showAsDropDown(_tv_title);
			break;
			
		default:
			break;
		}
	}

	/**
	 * 跳转到更多租赁服务页面
	 */
	private void gotoRentWiFi() {
		Intent intent = new Intent(getActivity(), MoreWifiActivity.class);
		startActivity(intent);
	}
	/**
	 * 显示扫描页。
	 */
	private void gotoScanPage() {
		Intent intent = new Intent(getActivity(), ScanActivity.class);
		startActivity(intent);
	}
	private void gotoScanGuidPage() {
		Intent intent = new Intent(getActivity(), ScanGuidActivity.class);
		startActivity(intent);
	}
	/**
	 * The two buttons are labelled here: the cancel button just closes the dialog, and the OK
	 * button closes it and runs the same scan-page or guide-page decision as the header button.
	 */
	private void showChangeWiFiRmeindDialog(final Context context,String title, String conntent) {
		View layout = View.inflate(context,	R.layout.dialog_curruntwifi, null);
		TextView tv_tel_tip = (TextView) layout.findViewById(R.id.tv_tel_tip);
		TextView tv_tel_number = (TextView) layout.findViewById(R.id.tv_tel_number);
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_tel_cancel);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_tel_calling);
		
		tv_tel_tip.setText(title);
		tv_tel_number.setText(conntent);
		tv_cancel.setText("好的");
		tv_ok.setText("换台设备");
		final AlertDialog _dialog = new AlertDialog.Builder(context).create();
		// The custom layout is set on the window after show, so it replaces the default
		// AlertDialog content rather than being set before the window exists.
		_dialog.show();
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
					if (new WifiAdmin(context).isWifiEnable()) {
						//当前在Wi-Fi面板上，搜索是否有设备，如果有直接到扫描页面，如果没有找到直接到达扫描引导页面。
						if (MobileNetManager.searchUxiangWifi(context)) {
							gotoScanPage();
						} else {
							gotoScanGuidPage();
						}
					} else {
						//在连接面板上没有Wi-Fi设备
						gotoScanGuidPage();
					}
				} else {
					Utils.showToast(context, "当前无网络，请检查网络连接是否正常");
				}
			}
		});
		// Returning true consumes every key while the dialog is open; only the first Back press
		// (repeat count 0) dismisses it, and held or other keys are swallowed.
		_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog,
					int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					_dialog.dismiss();
				}
				return true;
			}
		});
	}
	/**
	 * Fetches the home page content; it runs only while attached to an activity, because the
	 * request and the callbacks use the activity context.
	 */
	private void getHomeData() {
		if (getActivity() != null) {
			TreeMap<String, String> treeMap = new TreeMap<String, String>();
			DataRequest dr = new DataRequest();
			dr.url = "http://roamshop.example/3/page/main";
			// The loading dialog appears only when nothing is shown yet, that is, with no cache
			// and no earlier successful load; later reloads happen silently behind the current
			// content.
			if(_newHomeData == null){
				dr.showDialgFlag = true;
			}else{
				dr.showDialgFlag = false;
			}
			
			dr.requestParams = new RequestParams(treeMap);
			Log.e("请求网络", "请求网络");
			dr.requestMethod = 0;
			buildData(dr, new DataCallback() {
				@Override
				public void processData(ServiceResult serviceResult) throws Exception {
					// The dialog is closed first so it is gone whether the result is an error
					// toast or new content.
					closeProgressDialog();
					if (serviceResult.getError() != null) {
						Utils.showToast(getActivity(),
								serviceResult.getError().get_message());
					} else {
						// Both branches build a new model from the response detail, save that
						// detail JSON as the "homedata" cache that onCreateView reads back, and
						// redraw the page.
						if(_newHomeData != null){
							_newHomeData = null;
							_newHomeData = new NewHomeData(serviceResult.getObjectDetail());
							cacheHomeData(serviceResult._obj.getAsJsonObject("detail").toString());
							upDtateViews();
						}else{
							_newHomeData = new NewHomeData(serviceResult.getObjectDetail());
							cacheHomeData(serviceResult._obj.getAsJsonObject("detail").toString());
							upDtateViews();
						}
					}
				}

				@Override
				public void onFailed(Throwable error) {
					super.onFailed(error);
				}
				@Override
				public void onError() {
					super.onError();
				}
				@Override
				public void onNetFailed() {
					super.onNetFailed();
				}
			});
		}
	}
	/**
	 * 页面更新
	 */
	private void upDtateViews() {
		// Each section is redrawn only when its list is non-empty; a missing or empty list leaves
		// that section's earlier content in place.
		if (_newHomeData != null) {
			//更新图标
			if (_newHomeData.getIndex_grid() != null && _newHomeData.getIndex_grid().size() > 0) {
				upDateGRID(_newHomeData.getIndex_grid());
			} 
			//更新首页的banner 图
			if (_newHomeData.getIndex_lbt() != null && _newHomeData.getIndex_lbt().size() > 0) {
				adpager.setData(_newHomeData.getIndex_lbt());
			} 
			//更新首页的推荐的ada
			if (_newHomeData.getIndex_mdd_recom() != null && _newHomeData.getIndex_mdd_recom().size() > 0) {
				upDateMdd_ReCom(_newHomeData.getIndex_mdd_recom());
			} 
		}
	}
	/**
	 * 更新首页 Grid
	 */
	private void upDateGRID(List<HomeContent> listData) {
		if (gridViewAdapter == null) {
			gridViewAdapter = new HomePageGrideViewAdapter(getActivity(), listData);
			gridView.setAdapter(gridViewAdapter);
		} else {
			gridViewAdapter.setList(listData);
			gridViewAdapter.notifyDataSetChanged();
		}	
		if (gridView.getVisibility() != View.VISIBLE) {
			gridView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 更新目的地
	 */
	private void upDateMdd_ReCom(List<HomeContent> listData) {
		// The destination adapter is the list's main adapter, so the first call is what makes the
		// list rows, and with them the header, appear.
		if (mddAdapter == null) {
			mddAdapter = new MddAdapter(getActivity(), listData);
			listView.setAdapter(mddAdapter);
		} else {
			mddAdapter.setList(listData);
			mddAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 显示选择国家的pop
	 */
	public void showPop() {
		// Finds the entry to highlight by a case-insensitive ISO match; for example iso_code "jp"
		// against a list [US, JP, FR] gives position 1, and no match leaves -1 so nothing is
		// highlighted.
		int selectPosition = -1;
		if (iso_code != null && countryList != null && countryList.size() > 0) {
			for (int i = 0; i < countryList.size(); i++) {
				if (countryList.get(i).getIso_code()
						.equalsIgnoreCase(iso_code)) {
					selectPosition = i;
					break;
				}
			}
		}
		/**
		 * 图标更换
		 */
		_iv_triangle.setImageResource(R.drawable.btn_drop_up);
		countrySelAdapter = new CountryGridAdapter(getActivity(), countryList);
		popWindow = new CountrySelPopWindow(getActivity(), itemclick,countrySelAdapter, dissmissListener);
		if (selectPosition >= 0) {
			countrySelAdapter.setPosition(selectPosition);
			countrySelAdapter.notifyDataSetChanged();
		}
	}

	private PopupWindow.OnDismissListener dissmissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			/**
			 * 图标更换
			 */
			_iv_triangle.setImageResource(R.drawable.btn_drop_down);
		}
	};
	/**
	 * 请求国家数据的接口
	 */
	private void getProvisionCountryData() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "http://api.roamshop.example/1/sys/provision";
		treeMap.put("key", "countries");
		dr.showDialgFlag = false;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {
			@Override
			public void processData(ServiceResult serviceResult)
					throws Exception {
				if (serviceResult.getError() == null) {
					ProvisionData pd = new ProvisionData(serviceResult.getObjectDetail());
					if(pd != null){
						cacheCountry(serviceResult._obj.getAsJsonObject("detail").toString());
					}
					// The list is rebuilt from the whole detail JSON by Constants.useCountry, not
					// from the ProvisionData object.
					countryList = Constants.useCountry(getActivity(), serviceResult.getObjectDetail().toString());
					// 弹窗还未创建时没有adapter
					if (countrySelAdapter != null) {
						countrySelAdapter.setCountryList(countryList);
						countrySelAdapter.notifyDataSetChanged();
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
	 * 通过选择国家的pop 设置国家的信息
	 */
	public AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The bounds check guards against a click position beyond the current list, which
				// can differ in size from the one the popup was built with.
				if (countryList != null && countryList.size() > 0 && position < countryList.size()) {
					Country country = countryList.get(position);
					_tv_select.setText(country.getName());
					/**
					 * 记录选中国家的对象
					 */
					if (iso_code == null || !iso_code.equalsIgnoreCase(country.getIso_code())) {
						_country = country;
						iso_code = country.getIso_code();
						SPUtils.setStringPreferences(getActivity(),"country", "iso_code", country.getIso_code());
						SPUtils.setStringPreferences(getActivity(),"country", "country_name", country.getName());
						getHomeData();
					}
					// countrySelAdapter is not null here because this listener is only attached to
					// popups that showPop builds together with that adapter.
					countrySelAdapter.setPosition(position);
					countrySelAdapter.notifyDataSetChanged();
				}
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
				}
		}
	};
	
	/**
	 * 保存国家信息
	 */
	private void cacheCountry(final String objString) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				SPUtils.setStringPreferences(getActivity(),Constants.SP_FILE_NAME, "provition_country",objString);
			}
		}).start();
	}
	
	/**
	 * 缓存首页数据
	 */
	private void cacheHomeData(final String objString) {
		Log.e("cacheHomeData", "cacheHomeData");
		new Thread(new Runnable(){
			@Override
			public void run() {
				Log.e("run", "run");
				SPUtils.setStringPreferences(getActivity(),Constants.SP_FILE_NAME, "homedata",objString);
			}
		}).start();
	}
	/**
	 * Set only after connectRy succeeds in this fragment; until then even a client reported as
	 * connected goes through activeIm, so the first chat in each fragment fetches a fresh token.
	 */
	private boolean rongConnectFlag = false ;
	/**
	 * 客服连接融云 提示系统 ，跳转IM页面
	 */
	private void gotoIMpage(){
		if (ApplicationEx.networkState != 0) {
			if (UserUtils.isLogin(getActivity())) {
				// Any existing progress dialog is closed before a new one is shown, so repeated
				// taps or the second pass leave only one dialog.
				closeProgressDialog();
				showProgressDialog();
				String serviceId = SPUtils.getStringPreference(getActivity(), "im", "serviceId","");
				if (StringUtils.isEmpty(serviceId)) {
					// 获取客服信息
					getIMinfo();
				} else {
					try {
						RongIM im = RongIM.getInstance();
						if (im != null) {
							if (im.getCurrentConnectionStatus() != null) {
								// 获取融云连接状态
								st = im.getCurrentConnectionStatus();
								// The status is compared by its name; any state other than
								// "CONNECTED", or a null client or status, leads to requesting a
								// token and connecting again.
								if (st.toString().equals("CONNECTED")) {
									if (rongConnectFlag) {
										startImPage();
									} else {
										activeIm();
									}
								} else {
									activeIm();
								}
							} else {
								activeIm();
							}
						} else {
							activeIm();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Intent intent = new Intent(getActivity(),ChooseOauthActivity.class);
				startActivity(intent);
			}
		} else {
			Utils.showToast(getActivity(),
					"当前无网络，请检查网络链接是否正常");
		}
	}
	/**
	 * 启动IM页面
	 */
	private void startImPage() {
		closeProgressDialog();
		Intent intent = new Intent(getActivity(), ConversationListActivity.class);
		// Country name and ISO code are passed only once a country has been picked in the popup; a
		// country set by broadcast alone does not fill _country.
		if(_country != null){
			intent.putExtra("name", _country.getName());
			intent.putExtra("iso_code", _country.getIso_code());
		}
		startActivity(intent);
	}
	private RongIM.ConnectionStatusListener.ConnectionStatus st ;
	/**
	 * 激活IM
	 */
	protected void activeIm() {
		AsyncHttpClient client = new AsyncHttpClient();
		if (!StringUtils.isEmpty(SPUtils.getStringPreference(getActivity(), "user", "access_token", ""))) {
			access_token = SPUtils.getStringPreference(getActivity(), "user", "access_token", "");
		}
		client.addHeader("Accept", "application/json");
		client.addHeader("X-API-Protocol", "1");
		client.setUserAgent(ApplicationEx.getUserTargent(getActivity()));
		client.addHeader("X-ACCESS-TOKEN", access_token);
		client.get("https://api.roamshop.example/1/im_active", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					String res = new String(responseBody);
					try {
						JSONObject obj = NBSJSONObjectInstrumentation.init(res);
						// getString throws when "result" is absent, which lands in the
						// JSONException handler and shows the same retry toast.
						String result = obj.getString("result");

						if (obj != null && obj.has("detail")) {
							JSONObject dobj = (JSONObject) obj.get("detail");
							if (result.equals("true") && dobj != null) {
								if (dobj.has("token")) {
									Log.e("resulttoken", "true");
									String token = (String) dobj.get("token");
									
									if(!StringUtils.isEmpty(token)){
										connectRy(token);
									}else{
										Log.e("token", "null");
										closeProgressDialog();
										Toast.makeText(getActivity(),
												"加载失败，请重新尝试", Toast.LENGTH_SHORT)
												.show();
									}
								} else {
									closeProgressDialog();
									Toast.makeText(getActivity(),
											"加载失败，请重新尝试", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								closeProgressDialog();
								Toast.makeText(getActivity(),
										"加载失败，请重新尝试", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							closeProgressDialog();
							Toast.makeText(getActivity(),
									"加载失败，请重新尝试", Toast.LENGTH_SHORT)
									.show();
						}

					} catch (JSONException e) {
						closeProgressDialog();
						Toast.makeText(getActivity(),
								"加载失败，请重新尝试", Toast.LENGTH_SHORT)
								.show();
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Log.i("failed", "加载失败，请重新尝试");
				closeProgressDialog();
			}
		});
	}
	/**
	 * 连接融云的操作
	 */
	protected void connectRy(String token) {
		try {
			RongIM.connect(token,
			new RongIMClient.ConnectCallback() {
						@Override
						public void onSuccess(String s) {
							Log.e("Connect:", "Login successfully.");
							rongConnectFlag = true;
							RongCloudEvent.getInstance().setOtherListener();
							startImPage();
						}
							@Override
							public void onError(RongIMClient.ConnectCallback.ErrorCode
							errorCode) {
							Log.e("Connect:", "Login failed.");
							Utils.showToast(getActivity(), "连接失败");
							closeProgressDialog();
							}	
				});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * 获取客服信息
	 */
	private void getIMinfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setUserAgent(ApplicationEx.getUserTargent(getActivity()));
		if (!StringUtils.isEmpty(SPUtils.getStringPreference(getActivity(), "user","access_token", ""))) {
			access_token = SPUtils.getStringPreference(getActivity(), "user","access_token", "");
		}
		Log.e("getId", "getId");
		client.addHeader("Accept", "application/json");
		client.addHeader("X-API-Protocol", "1");
		client.addHeader("X-ACCESS-TOKEN", access_token);
		client.get("https://api.roamshop.example/1/cs/current_cs/", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String serviceId = "";
				String url = "";
				String res = new String(responseBody);
				if (res != null) {
					Log.e("responseBody", res);
				}
				
				try {
					JSONObject obj = NBSJSONObjectInstrumentation.init(res);
					if (obj.getString("result").equals("true")) {
						obj = obj.getJSONObject("detail");
						String code = obj.getString("code");
						// Detail code "0" marks a record that is present; any other code is
						// treated as no service agent being online.
						if (!obj.equals(null) && code.equals("0")) {
							JSONObject obj1 = obj
									.getJSONObject("current_customer_service");
							if (!obj1.equals(null)) {
								serviceId = obj1
										.getString("customer_service_uid");
								if (obj1.optString("nickname") != null) {
									SPUtils.setStringPreferences(
											getActivity(), "im", "nickName",
											obj1.getString("nickname"));
								}
								// The client number is read from the nested "voip" object; if that
								// object is missing, the JSONException handler closes the dialog
								// and the service id is not saved.
								url = obj1.getJSONObject("voip").getString(
										"client_number");
								SPUtils.setStringPreferences(getActivity(),
										"im", "serviceId", serviceId);
								SPUtils.setStringPreferences(getActivity(),
										"im", "client_number", url);
								if (!StringUtils.isEmpty(serviceId)) {
									// 连接融云IM
									gotoIMpage();
								} else {
									closeProgressDialog();
									Toast.makeText(getActivity(),
											"客服不在线", Toast.LENGTH_SHORT)
											.show();
								}
							}
						} else {
							closeProgressDialog();
							Toast.makeText(getActivity(),
									"客服不在线", Toast.LENGTH_SHORT).show();
						}
					} else {
						closeProgressDialog();
						Toast.makeText(getActivity(),
								"加载失败，请重新尝试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					closeProgressDialog();
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				closeProgressDialog();
			}

		});

	}
	
	/**
	 * 跳转到WebPage 页面跳转
	 * @param url 
	 */
	private void gotoWebPage(String url){
		Intent intent = new Intent(getActivity(),SaleActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", "租Wi-Fi");
		startActivity(intent);
	}
	
	class PageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The new country is read back from the preferences that the sender is expected to
			// have written, not from the intent; nothing happens when no ISO code is stored.
			if (intent.getAction().equals("country_change_broadcast")) {
				String name = SPUtils.getStringPreference(getActivity(),"country", "country_name",null);
				iso_code = SPUtils.getStringPreference(getActivity(),"country", "iso_code",null);
				if (iso_code != null) {
					_tv_select.setText(name);
					getHomeData();
				}
			} 
		}
	}
	@Override
	public void onDestroyView() {
		if (pageReceiver != null) {
			// Unregisters from the activity so that the receiver registered in onCreateView stops
			// getting broadcasts once the view is gone.
			getActivity().unregisterReceiver(pageReceiver);
			pageReceiver = null;
		}
		super.onDestroyView();
	}
}
