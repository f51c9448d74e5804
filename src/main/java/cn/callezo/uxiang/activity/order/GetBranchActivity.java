/*
 * Lists the cities where a device can be picked up, built from JSON passed in the launching
 * intent, and forwards the chosen city with its branch list to GetBranchSelectActivity. initView
 * parses the "gbJson" extra, an array of id/name objects, into getBranchList, and the "map" extra,
 * an object keyed by city id, into map through toMap, then attaches the adapter. On a row tap, the
 * branch data for that city id and the order fields read in initView are put into a new intent
 * unchanged. Pull-to-refresh only hides its indicator; nothing is reloaded.
 */
package cn.callezo.uxiang.activity.order;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultFragmentActivity;
import cn.callezo.uxiang.modle.Base;

import com.google.gson.JsonObject;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *选择取机城市 
 *
 *
 */
public class GetBranchActivity extends DefaultFragmentActivity implements
		View.OnClickListener {

	private ListView listView;

	public static GetBranchActivity instance = null;

	/**
	 * Static, and rebuilt from the intent each time initView runs.
	 */
	private static List<Branch> getBranchList;

	private Branch branch;

	private TextView tv_branch_title;

	private View view;

	private PullToRefreshListView lv_receipt_city;
	
	/**
	 * Expected as an array such as [{"id":"1","name":"A"}].
	 */
	private String gbJson = null;
	
	private String city_id,package_id,get_date,return_date,product_num,is_mail;

	@Override
	public void logicDispose() {

	}

	@Override
	public void setupViewLayout() {
		// Cleared in onDestroy only while it still points at this activity.
		instance = this;
		view = View.inflate(context, R.layout.activity_branch_city,null);
		setContentView(view);
		tv_branch_title = (TextView) view.findViewById(R.id.tv_branch_title);
		tv_branch_title.setText("选择取机城市");
	}
	private String provinceId;
	private String cityId;
	private String lJson;
	@Override
	public void initView() {
		Intent intent = getIntent();
		lJson = intent.getStringExtra("map");
		gbJson = intent.getStringExtra("gbJson");
		package_id = intent.getStringExtra("package_id");
		get_date = intent.getStringExtra("get_date");
		return_date = intent.getStringExtra("return_date");
		product_num = intent.getStringExtra("product_num");
		is_mail = intent.getStringExtra("is_mail");
		city_id = intent.getStringExtra("city_id");
		getBranchList = new ArrayList<GetBranchActivity.Branch>();
		try {
			JSONArray gList = NBSJSONArrayInstrumentation.init(gbJson == null ? "[]" : gbJson);
			for (int i = 0; i < gList.length(); i++) {
				Branch branch = new Branch();
				// Each element is turned back into text and parsed again; an element without "id"
				// or "name" throws and ends the loop.
				branch.setId(NBSJSONObjectInstrumentation.init(gList.get(i)+"").getString("id"));
				branch.setName(NBSJSONObjectInstrumentation.init(gList.get(i)+"").getString("name"));
				getBranchList.add(branch);
			}
			map = toMap(lJson == null ? "{}" : lJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		initPullToRefreshListView(view);
		myAdapter = new MyAdapter();
		// Attached at once because the list was filled synchronously above.
		listView.setAdapter(myAdapter);
	}
	private MyAdapter myAdapter;
	class ViewHolder {
		TextView tv_city;
	}
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return getBranchList.size();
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

			ViewHolder view;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_city, null);
				view = new ViewHolder();
				view.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
				convertView.setTag(view);
			} else {
				view = (ViewHolder) convertView.getTag();
			}
			view.tv_city.setText(getBranchList.get(position).getName());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// Looks up the branch data by city id; e.g. with map {"5":"[...]"} a tap on
					// city "5" passes "[...]", and an id absent from map passes null.
					String bList = map.get(getBranchList.get(position).getId());
					Intent intent = new Intent();
					intent.putExtra("branchList", bList);
					intent.putExtra("city", getBranchList.get(position).getName());
					intent.putExtra("cityId", getBranchList.get(position).getId());
					intent.putExtra("package_id", package_id);
					intent.putExtra("get_date", get_date);
					intent.putExtra("return_date", return_date);
					intent.putExtra("product_num", product_num);
					intent.putExtra("is_mail", is_mail);
					intent.putExtra("city_id", city_id);
					intent.setClass(GetBranchActivity.this, GetBranchSelectActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
	/**
	 * Starts empty, so lookups give null when the "map" extra was never parsed.
	 */
	private Map<String,String> map = new HashMap<String, String>();
	/**
	 * JSON转成MAP
	* @param json 需要转换的JSON
	 */
	public static Map<String,String> toMap(String json) throws JSONException {
		JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
		Map<String,String> result = new HashMap<String, String>();
		Iterator<String> iterator = jsonObject.keys();
		while (iterator.hasNext()){
			String key = iterator.next();
			String value = jsonObject.getString(key);
			result.put(key, value);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void listener() {


	}

	/**
	 * 
	 * 功能描述：初始化上-下拉ListView
	 */
	private void initPullToRefreshListView(View rootView) {
		lv_receipt_city = (PullToRefreshListView) rootView
				.findViewById(R.id.lv_receipt_city);
		lv_receipt_city.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = lv_receipt_city.getRefreshableView();
		listView.setDividerHeight(1);
		listView.setVerticalScrollBarEnabled(false);

		lv_receipt_city.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull only hides the indicator after 1000 ms; the city list is not reloaded.
				lv_receipt_city.postDelayed(new Runnable() {
					@Override
					public void run() {
						lv_receipt_city.onRefreshComplete();
					}
				}, 1000);
			}
		});

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}

	/**
	 * Holds one city's id and name; initView fills it through the setters.
	 */
	class Branch extends Base {
		public Branch() {
		}
		public Branch(JsonObject jobj) {
			super(jobj);
		}

		private String id;
		private String name;

		public String getId() {return id;}
		public void setId(String id) {this.id = id;}
		public void setName(String name) {this.name = name;}
		public String getName() {return name;}
	}
	class City{
		private String id;
		private String name;
		
		public void setId(String id) {this.id = id;}
		public String getId() {return id;}
		public void setName(String name) {this.name = name;}
		public String getName() {return name;}
	}
}
