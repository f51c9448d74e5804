/*
 * Shows a tabbed list of goods types for the selected country. The country's iso code and name are
 * read from the "country" preferences, a provision request fetches the goods types, and each type
 * becomes a page in the ViewPager bound to the tab strip. Successful responses are cached per iso
 * code on a background thread. On an error or network failure that cache is parsed instead, and
 * the failure layout appears only when nothing is cached. Picking a country in the drop-down popup
 * saves it, reloads the types and broadcasts the change.
 */
package cn.callezo.uxiang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.CountryGridAdapter;
import cn.callezo.uxiang.adapter.WorthBuyingPagerAdapter;
import cn.callezo.uxiang.base.DefaultFragmentActivity;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.modle.Country;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ProvisionData;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.Type;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.view.CountrySelPopWindow;
import cn.callezo.uxiang.view.PagerSlidingTabStrip;

import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 值得买页面
 */
public class WorthBuyActivity extends DefaultFragmentActivity implements
		View.OnClickListener {

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private LinearLayout ll_content;
	private LinearLayout ll_load_failed;

	private WorthBuyingPagerAdapter adapter;
	private PageReceiver pageReceiver;
	

	/**
	 * Holds the last loaded goods types; changeCountry sets it to null before reloading.
	 */
	private List<Type> _goodsTypes = new ArrayList<Type>();
	/**
	 * Current country code; it also suffixes the cache key, so the default kr gives the key
	 * provition_goodskr.
	 */
	private String iso_code;
	private String country_name;

	private TextView _tv_select;
	private TextView _tv_title;

	private ImageView _iv_triangle;

	private LinearLayout _ll_select;

	/**
	 * Reloads only when the stored code differs from this activity's code, so the broadcast sent
	 * by changeCountry (which updates iso_code first) does not trigger a second load here.
	 */
	class PageReceiver extends BroadcastReceiver {// 广播接收器（接收国家切换的广播）

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("country_change_broadcast")) {
				String iso_code = SPUtils.getStringPreference(context,
						"country",
						"iso_code", "");
				// An empty stored code is ignored and the current country is kept.
				if (!StringUtils.isEmpty(iso_code)) {
						if(!WorthBuyActivity.this.iso_code.equalsIgnoreCase(iso_code)){
							WorthBuyActivity.this.iso_code = iso_code;
							// Falls back to the default country name when none is stored.
							WorthBuyActivity.this.country_name=SPUtils.getStringPreference(WorthBuyActivity.this, "country", "country_name", "韩国");
							_tv_select.setText(WorthBuyActivity.this.country_name);
							getGoodsTypesData();
						}
				}
			}
		}
	}

	@Override
	public void logicDispose() {

	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.fragment_worthbuy);
	}

	@Override
	public void initView() {
		// Uses the activity itself when the inherited context is unset, so the receiver
		// registration below always runs.
		if (context == null) {
			context = this;
		}
		pageReceiver = new PageReceiver();
		if (context != null) {
			// Registered here and unregistered in onDestroy.
			context.registerReceiver(pageReceiver, new IntentFilter(
					"country_change_broadcast"));// 注册广播
		}

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setSelectedTextColorResource(R.color.tabstrip_textclolor_res);
		pager = (ViewPager) findViewById(R.id.pager);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_load_failed = (LinearLayout) findViewById(R.id.ll_load_failed);
		_ll_select = (LinearLayout) findViewById(R.id.ll_select);
		_tv_title = (TextView) findViewById(R.id.tv_title);
		_tv_select = (TextView) findViewById(R.id.tv_select);
		_iv_triangle = (ImageView) findViewById(R.id.iv_triangle);
		ll_load_failed.setOnClickListener(this);

		// 监听页面切换
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		_ll_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				showPop();// 打开popwindow
				// showPop creates popWindow, so it must run before popWindow is read. Example: a
				// 600 px popup under a 200 px title gives offsetX = 300 - 100 = 200, and the popup
				// is shifted 200 px left.
				int popWidth = popWindow.getWidth();// 获取popwindow的宽度
				// 获取弹出window与标题水平中位线的水平距离
				int offsetX = popWidth / 2 - _tv_title.getWidth() / 2;
				// 以国家选择框为定位中心
				popWindow.showAsDropDown(_tv_select, -offsetX, 0);
			}
		});
		// Loaded before iso_code so showPop can locate the selected country in this list.
		countryList = Constants.useCacheCountry(this);// 获取国家信息
		// Defaults to kr and its name when no country has been stored.
		iso_code = SPUtils.getStringPreference(this,
				"country",
				"iso_code", "kr");
		country_name = SPUtils.getStringPreference(this,
				"country",
				"country_name", "韩国");
		_tv_select.setText(country_name);
		getGoodsTypesData();// 获取商品类型数据（跟国家有关系）
	}

	@Override
	public void listener() {
	}

	@Override
	public void onClick(View v) {
	    NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ll_load_failed: // 点击加载失败页面，重新加载数据
			// Retries the same request for the current country.
			getGoodsTypesData();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取商品类型数据
	 */
	private void getGoodsTypesData() {
		// A single key is sent; the TreeMap keeps parameters ordered by key.
		TreeMap<String, String> params = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = new StringBuilder()
				.append(Constants.getRequestBaseUrl(this))
				.append("sys/provision").toString();
		params.put("key", "goods_types");
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(params);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {
			@Override
			public void processData(ServiceResult result) throws Exception {
				// On a server error showResult(false) may still show cached tabs, and the toast
				// shows "code:message".
				if (result.getError() != null) {
					showResult(false);
					Utils.showToast(WorthBuyActivity.this,
							result.getError().get_code() + ":"
									+ result.getError().get_message());
				} else {
					ProvisionData goodsTypesData = new ProvisionData(
							result.getObjectDetail());
					// Content is made visible before the list is checked, so an empty list leaves
					// the content layout shown with only the tabs and pager hidden.
					showResult(true);
					if (goodsTypesData != null) {// 数据加载成功
						// The raw JSON is cached before the tabs are built; the write happens off
						// the main thread.
						saveProvisionData(result.getObjectDetail().toString());
						_goodsTypes = goodsTypesData.getGoods_types();
						if (_goodsTypes != null && _goodsTypes.size() > 0) {
							tabs.setVisibility(View.VISIBLE);
							pager.setVisibility(View.VISIBLE);
							initTabsData(_goodsTypes);
						} else {
							tabs.setVisibility(View.GONE);
							pager.setVisibility(View.GONE);
						}
					} else {
						tabs.setVisibility(View.GONE);
						pager.setVisibility(View.GONE);
						adapter = null;
					}
				}
			}

			@Override
			public void onFailed(Throwable error) {
				// Failures, errors and lost network all fall through to showResult(false).
				super.onFailed(error);
				showResult(false);
			}

			@Override
			public void onError() {
				super.onError();
				showResult(false);
			}

			@Override
			public void onNetFailed() {
				super.onNetFailed();
				showResult(false);
			}
		});
	}

	/**
	 * 初始化 TabIndicator 数据
	 * 
	 * @param list 商品类型列表
	 */
	private void initTabsData(List<Type> list) {
		// A null or empty list leaves the current adapter and pages in place.
		if (list != null && list.size() > 0) {
			// Each load builds a new adapter, replacing the pages of the previous country.
			adapter = new WorthBuyingPagerAdapter(this,
					getSupportFragmentManager(), list);
			pager.setAdapter(adapter);
			tabs.setViewPager(pager);
		}
	}

	/**
	 * 缓存 Provision 信息
	 * 
	 * @param homeDataStr 要缓存的数据
	 */
	private void saveProvisionData(final String homeDataStr) {
		// Writes on a separate thread; the key suffix is iso_code as read when the thread runs.
		new Thread(new Runnable() {// 开启线程，保存数据到本地，按国家分别保存
			@Override
			public void run() {
				if (!StringUtils.isEmpty(homeDataStr)) {
					SPUtils.setStringPreferences(WorthBuyActivity.this,
							Constants.SP_FILE_NAME, "provition_goods"+iso_code,
							homeDataStr);
				}
			}
		}).start();
	}

	/**
	 * 使用缓存的商品类型数据
	 */
	private void useCatchData() {
		// Reads the same key saveProvisionData writes; an empty string means nothing is cached for
		// this country.
		String provisionData = SPUtils.getStringPreference(
				WorthBuyActivity.this, Constants.SP_FILE_NAME,
				"provition_goods"+iso_code, "");
		if (!StringUtils.isEmpty(provisionData)) {
			ProvisionData homeData = new ProvisionData(
					new JsonParser().parse(provisionData).getAsJsonObject());
			if (homeData != null) {
				initTabsData(homeData.getGoods_types());
			}
		}
	}

	/**
	 * 设置显示状态
	 * 
	 * @param flag 是否加载成功
	 */
	private void showResult(boolean flag) {
		if (flag) {
			// Visibility is changed only when it differs.
			if (ll_content.getVisibility() != View.VISIBLE) {
				ll_content.setVisibility(View.VISIBLE);
			}

			if (ll_load_failed.getVisibility() != View.GONE) {
				ll_load_failed.setVisibility(View.GONE);
			}
		} else {

			// On failure, a cached entry for the current country decides between the failure
			// layout and the cached tabs.
			String provisionData = SPUtils.getStringPreference(
					WorthBuyActivity.this, Constants.SP_FILE_NAME,
					"provition_goods"+iso_code, "");
			if (StringUtils.isEmpty(provisionData)) {
				if (ll_content.getVisibility() != View.GONE) {
					ll_content.setVisibility(View.GONE);
				}
				if (ll_load_failed.getVisibility() != View.VISIBLE) {
					ll_load_failed.setVisibility(View.VISIBLE);
				}
			} else {
				ll_content.setVisibility(View.VISIBLE);
				ll_load_failed.setVisibility(View.GONE);
				// Builds the tabs from the cached types.
				useCatchData();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WorthBuyingList"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page timing started in onResume.
		MobclickAgent.onPageEnd("WorthBuyingList");
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver from initView; clearing the field stops a second unregister.
		if (pageReceiver != null) {
			unregisterReceiver(pageReceiver);
			pageReceiver = null;
		}
		super.onDestroy();
	}

	private CountrySelPopWindow popWindow;
	private List<Country> countryList = null;
	private CountryGridAdapter countrySelAdapter;

	/**
	 * Builds a new adapter and popup on every call and marks the current country. Example: for a
	 * list [kr, jp] and iso_code "JP", the case-insensitive match gives position 1.
	 */
	public void showPop() {
		int posion=-1;//位置信息
		if(iso_code!=null&&countryList!=null&&countryList.size()>0){//获取选中国家的位置信息
			for(int i=0;i<countryList.size();i++){
				if(countryList.get(i).getIso_code().equalsIgnoreCase(iso_code)){
					posion=i;
					break;
				}
			}
		}
		_iv_triangle.setImageResource(R.drawable.btn_drop_up);//改变为上的箭头
		countrySelAdapter = new CountryGridAdapter(this,
				countryList);
		popWindow = new CountrySelPopWindow(this,
				itemclick, countrySelAdapter, dissmissListener);
		// posion stays -1 when no country matches, and nothing is preselected.
		if(posion>=0){
			countrySelAdapter.setPosition(posion);
			countrySelAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles a country tap in the popup grid.
	 */
	public AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {


		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Ignores positions outside the country list.
			if (countryList != null && countryList.size() > 0
					&& (position < countryList.size())) {
				Country entity = countryList.get(position);
				_tv_select.setText(entity.getName());
				// A null iso_code counts as a change.
				if(iso_code==null||!iso_code.equalsIgnoreCase(entity.getIso_code()))
				{//国家不同才执行，发送广播更新其他页面
					iso_code=entity.getIso_code();
					country_name=entity.getName();
					_tv_select.setText(country_name);
					SPUtils.setStringPreferences(
							WorthBuyActivity.this,
							"country",
							"iso_code", entity.getIso_code());
					SPUtils.setStringPreferences(
							WorthBuyActivity.this,
							"country",
							"country_name", entity.getName());
					changeCountry(iso_code);
				}
				// The highlight is updated even when the same country is tapped, and the popup is
				// dismissed either way.
				countrySelAdapter.setPosition(position);
				countrySelAdapter.notifyDataSetChanged();
			}
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
			}
		}
	};

	/**
	 * Writes the code and name, clears the loaded types, reloads them, then broadcasts the change
	 * with the name as the "name" extra.
	 */
	private void changeCountry(String iso_code) {// 更新各个页面
		SPUtils.setStringPreferences(WorthBuyActivity.this,
				"country",
				"iso_code", iso_code);
		SPUtils.setStringPreferences(WorthBuyActivity.this,
				"country",
				"country_name", country_name);
		_goodsTypes = null;
		getGoodsTypesData();
		Intent intent = new Intent();
		intent.setAction("country_change_broadcast");
		intent.putExtra("name", country_name);
		WorthBuyActivity.this.sendBroadcast(intent);// 发送广播
	}

	/**
	 * Restores the down arrow that showPop swapped for the up arrow.
	 */
	private PopupWindow.OnDismissListener dissmissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			_iv_triangle.setImageResource(R.drawable.btn_drop_down);
		}
	};
}
