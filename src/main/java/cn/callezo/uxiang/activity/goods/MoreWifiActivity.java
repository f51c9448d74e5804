/*
 * Shows WiFi packages in tabbed pages, one tab per continent. logicDispose sends a single list
 * request. Its callback fills the parallel titles and ids arrays and the list given to the first
 * page, then posts message 0. On that message the handler builds a MyAdapter over titles and binds
 * the tab strip to the pager. The static instance lets PayResultActivity finish this screen and is
 * cleared on destroy.
 */
package cn.callezo.uxiang.activity.goods;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultFragmentActivity;
import cn.callezo.uxiang.im.CountryObj;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.WiFies;
import cn.callezo.uxiang.modle.WifiObj;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.view.SlideViewPager;

import java.util.List;
import java.util.TreeMap;

public class MoreWifiActivity extends DefaultFragmentActivity {

	/**
	 * Points at the live activity so other screens can finish it; set in initView.
	 */
	public static MoreWifiActivity instance = null;
	private SlideViewPager pager;
	private ViewPagerSlidingTabStrip tabs;
	private TextView tv_select;
	private List<WiFies> _wiFies;
	/**
	 * titles[i] and ids[i] describe the same continent; both arrays are filled together in the
	 * request callback and read by MyAdapter.
	 */
	private String[] titles;
	private String[] ids;
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_morewifi);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the field only while it still refers to this activity, so a newer instance that
		// already overwrote it stays registered.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void initView() {
		instance = this;	
		pager = (SlideViewPager)findViewById(R.id.pager);
		tabs = (ViewPagerSlidingTabStrip)findViewById(R.id.tabs);
		tv_select = (TextView) findViewById(R.id.tv_select);
		tv_select.setText("选择WiFi套餐");
		tabs.setTabPaddingLeftRight(20);
		tabs.setDividerPadding(10);
		tabs.setTabBackground(R.drawable.background_weatab);
		tabs.setTextSize(16);
	}
	
	@Override
	public void listener() {		
	}
	
	@Override
	public void logicDispose() {
		getWifiData();
	}	

	private void getWifiData() {
		TreeMap<String,String> treeMap = new TreeMap<String,String>();
		DataRequest dr = new DataRequest();
		dr.url = "http://api.travel.example/Uxiang/Package/lists/continent_id/0";
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络","请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback()
		{
			@Override
			public void processData(ServiceResult serviceResult) throws Exception
			{
				closeProgressDialog();
				if (serviceResult.getError() != null){
					Utils.showToast(MoreWifiActivity.this,
							serviceResult.getError().get_message());
					return;
				}else{
					// Continent order in the response sets tab order: with two continents, their
					// names land in titles[0] and titles[1] and their ids at the same indices of
					// ids.
					WifiObj wifiObj = new WifiObj(serviceResult.getObjectDetail());		
					if (wifiObj != null) {
						titles = new String[wifiObj.getContinent().size()];
						ids = new String[wifiObj.getContinent().size()];
						for (int i = 0; i < wifiObj.getContinent().size(); i++) {
							titles[i]=(wifiObj.getContinent().get(i)).getName();
							ids[i]=(wifiObj.getContinent().get(i)).getId();
						}
						// This list goes to the first page only.
						_wiFies =wifiObj.getPackage_list();
				
					} 
				}
				// Reached only on success, because the error branch returns first; after an error
				// the pager never gets an adapter.
				Message msg = new Message();
				msg.what = 0x0;
				handler.sendMessage(msg);
			}
			@Override
			public void onFailed(Throwable error)
			{
				super.onFailed(error);
			}
			@Override
			public void onError()
			{
				super.onError();
			}
			@Override
			public void onNetFailed() {
				super.onNetFailed();
			}
		});
	}
	
	public class MyAdapter extends FragmentPagerAdapter{

		String[] _titles;
		public MyAdapter(FragmentManager fm,String[]titles) {
			super(fm);
			_titles=titles;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return _titles[position];
		}

		@Override
		public int getCount() {
			return _titles.length;
		}
		
		/**
		 * Empty bodies skip the base class's detaching, so fragments stay attached after their
		 * pages scroll out of range.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}
		
		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			// Page 0 receives the package list loaded with the continent list; every other page
			// gets only its continent id.
			if (position==0) {
				 fragment = new CountryWiFiListFragment(ids[position],_wiFies);
			}else {
				 fragment = new CountryWiFiListFragment(ids[position]);
			}
			
			return fragment;
		}

	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x0:
					// Runs on the main thread after titles and ids are set; the adapter keeps this
					// titles array, so the page count equals the continent count.
					pager.setAdapter(new MyAdapter(getSupportFragmentManager(),titles));				
					tabs.setViewPager(pager);
				break;

			default:
				break;
			}
		}
	};

}
