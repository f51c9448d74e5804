package cn.callezo.uxiang.activity.fragment;
	private String iso_code;

	private String iso_code;
import android.app.AlertDialog;
	private String iso_code;
import android.content.BroadcastReceiver;
	private String iso_code;
import android.content.Context;
	private String iso_code;
import android.content.DialogInterface;
	private String iso_code;
import android.content.Intent;
	private String iso_code;
import android.content.IntentFilter;
	private String iso_code;
import android.graphics.Bitmap;
	private String iso_code;
import android.os.Bundle;
	private String iso_code;
import android.util.Log;
	private String iso_code;
import android.view.KeyEvent;
	private String iso_code;
import android.view.LayoutInflater;
	private String iso_code;
import android.view.View;
	private String iso_code;
import android.view.ViewGroup;
	private String iso_code;
import android.view.Window;
	private String iso_code;
import android.widget.AdapterView;
	private String iso_code;
import android.widget.ImageView;
	private String iso_code;
import android.widget.LinearLayout;
	private String iso_code;
import android.widget.ListView;
	private String iso_code;
import android.widget.PopupWindow;
	private String iso_code;
import android.widget.RelativeLayout;
	private String iso_code;
import android.widget.TextView;
	private String iso_code;
import android.widget.Toast;
	private String iso_code;

	private String iso_code;
import cn.callezo.uxiang.ApplicationEx;
	private String iso_code;
import cn.callezo.uxiang.R;
	private String iso_code;
import cn.callezo.uxiang.activity.ChooseOauthActivity;
	private String iso_code;
import cn.callezo.uxiang.activity.ConversationListActivity;
	private String iso_code;
import cn.callezo.uxiang.activity.ScanActivity;
	private String iso_code;
import cn.callezo.uxiang.activity.ScanGuidActivity;
	private String iso_code;
import cn.callezo.uxiang.activity.cordova.SaleActivity;
	private String iso_code;
import cn.callezo.uxiang.activity.goods.MoreWifiActivity;
	private String iso_code;
import cn.callezo.uxiang.adapter.AnimateFirstDisplayListener;
	private String iso_code;
import cn.callezo.uxiang.adapter.CountryGridAdapter;
	private String iso_code;
import cn.callezo.uxiang.adapter.HomePageGrideViewAdapter;
	private String iso_code;
import cn.callezo.uxiang.adapter.MddAdapter;
	private String iso_code;
import cn.callezo.uxiang.base.BaseFragment;
	private String iso_code;
import cn.callezo.uxiang.constants.Constants;
	private String iso_code;
import cn.callezo.uxiang.im.RongCloudEvent;
	private String iso_code;
import cn.callezo.uxiang.modle.Country;
	private String iso_code;
import cn.callezo.uxiang.modle.DataRequest;
	private String iso_code;
import cn.callezo.uxiang.modle.HomeContent;
	private String iso_code;
import cn.callezo.uxiang.modle.MobileNetManager;
	private String iso_code;
import cn.callezo.uxiang.modle.NewHomeData;
	private String iso_code;
import cn.callezo.uxiang.modle.ProvisionData;
	private String iso_code;
import cn.callezo.uxiang.modle.ScandDeviceHistoryHelper;
	private String iso_code;
import cn.callezo.uxiang.modle.ServiceResult;
	private String iso_code;
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
	private String iso_code;
import cn.callezo.uxiang.sync.http.AsyncHttpResponseHandler;
	private String iso_code;
import cn.callezo.uxiang.sync.http.RequestParams;
	private String iso_code;
import cn.callezo.uxiang.utils.SPUtils;
	private String iso_code;
import cn.callezo.uxiang.utils.StringUtils;
	private String iso_code;
import cn.callezo.uxiang.utils.UmengUtils;
	private String iso_code;
import cn.callezo.uxiang.utils.UserUtils;
	private String iso_code;
import cn.callezo.uxiang.utils.Utils;
	private String iso_code;
import cn.callezo.uxiang.utils.ViewLayoutSettingUtils;
	private String iso_code;
import cn.callezo.uxiang.utils.WifiAdmin;
	private String iso_code;
import cn.callezo.uxiang.view.BannerView;
	private String iso_code;
import cn.callezo.uxiang.view.CountrySelPopWindow;
	private String iso_code;
import cn.callezo.uxiang.view.InnerGridView;
	private String iso_code;

	private String iso_code;
import com.google.gson.JsonParser;
	private String iso_code;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
	private String iso_code;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
	private String iso_code;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
	private String iso_code;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
	private String iso_code;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
	private String iso_code;
import com.nostra13.universalimageloader.core.ImageLoader;
	private String iso_code;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
	private String iso_code;

	private String iso_code;
import io.rong.imkit.RongIM;
	private String iso_code;
import io.rong.imlib.RongIMClient;
	private String iso_code;

	private String iso_code;
import java.util.List;
	private String iso_code;
import java.util.TreeMap;
	private String iso_code;

	private String iso_code;
import org.apache.http.Header;
	private String iso_code;
import org.json.JSONException;
	private String iso_code;
import org.json.JSONObject;
	private String iso_code;

	private String iso_code;
/**
	private String iso_code;
 * 新的首页
	private String iso_code;
 */
	private String iso_code;
public class NewHomePageFragment extends BaseFragment implements View.OnClickListener{
	private String iso_code;
	/**
	private String iso_code;
	 * 切换国家的弹出的显示国家的view
	private String iso_code;
	 */
	private String iso_code;
	private CountrySelPopWindow popWindow;
	private String iso_code;
	private PageReceiver pageReceiver;
	private String iso_code;
	private TextView _tv_select;
	private String iso_code;
	private TextView _tx_imalert;
	private String iso_code;
	private ImageView _iv_triangle;
	private String iso_code;
	private LinearLayout _ll_select;
	private String iso_code;
	private TextView _tv_title;
	private String iso_code;
	/**
	private String iso_code;
	 * pop的adapter
	private String iso_code;
	 */
	private String iso_code;
	private CountryGridAdapter countrySelAdapter;
	private String iso_code;
	private LinearLayout btn_right;
	private String iso_code;

	private String iso_code;
	private View view;
	private String iso_code;
	private BannerView adpager;
	private String iso_code;
	private InnerGridView gridView;
	private String iso_code;
	private PullToRefreshListView refreshListView;
	private String iso_code;
	private ListView listView;
	private String iso_code;
	private LinearLayout ll_more;
	private String iso_code;
	private LinearLayout ll_load_failed;
	private String iso_code;
	private LinearLayout ll_wifi;
	private String iso_code;
	private RelativeLayout rl_im;
	private String iso_code;
	
	private String iso_code;
	private List<Country> countryList;
	private String iso_code;
	/**
	private String iso_code;
	 * 选中国家的对象
	private String iso_code;
	 */
	private String iso_code;
	private Country _country;
	private String iso_code;
	/**
	private String iso_code;
	 * 网络数据
	private String iso_code;
	 */
	private String iso_code;
	private NewHomeData _newHomeData;
	private String iso_code;
	private HomePageGrideViewAdapter gridViewAdapter;
	private String iso_code;
	private MddAdapter mddAdapter;
	private String iso_code;
	
	private String iso_code;
	private DisplayImageOptions options;
	private String iso_code;
		
	private String iso_code;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private String iso_code;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private String iso_code;
	
	private String iso_code;
	private String access_token;
	private String iso_code;
	private LinearLayout homepageView;
	private String iso_code;

	private String iso_code;
	
	private String iso_code;
	@Override
	private String iso_code;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	private String iso_code;
			Bundle savedInstanceState) {
	private String iso_code;
		context = getActivity();
	private String iso_code;
		options = new DisplayImageOptions.Builder()
	private String iso_code;
		.cacheInMemory(true)
	private String iso_code;
		.cacheOnDisc(true)
	private String iso_code;
		.considerExifParams(true)
	private String iso_code;
		.bitmapConfig(Bitmap.Config.RGB_565)
	private String iso_code;
		.build();
	private String iso_code;
		
	private String iso_code;
		pageReceiver = new PageReceiver();
	private String iso_code;
		if (context != null) {
	private String iso_code;
			IntentFilter intentFilter = new IntentFilter();
	private String iso_code;
			intentFilter.addAction("country_change_broadcast");
	private String iso_code;
			intentFilter.addAction("im_hasmessge");
	private String iso_code;
			intentFilter.addAction("im_nomessge");
	private String iso_code;
			context.registerReceiver(pageReceiver, intentFilter);
	private String iso_code;
		}
	private String iso_code;
		
	private String iso_code;
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_newhomepage, null);
	private String iso_code;
		
	private String iso_code;
		_ll_select = (LinearLayout) view.findViewById(R.id.ll_select);
	private String iso_code;
	    _tv_select = (TextView) view.findViewById(R.id.tv_select);
	private String iso_code;
		_tv_title = (TextView)view.findViewById(R.id.tv_title);
	private String iso_code;
		_iv_triangle = (ImageView) view.findViewById(R.id.iv_triangle);
	private String iso_code;
		btn_right = (LinearLayout) view.findViewById(R.id.btn_right);
	private String iso_code;
		
	private String iso_code;
	    ll_load_failed = (LinearLayout) view.findViewById(R.id.ll_load_failed);
	private String iso_code;
		
	private String iso_code;
		initPullToRefreshListView(view);
	private String iso_code;
		
	private String iso_code;
		/**
	private String iso_code;
		 * 首页  view
	private String iso_code;
		 */
	private String iso_code;
		homepageView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_newhome, null);
	private String iso_code;
		listView.addHeaderView(homepageView);
	private String iso_code;
		ll_wifi = (LinearLayout) homepageView.findViewById(R.id.ll_wifi);
	private String iso_code;
		gridView = (InnerGridView) homepageView.findViewById(R.id.gridView);
	private String iso_code;
		adpager = (BannerView) homepageView.findViewById(R.id.vp_shopping);
	private String iso_code;
		ll_more = (LinearLayout) homepageView.findViewById(R.id.ll_more);
	private String iso_code;

	private String iso_code;
		ll_load_failed.setOnClickListener(this);
	private String iso_code;
		btn_right.setOnClickListener(this);
	private String iso_code;
		ll_more.setOnClickListener(this);
	private String iso_code;
		
	private String iso_code;
		String cacheData = SPUtils.getStringPreference(getActivity(),Constants.SP_FILE_NAME, "homedata",null);
	private String iso_code;
		if(cacheData != null){
	private String iso_code;
			_newHomeData = new NewHomeData(new JsonParser().parse(cacheData).getAsJsonObject());
	private String iso_code;
			upDtateViews();
	private String iso_code;
		}
	private String iso_code;
		
	private String iso_code;
		getProvisionCountryData();
	private String iso_code;
		getHomeData();
	private String iso_code;
		//设置banner 图的TP大小为 640 * 220
	private String iso_code;
		ViewLayoutSettingUtils.changeView(adpager, 0, 640, 220);
	private String iso_code;
		return view;
	private String iso_code;
	}
	private String iso_code;
	
	private String iso_code;
	private void initPullToRefreshListView(View view) {
	private String iso_code;
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.ptr_listview);
	private String iso_code;
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	private String iso_code;
		listView = refreshListView.getRefreshableView();
	private String iso_code;
		listView.setDividerHeight(0);
	private String iso_code;
		listView.setVerticalScrollBarEnabled(false);
	private String iso_code;
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
	private String iso_code;

	private String iso_code;
			@Override
	private String iso_code;
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	private String iso_code;
				refreshListView.postDelayed(new Runnable() {
	private String iso_code;
					@Override
	private String iso_code;
					public void run() {
	private String iso_code;
						getHomeData();
	private String iso_code;
						refreshListView.onRefreshComplete();
	private String iso_code;
					}
	private String iso_code;
				}, 1000);
	private String iso_code;
			}
	private String iso_code;
		});
	private String iso_code;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	private String iso_code;
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
	private String iso_code;
					long arg3) {
	private String iso_code;
					Utils.showToast(getActivity(), "点击了");
	private String iso_code;
			}
	private String iso_code;
		});
	private String iso_code;
	}
	private String iso_code;

	private String iso_code;
	@Override
	private String iso_code;
	public void initView() {
	private String iso_code;
	}
	private String iso_code;

	private String iso_code;
	@Override
	private String iso_code;
	public void listener() {
	private String iso_code;
	}
	private String iso_code;

	private String iso_code;
	@Override
	private String iso_code;
	public void logicDispose() {
	private String iso_code;
	}
	private String iso_code;

	private String iso_code;
	@Override
	private String iso_code;
	public void setupViewLayout() {
	private String iso_code;
	}
	private String iso_code;

	private String iso_code;
	@Override
	private String iso_code;
	public void onClick(View v) {
	private String iso_code;
		NBSEventTrace.onClickEvent(v);
	private String iso_code;
		switch (v.getId()) {
	private String iso_code;
		case R.id.btn_right:
	private String iso_code;
			//判断当前连接的Wi-Fi是否为设备热点
	private String iso_code;
			if(ScandDeviceHistoryHelper.isUxiangWifi(getActivity())){
	private String iso_code;
				showChangeWiFiRmeindDialog(getActivity(), "当前连接的Wi-Fi设备", new WifiAdmin(getActivity()).getCurrentWifiInfo().getSSID().trim());
	private String iso_code;
			} else {
	private String iso_code;
				if (ApplicationEx.networkState != 0) {
	private String iso_code;
					if (new WifiAdmin(getActivity()).isWifiEnable()) {
	private String iso_code;
						//当前在Wi-Fi面板上，搜索是否有设备，如果有直接到扫描页面，如果没有找到直接到达扫描引导页面。
	private String iso_code;
						if (MobileNetManager.searchUxiangWifi(getActivity())) {
	private String iso_code;
							gotoScanPage();
	private String iso_code;
						} else {
	private String iso_code;
							gotoScanGuidPage();
	private String iso_code;
						}
	private String iso_code;
					} else {
	private String iso_code;
						//在连接面板上没有Wi-Fi设备
	private String iso_code;
						gotoScanGuidPage();
	private String iso_code;
					}
	private String iso_code;
				} else {
	private String iso_code;
					Utils.showToast(getActivity(), "当前无网络，请检查网络连接是否正常");
	private String iso_code;
				}
	private String iso_code;
			}
	private String iso_code;
			break;
	private String iso_code;
		case R.id.ll_load_failed:
	private String iso_code;
			getHomeData();
	private String iso_code;
			break;	
	private String iso_code;
		case R.id.ll_wifi:
	private String iso_code;
			UmengUtils.totalBtnPress(getActivity(), "租Wi-Fi");
	private String iso_code;
			gotoWebPage("http://api.roamshop.example/1/rentwifi/country");
	private String iso_code;
			break;
	private String iso_code;
		case R.id.ll_more:
	private String iso_code;
			gotoRentWiFi();
	private String iso_code;
			break;
	private String iso_code;
			
	private String iso_code;
		default:
	private String iso_code;
			break;
	private String iso_code;
		}
	private String iso_code;
	}
	private String iso_code;

	private String iso_code;
	/**
	private String iso_code;
	 * 跳转到更多租赁服务页面
	private String iso_code;
	 */
	private String iso_code;
	private void gotoRentWiFi() {
	private String iso_code;
		Intent intent = new Intent(getActivity(), MoreWifiActivity.class);
	private String iso_code;
		startActivity(intent);
	private String iso_code;
	}
	private String iso_code;
	/**
	private String iso_code;
	 * 显示扫描页。
	private String iso_code;
	 */
	private String iso_code;
	private void gotoScanPage() {
	private String iso_code;
		Intent intent = new Intent(getActivity(), ScanActivity.class);
	private String iso_code;
		startActivity(intent);
	private String iso_code;
	}
	private String iso_code;
	private void gotoScanGuidPage() {
	private String iso_code;
		Intent intent = new Intent(getActivity(), ScanGuidActivity.class);
	private String iso_code;
		startActivity(intent);
	private String iso_code;
	}
	private String iso_code;
	private void showChangeWiFiRmeindDialog(final Context context,String title, String conntent) {
	private String iso_code;
		View layout = View.inflate(context,	R.layout.dialog_curruntwifi, null);
	private String iso_code;
		TextView tv_tel_tip = (TextView) layout.findViewById(R.id.tv_tel_tip);
	private String iso_code;
		TextView tv_tel_number = (TextView) layout.findViewById(R.id.tv_tel_number);
	private String iso_code;
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_tel_cancel);
	private String iso_code;
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_tel_calling);
	private String iso_code;
		
	private String iso_code;
		tv_tel_tip.setText(title);
	private String iso_code;
		tv_tel_number.setText(conntent);
	private String iso_code;
		tv_cancel.setText("好的");
	private String iso_code;
		tv_ok.setText("换台设备");
	private String iso_code;
		final AlertDialog _dialog = new AlertDialog.Builder(context).create();
	private String iso_code;
		_dialog.show();
	private String iso_code;
		Window window = _dialog.getWindow();
	private String iso_code;
		window.setContentView(layout);
	private String iso_code;
	
	private String iso_code;
		tv_cancel.setOnClickListener(new View.OnClickListener() {
	private String iso_code;
			@Override
	private String iso_code;
			public void onClick(View v) {
	private String iso_code;
				NBSEventTrace.onClickEvent(v);
	private String iso_code;
				if (_dialog != null) {
	private String iso_code;
					_dialog.dismiss();
	private String iso_code;
				}
	private String iso_code;
			}
	private String iso_code;
		});
	private String iso_code;
		
	private String iso_code;
		tv_ok.setOnClickListener(new View.OnClickListener() {
	private String iso_code;
			@Override
	private String iso_code;
			public void onClick(View v) {
	private String iso_code;
				NBSEventTrace.onClickEvent(v);
	private String iso_code;
				if (_dialog != null) {
	private String iso_code;
					_dialog.dismiss();
	private String iso_code;
				}
	private String iso_code;
				if (ApplicationEx.networkState != 0) {
	private String iso_code;
					if (new WifiAdmin(context).isWifiEnable()) {
	private String iso_code;
						//当前在Wi-Fi面板上，搜索是否有设备，如果有直接到扫描页面，如果没有找到直接到达扫描引导页面。
	private String iso_code;
						if (MobileNetManager.searchUxiangWifi(context)) {
	private String iso_code;
							gotoScanPage();
	private String iso_code;
						} else {
	private String iso_code;
							gotoScanGuidPage();
	private String iso_code;
						}
	private String iso_code;
					} else {
	private String iso_code;
						//在连接面板上没有Wi-Fi设备
	private String iso_code;
						gotoScanGuidPage();
	private String iso_code;
					}
	private String iso_code;
				} else {
	private String iso_code;
					Utils.showToast(context, "当前无网络，请检查网络连接是否正常");
	private String iso_code;
				}
	private String iso_code;
			}
	private String iso_code;
		});
	private String iso_code;
		_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	private String iso_code;
			@Override
	private String iso_code;
			public boolean onKey(DialogInterface dialog,
	private String iso_code;
					int keyCode, KeyEvent event) {
	private String iso_code;
				if (keyCode == KeyEvent.KEYCODE_BACK
	private String iso_code;
						&& event.getRepeatCount() == 0) {
	private String iso_code;
					_dialog.dismiss();
	private String iso_code;
				}
	private String iso_code;
				return true;
	private String iso_code;
			}
	private String iso_code;
		});
	private String iso_code;
	}
	private String iso_code;
	private void getHomeData() {
	private String iso_code;
		if (getActivity() != null) {
	private String iso_code;
			TreeMap<String, String> treeMap = new TreeMap<String, String>();
	private String iso_code;
			DataRequest dr = new DataRequest();
	private String iso_code;
			dr.url = "http://roamshop.example/3/page/main";
	private String iso_code;
			if(_newHomeData == null){
	private String iso_code;
				dr.showDialgFlag = true;
	private String iso_code;
			}else{
	private String iso_code;
				dr.showDialgFlag = false;
	private String iso_code;
			}
	private String iso_code;
			
	private String iso_code;
			dr.requestParams = new RequestParams(treeMap);
	private String iso_code;
			Log.e("请求网络", "请求网络");
	private String iso_code;
			dr.requestMethod = 0;
	private String iso_code;
			buildData(dr, new DataCallback() {
	private String iso_code;
				@Override
	private String iso_code;
				public void processData(ServiceResult serviceResult) throws Exception {
	private String iso_code;
					closeProgressDialog();
	private String iso_code;
					if (serviceResult.getError() != null) {
	private String iso_code;
						Utils.showToast(getActivity(),
	private String iso_code;
								serviceResult.getError().get_message());
	private String iso_code;
					} else {
	private String iso_code;
						if(_newHomeData != null){
	private String iso_code;
							_newHomeData = null;
	private String iso_code;
							_newHomeData = new NewHomeData(serviceResult.getObjectDetail());
	private String iso_code;
							cacheHomeData(serviceResult._obj.getAsJsonObject("detail").toString());
	private String iso_code;
							upDtateViews();
	private String iso_code;
						}else{
	private String iso_code;
							_newHomeData = new NewHomeData(serviceResult.getObjectDetail());
	private String iso_code;
							cacheHomeData(serviceResult._obj.getAsJsonObject("detail").toString());
	private String iso_code;
							upDtateViews();
	private String iso_code;
						}
	private String iso_code;
					}
	private String iso_code;
				}
	private String iso_code;

	private String iso_code;
				@Override
	private String iso_code;
				public void onFailed(Throwable error) {
	private String iso_code;
					super.onFailed(error);
	private String iso_code;
				}
	private String iso_code;
				@Override
	private String iso_code;
				public void onError() {
	private String iso_code;
					super.onError();
	private String iso_code;
				}
	private String iso_code;
				@Override
	private String iso_code;
				public void onNetFailed() {
	private String iso_code;
					super.onNetFailed();
	private String iso_code;
				}
	private String iso_code;
			});
	private String iso_code;
		}
	private String iso_code;
	}
	private String iso_code;
	/**
	private String iso_code;
	 * 页面更新
	private String iso_code;
	 */
	private String iso_code;
	private void upDtateViews() {
	private String iso_code;
		if (_newHomeData != null) {
	private String iso_code;
			//更新图标
	private String iso_code;
			if (_newHomeData.getIndex_grid() != null && _newHomeData.getIndex_grid().size() > 0) {
	private String iso_code;
				upDateGRID(_newHomeData.getIndex_grid());
	private String iso_code;
			} 
	private String iso_code;
			//更新首页的banner 图
	private String iso_code;
			if (_newHomeData.getIndex_lbt() != null && _newHomeData.getIndex_lbt().size() > 0) {
	private String iso_code;
				adpager.setData(_newHomeData.getIndex_lbt());
	private String iso_code;
			} 
	private String iso_code;
			//更新首页的推荐的ada
	private String iso_code;
			if (_newHomeData.getIndex_mdd_recom() != null && _newHomeData.getIndex_mdd_recom().size() > 0) {
	private String iso_code;
				upDateMdd_ReCom(_newHomeData.getIndex_mdd_recom());
	private String iso_code;
			} 
	private String iso_code;
		}
	private String iso_code;
	}
	private String iso_code;
	/**
	private String iso_code;
	 * 更新首页 Grid
	private String iso_code;
	 */
	private String iso_code;
	private void upDateGRID(List<HomeContent> listData) {
	private String iso_code;
		if (gridViewAdapter == null) {
	private String iso_code;
			gridViewAdapter = new HomePageGrideViewAdapter(getActivity(), listData);
	private String iso_code;
			gridView.setAdapter(gridViewAdapter);
	private String iso_code;
		} else {
	private String iso_code;
			gridViewAdapter.setList(listData);
	private String iso_code;
			gridViewAdapter.notifyDataSetChanged();
	private String iso_code;
		}	
	private String iso_code;
		if (gridView.getVisibility() != View.VISIBLE) {
	private String iso_code;
			gridView.setVisibility(View.VISIBLE);
	private String iso_code;
		}
	private String iso_code;
	}
	private String iso_code;

	private String iso_code;
	/**
	private String iso_code;
	 * 更新目的地
	private String iso_code;
	 */
	private String iso_code;
	private void upDateMdd_ReCom(List<HomeContent> listData) {
	private String iso_code;
		if (mddAdapter == null) {
	private String iso_code;
			mddAdapter = new MddAdapter(getActivity(), listData);
	private String iso_code;
			listView.setAdapter(mddAdapter);
	private String iso_code;
		} else {
	private String iso_code;
			mddAdapter.setList(listData);
	private String iso_code;
			mddAdapter.notifyDataSetChanged();
	private String iso_code;
		}
	private String iso_code;
	}
	private String iso_code;
	
	private String iso_code;
	/**
	private String iso_code;
	 * 显示选择国家的pop
	private String iso_code;
	 */
	private String iso_code;
	public void showPop() {
	private String iso_code;
		int selectPosition = -1;
	private String iso_code;
		if (iso_code != null && countryList != null && countryList.size() > 0) {
	private String iso_code;
			for (int i = 0; i < countryList.size(); i++) {
	private String iso_code;
				if (countryList.get(i).getIso_code()
	private String iso_code;
						.equalsIgnoreCase(iso_code)) {
	private String iso_code;
					selectPosition = i;
	private String iso_code;
					break;
	private String iso_code;
				}
	private String iso_code;
			}
	private String iso_code;
		}
	private String iso_code;
		/**
	private String iso_code;
		 * 图标更换
	private String iso_code;
		 */
	private String iso_code;
		_iv_triangle.setImageResource(R.drawable.btn_drop_up);
	private String iso_code;
		countrySelAdapter = new CountryGridAdapter(getActivity(), countryList);
	private String iso_code;
		popWindow = new CountrySelPopWindow(getActivity(), itemclick,countrySelAdapter, dissmissListener);
	private String iso_code;
		if (selectPosition >= 0) {
	private String iso_code;
			countrySelAdapter.setPosition(selectPosition);
	private String iso_code;
			countrySelAdapter.notifyDataSetChanged();
	private String iso_code;
		}
	private String iso_code;
	}
	private String iso_code;

	private String iso_code;
	private PopupWindow.OnDismissListener dissmissListener = new PopupWindow.OnDismissListener() {
	private String iso_code;

	private String iso_code;
		@Override
	private String iso_code;
		public void onDismiss() {
	private String iso_code;
			/**
	private String iso_code;
			 * 图标更换
	private String iso_code;
			 */
	private String iso_code;
			_iv_triangle.setImageResource(R.drawable.btn_drop_down);
	private String iso_code;
		}
	private String iso_code;
	};
	private String iso_code;
	/**
	private String iso_code;
	 * 请求国家数据的接口
	private String iso_code;
	 */
	private String iso_code;
	private void getProvisionCountryData() {
	private String iso_code;
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
	private String iso_code;
		DataRequest dr = new DataRequest();
	private String iso_code;
		dr.url = "http://api.roamshop.example/1/sys/provision";
	private String iso_code;
		treeMap.put("key", "countries");
	private String iso_code;
		dr.showDialgFlag = false;
	private String iso_code;
		dr.requestParams = new RequestParams(treeMap);
	private String iso_code;
		Log.e("请求网络", "请求网络");
	private String iso_code;
		dr.requestMethod = 0;
	private String iso_code;
		buildData(dr, new DataCallback() {
	private String iso_code;
			@Override
	private String iso_code;
			public void processData(ServiceResult serviceResult)
	private String iso_code;
					throws Exception {
	private String iso_code;
				if (serviceResult.getError() == null) {
	private String iso_code;
					ProvisionData pd = new ProvisionData(serviceResult.getObjectDetail());
	private String iso_code;
					if(pd != null){
	private String iso_code;
						cacheCountry(serviceResult._obj.getAsJsonObject("detail").toString());
	private String iso_code;
					}
	private String iso_code;
					countryList = Constants.useCountry(getActivity(), serviceResult.getObjectDetail().toString());
	private String iso_code;
					// 弹窗还未创建时没有adapter
	private String iso_code;
					if (countrySelAdapter != null) {
	private String iso_code;
						countrySelAdapter.setCountryList(countryList);
	private String iso_code;
						countrySelAdapter.notifyDataSetChanged();
	private String iso_code;
					}
	private String iso_code;
				}
	private String iso_code;
			}
	private String iso_code;
			@Override
	private String iso_code;
			public void onNetFailed() {
	private String iso_code;
				super.onNetFailed();
	private String iso_code;
			}
	private String iso_code;
		});
	private String iso_code;
	}
	private String iso_code;
	/**
	private String iso_code;
	 * 通过选择国家的pop 设置国家的信息
	private String iso_code;
	 */
	private String iso_code;
	public AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {
	private String iso_code;
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
	private String iso_code;
				if (countryList != null && countryList.size() > 0 && position < countryList.size()) {
	private String iso_code;
					Country country = countryList.get(position);
	private String iso_code;
					_tv_select.setText(country.getName());
	private String iso_code;
					/**
	private String iso_code;
					 * 记录选中国家的对象
	private String iso_code;
					 */
	private String iso_code;
					if (iso_code == null || !iso_code.equalsIgnoreCase(country.getIso_code())) {
	private String iso_code;
						_country = country;
	private String iso_code;
						iso_code = country.getIso_code();
	private String iso_code;
						SPUtils.setStringPreferences(getActivity(),"country", "iso_code", country.getIso_code());
	private String iso_code;
						SPUtils.setStringPreferences(getActivity(),"country", "country_name", country.getName());
	private String iso_code;
						getHomeData();
	private String iso_code;
					}
	private String iso_code;
					countrySelAdapter.setPosition(position);
	private String iso_code;
					countrySelAdapter.notifyDataSetChanged();
	private String iso_code;
				}
	private String iso_code;
				if (popWindow != null && popWindow.isShowing()) {
	private String iso_code;
					popWindow.dismiss();
	private String iso_code;
				}
	private String iso_code;
		}
	private String iso_code;
	};
	private String iso_code;
	
	private String iso_code;
	/**
	private String iso_code;
	 * 保存国家信息
	private String iso_code;
	 */
	private String iso_code;
	private void cacheCountry(final String objString) {
	private String iso_code;
		new Thread(new Runnable(){
	private String iso_code;
			@Override
	private String iso_code;
			public void run() {
	private String iso_code;
				SPUtils.setStringPreferences(getActivity(),Constants.SP_FILE_NAME, "provition_country",objString);
	private String iso_code;
			}
	private String iso_code;
		}).start();
	private String iso_code;
	}
	private String iso_code;
	
	private String iso_code;
	/**
	private String iso_code;
	 * 缓存首页数据
	private String iso_code;
	 */
	private String iso_code;
	private void cacheHomeData(final String objString) {
	private String iso_code;
		Log.e("cacheHomeData", "cacheHomeData");
	private String iso_code;
		new Thread(new Runnable(){
	private String iso_code;
			@Override
	private String iso_code;
			public void run() {
	private String iso_code;
				Log.e("run", "run");
	private String iso_code;
				SPUtils.setStringPreferences(getActivity(),Constants.SP_FILE_NAME, "homedata",objString);
	private String iso_code;
			}
	private String iso_code;
		}).start();
	private String iso_code;
	}
	private String iso_code;
	private boolean rongConnectFlag = false ;
	private String iso_code;
	/**
	private String iso_code;
	 * 客服连接融云 提示系统 ，跳转IM页面
	private String iso_code;
	 */
	private String iso_code;
	private void gotoIMpage(){
	private String iso_code;
		if (ApplicationEx.networkState != 0) {
	private String iso_code;
			if (UserUtils.isLogin(getActivity())) {
	private String iso_code;
				closeProgressDialog();
	private String iso_code;
				showProgressDialog();
	private String iso_code;
				String serviceId = SPUtils.getStringPreference(getActivity(), "im", "serviceId","");
	private String iso_code;
				if (StringUtils.isEmpty(serviceId)) {
	private String iso_code;
					// 获取客服信息
	private String iso_code;
					getIMinfo();
	private String iso_code;
				} else {
	private String iso_code;
					try {
	private String iso_code;
						RongIM im = RongIM.getInstance();
	private String iso_code;
						if (im != null) {
	private String iso_code;
							if (im.getCurrentConnectionStatus() != null) {
	private String iso_code;
								// 获取融云连接状态
	private String iso_code;
								st = im.getCurrentConnectionStatus();
	private String iso_code;
								if (st.toString().equals("CONNECTED")) {
	private String iso_code;
									if (rongConnectFlag) {
	private String iso_code;
										startImPage();
	private String iso_code;
									} else {
	private String iso_code;
										activeIm();
	private String iso_code;
									}
	private String iso_code;
								} else {
	private String iso_code;
									activeIm();
	private String iso_code;
								}
	private String iso_code;
							} else {
	private String iso_code;
								activeIm();
	private String iso_code;
							}
	private String iso_code;
						} else {
	private String iso_code;
							activeIm();
	private String iso_code;
						}
	private String iso_code;
					} catch (Exception e) {
	private String iso_code;
						e.printStackTrace();
	private String iso_code;
					}
	private String iso_code;
				}
	private String iso_code;
			} else {
	private String iso_code;
				Intent intent = new Intent(getActivity(),ChooseOauthActivity.class);
	private String iso_code;
				startActivity(intent);
	private String iso_code;
			}
	private String iso_code;
		} else {
	private String iso_code;
			Utils.showToast(getActivity(),
	private String iso_code;
					"当前无网络，请检查网络链接是否正常");
	private String iso_code;
		}
	private String iso_code;
	}
	private String iso_code;
	/**
	private String iso_code;
	 * 启动IM页面
	private String iso_code;
	 */
	private String iso_code;
	private void startImPage() {
	private String iso_code;
		closeProgressDialog();
	private String iso_code;
		if(_country != null){
	private String iso_code;
			Intent intent = new Intent(getActivity(), ConversationListActivity.class);
	private String iso_code;
			intent.putExtra("name", _country.getName());
	private String iso_code;
			intent.putExtra("iso_code", _country.getIso_code());
	private String iso_code;
			startActivity(intent);
	private String iso_code;
		}
	private String iso_code;
	}
	private String iso_code;
	private RongIM.ConnectionStatusListener.ConnectionStatus st ;
	private String iso_code;
	/**
	private String iso_code;
	 * 激活IM
	private String iso_code;
	 */
	private String iso_code;
	protected void activeIm() {
	private String iso_code;
		AsyncHttpClient client = new AsyncHttpClient();
	private String iso_code;
		if (!StringUtils.isEmpty(SPUtils.getStringPreference(getActivity(), "user", "access_token", ""))) {
	private String iso_code;
			access_token = SPUtils.getStringPreference(getActivity(), "user", "access_token", "");
	private String iso_code;
		}
	private String iso_code;
		client.addHeader("Accept", "application/json");
	private String iso_code;
		client.addHeader("X-API-Protocol", "1");
	private String iso_code;
		client.setUserAgent(ApplicationEx.getUserTargent(getActivity()));
	private String iso_code;
		client.addHeader("X-ACCESS-TOKEN", access_token);
	private String iso_code;
		client.get("https://api.roamshop.example/1/im_active", new AsyncHttpResponseHandler() {
	private String iso_code;
			@Override
	private String iso_code;
			public void onSuccess(int statusCode, Header[] headers,
	private String iso_code;
					byte[] responseBody) {
	private String iso_code;
				if (responseBody != null) {
	private String iso_code;
					String res = new String(responseBody);
	private String iso_code;
					try {
	private String iso_code;
						JSONObject obj = NBSJSONObjectInstrumentation.init(res);
	private String iso_code;
						String result = obj.getString("result");
	private String iso_code;

	private String iso_code;
						if (obj != null && obj.has("detail")) {
	private String iso_code;
							JSONObject dobj = (JSONObject) obj.get("detail");
	private String iso_code;
							if (result.equals("true") && dobj != null) {
	private String iso_code;
								if (dobj.has("token")) {
	private String iso_code;
									Log.e("resulttoken", "true");
	private String iso_code;
									String token = (String) dobj.get("token");
	private String iso_code;
									
	private String iso_code;
									if(!StringUtils.isEmpty(token)){
	private String iso_code;
										connectRy(token);
	private String iso_code;
									}else{
	private String iso_code;
										Log.e("token", "null");
	private String iso_code;
										closeProgressDialog();
	private String iso_code;
										Toast.makeText(getActivity(),
	private String iso_code;
												"加载失败，请重新尝试", Toast.LENGTH_SHORT)
	private String iso_code;
												.show();
	private String iso_code;
									}
	private String iso_code;
								} else {
	private String iso_code;
									closeProgressDialog();
	private String iso_code;
									Toast.makeText(getActivity(),
	private String iso_code;
											"加载失败，请重新尝试", Toast.LENGTH_SHORT)
	private String iso_code;
											.show();
	private String iso_code;
								}
	private String iso_code;
							}
	private String iso_code;
						} else {
	private String iso_code;
							closeProgressDialog();
	private String iso_code;
							Toast.makeText(getActivity(),
	private String iso_code;
									"加载失败，请重新尝试", Toast.LENGTH_SHORT)
	private String iso_code;
									.show();
	private String iso_code;
						}
	private String iso_code;

	private String iso_code;
					} catch (JSONException e) {
	private String iso_code;
						e.printStackTrace();
	private String iso_code;
					}
	private String iso_code;
				}
	private String iso_code;
			}
	private String iso_code;

	private String iso_code;
			@Override
	private String iso_code;
			public void onFailure(int statusCode, Header[] headers,
	private String iso_code;
					byte[] responseBody, Throwable error) {
	private String iso_code;
				Log.i("failed", "加载失败，请重新尝试");
	private String iso_code;
				closeProgressDialog();
	private String iso_code;
			}
	private String iso_code;
		});
	private String iso_code;
	}
	private String iso_code;
	/**
	private String iso_code;
	 * 连接融云的操作
	private String iso_code;
	 */
	private String iso_code;
	protected void connectRy(String token) {
	private String iso_code;
		try {
	private String iso_code;
			RongIM.connect(token,
	private String iso_code;
			new RongIMClient.ConnectCallback() {
	private String iso_code;
						@Override
	private String iso_code;
						public void onSuccess(String s) {
	private String iso_code;
							Log.e("Connect:", "Login successfully.");
	private String iso_code;
							rongConnectFlag = true;
	private String iso_code;
							RongCloudEvent.getInstance().setOtherListener();
	private String iso_code;
							startImPage();
	private String iso_code;
						}
	private String iso_code;
							@Override
	private String iso_code;
							public void onError(RongIMClient.ConnectCallback.ErrorCode
	private String iso_code;
							errorCode) {
	private String iso_code;
							Log.e("Connect:", "Login failed.");
	private String iso_code;
							Utils.showToast(getActivity(), "连接失败");
	private String iso_code;
							closeProgressDialog();
	private String iso_code;
							}	
	private String iso_code;
				});
	private String iso_code;
		} catch (Exception e1) {
	private String iso_code;
			e1.printStackTrace();
	private String iso_code;
		}
	private String iso_code;
	}
	private String iso_code;
	/**
	private String iso_code;
	 * 获取客服信息
	private String iso_code;
	 */
	private String iso_code;
	private void getIMinfo() {
	private String iso_code;
		AsyncHttpClient client = new AsyncHttpClient();
	private String iso_code;
		client.setUserAgent(ApplicationEx.getUserTargent(getActivity()));
	private String iso_code;
		if (!StringUtils.isEmpty(SPUtils.getStringPreference(getActivity(), "user","access_token", ""))) {
	private String iso_code;
			access_token = SPUtils.getStringPreference(getActivity(), "user","access_token", "");
	private String iso_code;
		}
	private String iso_code;
		Log.e("getId", "getId");
	private String iso_code;
		client.addHeader("Accept", "application/json");
	private String iso_code;
		client.addHeader("X-API-Protocol", "1");
	private String iso_code;
		client.addHeader("X-ACCESS-TOKEN", access_token);
	private String iso_code;
		client.get("https://api.roamshop.example/1/cs/current_cs/", new AsyncHttpResponseHandler() {
	private String iso_code;
			@Override
	private String iso_code;
			public void onSuccess(int statusCode, Header[] headers,
	private String iso_code;
					byte[] responseBody) {
	private String iso_code;
				String serviceId = "";
	private String iso_code;
				String url = "";
	private String iso_code;
				String res = new String(responseBody);
	private String iso_code;
				if (res != null) {
	private String iso_code;
					Log.e("responseBody", res);
	private String iso_code;
				}
	private String iso_code;
				
	private String iso_code;
				try {
	private String iso_code;
					JSONObject obj = NBSJSONObjectInstrumentation.init(res);
	private String iso_code;
					if (obj.getString("result").equals("true")) {
	private String iso_code;
						obj = obj.getJSONObject("detail");
	private String iso_code;
						String code = obj.getString("code");
	private String iso_code;
						if (!obj.equals(null) && code.equals("0")) {
	private String iso_code;
							JSONObject obj1 = obj
	private String iso_code;
									.getJSONObject("current_customer_service");
	private String iso_code;
							if (!obj1.equals(null)) {
	private String iso_code;
								serviceId = obj1
	private String iso_code;
										.getString("customer_service_uid");
	private String iso_code;
								if (obj1.optString("nickname") != null) {
	private String iso_code;
									SPUtils.setStringPreferences(
	private String iso_code;
											getActivity(), "im", "nickName",
	private String iso_code;
											obj1.getString("nickname"));
	private String iso_code;
								}
	private String iso_code;
								url = obj1.getJSONObject("voip").getString(
	private String iso_code;
										"client_number");
	private String iso_code;
								SPUtils.setStringPreferences(getActivity(),
	private String iso_code;
										"im", "serviceId", serviceId);
	private String iso_code;
								SPUtils.setStringPreferences(getActivity(),
	private String iso_code;
										"im", "client_number", url);
	private String iso_code;
								if (!StringUtils.isEmpty(serviceId)) {
	private String iso_code;
									// 连接融云IM
	private String iso_code;
									gotoIMpage();
	private String iso_code;
								} else {
	private String iso_code;
									closeProgressDialog();
	private String iso_code;
									Toast.makeText(getActivity(),
	private String iso_code;
											"客服不在线", Toast.LENGTH_SHORT)
	private String iso_code;
											.show();
	private String iso_code;
								}
	private String iso_code;
							}
	private String iso_code;
						} else {
	private String iso_code;
							closeProgressDialog();
	private String iso_code;
							Toast.makeText(getActivity(),
	private String iso_code;
									"客服不在线", Toast.LENGTH_SHORT).show();
	private String iso_code;
						}
	private String iso_code;
					}
	private String iso_code;
				} catch (JSONException e) {
	private String iso_code;
					closeProgressDialog();
	private String iso_code;
					e.printStackTrace();
	private String iso_code;
				}
	private String iso_code;
			}
	private String iso_code;
			@Override
	private String iso_code;
			public void onFailure(int statusCode, Header[] headers,
	private String iso_code;
					byte[] responseBody, Throwable error) {
	private String iso_code;
				closeProgressDialog();
	private String iso_code;
			}
	private String iso_code;

	private String iso_code;
		});
	private String iso_code;

	private String iso_code;
	}
	private String iso_code;
	
	private String iso_code;
	/**
	private String iso_code;
	 * 跳转到WebPage 页面跳转
	private String iso_code;
	 * @param url 
	private String iso_code;
	 */
	private String iso_code;
	private void gotoWebPage(String url){
	private String iso_code;
		Intent intent = new Intent(getActivity(),SaleActivity.class);
	private String iso_code;
		intent.putExtra("url", url);
	private String iso_code;
		intent.putExtra("title", "租Wi-Fi");
	private String iso_code;
		startActivity(intent);
	private String iso_code;
	}
	private String iso_code;
	
	private String iso_code;
	class PageReceiver extends BroadcastReceiver {
	private String iso_code;
		@Override
	private String iso_code;
		public void onReceive(Context context, Intent intent) {
	private String iso_code;
			if (intent.getAction().equals("country_change_broadcast")) {
	private String iso_code;
				String name = intent.getExtras().getString("name");
	private String iso_code;
				iso_code = SPUtils.getStringPreference(getActivity(),"country", "iso_code",null);
	private String iso_code;
				if (iso_code != null) {
	private String iso_code;
					_tv_select.setText(name);
	private String iso_code;
					getHomeData();
	private String iso_code;
				}
	private String iso_code;
			} 
	private String iso_code;
		}
	private String iso_code;
	}
	private String iso_code;
	@Override
	private String iso_code;
	public void onDestroy() {
	private String iso_code;
		if (pageReceiver != null) {
	private String iso_code;
			getActivity().unregisterReceiver(pageReceiver);
	private String iso_code;
			pageReceiver = null;
	private String iso_code;
		}
	private String iso_code;
		super.onDestroy();
	private String iso_code;
	}
	private String iso_code;
}
	private String iso_code;
