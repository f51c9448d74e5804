/*
 * Shows product-category tabs for one country at a time. It requests the "sys/provision" entry
 * with key "goods_types", builds a tab strip and pager from the returned types, and caches the raw
 * response per country in shared preferences. When a request fails, it falls back to that cache. A
 * popup list switches the country: the choice is saved under "country"/"iso_code", the data is
 * reloaded, and "country_change_broadcast" is sent. PageReceiver, registered in onCreateView and
 * unregistered in onDestroyView, reloads whenever a broadcast brings a different saved country.
 */
package cn.callezo.uxiang.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.HelpActivity;
import cn.callezo.uxiang.adapter.CountrySelAdapter;
import cn.callezo.uxiang.adapter.WorthBuyingPagerAdapter;
import cn.callezo.uxiang.base.BaseFragment;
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

public class  WorhBuyFragment extends BaseFragment implements View.OnClickListener{
	private View view;
	private PagerSlidingTabStrip tabs;
	private WorthBuyingPagerAdapter adapter;
	private ViewPager pager;
	private Button _btn_left;
	/**
	 * Replaced by each successful response's type list and set to null when the country changes.
	 */
	private List<Type> _goodsTypes = new ArrayList<Type>();
	private LinearLayout ll_content;
	private LinearLayout ll_load_failed;
	private LinearLayout _ll_select;
	private TextView _tv_title;
	private TextView _tv_select;
	private ImageView _iv_triangle;
	//传递数据
	private String curruntCountry;
	/**
	 * A new popup is built on every showPop call, while countrySelAdapter is created once and
	 * reused, so the highlighted row survives between openings.
	 */
	private CountrySelPopWindow popWindow;
	private CountrySelAdapter countrySelAdapter;
	/**
	 * Comes from Constants.useCacheCountry and may be null or empty; showPop and itemclick both
	 * check for that before indexing.
	 */
	private List<Country> countryList;
	private PageReceiver pageReceiver;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		view = LayoutInflater.from(context).inflate(R.layout.fragment_worthbuy,
				null);
		if(context==null){
			context = getActivity();
		}
		pageReceiver = new PageReceiver();
		// The receiver is registered only when an activity is attached; onDestroyView likewise
		// unregisters only when one is attached.
		if(context!=null){
			context.registerReceiver(pageReceiver, new IntentFilter(
					"country_change_broadcast"));
		}
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		tabs.setSelectedTextColorResource(R.color.tabstrip_textclolor_res);
		pager = (ViewPager) view.findViewById(R.id.pager);
		_btn_left = (Button) view.findViewById(R.id.btn_left);
		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		ll_load_failed = (LinearLayout) view.findViewById(R.id.ll_load_failed);
		
		_ll_select = (LinearLayout) view.findViewById(R.id.ll_select);
		_tv_title = (TextView) view.findViewById(R.id.tv_title);
		_tv_select = (TextView) view.findViewById(R.id.tv_select);
		_iv_triangle = (ImageView) view.findViewById(R.id.iv_triangle);
		_btn_left.setOnClickListener(this);
		ll_load_failed.setOnClickListener(this);
		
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
				showPop();
				// Centers the popup under the title: a 400 px popup under a 100 px title gives
				// offset 150, so the popup starts 150 px left of the title and both centers line
				// up.
				int offset = popWindow.getWidth() / 2 - _tv_title.getWidth() / 2;
				popWindow.showAsDropDown(WorhBuyFragment.this._tv_title, -offset, 0);
			}
		});
		countryList = Constants.useCacheCountry(getActivity());
		
		// With nothing saved yet, the country defaults to "kr".
		curruntCountry = SPUtils.getStringPreference(getActivity(), "country", "iso_code", "kr");
		getGoodsTypesData();
		initCountry();
		super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}
	
	/**
	 * Only the codes "kr" and "jp" map to a label; any other code leaves the current label text
	 * unchanged.
	 */
	private void initCountry() {
		if(!StringUtils.isEmpty(curruntCountry)) {
			if(curruntCountry.equalsIgnoreCase("kr")) {
				_tv_select.setText("韩国");
			} else if(curruntCountry.equalsIgnoreCase("jp")) {
				_tv_select.setText("日本");
			}
		}
	}

	/**
	 * Looks up the current country's index by case-insensitive iso code. When no match is found
	 * (-1), the adapter keeps whatever position it had before.
	 */
	public void showPop() {
		int selectPosition = -1;
		if(curruntCountry != null && countryList != null && countryList.size() > 0) {
			for(int i = 0; i < countryList.size(); i++) {
				if(countryList.get(i).getIso_code().equalsIgnoreCase(curruntCountry)) {
					selectPosition = i; 
					break;
				}
			}
		}
		// The arrow points up while the popup is open; dissmissListener points it back down on
		// dismiss.
		_iv_triangle.setImageResource(R.drawable.btn_drop_up);
		if (countrySelAdapter != null) {
			popWindow = new CountrySelPopWindow(context, itemclick, countrySelAdapter, dissmissListener);
		} else {
			countrySelAdapter = new CountrySelAdapter(context, countryList);
			popWindow = new CountrySelPopWindow(context, itemclick, countrySelAdapter, dissmissListener);
		}
		if(selectPosition >= 0) {
			countrySelAdapter.setPosition(selectPosition);
			countrySelAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The new code is saved before the reload because the cache key in saveProvisionData and
	 * showResult is built from curruntCountry. This fragment's own receiver then finds the saved
	 * code equal to curruntCountry and does not reload a second time.
	 */
	private void changeCountry(String country) {
		_goodsTypes = null;
		curruntCountry = country;
		SPUtils.setStringPreferences(getActivity(), "country", "iso_code",
				curruntCountry);
		getGoodsTypesData();
		Intent intent = new Intent();
		intent.setAction("country_change_broadcast");
		getActivity().sendBroadcast(intent);
	}
	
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
		case R.id.ll_load_failed:
			getGoodsTypesData();
			break;
		case R.id.btn_left:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The cache key is this prefix plus the country code, e.g. "provition_goodskr".
	 */
	private final String PROVITION_GOODS = "provition_goods";
	final Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			int what = message.what;
			switch (what) {
			default:
				break;
			}
		}
	};

	private PopupWindow.OnDismissListener dissmissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			_iv_triangle.setImageResource(R.drawable.btn_drop_down);
		}
	};
	/**
	 * Issues the request with method 0 and the loading-dialog flag set; the outcome arrives only
	 * through the callback below.
	 */
	private void getGoodsTypesData(){
		 
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = Constants.getRequestBaseUrl(getActivity())+"sys/provision";
		treeMap.put("key", "goods_types");
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络","请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {
					@Override
					public void processData(ServiceResult serviceResult)
							throws Exception {
						// A service error is treated like a network failure, so cached types may
						// still be shown, and a toast shows "code:message".
						if(serviceResult.getError()!=null){
							showResult(false);
							Utils.showToast(getActivity(),""+serviceResult.getError().get_code()+":"+serviceResult.getError().get_message());
						}else{
							ProvisionData provisionData = new ProvisionData(serviceResult.getObjectDetail());
							showResult(true);
							if(provisionData!=null){
								// Stores the raw JSON string for the current country, off the main
								// thread, before the tabs are built.
								saveProvisionData(serviceResult.getObjectDetail().toString());
								_goodsTypes = provisionData.getGoods_types();
								if(_goodsTypes!=null&&_goodsTypes.size()>0){
									tabs.setVisibility(View.VISIBLE);
									pager.setVisibility(View.VISIBLE);
									initTabsData(_goodsTypes);
								}else{
									tabs.setVisibility(View.GONE);
									pager.setVisibility(View.GONE);
								}
							}else{
								adapter = null;
								tabs.setVisibility(View.GONE);
								pager.setVisibility(View.GONE);
							}
						}
					}
					// Every failure path goes through showResult(false), which either shows the
					// retry layout or loads the cached types.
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
	/**
	 * Each call creates a fresh pager adapter and rebinds the tab strip to the pager. A null or
	 * empty list leaves the current adapter in place.
	 */
	private void initTabsData(List<Type> goodsTypes){
	if(goodsTypes!=null&&goodsTypes.size()>0){
		adapter = new WorthBuyingPagerAdapter(getActivity(), getFragmentManager(),
				goodsTypes);
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
	}
	}
	
	/**
	 * Empty strings are not written, so an earlier cache entry for the country is kept.
	 */
	private void saveProvisionData(final String homeDataStr ){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(!StringUtils.isEmpty(homeDataStr)){
				SPUtils.setStringPreferences(getActivity(), Constants.SP_FILE_NAME, PROVITION_GOODS+curruntCountry, homeDataStr);
				}
			}
		}).start();
		}
		
		/**
		 * Parses the cached string back into a JSON object and builds tabs from it; an empty cache
		 * does nothing.
		 */
		private void useCatchData(){
		String catchData = SPUtils.getStringPreference(getActivity(), Constants.SP_FILE_NAME,PROVITION_GOODS+curruntCountry, "");
		if(!StringUtils.isEmpty(catchData)){
			ProvisionData provisionData = new ProvisionData(new JsonParser().parse(catchData).getAsJsonObject());
			if(provisionData!=null){
				initTabsData(provisionData.getGoods_types());
				}
		}
		}
		
	private void gotoHelpPage() {
		Intent intent = new Intent(getActivity(), HelpActivity.class);
		startActivity(intent);
	}
	private void showResult(boolean result){
		// Success shows the content and hides the retry layout. Each visibility is set only when
		// it differs from the current one.
		if(result){
			if(ll_content.getVisibility()!=View.VISIBLE){
				ll_content.setVisibility(View.VISIBLE);
			}
			if(ll_load_failed.getVisibility()!=View.GONE){
				ll_load_failed.setVisibility(View.GONE);
				
			}
		}else{
			// On failure, the failed layout shows only when this country's cache is empty.
			// Otherwise useCatchData fills the tabs from it.
			if(StringUtils.isEmpty(SPUtils.getStringPreference(getActivity(), Constants.SP_FILE_NAME, PROVITION_GOODS+curruntCountry, ""))){
			if(ll_content.getVisibility()!=View.GONE){
				ll_content.setVisibility(View.GONE);
			}
			if(ll_load_failed.getVisibility()!=View.VISIBLE){
				ll_load_failed.setVisibility(View.VISIBLE);
			}
			}else{
				useCatchData();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page-start and page-end analytics calls are paired in onResume and onPause under the
		// same page name.
		MobclickAgent.onPageStart("WorthBuyingList");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WorthBuyingList");
	}
	@Override
	public void onDestroyView() {
		// Setting the field to null makes a second call skip unregistering.
		if(pageReceiver != null && getActivity() != null){
			getActivity().unregisterReceiver(pageReceiver);
			pageReceiver = null;
		}
		super.onDestroyView();
	}

	/**
	 * Handles a country chosen in the popup. Positions outside countryList are ignored, but the
	 * popup is still dismissed.
	 */
	public AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(countryList != null && countryList.size() > 0 && position < countryList.size()) {
				Country country  = countryList.get(position);
				_tv_select.setText(country.getName());
				// Selecting the country that is already current (case-insensitive) only refreshes
				// the label and highlight, with no reload or broadcast.
				if(curruntCountry == null || 
						(curruntCountry != null && !curruntCountry.equalsIgnoreCase(country.getIso_code()))) {
					curruntCountry = country.getIso_code();
					changeCountry(curruntCountry);
				}
				// The highlight moves even when the country did not change, so the list always
				// marks the row that was tapped.
				countrySelAdapter.setPosition(position);
				countrySelAdapter.notifyDataSetChanged();
			}
			
			if(popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
			}
		}
	};
	
	/**
	 * Reacts to "country_change_broadcast" by reading the saved iso code with "" as the default.
	 * An empty value or one equal to the current country is ignored; otherwise the label and the
	 * tabs are reloaded.
	 */
	class PageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("country_change_broadcast")) {
				String country = SPUtils.getStringPreference(context,"country", "iso_code","");
				 if(!StringUtils.isEmpty(country)&&
						 !curruntCountry.equalsIgnoreCase(country)){
					 curruntCountry = country;
					 initCountry();
					 getGoodsTypesData();
				}
			}
		}
	}
}
