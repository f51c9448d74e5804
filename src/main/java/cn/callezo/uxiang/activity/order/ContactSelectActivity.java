/*
 * Shows the user's saved contacts in a pull-to-refresh list fetched from the server, and lets the
 * user pick one, add a new one or edit one. initView wires the list, creates the adapter, starts
 * the fetch and registers a receiver for the add-contact screen's broadcast; each such broadcast
 * closes that screen and fetches again. The fetch callback parses the "detail" JSON into
 * linkmanList and posts message 0 to a static handler, which attaches the static adapter to the
 * static listView. Tapping a row copies that contact's fields and broadcasts them as one
 * '#'-joined string under the action constant.
 */
package cn.callezo.uxiang.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultFragmentActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.Linkman;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.RequestParams;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 *
 * 选择联系人页面
 */
public class ContactSelectActivity extends DefaultFragmentActivity implements View.OnClickListener{
	/**
	 * Static so the static handler can reach it; assigned in initPullToRefreshListView.
	 */
	private static ListView listView;
	
	/**上下拉刷新*/
	private PullToRefreshListView refreshListView;
	
	protected View rootView; // 当前页面的view
	
	/**
	 * Set to the current activity in setupViewLayout.
	 */
	public static ContactSelectActivity instance = null;

	/**
	 * Static for the handler's sake; created in initView but only attached to the list once data
	 * has arrived.
	 */
	private static  MyAdapter myAdapter;
	
	private ImageView iv_contact_add;
	
	/**
	 * Stays null until the first fetch returns, and that null decides whether the fetch shows a
	 * progress dialog; the adapter reads its size, so the adapter is attached only after it is
	 * set.
	 */
	private List<Linkman> linkmanList;
	
	/**
	 * Action of the selection broadcast; a receiver must filter on this string to get the chosen
	 * contact.
	 */
	public static final String action = "jason.contact.select.broadcast.action";
	
	/**联系人*/
	private String name;
	
	/**电话*/
	private String tel;
	
	/**地址*/
	private String address;
	
	/**省份id*/
	private String pid;
	
	/**城市id*/
	private String cid;
	
	/**
	 * 静态内部类，可以有效防止内存泄露
	 * */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 is sent only from the fetch callback, so the adapter is attached after
			// linkmanList has been filled.
			switch (msg.what) {
			case 0:
				listView.setAdapter(myAdapter);
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void logicDispose() {
	}
	
	@Override
	public void setupViewLayout() {
		instance = this;
		// Kept in rootView because initView finds its child views through it.
		this.rootView = View.inflate(context,R.layout.activity_contact_select, null);
		setContentView(rootView);
		
	}

	@Override
	public void initView() {
		// Must run first because it assigns listView, which the handler later uses.
		initPullToRefreshListView(rootView);
		myAdapter  = new MyAdapter();
		iv_contact_add = (ImageView) rootView.findViewById(R.id.iv_contact_add);
		iv_contact_add.setOnClickListener(this);
		getContactData();
		// Listens for the add-contact screen's broadcast so the list can be reloaded after a save.
		IntentFilter filter = new IntentFilter("jason.addcontact.broadcast.action");
		registerReceiver(addContactbroadcastReceiver,filter);
	}

	@Override
	public void listener() {
		
		
	}
	
	

	/**
	 * 
	 * 功能描述：初始化上-下拉ListView
	 * @param rootView
	 */
	private void initPullToRefreshListView(View rootView) {
		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_contact_select);
		// Only pulling down from the top is allowed.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = refreshListView.getRefreshableView();
		listView.setDividerHeight(1);
		listView.setVerticalScrollBarEnabled(false);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull does not reload data; it only hides the indicator after 1000 ms.
				refreshListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshListView.onRefreshComplete();
					}
				}, 1000);
			}
		});

	}
	
	
	
	/**
	 * 接收添加联系人页面的刷新广播
	 * */
	BroadcastReceiver addContactbroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras().getString("addcontact");
			// Closes the add-contact screen through its static instance, then reloads the list
			// from the server.
			AddContactActivity.instance.finish();
			getContactData();
		}
	};
	class ViewHolder{
		
		TextView tv_name;
		
		TextView tv_tel;
		
		TextView tv_place;
		
		ImageView iv_contact_edit;
		
		ImageView iv_contact_check;
	}
	
	
	/**
	 * 自定义适配器
	 * */
	class MyAdapter extends BaseAdapter{
		
		/**
		 * Last tapped row position, updated on each row click before the list is redrawn.
		 */
		private int selectedPos = 0;

		@Override
		public int getCount() {
			// An empty list still reports one row so the placeholder text shows, e.g. 0 contacts
			// gives 1 row, 3 contacts give 3.
			return linkmanList.size()==0?1:linkmanList.size();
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
			ViewHolder viewHolder;	
			// The placeholder is a bare TextView with no holder, returned before any recycling
			// logic runs.
			if(linkmanList.size()==0){
				TextView textView = new TextView(context);
				textView.setText("还没添加联系人");
				return textView;
			}
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_contact, null);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_tel = (TextView) convertView
						.findViewById(R.id.tv_tel);
				viewHolder.tv_place = (TextView) convertView
						.findViewById(R.id.tv_place);
				viewHolder.iv_contact_edit = (ImageView) convertView
						.findViewById(R.id.iv_contact_edit);
				viewHolder.iv_contact_check = (ImageView) convertView
						.findViewById(R.id.iv_contact_check);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Final so the row click listener below captures this row's contact.
			final Linkman linkman = linkmanList.get(position);
			
			viewHolder.tv_name.setText(linkman.getName());
			viewHolder.tv_tel.setText(linkman.getMobile());
			viewHolder.tv_place.setText(linkman.getAddress());
			
			//编辑按钮
			viewHolder.iv_contact_edit.setOnClickListener( new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// Opens the add-contact screen prefilled with this contact; numeric ids are
					// passed as strings through +"".
					Intent intent = new Intent(ContactSelectActivity.this, AddContactActivity.class);
					Linkman linkman = linkmanList.get(position);
					intent.putExtra("contact_id",linkman.getId()+"");
					intent.putExtra("contact_name", linkman.getName());
					intent.putExtra("contact_tel", linkman.getMobile());
					intent.putExtra("contact_address", linkman.getAddress());
					intent.putExtra("contact_province", linkman.getProvince());
					intent.putExtra("contact_city", linkman.getCity());
					intent.putExtra("contact_province_id", linkman.getProvince_id()+"");
					intent.putExtra("contact_city_id", linkman.getCity_id()+"");
					startActivity(intent);
				}
			});
			
			//点击一个item发生的事情
			convertView.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					selectedPos = position;
					notifyDataSetChanged();
					// Copies the tapped contact into the activity's fields, which sendBroadcast
					// reads.
					name = linkman.getName();
					tel = linkman.getMobile();
					address = linkman.getAddress();
					cid = linkman.getCity_id();
					pid = linkman.getProvince_id();
					sendBroadcast();
				}
				
			});
			
			return convertView;
		}
		
	}
	
	
	/**
	 * 
	 * 功能描述：点击item然后发出广播
	 */
	public void sendBroadcast(){
		Intent intent  = new Intent(action);
		// Fields are joined in the order name, tel, address, city id, province id; e.g. "A", "1",
		// "X", "2", "3" gives "A#1#X#2#3", and a null field appears as "null".
		intent.putExtra("contact_select", name+"#"+tel+"#"+address+"#"+cid+"#"+pid);
		sendBroadcast(intent);
	}
	
	
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.iv_contact_add:
			// 添加联系人操作
			Intent contactIntent = new Intent(this, AddContactActivity.class);
			startActivity(contactIntent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	* 功能描述：在此方法中向服务器请求联系人数据
	 */
	private void getContactData() {
		TreeMap<String, String> params = new TreeMap<String, String>();
		DataRequest request = new DataRequest();
		request.url = "http://api.example/Uxiang/User/getContact";
		// A progress dialog is shown only on the first load, not on reloads after adding or
		// editing.
		if (linkmanList == null) {
			request.showDialgFlag = true;
		} else {
			request.showDialgFlag = false;
		}
		request.requestParams = new RequestParams(params);
		Log.e("请求网络", "请求联系人数据");
		request.requestMethod = 0;
		buildData(request, new DataCallback() {
			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				closeProgressDialog();
				Log.e("联系人数据", serviceResult._obj.toString());
				JSONObject json = NBSJSONObjectInstrumentation.init(serviceResult._obj.toString());
				// The "detail" member holds the contact array, which Gson turns into a List of
				// Linkman.
				String detail = json.getString("detail");
				// Both branches parse the same way, replacing the whole list with the new result.
				if(linkmanList != null){
					linkmanList = null;
					Gson gson = new Gson();
					java.lang.reflect.Type type = new TypeToken<List<Linkman>>() {}.getType();
					linkmanList = (List<Linkman>) NBSGsonInstrumentation.fromJson(gson, detail, type);
				}else{
					Gson gson = new Gson();
					java.lang.reflect.Type type = new TypeToken<List<Linkman>>() {}.getType();
					linkmanList = (List<Linkman>) NBSGsonInstrumentation.fromJson(gson, detail, type);
				}
				
				// The list is attached through the handler rather than here, so it happens in
				// handleMessage.
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				
			}

			@Override
			public void onFailed(Throwable t) {
				super.onFailed(t);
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
	protected void onDestroy() {
		// Undoes the registration made in initView.
		unregisterReceiver(addContactbroadcastReceiver);
		super.onDestroy();
	}

}
