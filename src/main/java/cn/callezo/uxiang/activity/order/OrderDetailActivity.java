/*
 * Shows one rental order's details. initView reads order_id from the launching intent, binds the
 * views of a list header and requests the order's detail. The reply is parsed into the static
 * orderDetail, and a message to the static handler then fills the views and decides which bottom
 * buttons show. Pull-to-refresh and a successful cancel both repeat that request. Cancelling goes
 * through a reusable confirmation dialog, posts a cancel request, toasts the server's message and,
 * on success, broadcasts the action intent. Views and data are static so the static handler can
 * reach them, and onDestroy clears them only for the screen that currently owns them.
 */
package cn.callezo.uxiang.activity.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.goods.GoodsActivity;
import cn.callezo.uxiang.base.DefaultFragmentActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.OrderDetail;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.TreeMap;

import org.json.JSONObject;

public class OrderDetailActivity extends DefaultFragmentActivity implements View.OnClickListener {

	/**
	 * Intent action sent by sendBroadcast after a successful cancel, carrying the extra result =
	 * "true".
	 */
	public  static final String action= "jason.order.detail.broadcast.action";//广播的名字(名字可以自己定义)
	private ListView listView;
	private PullToRefreshListView refreshListView;
	
	private View view;
	private LinearLayout ll_device;
	private LinearLayout ll_lose;
	private ImageView iv_map;
	/**
	 * Static so the static handler and setOrderDetailData can reach it. These views belong to
	 * whichever screen ran initView last, and that screen's onDestroy sets them back to null.
	 */
	private static LinearLayout ll_bottom_btn;
	private static TextView tv_status_str;
	private static TextView tv_order_number;
	private static TextView tv_package_name;
	private static TextView tv_get_date;
	private static TextView tv_return_date;
	private static TextView tv_product_num;
	private static TextView tv_rent_amount;
	private static TextView tv_privilege_amount;
	private static TextView tv_real_rent_amount;
	private static TextView tv_deposit_amount;
	private static TextView tv_paied_deposut_amount;
	private static TextView tv_get_method;
	private static TextView tv_get_address;
	private static TextView tv_get_address_title;
	private static TextView tv_return_address;
	private static TextView tv_submit_order;
	private static TextView tv_clear_order;
	private TextView tv_tel_num;
	
	/**
	 * Last parsed detail, shared by setOrderDetailData and onClick. Each completed load replaces
	 * it, and it is not cleared in onDestroy.
	 */
	private static OrderDetail orderDetail;
	private View detailInfoView;
	private String order_id;
	private Window existWindow;
	public  static OrderDetailActivity instance = null;
	private AlertDialog alertDialog;
	/**
	 * Text of the last cancel reply: the server's msg on success, or the raw detail string on
	 * failure. It is shown as a toast.
	 */
	private static String cancelOrderState = "";
	
	@Override
	public void logicDispose() {
		
	}

	@Override
	public void setupViewLayout() {
		// Points at the most recently created detail screen, is replaced on each setup and is
		// cleared when that screen is destroyed.
		instance = this;
		// detailInfoView is inflated here but only attached in initView, as the list header.
		view = View.inflate(context, R.layout.activity_order_detail, null);
		setContentView(view);
		detailInfoView = View.inflate(context, R.layout.activity_order_detail_info, null);
				
	}

	@Override
	public void initView() {
		// The same id is sent by both requests and passed on to PayOrderActivity. The detail
		// request is made even if the extra is absent, with a null value.
		order_id = getIntent().getStringExtra("order_id");
		initPullToRefreshListView(view);
		// The header must be added before setAdapter on older platform versions. The header is
		// where all the detail views live.
		listView.addHeaderView(detailInfoView);
		listView.setAdapter(new MyAdapter());
		
		ll_device = (LinearLayout) detailInfoView.findViewById(R.id.ll_device);
		ll_lose = (LinearLayout) detailInfoView.findViewById(R.id.ll_lose);
		iv_map = (ImageView) detailInfoView.findViewById(R.id.iv_map);
		ll_bottom_btn = (LinearLayout) view.findViewById(R.id.ll_bottom_btn);
		tv_status_str = (TextView) detailInfoView.findViewById(R.id.tv_status_str);
		tv_order_number = (TextView) detailInfoView.findViewById(R.id.tv_order_number);
		tv_package_name = (TextView) detailInfoView.findViewById(R.id.tv_package_name);
		tv_get_date = (TextView) detailInfoView.findViewById(R.id.tv_get_date);
		tv_return_date = (TextView) detailInfoView.findViewById(R.id.tv_return_date);
		tv_product_num = (TextView) detailInfoView.findViewById(R.id.tv_product_num);
		tv_rent_amount = (TextView) detailInfoView.findViewById(R.id.tv_rent_amount);
		tv_privilege_amount = (TextView) detailInfoView.findViewById(R.id.tv_privilege_amount);
		tv_real_rent_amount = (TextView) detailInfoView.findViewById(R.id.tv_real_rent_amount);
		tv_deposit_amount = (TextView) detailInfoView.findViewById(R.id.tv_deposit_amount);
		tv_paied_deposut_amount = (TextView) detailInfoView.findViewById(R.id.tv_paied_deposut_amount);
		tv_get_method = (TextView) detailInfoView.findViewById(R.id.tv_get_method);
		tv_get_address = (TextView) detailInfoView.findViewById(R.id.tv_get_address);
		tv_get_address_title = (TextView) detailInfoView.findViewById(R.id.tv_get_address_title);
		tv_return_address = (TextView) detailInfoView.findViewById(R.id.tv_return_address);
		tv_submit_order = (TextView) view.findViewById(R.id.tv_submit_order);
		tv_clear_order = (TextView) view.findViewById(R.id.tv_clear_order);
		tv_tel_num = (TextView) view.findViewById(R.id.tv_tel_num);
		
		ll_device.setOnClickListener(this);
		ll_lose.setOnClickListener(this);
		iv_map.setOnClickListener(this);
		tv_submit_order.setOnClickListener(this);
		tv_clear_order.setOnClickListener(this);
		tv_tel_num.setOnClickListener(this);
		
		// The first load. Its reply reaches the views through the handler's message 0.
		getOrderDetailData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer screen may already have replaced instance and the static views. The check keeps
		// an older screen's destroy from clearing the newer screen's views.
		if (instance == this) {
			instance = null;
			ll_bottom_btn = null;
			tv_status_str = null;
			tv_order_number = null;
			tv_package_name = null;
			tv_get_date = null;
			tv_return_date = null;
			tv_product_num = null;
			tv_rent_amount = null;
			tv_privilege_amount = null;
			tv_real_rent_amount = null;
			tv_deposit_amount = null;
			tv_paied_deposut_amount = null;
			tv_get_method = null;
			tv_get_address = null;
			tv_get_address_title = null;
			tv_return_address = null;
			tv_submit_order = null;
			tv_clear_order = null;
		}
	}

	private void initPullToRefreshListView(View view) {
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_order_detail);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = refreshListView.getRefreshableView();
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Waits one second, then requests the detail again and closes the pull indicator.
				refreshListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						getOrderDetailData();
						refreshListView.onRefreshComplete();
					}
				}, 1000);
			}

		});
	}
	
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ll_device:
			Intent facilityIntent = new Intent(this, OrderDetailForFacilityActivity.class);
			startActivity(facilityIntent);
			break;
		case R.id.ll_lose:
			Intent loseIntent = new Intent(this, OrderDetailForLoseActivity.class);
			startActivity(loseIntent);
			break;
		case R.id.tv_submit_order:
			// Reads the detail from the last completed load, and opens payment only when the
			// server allowed it. Otherwise it shows a toast saying the order is cancelled.
			if (orderDetail.getCan_pay()) {
				Intent intent = new Intent(this, PayOrderActivity.class);
				intent.putExtra("order_id", order_id);
				startActivity(intent);
			} else {
				Utils.showToast(this, "此订单已取消");
			}
			break;
		case R.id.tv_clear_order:
			showExitDialog();
			break;
		case R.id.tv_tel_num:
			GoodsActivity.callPhone(this, "4001234567");
			break;
		default:
			break;
		}
	}
	
	//显示取消订单对话框
	private void showExitDialog() {
		// The dialog is built and wired only once. Later taps just show it again, so the button
		// listeners are never attached twice.
		if (alertDialog != null) {
			alertDialog.show();
			return;
		}
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setCanceledOnTouchOutside(true);
		// The custom layout is set after show(), so the content replaces the dialog's own
		// already-created view.
		alertDialog.show();
		this.initDeviceInfoWindow();
	}
	
	private void initDeviceInfoWindow() {
		// Returns without wiring if there is no dialog yet.
		if (existWindow != null || alertDialog == null) {
			return;
		}
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_cancle_order);
		TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
		TextView btn_cancle = (TextView) window.findViewById(R.id.btn_cancle);

		btn_ok.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Confirming fires the request and closes the dialog at once. The result arrives
				// later as a toast.
				cancelOrder();
				alertDialog.dismiss();
			}
		});
		btn_cancle.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				alertDialog.dismiss();
			}
		});
	}
	
	private void cancelOrder() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("order_id", order_id);
		DataRequest dr = new DataRequest();
		dr.url = "https://orders.example/app/Order/cancelOrder/";
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "取消订单");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				closeProgressDialog();
				Log.e("取消订单", serviceResult._obj.toString());
				// getString on "detail" returns JSON text even when the server nests an object, so
				// that text can be parsed again below. For example, result "true" with detail
				// {"msg":"ok"} gives cancelOrderState "ok".
				JSONObject obj = NBSJSONObjectInstrumentation.init(serviceResult._obj.toString());
				String json = obj.getString("detail");
				// result is compared as a string. A JSON boolean true also reads back as "true"
				// through getString.
				if ("true".equals(obj.getString("result"))) {
					JSONObject dObj = NBSJSONObjectInstrumentation.init(json);
					cancelOrderState = dObj.getString("msg");
					dObj.getString("status_str");
					// On success, listeners for the action are told first, and then this screen
					// reloads the detail so the status and buttons reflect the cancellation.
					sendBroadcast();
					getOrderDetailData();
				} else {
					cancelOrderState =obj.getString("detail");
				}
				Utils.showToast(context, cancelOrderState);
				Message msg = new Message();
				// The handler has no case for 1, so this message falls to default and changes
				// nothing.
				msg.what = 1;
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
	
	
	public void sendBroadcast() {
	    Intent intent = new Intent(action);    //action为String型，必须为唯一，一般为包名+字符串来命名
	    intent.putExtra("result", "true");
	    sendBroadcast(intent);
	}


	
	@Override
	public void listener() {
		
	}

	
	
	/**
	 * Static handler that runs setOrderDetailData when it gets message 0. The tv_status_str check
	 * skips the update once the owning screen has been destroyed and its views have been nulled.
	 */
	private static Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (tv_status_str != null) {
					setOrderDetailData();
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Copies every field of orderDetail into the header views. It expects the views bound by
	 * initView and a non-null orderDetail, which is why it is reached only through message 0 after
	 * a parse.
	 */
	private static void setOrderDetailData() {
		tv_status_str.setText(orderDetail.getStatus_str());
		tv_order_number.setText(orderDetail.getOrder_number());
		tv_package_name.setText(orderDetail.getPackage_name());
		tv_get_date.setText(orderDetail.getGet_date());
		tv_return_date.setText(orderDetail.getReturn_date());
		tv_product_num.setText(orderDetail.getProduct_num() + "台");
		tv_rent_amount.setText("￥" + orderDetail.getRent_amount());
		tv_privilege_amount.setText("￥" + orderDetail.getPrivilege_amount());
		//设置实付租金
		if ("0".equals(orderDetail.getPaied_rent_amount())) {
			tv_real_rent_amount.setText("￥0.00");
		} else {
			tv_real_rent_amount.setText("￥" + orderDetail.getPaied_rent_amount());
		}
		tv_deposit_amount.setText("￥" + orderDetail.getDeposit_amount());
		//设置实付押金
		if ("0".equals(orderDetail.getPaied_deposut_amount())) {
			tv_paied_deposut_amount.setText("￥0.00");
		} else {
			tv_paied_deposut_amount.setText("￥" + orderDetail.getPaied_deposut_amount());
		}
		tv_get_method.setText(orderDetail.getGet_method());
		tv_get_address.setText(orderDetail.getGet_address());
		tv_return_address.setText(orderDetail.getReturn_address());
		//设置地址名称
		if ("0".equals(orderDetail.getIs_mail())) {
			tv_get_address_title.setText("自取地址");
		} else {
			tv_get_address_title.setText("邮寄地址");
		}
		
		//设置按钮的显示状态
		if (orderDetail.getCan_pay() || orderDetail.getCan_cancel()) {
			ll_bottom_btn.setVisibility(View.VISIBLE);
		} else {
			ll_bottom_btn.setVisibility(View.GONE);
		}
		
		//设置提交订单按钮显示状态
		if (orderDetail.getCan_pay()) {
			tv_submit_order.setVisibility(View.VISIBLE);
		} else {
			tv_submit_order.setVisibility(View.GONE);
		}
		//设置取消订单按钮显示状态
		if (orderDetail.getCan_cancel()) {
			tv_clear_order.setVisibility(View.VISIBLE);
		} else {
			tv_clear_order.setVisibility(View.GONE);
		}
	}

	private void getOrderDetailData() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("order_id", order_id);
		DataRequest dr = new DataRequest();
		dr.url = "https://orders.example/app/Order/detail/";
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "获取订单详情数据" + order_id);
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				closeProgressDialog();
				Log.e("获取订单详情数据", serviceResult._obj.toString());
				JSONObject obj = NBSJSONObjectInstrumentation.init(serviceResult._obj.toString());

				String json = obj.getString("detail");
				obj.getString("result");
				// Both branches do the same thing: parse "detail" with Gson into a new OrderDetail
				// that replaces the previous one. result is read but does not affect the outcome.
				if (orderDetail != null) {
					orderDetail = null;
					orderDetail = (OrderDetail) NBSGsonInstrumentation.fromJson(new Gson(), json, new TypeToken<OrderDetail>() {
					}.getType());
				} else {
					orderDetail = (OrderDetail) NBSGsonInstrumentation.fromJson(new Gson(), json, new TypeToken<OrderDetail>() {
					}.getType());
				}
				
				// Message 0 hands the update to the handler, which fills the views.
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
	 * Supplies one empty TextView row. The visible content is the header detailInfoView, and the
	 * adapter gives the ListView a body to show below it.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 1;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = new TextView(context);
			return textView;
		}
		
	}

}
