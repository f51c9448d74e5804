/*
 * Edits or creates a delivery contact. initView prefills the form from intent extras and registers
 * a receiver for "jason.broadcast.action", whose "city" extra sets the region label and ids;
 * tapping the region row opens BackCityActivity to begin that choice. Saving validates the fields
 * and posts them. The static handler then shows the outcome, and a "true" result also broadcasts
 * this class's action. setupViewLayout must run before initView, because initView looks up every
 * view in rootView.
 */
package cn.callezo.uxiang.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultFragmentActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.Utils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.TreeMap;

import org.json.JSONObject;

public class AddContactActivity extends DefaultFragmentActivity implements
		View.OnClickListener {
	private TextView tv_save; // 保存
	private LinearLayout ll_select_city; // 所在城市
	private LinearLayout ll_select_region; // 所在城市
	private TextView tv_receipt_city; // 所在城市
	private EditText et_name; // 姓名
	private EditText et_tel; // 手机
	private EditText et_address; // 地址
	private String name; // 姓名提交
	private String tel; // 手机
	private String address; // 地址提交
	private String receipt_city; // 所在城市提交
	/**
	 * Sent as province_id and city_id; they start from the intent extras and are replaced when the
	 * receiver delivers a region.
	 */
	private String provinceId;
	private String cityId;
	protected View rootView;
	private String contact_id="0";
	private String contact_name;
	private String contact_tel;
	private String contact_address;
	private String contact_province_id;
	private String contact_city_id;
	private String contact_province;
	private String contact_city;
	/**
	 * Static so the static handler can read the save result; the request callback writes it before
	 * sending the message.
	 */
	private static String res="";
	
	public static AddContactActivity instance = null;
	public static final String action = "jason.addcontact.broadcast.action";

	private String city;

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// extra "city" has the form "provinceId,cityId#cityName"
			String city2=intent.getStringExtra("city");
			if (city2 == null) {
				return;
			}
			// Any missing part makes the receiver ignore the broadcast and keep the previous
			// region. Example: "1,2#X" gives provinceId "1", cityId "2" and label "X", while "1#X"
			// stops at the id check.
			String[] cityString=city2.split("#");
			if (cityString.length < 2) {
				return;
			}
			String[] idString=cityString[0].split(",");
			if (idString.length < 2) {
				return;
			}
			city=cityString[1];
			provinceId=idString[0];
			cityId=idString[1];
			tv_receipt_city.setText(city);	
		}
	};
	
	
	
	@Override
	public void logicDispose() {
	}


	@Override
	public void setupViewLayout() {
		instance = this;	
		 rootView = View.inflate(context,
					R.layout.activity_contact_add, null);
			setContentView(rootView);
			
	}

	@Override
	public void initView() {
		Intent intent=getIntent();
		contact_id=intent.getStringExtra("contact_id");
		contact_name=intent.getStringExtra("contact_name");
		contact_tel=intent.getStringExtra("contact_tel");
		contact_address=intent.getStringExtra("contact_address");
		contact_province_id=intent.getStringExtra("contact_province_id");
		contact_city_id=intent.getStringExtra("contact_city_id");
		contact_province=intent.getStringExtra("contact_province");
		contact_city=intent.getStringExtra("contact_city");
		tv_save = (TextView) rootView.findViewById(R.id.tv_save);
		tv_receipt_city = (TextView) rootView.findViewById(R.id.tv_receipt_city);
		ll_select_city = (LinearLayout) rootView.findViewById(R.id.ll_select_city);
		ll_select_region = (LinearLayout) rootView.findViewById(R.id.ll_select_region);
		et_address = (EditText) rootView.findViewById(R.id.et_address);
		et_name = (EditText) rootView.findViewById(R.id.et_name);
		et_tel = (EditText) rootView.findViewById(R.id.et_tel);
		
		et_address.setText(contact_address);
		et_tel.setText(contact_tel);
		et_name.setText(contact_name);
		// With no province extra the label shows the placeholder that the save check rejects;
		// otherwise province and city names are joined with no separator.
		if(contact_province==null){
			tv_receipt_city.setText("请选择");
		}else{
			tv_receipt_city.setText(contact_province+contact_city);
		}
		provinceId=contact_province_id;
		cityId=contact_city_id;
		
		tv_save.setOnClickListener(this);
		ll_select_region.setOnClickListener(this);
		// Registered here and unregistered in onDestroy; unregisterReceiver throws for a receiver
		// that is not registered, so the two calls must stay paired.
		IntentFilter filter = new IntentFilter("jason.broadcast.action");
		registerReceiver(broadcastReceiver, filter);

	}

	@Override
	public void listener() {
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_save:
			address = et_address.getText().toString().trim();
			name = et_name.getText().toString().trim();
			tel = et_tel.getText().toString().trim();
			receipt_city = tv_receipt_city.getText().toString().trim();
			// Checks run in form order and only the first empty field is reported; the region
			// label counts as empty while it still shows the placeholder.
			if (TextUtils.isEmpty(et_name.getText())) {
				Utils.showToast(context, "姓名不能为空");
			}else if (TextUtils.isEmpty(et_tel.getText())) {
				Utils.showToast(context, "手机不能为空");
			}else if (TextUtils.isEmpty(tv_receipt_city.getText())||"请选择".equals(tv_receipt_city.getText())) {
				Utils.showToast(context, "所在地区不能为空");
			}else if (TextUtils.isEmpty(et_address.getText())) {
				Utils.showToast(context, "地址不能为空");
			}else if (name == null || tel == null || address == null
					|| receipt_city == null) {
				Utils.showToast(context, "有空白项");
			} else {
				saveContactData();
			}
			break;
		case R.id.ll_select_region:
			intent = new Intent(this, BackCityActivity.class);
			this.startActivity(intent);
			break;

		}
	}

	private void saveContactData() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("contact_id", contact_id);
		treeMap.put("name", name);
		treeMap.put("mobile", tel);
		treeMap.put("province_id", provinceId);
		treeMap.put("city_id", cityId);
		// The region label is prefixed to the street text, so label "X" and street "Road 5" are
		// sent as "XRoad 5".
		treeMap.put("address", receipt_city+address);
		DataRequest dr = new DataRequest();
		dr.url = "http://api.travel.example/Uxiang/User/saveContact";
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "保存联系人数据");
		dr.requestMethod = 1;
		buildData(dr, new DataCallback() {
			@Override
			public void processData(ServiceResult serviceResult)
					throws Exception {
				closeProgressDialog();
				Log.e("保存联系人数据", serviceResult._obj.toString());
				// getString throws when "detail" or "result" is missing, which ends this method
				// before res changes or any message is sent.
				JSONObject json = NBSJSONObjectInstrumentation.init(serviceResult._obj.toString());
				json.getString("detail");
				res=json.getString("result");
			
				// The toast message is queued before the broadcast; both depend on the same res
				// value.
				Message msg = new Message();
				msg.what = 0x0;
				handler.sendMessage(msg);
				if("true".equals(res)){
				sendBroadcast();				
				}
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
	
	public void sendBroadcast() {
		Intent intent = new Intent(action);
		// Receivers match on the action alone; the extra carries a fixed marker string.
		intent.putExtra("addcontact", "sssss");
		sendBroadcast(intent);
	}
	
	/**
	 * Shows the outcome of the latest save by reading res; message 0 is the only case handled.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x0:
				if("true".equals(res)){
					Utils.showToast(context, "保存成功");
			}else{
				Utils.showToast(context, "保存失败");
			}break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration made in initView.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

}
