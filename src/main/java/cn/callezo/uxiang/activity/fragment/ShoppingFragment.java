/*
 * Shows a shopping screen whose tabs come from a "shop_types" provisioning request, with a
 * drop-down for picking the country those tabs are fetched for. The current country code lives in
 * the "country" preference file under "iso_code". Choosing a country saves that code, refetches
 * the tabs and broadcasts "country_change_broadcast". A receiver registered in onCreateView
 * reloads when the saved code differs from the current one. Each successful response is cached per
 * country, and a failed request rebuilds the tabs from that cache; the retry panel appears only
 * when no cache exists.
 */
package cn.callezo.uxiang.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import cn.callezo.uxiang.adapter.CountrySelAdapter;
import cn.callezo.uxiang.adapter.ShoppingPagerAdapter;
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

public class ShoppingFragment extends BaseFragment implements View.OnClickListener{
	private Button _btn_left;
	private View view;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private LinearLayout ll_content;
	private LinearLayout ll_load_failed;
	private List<ShoppingInnerFragment> fragments = new ArrayList<ShoppingInnerFragment>();
	private ShoppingPagerAdapter adapter;
	private int mCurrentPosition = 0;
	private LinearLayout _ll_select;
	private TextView _tv_select;
	private ImageView _iv_triangle;
	private TextView _tv_title;
	/**
	 * Shop type list from the last response or from cache, one tab and pager page per entry;
	 * cleared when the country changes, before the new request.
	 */
	private List<Type> _shop_types;

	private CountrySelPopWindow popWindow;
	private PopupWindow popupWindow;
	private List<Country> countryList;
	/**
	 * Country ISO code in use, compared case-insensitively; it also suffixes the cache key
	 * "provition_shop"+code, so each country keeps its own cached response.
	 */
	private String curruntCountry;
	private CountrySelAdapter countrySelAdapter;
	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fg_shopping, null);
		context=getActivity();
		if(context==null){
			context = getActivity();
		}
		// The receiver is registered before super.onCreateView runs and stays registered until
		// onDestroyView unregisters it.
		pageReceiver=new PageReceiver();
		if(context!=null){
			context.registerReceiver(pageReceiver, new IntentFilter("country_change_broadcast"));
		}
		super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	@Override
	public void logicDispose() {
		// The current code defaults to "kr" when no preference is saved, and the label is set
		// before the request is sent.
		countryList=Constants.useCacheCountry(getActivity());
		curruntCountry=SPUtils.getStringPreference(getActivity(), "country", "iso_code", "kr");
		initCountry();
		reqFragDate();//请求网络

	}

	@Override
	public void setupViewLayout() {
		
	}

	@Override
	public void initView() {
		_btn_left = (Button) view.findViewById(R.id.btn_left);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		tabs.setSelectedTextColorResource(R.color.tabstrip_textclolor_res);
		pager = (ViewPager) view.findViewById(R.id.pager);
		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		ll_load_failed = (LinearLayout) view.findViewById(R.id.ll_load_failed);
		_ll_select =(LinearLayout) view.findViewById(R.id.ll_select);
		_tv_select =(TextView) view.findViewById(R.id.tv_select);
		_tv_title =(TextView) view.findViewById(R.id.tv_title);
		_iv_triangle =(ImageView) view.findViewById(R.id.iv_triangle);
		_ll_select.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				showPop();
				// Centers the popup under the title: with a popup 300 px wide and a title 100 px
				// wide, offset is 150-50 = 100, so the popup starts 100 px left of the title's
				// left edge.
				int offset = popWindow.getWidth()/2-_tv_title.getWidth()/2;
				popWindow.showAsDropDown(_tv_title,-offset,0);
			}
		});
		
	}
	private void initCountry() {	
		// Only "kr" and "jp" map to a label here; any other code leaves the label text as it was.
		if (!StringUtils.isEmpty(curruntCountry)) {
			if (curruntCountry.equalsIgnoreCase("kr")) {
				_tv_select.setText("韩国");
			}else if (curruntCountry.equalsIgnoreCase("jp")) {
				_tv_select.setText("日本");
			}
		}
		
	}
	public void showPop(){
		// Stays -1 when no country's code matches, and in that case the adapter's highlighted
		// position is left untouched.
		int selectPosition = -1;
		if (curruntCountry != null && countryList != null && countryList.size() > 0) {
			for (int i = 0; i < countryList.size(); i++) {
				Country temp = countryList.get(i);
				if (temp.getIso_code().equalsIgnoreCase(curruntCountry)) {
					selectPosition = i;
					break;
				}
			}
		}
		_iv_triangle.setImageResource(R.drawable.btn_drop_up);

		// The adapter is created once and kept, so its highlighted position survives between
		// openings, while a new popup window is built on every call.
		if (countrySelAdapter != null) {
			popWindow = new CountrySelPopWindow(context, itemclick, countrySelAdapter,dissmissListener);
		}else {
			countrySelAdapter = new CountrySelAdapter(context, countryList);
			popWindow = new CountrySelPopWindow(context, itemclick, countrySelAdapter,dissmissListener);
		}
		if (selectPosition >= 0) {
			countrySelAdapter.setPosition(selectPosition);
			countrySelAdapter.notifyDataSetChanged();
		}
		
	}
	
	private PopupWindow.OnDismissListener dissmissListener=new PopupWindow.OnDismissListener() {

		public void onDismiss() {
			_iv_triangle.setImageResource(R.drawable.btn_drop_down);
		}
	};
	
	public AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {
		
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			// The bounds check guards positions beyond the list; the popup is dismissed whether or
			// not the click was in range.
			if (countryList != null && countryList.size()>0 && position < countryList.size()) {
				Country selectCountry = countryList.get(position);
				_tv_select.setText(selectCountry.getName());
				// Only a different code triggers changeCountry; reselecting the current country
				// just updates the label and highlight.
				if (curruntCountry == null || !curruntCountry.equalsIgnoreCase(selectCountry.getIso_code())) {
					//更换国家
					curruntCountry = selectCountry.getIso_code();					
					changeCountry(curruntCountry);
				}
				countrySelAdapter.setPosition(position);
				countrySelAdapter.notifyDataSetChanged();
			}
			if(popWindow!=null && popWindow.isShowing()) popWindow.dismiss();
		}
	};
	/**
	 * Order matters: the preference is saved before the broadcast, so any receiver reading
	 * "iso_code" sees the new code. The old tab list is dropped before the new request.
	 */
	private void changeCountry(String currCountry) {
		_shop_types=null;
		curruntCountry = currCountry;
		SPUtils.setStringPreferences(getActivity(), "country", "iso_code", curruntCountry);
		reqFragDate();
		// Because curruntCountry already holds the new code when this broadcast goes out, the
		// fragment's own PageReceiver finds no difference and does not request a second time.
		Intent intent=new Intent();
		intent.setAction("country_change_broadcast");
		getActivity().sendBroadcast(intent);
		
	}
	private void reqFragDate() {
		TreeMap<String, String> params = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url=Constants.getRequestBaseUrl(getActivity()) + "sys/provision";
		// Asks the provisioning endpoint for the "shop_types" key; the response drives the tabs.
		params.put("key", "shop_types");
		dr.showDialgFlag = true;
		dr.requestParams=new RequestParams(params);
		Log.i("请求网络", "请求网络");
		dr.requestMethod =0;
		buildData(dr, new DataCallback() {


			public void processData(ServiceResult serviceResult) throws Exception {
				// An error result still goes through showResult(false), so cached data for the
				// current country can stand in for the failed response, and a toast shows the
				// error as code:message.
				if (serviceResult.getError()!=null) {
					showResult(false);
					Utils.showToast(getActivity(), serviceResult.getError().get_code()+":"+serviceResult.getError().get_message());
				} else {
					showResult(true);
					ProvisionData provisionData=new ProvisionData(serviceResult.getObjectDetail());
					if (provisionData != null) {
						// The raw response JSON is cached under the current country before the tab
						// list is read.
						saveProvisionData(serviceResult.getObjectDetail().toString());
						_shop_types=provisionData.getShop_types();
						// An empty or missing type list hides both the tab strip and the pager
						// instead of building an empty pager.
						if (_shop_types!=null&&_shop_types.size()>0) {
							tabs.setVisibility(View.VISIBLE);
							pager.setVisibility(View.VISIBLE);
							initPager();
						}else{
							tabs.setVisibility(View.GONE);
							pager.setVisibility(View.GONE);
						}
					}else{
						tabs.setVisibility(View.GONE);
						pager.setVisibility(View.GONE);
					}
				}

			}

			public void onFailed(Throwable error) {
				// Each failure path runs the base handling first, then falls back to
				// showResult(false).
				super.onFailed(error);
				showResult(false);
			}

			public void onError() {
				super.onError();
				showResult(false);
			}

			public void onNetFailed() {
				super.onNetFailed();
				showResult(false);
			}
		});
	}

	@Override
	public void listener() {
		ll_load_failed.setOnClickListener(this);
		_btn_left.setOnClickListener(this);
	}

	private void initPager() {
		if (_shop_types==null||_shop_types.size()==0) {
			return;
		}
		// one empty slot per shop type; the adapter fills them
		for(int i=0;i<_shop_types.size();i++){
			ShoppingInnerFragment fragment = null;
			fragments.add(fragment);
		}
		adapter = new ShoppingPagerAdapter(
				getFragmentManager(), this.fragments, _shop_types);
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
	}

	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		// The failure panel doubles as a retry button that reissues the same request.
		case R.id.ll_load_failed:
			reqFragDate();
			break;
		case R.id.btn_left:
			getActivity().finish();
			break;
		default:
			break;
		}

	}

	private void saveProvisionData(final String homeDataStr) {
// Writes the cache on a background thread; the key is built inside run(), so it uses
// curruntCountry as it stands when the thread runs.
new Thread(new Runnable() {
				
				public void run() {
					if (!StringUtils.isEmpty(homeDataStr)) {
						SPUtils.setStringPreferences(getActivity(),
								Constants.SP_FILE_NAME, "provition_shop"+curruntCountry,
								homeDataStr);
					}
		}
		}).start();

	}

	/**
	 * Rebuilds the tabs from the current country's cached JSON; with no cached string it does
	 * nothing.
	 */
	private void useCatchData() {
		String provistionData=SPUtils.getStringPreference(getActivity(), Constants.SP_FILE_NAME,"provition_shop"+curruntCountry, "");
		if (!StringUtils.isEmpty(provistionData)){
			//显示
			ProvisionData provisionData=new ProvisionData(new JsonParser().parse(provistionData).getAsJsonObject());
			if (provisionData != null) {
				_shop_types=provisionData.getShop_types();
				initPager();
			}
		}

	}
	
	private void showResult(boolean flag) {
		if (flag) {
			if (ll_content.getVisibility() != View.VISIBLE) {
				ll_content.setVisibility(View.VISIBLE);
			}
			if (ll_load_failed.getVisibility() != View.GONE) {
				ll_load_failed.setVisibility(View.GONE);
			}
		} else {
			// On failure, cached data decides the screen. For example, if "jp" loaded once before
			// and the network now fails, the content stays visible with tabs from that cache. With
			// no cache, the retry panel replaces the content.
			String provitionData=SPUtils.getStringPreference(getActivity(), Constants.SP_FILE_NAME,"provition_shop"+curruntCountry, "");
			if (StringUtils.isEmpty(provitionData)){
				if (ll_content.getVisibility() != View.GONE) {
					ll_content.setVisibility(View.GONE);
				}
				if (ll_load_failed.getVisibility() != View.VISIBLE) {
					ll_load_failed.setVisibility(View.VISIBLE);
				}
				
			}else{
				ll_content.setVisibility(View.VISIBLE);
				ll_load_failed.setVisibility(View.GONE);
				useCatchData();
			}
			
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		// Page-start and page-end analytics events are paired under the same page name in onResume
		// and onPause.
		MobclickAgent.onPageStart("WorthShoppingList"); //页面统计
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WorthShoppingList");
	}
	@Override
	public void onDestroyView() {
		if (getActivity() != null && pageReceiver != null) {
			getActivity().unregisterReceiver(pageReceiver);
			// Nulling the receiver after unregistering keeps a repeated onDestroyView from
			// unregistering it again.
			pageReceiver = null;
		}
		super.onDestroyView();
	}

	PageReceiver pageReceiver;
	class PageReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("country_change_broadcast")){
				// Reads the saved code rather than the intent, since changeCountry sends no extras
				// and stores the code first. An empty code, or one equal to the current country,
				// is ignored. For example, with "kr" current and "jp" saved elsewhere, the label
				// becomes 日本 and the tabs are refetched.
				String tempCountry = SPUtils.getStringPreference(context, "country", "iso_code","");
				if(!StringUtils.isEmpty(tempCountry)&&!curruntCountry.equalsIgnoreCase(tempCountry)) {
					curruntCountry=tempCountry;
					initCountry();
					reqFragDate();
				}
			}
		}
	}
}
