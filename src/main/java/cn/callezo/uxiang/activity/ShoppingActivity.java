/*
 * Shows a store's shop categories for the selected country as tabs over a ViewPager. The country
 * code and name live in the "country" preferences, which default to "kr" and 韩国. Picking a country
 * in the popup grid saves both values, requests the "sys/provision" data with key shop_types
 * again, and broadcasts "country_change_broadcast". That broadcast also reaches this activity's
 * own PageReceiver. Each successful response is cached under "provition_shop" plus the country
 * code. When a request fails, that cache rebuilds the pager, or the retry panel appears if there
 * is no cache.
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
import cn.callezo.uxiang.activity.fragment.ShoppingInnerFragment;
import cn.callezo.uxiang.adapter.CountryGridAdapter;
import cn.callezo.uxiang.adapter.ShoppingPagerAdapter;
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

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ShoppingActivity extends DefaultFragmentActivity implements
		View.OnClickListener {
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private LinearLayout ll_load_failed, ll_content;
	private String iso_code, country_name;
	private List<ShoppingInnerFragment> fragments = new ArrayList<ShoppingInnerFragment>();
	private LinearLayout _ll_select;
	private TextView _tv_select, _tv_title;
	private ImageView _iv_triangle;

	/** 国家列表 */
	private List<Country> countryList = null;
	/** 国家选择下拉 */
	private CountryGridAdapter countrySelAdapter;
	private CountrySelPopWindow popWindow;

	private List<Type> _shop_types;
	private ShoppingPagerAdapter adapter;

	private PageReceiver pageReceiver;

	/**
	 * Looks up the current country by case-insensitive code to preselect it. A new adapter and
	 * popup are built on every call, so the click handler must call this before using popWindow.
	 */
	public void showPop() {

		int i = -1;
		if (iso_code != null && countryList != null && countryList.size() > 0) {
			for (int j = 0; j < countryList.size(); j++) {
				Country co = countryList.get(j);
				if (co.getIso_code().equalsIgnoreCase(iso_code)) {
					i = j;
					break;
				}
			}
		}
		_iv_triangle.setImageResource(R.drawable.btn_drop_up);
		countrySelAdapter = new CountryGridAdapter(this, countryList);
		popWindow = new CountrySelPopWindow(this, itemclick, countrySelAdapter,
				dissmissListener);
		if (i >= 0) {
			countrySelAdapter.setPosition(i);
			countrySelAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Ignores positions beyond the list. Choosing the already selected country only moves the
	 * highlight and closes the popup without a new request.
	 */
	public AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (countryList != null && countryList.size() > 0
					&& position < countryList.size()) {
				Country co = countryList.get(position);
				_tv_select.setText(co.getName());
				if (iso_code == null
						|| !iso_code.equalsIgnoreCase(co.getIso_code())) {
					iso_code = co.getIso_code();
					country_name = co.getName();
					_tv_select.setText(country_name);
					SPUtils.setStringPreferences(ShoppingActivity.this,
							"country", "iso_code", co.getIso_code());
					SPUtils.setStringPreferences(ShoppingActivity.this,
							"country", "country_name", co.getName());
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

	private PopupWindow.OnDismissListener dissmissListener = new PopupWindow.OnDismissListener() {
		// 设置popwindow消失回调
		@Override
		public void onDismiss() {
			_iv_triangle.setImageResource(R.drawable.btn_drop_down);
		}
	};

	/**
	 * 选择国家后，重新请求门店的品类列表，并广播国家变更
	 * */
	private void changeCountry(String iso_code) {
		SPUtils.setStringPreferences(this, "country", "iso_code", iso_code);
		SPUtils.setStringPreferences(this, "country", "country_name",
				country_name);
		_shop_types = null; //清空数据
		reqFragDate();
		Intent intent = new Intent();
		intent.setAction("country_change_broadcast");
		intent.putExtra("name", country_name);
		sendBroadcast(intent);
	}

	@Override
	public void logicDispose() {
		reqFragDate();
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.fg_shopping);
	}

	@Override
	public void initView() {
		// Registration here must stay paired with unregisterReceiver in onDestroy.
		context = this;
		if (context == null)
			context = this;
		pageReceiver = new PageReceiver();
		if (context != null)
			context.registerReceiver(pageReceiver, new IntentFilter(
					"country_change_broadcast"));
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setSelectedTextColorResource(R.color.tabstrip_textclolor_res);
		pager = (ViewPager) findViewById(R.id.pager);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_load_failed = (LinearLayout) findViewById(R.id.ll_load_failed);

		_ll_select = (LinearLayout) findViewById(R.id.ll_select);
		_tv_select = (TextView) findViewById(R.id.tv_select);
		_tv_title = (TextView) findViewById(R.id.tv_title);
		_iv_triangle = (ImageView) findViewById(R.id.iv_triangle);

		_ll_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				showPop();
				// Centres the popup: for a 600px popup and a 200px title, w is 200 and the popup
				// shifts 200px left of _tv_select.
				int w = popWindow.getWidth() / 2 - _tv_title.getWidth() / 2;
				popWindow.showAsDropDown(_tv_select, -w, 0);
			}
		});

		countryList = Constants.useCacheCountry(this);
		iso_code = SPUtils.getStringPreference(this, "country", "iso_code",
				"kr");
		country_name = SPUtils.getStringPreference(this, "country",
				"country_name", "韩国");
		_tv_select.setText(country_name);
	}

	/**
	 * Builds the shop_types provision request. Every success, error or network failure ends in
	 * showResult, which decides between fresh data, cached data and the retry panel.
	 */
	private void reqFragDate() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = Constants.getRequestBaseUrl(this) + "sys/provision";
		treeMap.put("key", "shop_types");
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.i("请求网络", "请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {
			@Override
			public void processData(ServiceResult serviceResult)
					throws Exception {
				// A server error both toasts "code:message" and falls back through
				// showResult(false) to any cached data.
				if (serviceResult.getError() != null) {
					showResult(false);
					Utils.showToast(
							ShoppingActivity.this,
							(serviceResult.getError().get_code())
									+ ":"
									+ (serviceResult.getError().get_message()));
				} else {
					showResult(true);
					ProvisionData pd = new ProvisionData(serviceResult
							.getObjectDetail());
					if (pd != null) {
						// The raw JSON is cached for offline use before the pager is built from
						// it.
						saveProvisionData(serviceResult.getObjectDetail()
								.toString());
						_shop_types = pd.getShop_types();
						if (_shop_types != null && _shop_types.size() > 0) {
							tabs.setVisibility(View.VISIBLE);
							pager.setVisibility(View.VISIBLE);
							initPager();
						} else {
							tabs.setVisibility(View.GONE);
							pager.setVisibility(View.GONE);
						}
					} else {
						tabs.setVisibility(View.GONE);
						pager.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void onFailed(Throwable error) {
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

	@Override
	public void listener() {
		ll_load_failed.setOnClickListener(this);
	}

	/**
	 * 创建fragment
	 * */
	private void initPager() {
		// Adds one null slot per category to fragments; the adapter receives this list together
		// with the types.
		if (_shop_types == null || _shop_types.size() == 0) {
			return;
		}
		for (int i = 0; i < _shop_types.size(); i++) {
			ShoppingInnerFragment frag = null;
			fragments.add(frag);
		}
		adapter = new ShoppingPagerAdapter(getSupportFragmentManager(),
				fragments, _shop_types);
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ll_load_failed:
			reqFragDate();// 重新加载
			break;
		}
	}

	/**
	 * 保存购物首页数据（用与断网时）
	 */
	private void saveProvisionData(final String homeDataStr) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!StringUtils.isEmpty(homeDataStr)) {
					SPUtils.setStringPreferences(ShoppingActivity.this,
							Constants.SP_FILE_NAME, "provition_shop"
									+ iso_code, homeDataStr);
				}
			}
		}).start();
	}

	/**
	 * 断网时使用上次缓存的数据
	 */
	private void useCatchData() {
		String marshalledData = SPUtils.getStringPreference(this,
				Constants.SP_FILE_NAME, "provition_shop" + iso_code, "");
		if (!StringUtils.isEmpty(marshalledData)) {
			JsonParser parser = new JsonParser();
			JsonObject jo = parser.parse(marshalledData).getAsJsonObject();
			ProvisionData pd = new ProvisionData(jo);
			if (pd != null) {
				_shop_types = pd.getShop_types();
				initPager();
			}
		}
	}

	/**
	 * 检测返回结果
	 */
	private void showResult(boolean result) {
		// On success, shows the content and hides the retry panel, changing visibility only when
		// it differs.
		if (result) {
			if (ll_content.getVisibility() != View.VISIBLE) {
				ll_content.setVisibility(View.VISIBLE);
			}
			if (ll_load_failed.getVisibility() != View.GONE) {
				ll_load_failed.setVisibility(View.GONE);
			}
		} else {
			// On failure, an empty cache shows only the retry panel, whose click calls reqFragDate
			// again; otherwise the cached data is shown instead.
			String marshalledData = SPUtils.getStringPreference(this,
					Constants.SP_FILE_NAME, "provition_shop" + iso_code, "");
			if (StringUtils.isEmpty(marshalledData)) {// 判断本地是否有缓存
				if (ll_content.getVisibility() != View.GONE) {
					ll_content.setVisibility(View.GONE);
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
	 * Reacts to country changes saved by other screens. It reloads only when the stored code is
	 * non-empty and differs case-insensitively from this activity's code.
	 */
	class PageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("country_change_broadcast")) {
				String cityNm = SPUtils.getStringPreference(context, "country",
						"iso_code", "");
				if (!StringUtils.isEmpty(cityNm)
						&& !iso_code.equalsIgnoreCase(cityNm)) {
					iso_code = cityNm;
					country_name = SPUtils.getStringPreference(
							ShoppingActivity.this, "country", "country_name",
							"韩国");
					_tv_select.setText(country_name);
					reqFragDate();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one in onPauses onPageEnd so the analytics start and end
		// calls pair up.
		MobclickAgent.onPageStart("WorthShoppingList");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WorthShoppingList");
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(pageReceiver);
		super.onDestroy();
	}

}
