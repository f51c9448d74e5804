/*
 * Screen that lists continents on the left and, for the selected continent, shows a page of WiFi
 * rental packages in a frame container. logicDispose starts two requests: the packages request,
 * only when nothing is cached under the "continent" preference key, and the continents request.
 * Their results meet through a static Handler. Message 0 attaches the continent adapter. Message 1
 * builds one RightPage per continent and shows the first one. The packages response is stored in
 * preferences, and each RightPage reads the packages from there.
 */
package cn.callezo.uxiang.activity.rent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.modle.Continent;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.WiFiData;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class RentWiFiActivity extends DefaultActivity {

	/**
	 * These fields are static so that the request callbacks, the static Handler and the static
	 * page helpers all reach the same lists and views.
	 */
	private static List<Continent> _continent;
	private static List<Integer> id_list = new ArrayList<Integer>();
	private static MyAdapter myAdapter;
	private static ListView lv_menu;
	protected static FrameLayout container;
	private static List<MenuPager> menuPagers;
	private static List<WiFiData> _wifi_data;
	private List<MenuItem> mMenuItem;
	private static ProgressDialog progressDialog = null;
	/**
	 * Message 0 is posted once continents are parsed, and message 1 once package data is cached.
	 * Message 1 does nothing while _continent is null, so a packages response that lands first is
	 * ignored here and is posted again later through isHasCache.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				lv_menu.setAdapter(myAdapter);
				// Posts message 1 again if packages are already cached. This covers both a cache
				// hit at startup and a packages response that arrived before the continents.
				RentWiFiActivity.isHasCache();
				break;
			case 1:
				if (_continent == null) break;
				// Every message 1 that gets past the null check rebuilds all pages and returns to
				// the first continent.
				RentWiFiActivity.processData1();

				RentWiFiActivity.swithMenuPage(0);

				if (progressDialog != null)
					progressDialog.dismiss();

				break;
			default:
				break;
			}
		}

	};

	@Override
	public void setupViewLayout() {
		// The dialog is shown before the content view is set, and it is dismissed when message 1
		// is handled.
		showProgressDialog("加载中...");
		setContentView(R.layout.activity_rent_wifi);
	}

	/**
	 * Row of the selected continent. It starts at 0, which matches the page that message 1 shows
	 * first.
	 */
	private int curentItemIndex;

	/**
	 * 找到所有的布局
	 */
	@Override
	public void initView() {
		lv_menu = (ListView) findViewById(R.id.lv_menu);
		container = (FrameLayout) findViewById(R.id.fl_basepager_container);
	}

	@Override
	public void listener() {
		lv_menu.setOnItemClickListener(new MyOnItemClickListener());
	}

	@Override
	public void logicDispose() {
		// The packages request is issued only when no cache exists, while the continents request
		// is always issued. The adapter is created here but attached only when message 0 is
		// handled, after _continent has been filled.
		getCacheWifiDetailData();
		getData();
		myAdapter = new MyAdapter();
	}

	/**
	 * Posts message 1 when the packages response is in preferences. It is called from message 0,
	 * so _continent is already in place.
	 */
	private static void isHasCache() {
		String cacheData = SPUtils.getStringPreference(context,
				Constants.SP_FILE_NAME, "continent", null);

		if (cacheData != null) {

			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);

		}

	}
	
	/**
	 * A cached packages response skips this request, and the pages then read it straight from
	 * preferences.
	 */
	private void getCacheWifiDetailData(){
		
		String cacheData = SPUtils.getStringPreference(context,
				Constants.SP_FILE_NAME, "continent", null);
		
		if(cacheData==null){
			
			getWifiDetailData();
		}
		
	}

	/**
	 * Sends no parameters. On success it parses the "detail" array into _wifi_data, writes the
	 * whole response under the "continent" key, and then posts message 1.
	 */
	private void getWifiDetailData() {

		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "http://rental.example/wifi/packages";
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求wifi详情数据");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {
			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				// 请求成功，数据被解析完成，可以更新视图了
				closeProgressDialog();
				Log.e("wifi数据", serviceResult._obj.toString());
				String json = NBSJSONObjectInstrumentation.init(serviceResult._obj.toString()).getString("detail");
				// Both branches replace the list with a newly parsed one.
				if (_wifi_data != null) {
					_wifi_data = null;
					Gson gson = new Gson();
					Type type = new TypeToken<List<WiFiData>>() {
					}.getType();
					_wifi_data = (List<WiFiData>) NBSGsonInstrumentation.fromJson(gson, json, type);
					cacheContinentData(serviceResult._obj.toString());
				} else {
					Gson gson = new Gson();
					Type type = new TypeToken<List<WiFiData>>() {
					}.getType();
					_wifi_data = (List<WiFiData>) NBSGsonInstrumentation.fromJson(gson, json, type);
					cacheContinentData(serviceResult._obj.toString());
				}
				
				
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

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
	
	/**
	 * The "detail" array of the response becomes _continent, and then message 0 is posted. The
	 * continents are not cached, so this request runs on every start.
	 */
	private void getData() {

		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "http://rental.example/wifi/continents";
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {
			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				// 请求成功，数据被解析完成，可以更新视图了
				closeProgressDialog();
				Log.e("xxxx", serviceResult._obj.toString());
				String json = NBSJSONObjectInstrumentation.init(serviceResult._obj.toString()).getString("detail");
				if (_continent != null) {
					_continent = null;
					Gson gson = new Gson();
					Type type = new TypeToken<List<Continent>>() {
					}.getType();
					_continent = (List<Continent>) NBSGsonInstrumentation.fromJson(gson, json, type);
				} else {
					Gson gson = new Gson();
					Type type = new TypeToken<List<Continent>>() {
					}.getType();
					_continent = (List<Continent>) NBSGsonInstrumentation.fromJson(gson, json, type);
				}
				
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);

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
	
	@Override
	public void showProgressDialog(String message) {
		// Returns without a dialog when the activity is finishing. When the activity sits inside a
		// parent activity, the dialog is created on the parent.
		if (this instanceof Activity && isFinishing())
			return;
		progressDialog = new ProgressDialog(getParent() == null ? this
				: getParent());
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.create();
		progressDialog.show();
		View layout = View.inflate(this, R.layout.dialog_loading, null);
		TextView tv_message = (TextView) layout.findViewById(R.id.tv_message);
		tv_message.setText(message);
		// The custom loading layout is placed into the dialog window after show(), replacing the
		// window's default content.
		Window window = progressDialog.getWindow();
		window.setContentView(layout);
	}
	
	/**
	 * Writes before returning, so the following message 1 finds the cache.
	 */
	private void cacheContinentData(final String objString) {
		// run() executes the Runnable on the calling thread, so no separate thread is started.
		new Thread(new Runnable() {

			@Override
			public void run() {
				SPUtils.setStringPreferences(context, Constants.SP_FILE_NAME, "continent", objString);

			}
		}).run();
	}

	/**
	 * One row per continent, in _continent order, so a row index equals the index into menuPagers.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return _continent.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view on every call. The view id is set to the continent id so the
			// click listener can read it back with getId().
			TextView textView = (TextView) View.inflate(context,
					R.layout.item_menu, null);
			String title = _continent.get(position).getName();
			int id = _continent.get(position).getId();
			textView.setText(title);
			textView.setId(id);
			id_list.add(id);
			// Only the selected row gets the continent_0 background and is enabled. For example,
			// with curentItemIndex 2, row 2 is highlighted and enabled and every other row is
			// disabled.
			if (curentItemIndex == position) {
				textView.setBackgroundResource(R.drawable.continent_0);
			}
			textView.setEnabled((position == curentItemIndex ? true : false));
			return textView;
		}

	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Stores the selection, then notifyDataSetChanged re-binds the rows so the highlight
			// moves. The page is picked by list position, not by continent id.
			curentItemIndex = position;
			int continentId = view.getId();
			Log.e("点击大洲id", "----------"+continentId+"------------");
			myAdapter.notifyDataSetChanged();
			swithMenuPage(position);

		}
	}

	/**
	 * Builds one RightPage per continent and passes the continent id, not the index. Because the
	 * order follows _continent, index i of menuPagers belongs to row i.
	 */
	protected static void processData1() {
		menuPagers = new ArrayList<MenuPager>();
		for(int i=0;i<_continent.size();i++){
			int position = _continent.get(i).getId();
			//根据大洲id，找到该大洲相对应的国家、或个别地名
			menuPagers.add(new RightPage(context, position));
		}
		
	}

	/**
	 * Replaces the container's content with the chosen page and runs its initData, which reloads
	 * the packages from preferences on every switch.
	 */
	public static void swithMenuPage(int position) {
		// 切换到对应大洲的页面
		MenuPager menuPager = menuPagers.get(position);
		container.removeAllViews();
		container.addView(menuPager.rootView);
		menuPager.initData();
	}
	 

}
