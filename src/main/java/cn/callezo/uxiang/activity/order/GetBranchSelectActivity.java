/*
 * Shows the pickup branches passed in as JSON through the intent, lets the user pick one, and
 * reports the choice back by broadcast. initView parses the "get_location" array into cList and
 * lids, attaches the adapter, and sends a stock request only when the booking values are all
 * present. The stock reply fills map, and handler message 0 redraws the rows so branches whose
 * stock is "0" are labelled. Tapping a row or the confirm button checks the selection against map.
 * If it passes, the broadcast is sent and both this page and GetBranchActivity.instance are
 * closed.
 */
package cn.callezo.uxiang.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultFragmentActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.GetLocation;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.Utils;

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
 * 取机网点
 * 二级页面
 */
public class GetBranchSelectActivity extends DefaultFragmentActivity implements View.OnClickListener {
	private View view;
	private TextView tv_title,tv_btn;
	private PullToRefreshListView lv_receipt_city;
	private ListView listView;
	private MyAdapter myAdapter;
	/**
	 * Branches in the order they appear in the intent JSON; the adapter's row count and every
	 * position lookup read this list.
	 */
	private List<GetLocation> cList = new ArrayList<GetLocation>();
	private String get_branch,get_branch_id,get_location,
	province = null,city = null,cityId,package_id,get_date,return_date,product_num;
	private TextView tv_kindly_reminder;
	/**
	 * Branch ids in cList order, sent as location_list in the stock request.
	 */
	private List<String> lids = new ArrayList<String>();
	private String lid;
	private String stockJson,stockResult,city_id,is_mail;
	/**
	 * Branch id to stock count as text, taken from the reply's "detail" object; it stays empty
	 * until a reply with result "true" arrives.
	 */
	private Map<String,String> map = new HashMap<String,String>();
	/**
	 * stockValue is reset and set per drawn row; stockShortage holds the result for the row tapped
	 * last and blocks confirmation.
	 */
	private boolean stockValue = false,stockShortage = false;
	/**
	 * Message 0 arrives after the stock map is filled. It notifies and re-attaches the adapter so
	 * every row redraws with its shortage label. listView and myAdapter point at this page's bound
	 * list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				myAdapter.notifyDataSetChanged();
				listView.setAdapter(myAdapter);
				break;

			default:
				break;
			}
		};
	};
	private String connect_id;
	/**
	 * Intent action for the selection broadcast built in sendBroadcast().
	 */
	public static final String action = "jason.get.brabch.broadcast.action";
	@Override
	public void setupViewLayout() {
		view = View.inflate(context, R.layout.activity_get_branch, null);
		setContentView(view);
		
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("选择取机网点");
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		String branchList = intent.getStringExtra("branchList");
		city = intent.getStringExtra("city");
		cityId = intent.getStringExtra("cityId");
		package_id = intent.getStringExtra("package_id");
		get_date = intent.getStringExtra("get_date");
		return_date = intent.getStringExtra("return_date");
		product_num = intent.getStringExtra("product_num");
		is_mail = intent.getStringExtra("is_mail");
		city_id = intent.getStringExtra("city_id");
		try {
			// A null extra becomes "{}", so the getString call below throws JSONException, which
			// is caught, and the list shows no rows.
			JSONObject obj = NBSJSONObjectInstrumentation.init(branchList == null ? "{}" : branchList);
			// The values of branch_id and return_location are discarded, but the keys must exist
			// or parsing stops before any branch is added.
			obj.getString("branch_id");
			String gJson = obj.getString("get_location");
			obj.getString("return_location");
			
			JSONArray gJArray = NBSJSONArrayInstrumentation.init(gJson);
			for (int i = 0; i < gJArray.length(); i++) {
				GetLocation r = new GetLocation();
				// Each element is parsed again for each field; if an element lacks a key, the loop
				// ends there and earlier branches are kept.
				lid = NBSJSONObjectInstrumentation.init(gJArray.get(i).toString()).getString("id");
				lids.add(lid);
				r.setId(lid);
				r.setName(NBSJSONObjectInstrumentation.init(gJArray.get(i).toString()).getString("name"));
				r.setAddress(NBSJSONObjectInstrumentation.init(gJArray.get(i).toString()).getString("address"));
				r.setOpen_time(NBSJSONObjectInstrumentation.init(gJArray.get(i).toString()).getString("open_time"));
				r.setConnect_id(NBSJSONObjectInstrumentation.init(gJArray.get(i).toString()).getString("connect_id"));
				
				cList.add(r);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		tv_btn = (TextView) view.findViewById(R.id.tv_btn);
		initPullToRefreshListView(view);
		
		tv_kindly_reminder = (TextView) view.findViewById(R.id.tv_kindly_reminder);
		String v = "温馨提示：如果您出发的城市，没有示例通信的柜台网点，您也可以选择邮寄的方式取机。";
		SpannableStringBuilder builder = new SpannableStringBuilder(v);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.GRAY);
		// The first five characters (the label up to the colon) are red and the rest gray.
		builder.setSpan(redSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //颜色2
        builder.setSpan(colorSpan, 5, v.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tv_kindly_reminder.setText(builder);
		
		// The stock request needs all four booking values to be non-null and non-empty; otherwise
		// map stays empty and no row is marked short.
		if("".equals(package_id)||"".equals(get_date)||"".equals(return_date)||"".equals(product_num)||
				package_id==null||get_date==null||return_date==null||product_num==null){
		}else{
			getStockData();
			myAdapter = new MyAdapter();
		}
		
		// The adapter is attached at once with the parsed branches; stock labels only appear after
		// the reply triggers handler message 0.
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
		tv_btn.setOnClickListener(this);

	}

	/**
	 * Pull-down is allowed only from the top, and a refresh reloads nothing: it just ends the
	 * indicator after 1000 ms.
	 */
	private void initPullToRefreshListView(View view) {
		lv_receipt_city = (PullToRefreshListView) view.findViewById(R.id.lv_receipt_city);
		lv_receipt_city.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = lv_receipt_city.getRefreshableView();
		listView.setDividerHeight(1);
		listView.setVerticalScrollBarEnabled(false);
		lv_receipt_city.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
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
	public void listener() {
	}
	/**
	 * The confirm button acts on the last tapped row. Before any tap get_branch is null and only
	 * the prompt toast appears.
	 */
	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.tv_btn:
			if(get_branch==null){
				Utils.showToast(context, "请选择取机网点");
			}else if(stockShortage){
				Utils.showToast(context, "该网点库存不足!");
			}else{
				sendBroadcast();
				this.finish();
				// Closes the previous selection page as well, so the user returns past both pages.
				GetBranchActivity.instance.finish();
			}
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Payload layout is "cityId,branchId,connectId,city#city+name". For example, cityId "10", id
	 * "3", connect id "7", city "Beijing" and name "East" give "10,3,7,Beijing#BeijingEast". A
	 * null field appears as the text "null".
	 */
	public void sendBroadcast(){
		Intent intent = new Intent(action);
		intent.putExtra("get_branch", cityId+","+get_branch_id+","+connect_id+","+city+"#"+city+get_branch);
		sendBroadcast(intent);
	}
	
	
	
	/**
	 * Rows are addressed only by position into cList; getItem and getItemId return placeholders.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return cList.size();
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

			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_get_branch, null);
				holder = new ViewHolder();
				holder.tv_get_branch = (TextView) convertView.findViewById(R.id.tv_get_branch);
				holder.tv_show_stock = (TextView) convertView.findViewById(R.id.tv_show_stock);
				holder.tv_more_info = (TextView) convertView.findViewById(R.id.tv_more_info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final GetLocation gl = cList.get(position);
			holder.tv_get_branch.setText(gl.getName());
			// A row shows the shortage label only when map has its id with value "0". The loop
			// stops at the matching key, so labels cleared by earlier entries do not matter.
			stockValue = false;
			if(!map.isEmpty()){
				for (Map.Entry<String, String> entry : map.entrySet()) {
					if(gl.getId().equals(entry.getKey())){ 
						// Any value other than "0", such as "4", counts as in stock and clears the
						// label.
						if("0".equals(entry.getValue()+"")){
							holder.tv_show_stock.setText("库存不足");
							stockValue = true;
						}else{
							holder.tv_show_stock.setText("");
						}
						break;
					}else{
						holder.tv_show_stock.setText("");
					}
				}
			}else{
				holder.tv_show_stock.setText("");
			}
			holder.tv_more_info.setText(""+gl.getAddress()+"   "+gl.getOpen_time());
			// A row tap both selects and confirms. It stores the name, id and connect id,
			// recomputes stockShortage from map, then either shows a toast or broadcasts and
			// closes both pages.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					get_branch = cList.get(position).getName();
					get_branch_id = cList.get(position).getId();
					connect_id = cList.get(position).getConnect_id();
					// If the tapped id is not in map, stockShortage stays false.
					stockShortage = false;
					if(!map.isEmpty()){
						for (Map.Entry<String, String> entry : map.entrySet()) {
							if(cList.get(position).getId().equals(entry.getKey())){ 
								if("0".equals(entry.getValue()+"")){
									stockShortage = true;
								}else{
									stockShortage = false;
								}
									break;
							}
						}
					}
					if(get_branch==null){
						Utils.showToast(context, "请选择取机网点");
					}else if(stockShortage){
						Utils.showToast(context, "该网点库存不足!");
					}else{
						sendBroadcast();
						GetBranchSelectActivity.this.finish();
						GetBranchActivity.instance.finish();
					}
				}
			});
			return convertView;
		}
	}
	class ViewHolder {
		TextView tv_get_branch;
		TextView tv_show_stock;
		TextView tv_more_info;
	}
	
	/**
	 * getStock reads the fields directly, so the copied locals do not change what is sent.
	 */
	private void getStockData(){
		final String pid = package_id;
		final String gDate = get_date;
		final String rDate = return_date;
		final String pNum = product_num;
		getStock(pid,gDate,rDate,pNum);
	}
	
	private void getStock(String pid,String gDate,String rDate,String pNum){
		DataRequest dr = new DataRequest();
		dr.url = "http://uibp-pre.example/Uxiang/BranchLocation/getBranchStorage";
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams();
		dr.requestParams.put("get_date", get_date);
		dr.requestParams.put("package_id", package_id);
		dr.requestParams.put("return_date", return_date);
		dr.requestParams.put("product_num", product_num);
		
		JSONArray obj = null;
		try {
			// List.toString of ["12","35"] gives "[12, 35]", which parses as a JSON array and is
			// sent as "[12,35]"; an empty list sends "[]".
			obj = NBSJSONArrayInstrumentation.init(lids.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dr.requestParams.put("location_list", !(obj instanceof JSONArray) ? obj.toString() : NBSJSONArrayInstrumentation.toString(obj));

		Log.e("请求网络", "库存");
		dr.requestMethod = 1;
		buildData(dr, new DataCallback() {
			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				closeProgressDialog();
				
				Log.e("库存", serviceResult._obj.toString());
				// map is replaced only when result is "true", but message 0 is sent either way so
				// the list always redraws.
				JSONObject obj = NBSJSONObjectInstrumentation.init(serviceResult._obj.toString());
				stockJson = obj.getString("detail");
				stockResult = obj.getString("result");
				if("true".equals(stockResult)){
					map = toMap(stockJson);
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
	
	/**
	 * Copies every top-level key of the object, turning each value into text: {"12":0,"35":4}
	 * becomes {"12"="0","35"="4"}. Malformed JSON throws instead of returning a partial map.
	 */
	public static Map<String, String> toMap(String jsonString) throws JSONException {  
        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonString);  
        Map<String, String> result = new HashMap<String, String>();  
        @SuppressWarnings("unchecked")  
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

@Override
public void logicDispose() {
	
}

}
