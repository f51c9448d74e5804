/*
 * Shows city weather pages for one selected country and lets the user switch countries from a
 * dropdown popup. The chosen country's ISO code comes from preferences; getCityData then requests
 * that country's cities. The response either builds the tab strip and pager the first time or
 * refreshes the existing adapter. Clicking the selector rebuilds the popup grid with the current
 * country highlighted, and picking a different country starts a new city request. curruntCountry,
 * countryList and cities are shared between these UI callbacks and the network responses.
 */
package cn.callezo.uxiang.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.CityWeatherAdapter;
import cn.callezo.uxiang.adapter.CountryGridAdapter;
import cn.callezo.uxiang.base.DefaultFragmentActivity;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.modle.City;
import cn.callezo.uxiang.modle.Country;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ProvisionData;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.view.CountrySelPopWindow;
import cn.callezo.uxiang.view.SlideViewPager;
import cn.callezo.uxiang.view.WeatherSlidingTabStrip;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class WeatherMainActivity extends DefaultFragmentActivity implements
		View.OnClickListener {

	private LinearLayout _ll_select;
	private CountryGridAdapter countrySelAdapter;
	private TextView _tv_select;
	private ImageView _iv_triangle;
	private CountrySelPopWindow popWindow;
	private SlideViewPager viewPager;
	private WeatherSlidingTabStrip tabs;
	/**
	 * Country list from Constants.useCacheCountry; it may stay null, so every reader checks it
	 * before use.
	 */
	private List<Country> countryList = null;

	/**
	 * Starts empty so the first city response takes the build branch in getCityData; each later
	 * response replaces this field, and the pager adapter is constructed with it.
	 */
	private List<City> cities = new ArrayList<City>();
	private CityWeatherAdapter adapter;
	/**
	 * ISO code of the selected country, always compared case-insensitively with
	 * Country.getIso_code.
	 */
	private String curruntCountry;


	/**
	 * Handles a tap in the country grid; arg2 is the tapped position and is checked against
	 * countryList so a stale index is ignored.
	 */
	public AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if (countryList != null && countryList.size() > 0) {
				if (arg2 < countryList.size()) {
					Country currCountry = countryList.get(arg2);
					_tv_select.setText(currCountry.getName());
					// Re-selecting the country already shown skips the network request; only a
					// different ISO code reloads the cities.
					if (curruntCountry != null
							&& curruntCountry
									.equalsIgnoreCase(currCountry.getIso_code())) {
						// doNothing
					} else {
						curruntCountry = currCountry.getIso_code();
						getCityData(curruntCountry);
					}
					// The highlight moves to the tapped cell even when no reload happened.
					countrySelAdapter.setPosition(arg2);
					countrySelAdapter.notifyDataSetChanged();
				}
			}
			// The popup is closed after every tap, including an out-of-range one.
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
			}
		}
	};

	private PopupWindow.OnDismissListener dissmissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			// Restores the down arrow that showPop switched to the up arrow while the popup is
			// open.
			_iv_triangle.setImageResource(R.drawable.btn_drop_down);
		}
	};

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_weathermain);
		// Falls back to "kr" when no country was stored; the null check below also covers a null
		// from the preference store.
		curruntCountry = SPUtils.getStringPreference(this,
				"country", "iso_code", "kr");
		// Must be set here because initView looks up the country name in countryList.
		countryList = Constants.useCacheCountry(this);
		if (curruntCountry == null) {
			curruntCountry = "kr";
		}
	}

	@Override
	public void initView() {
		_ll_select = (LinearLayout) findViewById(R.id.ll_select);
		_tv_select = (TextView) findViewById(R.id.tv_select);
		_iv_triangle = (ImageView) findViewById(R.id.iv_triangle);
		viewPager = (SlideViewPager) findViewById(R.id.viewPager);
		tabs = (WeatherSlidingTabStrip) findViewById(R.id.tabs1);
		tabs.setSelectedTextColorResource(R.color.tabstrip_textclolor_res);
		// Default label, overwritten by the name of any country whose ISO code matches
		// curruntCountry; if several match, the last one wins.
		_tv_select.setText("韩国");
		if (countryList != null) {
			for (Country ctry : countryList) {
				if (ctry.getIso_code().equalsIgnoreCase(curruntCountry)) {
					_tv_select.setText(ctry.getName());
				}
			}
		}

	}

	@Override
	public void listener() {
		_ll_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NBSEventTrace.onClickEvent(arg0);
				// showPop builds a new popup on each click, so popWindow is non-null for the width
				// math below.
				showPop();

				// center the popup horizontally under the selector text
				int popWdith = popWindow.getWidth() / 2;
				int selectHalfWidth = _tv_select.getWidth() / 2;
				// With a popup 600 px wide and a label 200 px wide, space is 300 - 100 = 200, so
				// the popup shifts 200 px left and its center lines up with the label's center.
				int space = popWdith - selectHalfWidth;
				popWindow.showAsDropDown(_tv_select, -space, 0);

			}
		});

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
	}

	@Override
	public void logicDispose() {
		// Initial city load for the country chosen in setupViewLayout.
		getCityData(curruntCountry);

	}

	private void initTabsData(List<City> cities) {

		// A null or empty list leaves the pager without an adapter, so the next response in
		// getCityData takes the build branch again.
		if (cities != null && cities.size() > 0) {

			// Passes the field this.cities, not the parameter; they are the same list here because
			// getCityData assigns the field just before calling.
			adapter = new CityWeatherAdapter(this,
					getSupportFragmentManager(),
					this.cities);
			viewPager.setAdapter(adapter);
			tabs.setViewPager(viewPager);
		}
	}

	public void showPop() {
		// Index of curruntCountry in countryList, or -1 when it is absent so nothing is
		// highlighted.
		int position = -1;
		if (curruntCountry != null && countryList != null
				&& countryList.size() > 0) {

			for (int i = 0; i < countryList.size(); i++) {
				Country ctry = countryList.get(i);
				if (ctry.getIso_code().equalsIgnoreCase(curruntCountry)) {
					position = i;
					break;
				}
			}
		}
		_iv_triangle.setImageResource(R.drawable.btn_drop_up);

		// The adapter and popup are recreated on each call, so itemclick always updates the
		// adapter of the popup being shown.
		countrySelAdapter = new CountryGridAdapter(this, countryList);
		popWindow = new CountrySelPopWindow(this, itemclick,
				countrySelAdapter, dissmissListener);
		if (position >= 0) {

			countrySelAdapter.setPosition(position);
			countrySelAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}

	/**
	 * Requests the provisioned countries and appends each one whose online flag equals 1 to
	 * countryList, creating the list if it is null.
	 */
	private void getProvisionCountryData() {

		TreeMap<String, String> maps = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "http://api.travelapp.example/1/sys/provision";
		maps.put("key", "countries");

		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(maps);
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult result) throws Exception {
				if (result.getError() == null) {
					ProvisionData provisonData = new ProvisionData(
							result.getObjectDetail());
					if (provisonData.getCountries() != null) {
						if (provisonData.getCountries().size() > 0) {
							for (int i = 0; i < provisonData.getCountries()
									.size(); i++) {
								Country country = provisonData.getCountries()
										.get(i);
								if (countryList == null) {
									countryList = new ArrayList<Country>();
								}
								// The flag is checked for null first because comparing it with 1
								// unboxes it.
								if (country.get_is_online()!=null&&country.get_is_online()==1) {
									countryList.add(country);
								}
							}
						}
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
	 * Sends country_code iso to the cities endpoint and routes the returned City list into the
	 * pager.
	 */
	private void getCityData(String iso) {
		TreeMap<String, String> maps = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "http://api.travelapp.example/1/sys/cities";

		maps.put("country_code", iso);

		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(maps);
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult result) throws Exception {
				if (result.getError() == null) {
					// A non-empty current list means the pager already has an adapter, so the new
					// list is pushed into it and both pager and tab strip are refreshed instead of
					// rebuilt.
					if (cities.size() > 0) {
						cities.clear();
						cities = null;
						cities = result.getObjectArray("detail", City.class);
						adapter.setCities(cities);
						adapter.notifyDataSetChanged();
						tabs.notifyDataSetChanged();

					} else if (cities.size() == 0) {
						cities = result.getObjectArray("detail", City.class);
						initTabsData(cities);
					}

				}

			}

			@Override
			public void onNetFailed() {
				super.onNetFailed();
			}

		});
	}
}
