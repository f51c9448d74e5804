/*
 * Lists provinces from a single city-list request and, on tap, opens ReceiptCityActivity for the
 * chosen province. The callback parses the response's detail field into a province array, which
 * fills pList, and a city_list object, which toMap flattens into map keyed by province id. Message
 * 0 then makes the static handler attach the shared adapter to the static listView. Rows read
 * pList and map when drawn and tapped. Pull-to-refresh only shows the indicator for one second.
 */
package cn.callezo.uxiang.activity.order;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultFragmentActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackCityActivity extends DefaultFragmentActivity {

	/**
	 * Static because the static handler sets the adapter; listView and myAdapter are both assigned
	 * in initView before the request is sent.
	 */
	private static ListView listView;
	private PullToRefreshListView lv_back_city;
	private static MyAdapter myAdapter;
	public static BackCityActivity instance = null;
	private List<Province> pList = new ArrayList<Province>();
    /**
     * Maps a province id to the JSON text of that province's cities; the whole map is replaced on
     * each response.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private View view;
	
	@Override
	public void setupViewLayout() {
		instance = this;	
		view = View.inflate(context, R.layout.activity_back_city, null);
		setContentView(view);

	}

	@Override
	public void initView() {
		initPullToRefreshListView(view);
		myAdapter = new MyAdapter();
		getAreaData();
	}

	@Override
	public void listener() {
	}

	@Override
	public void logicDispose() {

	}

	private void initPullToRefreshListView(View view) {
		lv_back_city = (PullToRefreshListView) view.findViewById(R.id.lv_back_city);
		lv_back_city.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = lv_back_city.getRefreshableView();
		listView.setDividerHeight(1);
		listView.setVerticalScrollBarEnabled(false);
		// A refresh only dismisses the indicator after 1000 ms; no data is fetched again.
		lv_back_city.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				lv_back_city.postDelayed(new Runnable() {
					@Override
					public void run() {
						lv_back_city.onRefreshComplete();
					}
				}, 1000);
			}
		});
	}

	private void getAreaData() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "http://api.travel.example/Uxiang/BranchLocation/getCityList";
		if (pList == null){
			dr.showDialgFlag = true;
		} else {
			dr.showDialgFlag = false;
		}
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求地区数据");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {
			@Override
			public void processData(ServiceResult serviceResult)
					throws Exception {
				closeProgressDialog();
				Log.e("地区数据", serviceResult._obj.toString());
				// The detail field is read as a string and parsed again, then its province and
				// city_list fields are parsed separately.
				String item = NBSJSONObjectInstrumentation.init(serviceResult._obj.toString()).getString("detail");
				JSONObject json = NBSJSONObjectInstrumentation.init(item);
				String str1 = json.getString("province");
                JSONArray array = NBSJSONArrayInstrumentation.init(str1);
                String str2 = json.getString("city_list");
                map = toMap(str2);                

				// Both branches add one Province per array entry, with its id and name; when pList
				// already holds entries it is replaced first, so a repeated response does not
				// duplicate rows.
				if (pList.size() > 0) {
					pList = new ArrayList<Province>();
					for (int i = 0; i < array.length(); i++) {
						Province city = new Province();
						city.setId(
								NBSJSONObjectInstrumentation.init(array.get(i).toString()).getString("id"));		
						city.setName(
								NBSJSONObjectInstrumentation.init(array.get(i).toString()).getString("name"));					
						pList.add(city);						
					}
				} else {
					for (int i = 0; i < array.length(); i++) {
						Province city = new Province();
						city.setId(
								NBSJSONObjectInstrumentation.init(array.get(i).toString()).getString("id"));		
						city.setName(
								NBSJSONObjectInstrumentation.init(array.get(i).toString()).getString("name"));					
						pList.add(city);						
					}
				}
				Message msg = new Message();
				msg.what = 0x0;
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
	 * Flattens one level: each top-level key maps to getString of its value, so a nested array or
	 * object becomes its JSON text. Example: {"5":[{"id":"9"}]} yields key "5" with value
	 * "[{"id":"9"}]"; an empty object gives an empty map.
	 */
	public static Map<String,String> toMap(String jsonString) throws JSONException {  
        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonString);
        Map<String,String> result = new HashMap<String,String>();  
        Iterator<String> iterator = jsonObject.keys();  
        String key = null;  
        String value = null;    
        while (iterator.hasNext()) {    
            key = iterator.next();    
            value = jsonObject.getString(key);   
            result.put(key, value);   
        }    
        return result;    
    }   

	/**
	 * The adapter is attached only after pList is filled, so its first getCount already sees every
	 * province.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x0:
				listView.setAdapter(myAdapter);
				break;
			}
		}
	};

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// getItem and getItemId return placeholders; rows read pList directly by position.
			return pList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the ViewHolder kept in its tag, which skips the findViewById
			// lookup.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_city, null);
				holder = new ViewHolder();
				holder.tv_city = (TextView) convertView
						.findViewById(R.id.tv_city);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_city.setText(pList.get(position).getName());

			// A new listener is attached on every bind and captures this row's position, replacing
			// the listener left by the view's previous use.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// Looks up the province's cities by its id; when city_list has no entry for
					// that id, cityList is sent as null.
					String str=map.get(pList.get(position).getId());
					Intent intent = new Intent();
					intent.putExtra("cityList", str);
					intent.putExtra("province", pList.get(position).getName());
					intent.putExtra("provinceId", pList.get(position).getId());
					intent.setClass(BackCityActivity.this,ReceiptCityActivity.class);
					startActivity(intent);

				}
			});
			return convertView;
		}

	}

	class ViewHolder {
		TextView tv_city;
	}

	class Province {
		private String id;
		private String name;


		public void setId(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
