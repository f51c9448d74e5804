/*
 * Collects and submits a rental order for one package. The package id and agreement path come in
 * on the launching intent; getFormData then fetches form, package and branch data and posts
 * message 0 to the static handler, which fills the form. The user picks dates in a calendar popup,
 * pickup by counter or by mail, branches and receipt city (other screens send these back by
 * broadcast), contact details and quantity. Each change that can move the price calls
 * setCountPrice, whose reply posts message 2 to refresh deposit and rent. Submitting runs
 * toSubmitOrder's checks, then submitOrder, which opens the payment screen on success. Static
 * fields carry data and view references between the handler and the instance.
 */
package cn.callezo.uxiang.activity.order;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.ChooseOauthActivity;
import cn.callezo.uxiang.activity.cordova.SaleActivity1;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.Base;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.FormInfo;
import cn.callezo.uxiang.modle.PackageInfo;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.UserUtils;
import cn.callezo.uxiang.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单
 * 
 */
public class SubmitOrderActivity extends DefaultActivity implements View.OnClickListener{
	
	/**
	 * Dispatches on msg.what. 0 applies the loaded form data and 2 shows the latest price. Any
	 * other value, including the 1 sent after an order submit, falls to default and does nothing.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);	
			switch (msg.what) {
			case 0:
				setFormInfo(); // 设置表单信息
				break;
			case 2:
				// priceResult holds the last price reply's result flag, so a failed price request
				// leaves the previous amounts on screen.
				if("true".equals(priceResult)){
					tv_prepay.setText(deposit_amount+"元");
					tv_rent.setText(rent_amount+"元");
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	private View view;
	private SimpleDateFormat format;
	/**
	 * Order values filled from the views at submit time or from the picker broadcasts, then sent
	 * as request parameters.
	 */
	private String city_id,province_id,get_date,return_date,product_num,contact_name,contact_mobile,get_branch,get_location,mail_address,return_branch,return_location,remark;
	private String package_id,from_package_id;
	private static String state = "";
	private ScrollView sv_submit_order;
	private TextView tv_order_count,tv_get_branch,tv_return_branch,tv_rental_agreement,tv_submit_order,tv_receipt_city;
	private static TextView tv_get_time,tv_back_time,tv_prepay,tv_rent,tv_max_count,tv_package_name;
	private EditText tv_get_address,tv_get_name,tv_get_tel,edt_content;
	private ImageView iv_contact,iv_del,iv_add,iv_agree;
	private static ImageView iv_otc,iv_mail;
	/**
	 * Quantity shown in tv_order_count. iv_del and iv_add keep it between 1 and the package's
	 * max_booking_num.
	 */
	private int count = 1;
	
	private LinearLayout ll_get_time,ll_back_time,ll_return_branch,ll_get_branch,ll_to_otc,ll_to_mail,ll_select_region,ll_select_city,ll_receipt_city;
	private static LinearLayout ll_otc,ll_mail;
	/**
	 * Set in setupViewLayout so other screens can reach the live instance.
	 */
	public static SubmitOrderActivity instance = null;
	/**
	 * rbJson, gbJson and lJson are raw JSON strings from the form reply, passed on to the branch
	 * picker screens. connect_id is the linked location id that arrives with a pickup branch
	 * choice.
	 */
	private String  rbJson, gbJson, lJson, connect_id,return_branch_city,get_branch_city;
	
	private View detailInfoView;
    private static List<Branch> getBranchList,returnBranchList;	
    /**
     * Maps each branch id to the JSON text of its locations; toMap fills it from the form reply's
     * "location" object.
     */
    private Map<String,String> map = new HashMap<String, String>();
    private static FormInfo formInfo;
    private static PackageInfo package_info;
    /**
     * is_mail is "0" for counter pickup and "1" for mail; the two amounts are strings shown as
     * they arrive from the price reply.
     */
    private static String is_mail,deposit_amount,rent_amount,priceResult;
	/**
	 * Read from package_info and parsed with Long.valueOf when a return date is checked against
	 * the minimum rental length.
	 */
	private static String min_rent_days;
	private String agreement_url; //租赁协议地址

	@Override
	public void setupViewLayout() {
		instance = this;
		
		// Pans the window instead of resizing it, so the soft keyboard does not squeeze the form.
		getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		view = View.inflate(context, R.layout.activity_submit_order, null);
		setContentView(view);
		// The detail form is inflated on its own so initView can add it as the ScrollView's
		// content.
		detailInfoView = View.inflate(context, R.layout.activity_submit_order_detail, null);

	}

	@Override
	public void initView() {
		
		//获取套餐id
		Intent intent = getIntent();
	    // Sent as package_id in the form, price and order requests.
	    from_package_id = intent.getStringExtra("package_id");
	    agreement_url = intent.getStringExtra("agreement_url");
	    
		sv_submit_order = (ScrollView)view.findViewById(R.id.sv_submit_order);
		// The detail form becomes the scroll view's child; every later lookup by id goes through
		// detailInfoView.
		sv_submit_order.addView(detailInfoView);
		
		tv_rent = (TextView)view.findViewById(R.id.tv_rent);//租赁及服务费
		tv_prepay = (TextView)view.findViewById(R.id.tv_prepay);//押金
		tv_submit_order = (TextView)view.findViewById(R.id.tv_submit_order);
		ll_get_time = (LinearLayout)detailInfoView.findViewById(R.id.ll_get_time);
		ll_back_time = (LinearLayout)detailInfoView.findViewById(R.id.ll_back_time);
		tv_get_time = (TextView)detailInfoView.findViewById(R.id.tv_get_time);
		tv_back_time = (TextView)detailInfoView.findViewById(R.id.tv_back_time);
		ll_mail = (LinearLayout)detailInfoView.findViewById(R.id.ll_mail);
		ll_otc = (LinearLayout)detailInfoView.findViewById(R.id.ll_otc);
		ll_select_region = (LinearLayout)detailInfoView.findViewById(R.id.ll_select_region);
		ll_select_city = (LinearLayout)detailInfoView.findViewById(R.id.ll_select_city);
		tv_receipt_city = (TextView)detailInfoView.findViewById(R.id.tv_receipt_city);
		tv_return_branch = (TextView)detailInfoView.findViewById(R.id.tv_return_branch);
		tv_get_branch = (TextView)detailInfoView.findViewById(R.id.tv_get_branch);
		tv_get_address = (EditText)detailInfoView.findViewById(R.id.tv_get_address);
		edt_content = (EditText)detailInfoView.findViewById(R.id.edt_content);
		tv_get_name = (EditText)detailInfoView.findViewById(R.id.tv_get_name);
		tv_get_tel = (EditText)detailInfoView.findViewById(R.id.tv_get_tel);
		ll_to_otc = (LinearLayout)detailInfoView.findViewById(R.id.ll_to_otc);
		ll_to_mail = (LinearLayout)detailInfoView.findViewById(R.id.ll_to_mail);
		iv_otc = (ImageView)detailInfoView.findViewById(R.id.iv_otc);
		iv_mail = (ImageView)detailInfoView.findViewById(R.id.iv_mail);
		iv_contact = (ImageView)detailInfoView.findViewById(R.id.iv_contact);
		iv_del = (ImageView)detailInfoView.findViewById(R.id.iv_del);
		iv_add = (ImageView)detailInfoView.findViewById(R.id.iv_add);
		tv_order_count = (TextView)detailInfoView.findViewById(R.id.tv_order_count);
		ll_return_branch = (LinearLayout)detailInfoView.findViewById(R.id.ll_return_branch);
		ll_get_branch = (LinearLayout)detailInfoView.findViewById(R.id.ll_get_branch);
		tv_package_name = (TextView)detailInfoView.findViewById(R.id.tv_package_name);
		tv_max_count = (TextView)detailInfoView.findViewById(R.id.tv_max_count);
		iv_agree = (ImageView)detailInfoView.findViewById(R.id.iv_agree);
		tv_rental_agreement = (TextView)detailInfoView.findViewById(R.id.tv_rental_agreement);
		ll_to_otc.setOnClickListener(this);
		ll_to_mail.setOnClickListener(this);
		iv_del.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		iv_contact.setOnClickListener(this);
		ll_get_time.setOnClickListener(this);
		ll_back_time.setOnClickListener(this);
		tv_submit_order.setOnClickListener(this);
		ll_return_branch.setOnClickListener(this);
		ll_get_branch.setOnClickListener(this);
		iv_agree.setOnClickListener(this);
		tv_rental_agreement.setOnClickListener(this);
		ll_select_region.setOnClickListener(this);
		
		// A logged-out user is sent to the login chooser. The receivers below are registered even
		// on this path, so the unregister calls in onDestroy always have a matching registration.
		if(UserUtils.isLogin(this)){
			getFormData();// 获取表单数据
		}else{
			finish();
			startActivity(new Intent(this, ChooseOauthActivity.class));
		}
		
		//接收还机网点
        IntentFilter filter = new IntentFilter("jason.return.brabch.broadcast.action");
        registerReceiver(broadcastReceiver, filter); 
        //接收取机网点
        IntentFilter filter1 = new IntentFilter("jason.get.brabch.broadcast.action");
        registerReceiver(broadcastReceiver1, filter1); 
        //接收联系人信息
        IntentFilter filter2 = new IntentFilter("jason.contact.select.broadcast.action");
        registerReceiver(contactSelectbroadcastReceiver, filter2);
        //接收收货城市
        IntentFilter filter3 = new IntentFilter("jason.broadcast.action");
        registerReceiver(cBroadcastReceiver, filter3);
	}
	
	/**
	 * The "city" extra has the form "provinceId,cityId#name"; for example "3,45#Name" sets
	 * province_id 3, city_id 45 and the label "Name", then asks for a new price.
	 */
	BroadcastReceiver cBroadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String[] str = intent.getExtras().getString("city").split("#");
			receiptCityName = str[1];
			String[] ids = str[0].split(",");
			province_id = ids[0];
			city_id = ids[1];
			tv_receipt_city.setText(receiptCityName);
			setCountPrice();
		}
		
	};
	
	/**
	 * The "contact_select" extra has the form "name#tel#address". The picker screen is closed
	 * through its static instance before the fields are filled.
	 */
	BroadcastReceiver contactSelectbroadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String[] str = intent.getExtras().getString("contact_select").split("#");
			ContactSelectActivity.instance.finish();
			tv_get_name.setText(str[0]);
			tv_get_tel.setText(str[1]);	
			tv_get_address.setText(str[2]);
		}
		
	};

	/**
	 * The "return_branch" extra has the form "branchId,locationId#label"; the label is shown and
	 * both ids are kept for the order.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){

		// 还机网点
		@Override
		public void onReceive(Context context, Intent intent) {
			String[] str = intent.getExtras().getString("return_branch").split("#");
			return_branch_city = str[1];
			String[] ids = str[0].split(",");
			return_branch = ids[0];
			return_location = ids[1];
			tv_return_branch.setText(return_branch_city);
		}
	};
	
	/**
	 * The "get_branch" extra has the form "branchId,locationId,connectId,prefix#label". The
	 * branch's entry in map is read as a list of return locations, and an entry whose id equals
	 * connectId makes the return branch the same branch at that location, labelled prefix plus the
	 * entry's name. A JSON error is only logged; the pickup label and the new price request still
	 * run.
	 */
	BroadcastReceiver broadcastReceiver1 = new BroadcastReceiver(){
        
        //取机网点
		@Override
		public void onReceive(android.content.Context context,Intent intent) {
			
			
			String[] str = intent.getExtras().getString("get_branch").split("#");
			
			get_branch_city = str[1];
			
			String[] ids = str[0].split(",");
			
			get_branch = ids[0];
			get_location = ids[1];
			connect_id = ids[2]; 
					
			String value = map.get(get_branch);
	        try {
	        	String rJson = NBSJSONObjectInstrumentation.init(value).getString("return_location");
				JSONArray rJArray = NBSJSONArrayInstrumentation.init(rJson);
				
				for(int i = 0; i < rJArray.length(); i++){
					
					String rid = NBSJSONObjectInstrumentation.init(rJArray.get(i).toString()).getString("id");
					String rname = NBSJSONObjectInstrumentation.init(rJArray.get(i).toString()).getString("name");
					if(rid.equals(connect_id)){
						return_branch_city = ids[3]+rname;
						return_branch = get_branch;
						return_location = connect_id;
						tv_return_branch.setText(return_branch_city);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
					
				tv_get_branch.setText(get_branch_city);	
			    setCountPrice();			
			}
		 };

    
    //设置表单信息
    private static void setFormInfo(){
    	min_rent_days = package_info.getMin_rent_days();
    	tv_package_name.setText(package_info.getName());// 套餐名
    	tv_max_count.setText(package_info.getMax_booking_num()+"");//限购
    	is_mail = formInfo.getIs_mail() + "";
    	
    	if("0".equals(is_mail)){
    		ll_otc.setVisibility(View.VISIBLE);
    		ll_mail.setVisibility(View.GONE);
    		iv_otc.setImageResource(R.drawable.icon_submit_order_select);
    		iv_mail.setImageResource(R.drawable.icon_submit_order_unselect);
    	}else{
    		ll_mail.setVisibility(View.VISIBLE);
    		ll_otc.setVisibility(View.GONE);
    		iv_mail.setImageResource(R.drawable.icon_submit_order_select);
    		iv_otc.setImageResource(R.drawable.icon_submit_order_unselect);
    	}

    }
	/**
	 * Holds the id and name of one branch, built from each entry of the form reply's branch
	 * arrays.
	 */
	class Branch extends Base {
		private String id;
		private String name;
		
		

		public Branch() {
			super();
		}

		public Branch(JsonObject obj) {
			super(obj);
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
		
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	
	}
	/**
	 * Empty; every click listener is attached in initView.
	 */
	@Override
	public void listener() {
		
		
	}
	@Override
	public void logicDispose() {
		
	}

	/**
	 * Stays true until the user confirms the mail-pickup prompt once. After that, switching to
	 * mail goes straight to the advance-days check.
	 */
	private boolean needExitDialog = true; // 是否需要显示EXitDialog
	private String receiptCityName;
	private CalendarView calendar;
	private ImageButton calendarLeft;
	private TextView calendarCenter;
	private ImageButton calendarRight;

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		String date1, date2;
		
		switch (v.getId()) {
		case R.id.ll_select_region:
			Intent bIntent = new Intent(SubmitOrderActivity.this,BackCityActivity.class);
    		startActivity(bIntent);
			break;
		case R.id.tv_submit_order:
			// 提交订单
			toSubmitOrder();
			break;
		case R.id.ll_get_time:
			// 取机时间
			showPopwindow(false, tv_get_time);
			break;
		case R.id.ll_back_time:
			// 还机时间
			date1 = tv_get_time.getText().toString().trim();
			date2 = tv_back_time.getText().toString().trim();
			// A return date needs a pickup date first, because the calendar measures the return
			// date against it.
			if("请选择".equals(date1) || TextUtils.isEmpty(date1)){
				Utils.showToast(context, "请先选择取机时间");
			}else{
				showPopwindow(true, tv_back_time);
			}	
			break;
		case R.id.iv_del:
			// 减一
			if (count == 1) {
				count = 1;
				isDel = false;
			} else {
				count = count - 1;
				isDel = true;
			}
			tv_order_count.setText(count + "");
			if (count == 1) {
				iv_del.setImageResource(R.drawable.icon_submit_order_minus);
				iv_add.setImageResource(R.drawable.icon_num_add);
			} else {
				iv_del.setImageResource(R.drawable.icon_submit_order_minus_c);
				iv_add.setImageResource(R.drawable.icon_submit_order_add_c);
			}
			if (isDel) {
				setCountPrice();
			}
			break;
		case R.id.iv_add:
			// 加一
			if (count == package_info.getMax_booking_num()) {
				count = package_info.getMax_booking_num();
				isAdd = false;
			} else {
				count = count + 1;
				isAdd = true;
			}
			tv_order_count.setText(count + "");
			if (count == package_info.getMax_booking_num()) {
				iv_del.setImageResource(R.drawable.icon_submit_order_minus_c);
				iv_add.setImageResource(R.drawable.icon_submit_order_add_c);
			} else {
				iv_del.setImageResource(R.drawable.icon_submit_order_minus);
				iv_add.setImageResource(R.drawable.icon_num_add);
			}
			if (isAdd) {
				setCountPrice();
			}
			break;
		case R.id.ll_to_otc:
			// 线下领取
			is_mail = "0";
			ll_otc.setVisibility(View.VISIBLE);
			ll_mail.setVisibility(View.GONE);
			iv_otc.setImageResource(R.drawable.icon_submit_order_select);
			iv_mail.setImageResource(R.drawable.icon_submit_order_unselect);
			break;
		case R.id.ll_to_mail:
			// 邮寄领取
			if(needExitDialog){
				showExitDialog();
			}else{
				date1 = tv_get_time.getText().toString().trim();
				// 取机时间
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
				date2 = sdf.format(new Date());
				if(!"请选择".equals(date1)){
					long d2 = compare_date(date1, date2);
					// d2 counts the days from today to the pickup date. With advance_days 3 and
					// pickup two days out, d2 is 2, so the notice is shown and the mode stays at
					// counter.
					if(d2 < package_info.getAdvance_days()){ // 如果取机时间提前天数 小于邮寄 提前天数
						
						showMailDialog();
						break;
					}
				}
				is_mail = "1";
				ll_mail.setVisibility(View.VISIBLE);
				ll_otc.setVisibility(View.GONE);
				iv_mail.setImageResource(R.drawable.icon_submit_order_select);
				iv_otc.setImageResource(R.drawable.icon_submit_order_unselect);
			}

			break;
		case R.id.ll_get_branch:
			// 取机网点
			String d1 = tv_get_time.getText().toString().trim();
			String d2 = tv_back_time.getText().toString().trim();
			if("请选择".equals(d1)){
				Utils.showToast(context, "请选择取机时间");
			}else if("请选择".equals(d2)){
				Utils.showToast(context, "请选择还机时间");
			}else{
				Intent getIntent = new Intent();
				getIntent.putExtra("map", lJson);
				getIntent.putExtra("gbJson", gbJson);
				String pid = from_package_id;
				String getdate = tv_get_time.getText().toString().trim();
				String returndate = tv_back_time.getText().toString().trim();
				String productnum = tv_order_count.getText().toString().trim();
				String cityId = city_id;
				// Counter pickup sends city "0", so the picker's pricing does not depend on a
				// receipt city.
				if("0".equals(is_mail)){
					cityId = "0";
				}
				// The pricing extras are attached only when both dates are real dates; otherwise
				// the picker opens with just the branch JSON.
				if(!"请选择".equals(getdate) && !"请选择".equals(returndate) && !TextUtils.isEmpty(getdate) && !TextUtils.isEmpty(returndate) && !"".equals(cityId)){
					getIntent.putExtra("package_id", pid);
					getIntent.putExtra("get_date", getdate);
					getIntent.putExtra("return_date", returndate);
					getIntent.putExtra("product_num", productnum);
					getIntent.putExtra("is_mail", is_mail);
					getIntent.putExtra("city_id", cityId);
				}
				
				getIntent.setClass(this, GetBranchActivity.class);
				startActivity(getIntent);
			}
			
			
			
			break;
		case R.id.iv_contact:
			// 选择联系人
			Intent contactIntent = new Intent(SubmitOrderActivity.this,ContactSelectActivity.class);
    		startActivity(contactIntent);
			break;
		case R.id.ll_return_branch:
			// 还机网点
			Intent intent = new Intent();
			intent.putExtra("map", lJson);
			intent.putExtra("rbJson", rbJson);
			intent.setClass(this, ReturnBranchActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_agree:
			// 租赁合同
			agreeClickCount ++ ;
			// An even count means agreed. Since the count starts at 0, the agreement counts as
			// accepted until the first tap.
			if(agreeClickCount % 2 == 0){
				iv_agree.setImageResource(R.drawable.icon_submit_order_select);
			}else{
				iv_agree.setImageResource(R.drawable.icon_submit_order_unselect);
			}
			break;
		case R.id.tv_rental_agreement:
			Intent saleIntent = new Intent(this, SaleActivity1.class);
			Log.e("租赁协议url", "http://api-pre.rental.example"+agreement_url);
			// Joins the fixed API host with the agreement path received in the intent.
			saleIntent.putExtra("url", "http://api-pre.rental.example"+agreement_url);
			saleIntent.putExtra("title", "租赁协议");
			startActivity(saleIntent);
			break;
		default:
			break;
		}

	}
	
	//日期计算
		public long compare_date(String date1, String date2) {  
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
		    long days = 0;  
		    try {  
		        Date d1 = sdf.parse(date1);  
		        Date d2 = sdf.parse(date2);  
		        days = (d1.getTime() - d2.getTime()) / (24 * 60 * 60 * 1000);  
		    } catch (ParseException e) {  
		        e.printStackTrace();  
		    }  
		    return days;  
		} 
	
	/**
	 * Requests the form data for from_package_id. The callback parses the reply's "detail" object
	 * into formInfo, package_info, both branch lists, the raw branch JSON and the location map,
	 * then posts message 0 so setFormInfo runs on the handler.
	 */
	private void getFormData(){
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("package_id", from_package_id);
		Log.e("请求网络", "套餐id"+from_package_id);
		DataRequest dr = new DataRequest();
		dr.url = "http://api-pre.rental.example/Uxiang/Order/form/";
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "获取表单数据");
		dr.requestMethod = 0;
		super.buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				closeProgressDialog();
				Log.e("获取表单数据", serviceResult._obj.toString());
				String json = NBSJSONObjectInstrumentation.init(serviceResult._obj.toString()).getString("detail");
				// An empty detail leaves every field unchanged, but message 0 is still sent below.
				if(json.length()>0){
					JSONObject detailObj = NBSJSONObjectInstrumentation.init(json);
					
//					获取表单表单信息
					String fJson = detailObj.getString("form_info");
					formInfo = new FormInfo();
					formInfo=(FormInfo) NBSGsonInstrumentation.fromJson(new Gson(),fJson,new TypeToken<FormInfo>() {}.getType());
//					获取套餐信息
					String pJson = detailObj.getString("package_info");
					package_info = new PackageInfo();
					package_info=(PackageInfo) NBSGsonInstrumentation.fromJson(new Gson(),pJson,new TypeToken<PackageInfo>() {}.getType());
//					获取网点信息
					String bJson = detailObj.getString("branch_info");
					JSONObject bObj = NBSJSONObjectInstrumentation.init(bJson);					
					gbJson = bObj.getString("get_branch");
					
					JSONArray gList = NBSJSONArrayInstrumentation.init(gbJson);
					// Both lists are rebuilt from scratch on each load, so a repeated load does
					// not add duplicates.
					getBranchList = new ArrayList<Branch>();
					returnBranchList = new ArrayList<Branch>();
					for(int i =0;i<gList.length();i++){
						Branch b = new Branch();
						b.setId(NBSJSONObjectInstrumentation.init(gList.get(i).toString()).getString("id"));
						b.setName(NBSJSONObjectInstrumentation.init(gList.get(i).toString()).getString("name"));
						getBranchList.add(b);
					}
					rbJson = bObj.getString("return_branch");
					JSONArray rList = NBSJSONArrayInstrumentation.init(rbJson);
					for(int i =0;i<rList.length();i++){
						Branch b = new Branch();
						b.setId(NBSJSONObjectInstrumentation.init(rList.get(i).toString()).getString("id"));
						b.setName(NBSJSONObjectInstrumentation.init(rList.get(i).toString()).getString("name"));
						returnBranchList.add(b);
					}
					
					
					lJson = bObj.getString("location");
					// Replaces the whole map, so branch lookups use only the latest reply.
					map = toMap(lJson);
				
				}
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg); //发送消息给主线程
				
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
	 * Copies each top-level key with its value as a string; org.json's getString turns nested
	 * objects and arrays into their JSON text. A parse error is thrown to the caller.
	 */
	public static Map<String, String> toMap(String jsonString) throws JSONException {
        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonString);
        Map<String, String> result = new HashMap<String, String>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {//遍历JSONObject
            String key = iterator.next();
            String value = jsonObject.getString(key);
            result.put(key, value);
        }
        return result;
	}
	
	/**
	 * Checks run in order: pickup date, return date, name, mobile, receipt city for mail pickup,
	 * and agreement. The first failure shows a toast and stops; only when all pass does
	 * submitOrder run. Branch choices are not checked here.
	 */
	private void toSubmitOrder(){
		package_id = from_package_id;
		get_date = tv_get_time.getText().toString().trim();
		return_date = tv_back_time.getText().toString().trim();
		if("请选择".equals(get_date)){
			Utils.showToast(context, "请选择取机日期");
		}else if("请选择".equals(return_date)){
			Utils.showToast(context, "请选择还机日期");
		}else{
			product_num = tv_order_count.getText().toString().trim();
			contact_name = tv_get_name.getText().toString().trim();
			if("".equals(contact_name)){
				Utils.showToast(context, "请填写取机人姓名");
			}else{
				contact_mobile = tv_get_tel.getText().toString().trim();
				if("".equals(contact_mobile)){
					Utils.showToast(context, "请填写手机号");
				}else{
						remark = edt_content.getText().toString().trim();
						
						// Counter pickup sends an empty mail address.
						if("0".equals(is_mail)){
							mail_address = "";
						}else{
							mail_address = tv_get_address.getText().toString().trim();
							
							String cvalue = tv_receipt_city.getText().toString().trim();
							if("请选择".equals(cvalue)){
								Utils.showToast(context, "收货城市不能为空");
								return;
							}
						}
						if(agreeClickCount%2 != 0 ){
							Utils.showToast(context, "请先同意租赁协议");
						}else{
							submitOrder();
						}
						
				}
			}
		}
	}
	
	/**
	 * Sends every order field gathered by toSubmitOrder.
	 */
	private void submitOrder(){
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("package_id", from_package_id);
		treeMap.put("get_date", get_date);
		treeMap.put("return_date", return_date);
		treeMap.put("product_num", product_num);
		treeMap.put("is_mail", is_mail);
		treeMap.put("contact_name", contact_name);
		treeMap.put("contact_mobile", contact_mobile);
		// The other way's branch, location, province and city go as "0"; the fields keep the
		// user's choices in case the order is sent again.
		treeMap.put("get_branch", "0".equals(is_mail) ? get_branch : "0");
		treeMap.put("get_location", "0".equals(is_mail) ? get_location : "0");
		treeMap.put("province_id", "0".equals(is_mail) ? "0" : province_id);
		treeMap.put("city_id", "0".equals(is_mail) ? "0" : city_id);
		treeMap.put("mail_address", mail_address);
		treeMap.put("return_branch", return_branch);
		treeMap.put("return_location", return_location);
		treeMap.put("remark", remark);
		DataRequest dr = new DataRequest();
		dr.url = "https://api-pre.rental.example/Uxiang/Order/doOrder";
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "提交订单");
		dr.requestMethod = 1;
		super.buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				closeProgressDialog();
				Log.e("提交订单", serviceResult._obj.toString());
				JSONObject obj = NBSJSONObjectInstrumentation.init(serviceResult._obj.toString());
				String json = obj.getString("detail");
				// On success "detail" holds the new order id for the payment screen; on failure
				// "detail" is the message shown in the toast.
				if ("true".equals(obj.getString("result"))) {
					// 下单成功，并跳转到支付页面
					state = "true";
					String order_id = NBSJSONObjectInstrumentation.init(json).getString("id");
					Intent intent = new Intent(SubmitOrderActivity.this,PayOrderActivity.class);
					intent.putExtra("order_id", order_id);
					startActivity(intent);
				} else {
					
					Utils.showToast(context, json);
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg); //发送消息给主线程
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
     * Set by the quantity buttons so that a price request is sent only when the count really
     * changed.
     */
    private boolean isAdd = false,isDel = false;
	/**
	 * Asks for a price only when both dates are chosen and the field the pickup mode needs is
	 * filled: the pickup branch for counter pickup, the city for mail. For example, in counter
	 * mode with no branch picked, branch is null and the method returns without a request, leaving
	 * the old price shown.
	 */
	public void setCountPrice(){
		String pid = from_package_id;
		String gDate = tv_get_time.getText().toString().trim();
		String rDate = tv_back_time.getText().toString().trim();
		String pNum = tv_order_count.getText().toString().trim();
		// The other way's branch or city is priced as "0"; the fields keep the user's choices.
		String branch = get_branch, city = city_id;
		if("0".equals(is_mail)){
			city = "0";
		}else{
			branch = "0";
		}
		if("请选择".equals(gDate) || "请选择".equals(rDate) || TextUtils.isEmpty(gDate) || TextUtils.isEmpty(rDate) || "".equals(city) || "".equals(branch) || branch == null){
			return;
		}else{
			
			countPrice(pid,gDate,rDate,pNum,branch,city);
		}

	}
	/**
	 * Posts the price query. The reply stores the result flag and, on success, both amounts, then
	 * posts message 2 so the labels update on the handler.
	 */
	private void countPrice(String pid, String gDate, String rDate, String pNum, String branch, String city) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("package_id", pid);
		treeMap.put("get_date", gDate);
		treeMap.put("return_date", rDate);
		treeMap.put("product_num", pNum);
		treeMap.put("get_branch", branch);
		treeMap.put("city_id", city);
		DataRequest dr = new DataRequest();
		dr.url = "http://api-pre.rental.example/Uxiang/Order/getOrderAmount";
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "计算价格");
		dr.requestMethod = 1;
		super.buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				closeProgressDialog();
				Log.e("计算价格", serviceResult._obj.toString());
				JSONObject obj = NBSJSONObjectInstrumentation.init(serviceResult._obj.toString());
				
				String json = obj.getString("detail");
				String result = obj.getString("result");
				
				// Stored even on failure so the handler can tell whether the amounts are fresh.
				priceResult = result;
				if("true".equals(result)){
					JSONObject j = NBSJSONObjectInstrumentation.init(json);
					rent_amount = j.getString("rent_amount");
					deposit_amount = j.getString("deposit_amount");
				}
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg); //发送消息给主线程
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
	 * Built on first use and reused afterwards.
	 */
	private AlertDialog alertDialog1;

	// 邮寄领取提示
	private void showMailDialog() {
		if (alertDialog1 != null) {
			alertDialog1.show();
		} else {
			alertDialog1 = new AlertDialog.Builder(this).create();
			alertDialog1.setCanceledOnTouchOutside(true);
			alertDialog1.show();
			initMailWindow();
		}
	}

	
	private Window existWindow1;

	// 邮寄要提前几天弹出框
	private void initMailWindow() {
		// The dialog's content is set only when it is first created, so the advance-days text
		// reflects package_info at that moment.
		if (existWindow1 == null && alertDialog1 != null) {
			Window window = alertDialog1.getWindow();
			window.setContentView(R.layout.dialog_mail_info);
			TextView tv_tel_number = (TextView) window.findViewById(R.id.tv_tel_number);
			tv_tel_number.setText("邮寄要提前" + package_info.getAdvance_days() + "天预订");

			TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					alertDialog1.dismiss();
				}
			});
		}
	}

	
	private AlertDialog alertDialog;

	/**
	 * Builds the mail-confirmation dialog on first use, then reuses it.
	 */
	private void showExitDialog() {
		if (alertDialog != null) {
			alertDialog.show();
		} else {
			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();
			initDeviceInfoWindow();
		}
	}

	
	private Window existWindow;

	// 邮寄领取确认弹出框
	private void initDeviceInfoWindow() {
		if (existWindow == null && alertDialog != null) {
			Window window = alertDialog.getWindow();
			window.setContentView(R.layout.dialog_point_out);
			TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
			TextView btn_cancle = (TextView) window.findViewById(R.id.btn_cancle);

			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					needExitDialog = false;
					alertDialog.dismiss();

					String date1 = tv_get_time.getText().toString().trim();
					// 取机时间
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String date2 = sdf.format(new Date());
					if ("请选择".equals(date1)) {

					} else {
						long d2 = compare_date(date1, date2);
						if (d2 < package_info.getAdvance_days()) { // 如果取机时间提前天数
																	// 小于邮寄
																	// 提前天数

							showMailDialog();
							return;
						}
					}

					is_mail = "1";
					ll_mail.setVisibility(View.VISIBLE);
					ll_otc.setVisibility(View.GONE);
					iv_mail.setImageResource(R.drawable.icon_submit_order_select);
					iv_otc.setImageResource(R.drawable.icon_submit_order_unselect);
				}
			});

			btn_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					alertDialog.dismiss();

				}
			});

		}
	}

	private int agreeClickCount = 0;
	/**
	 * flag true picks the return date and false the pickup date; inputDate is the label that
	 * receives the chosen day. A new popup and calendar are built on every call.
	 */
	private void showPopwindow(final boolean flag, final TextView inputDate) {
		// 利用layoutInflater获得View
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View view1 = inflater.inflate(R.layout.popwindowlayout, null);

		final PopupWindow window = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

		window.setFocusable(true); // 按返回键消失
		// Semi-transparent black background behind the popup.
		ColorDrawable dw = new ColorDrawable(0xb0000000); // 设置弹出窗体的背景
		window.setBackgroundDrawable(dw);
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				System.out.println("popWindow消失");
			}
		});
		format = new SimpleDateFormat("yyyy-MM-dd"); // =====日历begin=====
		calendar = (CalendarView) view1.findViewById(R.id.calendar);
		calendar.setSelectMore(false); // 单选

		calendarLeft = (ImageButton) view1.findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) view1.findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) view1.findViewById(R.id.calendarRight);
		try {
			Date date = format.parse("2015-01-01");
			calendar.setCalendarData(date);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		// The first two "-" parts of the calendar's current period are shown as the year and month
		// header; the arrow buttons update the header the same way.
		String[] ya = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ya[0]+"年"+ya[1]+"月");
		calendarLeft.setOnClickListener(new View.OnClickListener() { // 点击上个月、下个月
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						String[] ya = calendar.clickLeftMonth().split("-");
						calendarCenter.setText(ya[0]+"年"+ya[1]+"月");
					}
				});
		calendarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				String[] ya = calendar.clickRightMonth().split("-");
				calendarCenter.setText(ya[0]+"年"+ya[1]+"月");
			}

		});
		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(Date selectedStartDate,
					Date selectedEndDate, Date downDate) {
				if (calendar.isSelectMore()) {
					Utils.showToast(context,format.format(selectedStartDate)+"到"+format.format(selectedEndDate));
				} else {
					// d is the number of days from pickup to the chosen return date. It must be at
					// least min_rent_days - 1: with a minimum of 3 and pickup on the 10th, the
					// 11th gives d=1 and is refused, while the 12th gives d=2 and is accepted.
					if(flag){
						String jig = tv_get_time.getText().toString().trim(); //获取取机时间
						// 还机时间
						long d = compare_date(format.format(downDate),jig);
						if(d < 0 ){
							Utils.showToast(context, "还机时间不能在取机时间前");
						}else{
							if(d < (Long.valueOf(min_rent_days)-1)){
								Utils.showToast(context, "该套餐"+min_rent_days+"天起租");
							}else{
								inputDate.setText(format.format(downDate));
								window.dismiss();
								setCountPrice();
							}
						}
							
					}else{
						//取机时间
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
						String date2 = sdf.format(new Date());
						// d is the number of days from today to the chosen pickup date.
						long d = compare_date(format.format(downDate),date2);
						// For mail pickup, the date must be at least advance_days ahead. If a
						// return date is already set, it must still fall on or after this date and
						// satisfy the minimum rental length.
						if("1".equals(is_mail)){
							// 邮寄领取
							if(d<package_info.getAdvance_days()){
								Utils.showToast(context, "邮寄要提前"+package_info.getAdvance_days()+"天预订");
								
							}else{
								String jig = tv_back_time.getText().toString().trim(); //获取还机时间
								if("请选择".equals(jig)){
									inputDate.setText(format.format(downDate));
									window.dismiss();
									setCountPrice();
								}else{
									long d2 = compare_date(jig,format.format(downDate));
									if(d2 < 0){
										Utils.showToast(context, "还机时间不能在取机时间前");
									}else{
										if(d2 < (Long.valueOf(min_rent_days)-1)){
											Utils.showToast(context, "该套餐"+min_rent_days+"天起租");
										}else{
											inputDate.setText(format.format(downDate));
											window.dismiss();
											setCountPrice();
										}
									}
								}
								
							}
						}else{
							// Counter pickup only refuses dates before today, then applies the
							// same return-date checks as the mail branch.
							if(d < 0){
								Utils.showToast(context, "不能选择今天之前的日期");
							}else{
								String jig = tv_back_time.getText().toString().trim(); //获取还机时间
								if("请选择".equals(jig)){
									inputDate.setText(format.format(downDate));
									window.dismiss();
									setCountPrice();
								}else{
									long d2 = compare_date(jig,format.format(downDate));
									if(d2 < 0){
										Utils.showToast(context, "还机时间不能在取机时间前");
									}else{
										if(d2 < (Long.valueOf(min_rent_days)-1)){
											Utils.showToast(context, "该套餐"+min_rent_days+"天起租");
										}else{
											inputDate.setText(format.format(downDate));
											window.dismiss();
											setCountPrice();
										}
									}
								}
							}
						}
					}
					
				}
			}
		});
	}

	/**
	 * Unregisters the four receivers that initView always registers, so they stop after the screen
	 * is destroyed.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(broadcastReceiver1);
		unregisterReceiver(contactSelectbroadcastReceiver);
		unregisterReceiver(cBroadcastReceiver);
		super.onDestroy();
	}

}
