/*
 * Payment-method screen for one order, which reads a PayCordova from the "payInfo" extra and shows
 * its amount. Tapping a payment row posts the order id to the server through buildData and turns
 * the reply into a WXPay or AliPay object. The WeChat path passes the parameters to WXPayUtils and
 * closes at once. The PayTask path runs a blocking pay call on a new thread and posts the result
 * string to mHandler on the main thread. mHandler shows a toast and broadcasts "pay_result" to
 * this package with 0 or 1, then the screen closes.
 */
package cn.callezo.uxiang.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.AliPay;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.PayCordova;
import cn.callezo.uxiang.modle.PayResult;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.WXPay;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.utils.WXPayUtils;

import com.alipay.sdk.app.PayTask;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.TreeMap;

/**
 * 支付方式页
 */
public class PayActivity extends DefaultActivity implements View.OnClickListener{
	private RelativeLayout rl_aliPay,rl_wechatPay;
	private TextView tv_amount;
	/**
	 * Message codes that mHandler switches on; SDK_PAY_FLAG carries the raw PayTask result string.
	 */
	private final int PAY_TYPE_WECHAT = 1,PAY_TYPE_ALI = 2;
	private final String WECHAT_PAY = "wechat_pay",
			ALI_PAY = "alipay";
	private PayCordova _payCordova;
	private String errorMsg;
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private static final int PAY_MSG_ERROR = 3;
	
	@Override
	public void logicDispose() {
		// When the order is missing, only a toast is shown; both payment rows then do nothing
		// because _payCordova stays null.
		if(getIntent().getExtras()!=null){
			_payCordova = (PayCordova) getIntent().getExtras().getSerializable("payInfo");
			if(_payCordova!=null){
				tv_amount.setText("￥ "+_payCordova.getAmount());
			}else{
				Utils.showToast(this, "获取订单信息失败");
			}
		}else Utils.showToast(this, "获取订单信息失败");
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_pay);
	}

	@Override
	public void initView() {
		rl_aliPay = (RelativeLayout) findViewById(R.id.rl_aliPay);
		rl_wechatPay = (RelativeLayout) findViewById(R.id.rl_wechatPay);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
	}

	@Override
	public void listener() {
		rl_aliPay.setOnClickListener(this);
		rl_wechatPay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.rl_aliPay:
			// getOrder_id() is compared with null yet passed as an int, so the check also guards
			// the unboxing from a NullPointerException.
			if(_payCordova!=null && _payCordova.getOrder_id()!=null){
				getALIPayData(_payCordova.getOrder_id());
			}
			break;
		case R.id.rl_wechatPay:
			if(_payCordova!=null && _payCordova.getOrder_id()!=null){
				getWeChatPayData(_payCordova.getOrder_id());
			}
			break;

		default:
			break;
		}
	}
	
	private void getWeChatPayData(int orderId) {
		// The order id is the only parameter and is sent as its decimal string.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
    	dr.url = "http://api.travelapp.example/1/app_pay/wechat_pay";
		dr.showDialgFlag = true;
		treeMap.put("order_id", orderId+"");
    	dr.requestParams = new RequestParams(treeMap);
    	dr.requestMethod = 1;
		buildData(dr, new DataCallback() {
			
			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				// A null result shows nothing; a result with an error shows "code:message" instead
				// of starting payment.
				if(serviceResult!=null&&serviceResult.getError()==null){
					final WXPay wxPay = new WXPay(serviceResult.getObjectDetail());
					// A non-null msg in the reply is a server-side refusal, shown as a toast, and
					// no payment is started.
					if(wxPay.getMsg()!=null){
						Utils.showToast(PayActivity.this, wxPay.getMsg());
					}
					else{
						// The activity finishes right after handing off, so any WeChat outcome
						// must come back through some other path than mHandler here.
						WXPayUtils.WXPay(PayActivity.this,wxPay);
						finish();
					}
				}else if(serviceResult!=null){
					Utils.showToast(PayActivity.this, serviceResult.getError().get_code()+":"+ serviceResult.getError().get_message());
				}
			}
		});
	}
	
	private void getALIPayData(int orderId) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
    	dr.url = "http://api.travelapp.example/1/app_pay/alipay";
		dr.showDialgFlag = true;
		treeMap.put("order_id", orderId+"");
    	dr.requestParams = new RequestParams(treeMap);
    	dr.requestMethod = 1;
		buildData(dr, new DataCallback() {
			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				if(serviceResult!=null&&serviceResult.getError()==null){
					final AliPay aliPay = new AliPay(serviceResult.getObjectDetail());
					if(aliPay.getMsg()!=null){
						Utils.showToast(PayActivity.this, aliPay.getMsg()+"");
					}
					else{
						// getSigned_str() is used as-is as the order string for PayTask, so the
						// server must return it already signed.
						Runnable payRunnable = new Runnable() {

							@Override
							public void run() {
								// 构造PayTask 对象
								PayTask alipay = new PayTask(PayActivity.this);
								// 调用支付接口，获取支付结果
								String payInfo = aliPay.getSigned_str();
								String result = alipay.pay(payInfo);

								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								// Hands the result back to mHandler, which belongs to the thread
								// that created this activity, so toasts and finish() run on the
								// main thread.
								mHandler.sendMessage(msg);
							}
						};
						// 必须异步调用
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}
				}else if(serviceResult!=null){
					Utils.showToast(PayActivity.this, serviceResult.getError().get_code()+":"+ serviceResult.getError().get_message());
				}
			}
		});
	}
	
	/**
	 * Created as a field initializer, so it binds to the looper of the thread constructing the
	 * activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				Log.e("resultStatus", resultStatus);
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT)
							.show();
					sendPayResult(0);
				} else if(TextUtils.equals(resultStatus, "8000")){
					Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT)
					.show();
					sendPayResult(0);
				}else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					// Any other status, including a null one, counts as failure and is broadcast
					// as 1.
					sendPayResult(1);
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(PayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			case PAY_MSG_ERROR:
				Utils.showToast(PayActivity.this, (String) msg.obj+"");
				break;
			default:
				break;
			}
		};
	};
	
	private void sendPayResult(int result){
		Intent intent = new Intent();
		intent.setAction("pay_result");
		// Limiting the broadcast to this app's package keeps other apps from receiving the payment
		// result.
		intent.setPackage(getPackageName());
		// Receivers must read the key with this exact spelling, "payReslut".
		intent.putExtra("payReslut",result);
		sendBroadcast(intent);
		finish();
	}
}
