/*
 * Shows the payment page for one order: it fetches the order's payment detail, fills in rent,
 * deposit, discount and total, and shows the payment methods the server lists. The user may
 * validate a coupon code, pick WeChat or Alipay, and pay; with a validated coupon the coupon is
 * redeemed first, and the payment request is sent only if that succeeds. Alipay runs on a worker
 * thread and hands its result to mHandler, which broadcasts "pay_result"; PageReceiver catches
 * that action, opens the result page or the order detail page, and finishes this activity.
 * PAY_TYPE, isCouponBoolean, couponCode and payDetail are set by network callbacks and read by the
 * click handler.
 */
package cn.callezo.uxiang.activity.order;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.goods.GoodsActivity;
import cn.callezo.uxiang.activity.goods.MoreWifiActivity;
import cn.callezo.uxiang.activity.goods.PayResultActivity;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.AliPay;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.PayDetail;
import cn.callezo.uxiang.modle.PayResult;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.WXPay;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.utils.WXPayUtils;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * setupViewLayout must run before initView, because initView looks up views in view and
 * detailInfoView, and both are inflated there.
 */
public class PayOrderActivity extends DefaultActivity implements View.OnClickListener {

	private LinearLayout ll_alipay_pay;
	private LinearLayout ll_weixin_pay;
	private LinearLayout ll_pay_now;
	private TextView tv_pay_now;
	private Button btn_use;
	private EditText et;

	private ImageView iv_weixin_check;
	private ImageView iv_alipay_check;

	/**
	 * Message codes for mHandler; within this class only SDK_PAY_FLAG is ever posted.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private static final int PAY_MSG_ERROR = 3;
	/**
	 * Set in initView and cleared in onDestroy, so other screens can reach the live payment page.
	 */
	public static PayOrderActivity instance = null;
	private final int PAY_TYPE_WECHAT = 1;
	private final int PAY_TYPE_ALI = 2;
	/**
	 * Changed by the method-row clicks and by getPayData when the server offers a single method;
	 * onClick and useCoupon read it to choose which payment request to send.
	 */
	private int PAY_TYPE = PAY_TYPE_WECHAT;// 默认为微信支付
	private String order_id;
	private String order_type;
	private TextView rent_amount, privilege_amount, deposit_amount, amount;
	private LinearLayout rl_cou;
	private TextView tv_coupon;
	private PayDetail payDetail;
	private ScrollView sv_order_pay;
	/**
	 * True once a coupon is attached, either from payDetail or from a successful checkCoupon; it
	 * decides whether paying redeems the coupon first.
	 */
	private Boolean isCouponBoolean = false;
	private PageReceiver receiver;
	private View view;
	private View detailInfoView;
	private String couponCode;
	private List<PayDetail.PayMethod> pay_method_list;
	private final String WECHAT_PAY = "wechat_pay";
	private final String ALI_PAY = "alipay";

	@Override
	public void setupViewLayout() {
		Intent it = getIntent();
		// The launching intent must carry extras with "order_id", otherwise getExtras() returns
		// null and this line throws.
		order_id = (String) it.getExtras().get("order_id");
		// Pans the window when the keyboard opens for the coupon field, instead of resizing the
		// layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		view = View.inflate(context, R.layout.activity_order_pay, null);
		receiver = new PageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("pay_result");
		// RECEIVER_NOT_EXPORTED, on API levels that have the flag, stops other apps from
		// delivering "pay_result" to this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		setContentView(view);
		detailInfoView = View.inflate(context, R.layout.activity_order_pay_detail, null);
	}

	@Override
	public void initView() {
		this.instance = this;
		sv_order_pay = (ScrollView) view.findViewById(R.id.sv_order_pay);
		// A ScrollView holds a single child, so the separately inflated detail layout becomes its
		// content.
		sv_order_pay.addView(detailInfoView);

		tv_pay_now = (TextView) view.findViewById(R.id.tv_pay_now);
		ll_pay_now = (LinearLayout) view.findViewById(R.id.ll_pay_now);

		ll_alipay_pay = (LinearLayout) detailInfoView.findViewById(R.id.ll_alipay_pay);
		ll_weixin_pay = (LinearLayout) detailInfoView.findViewById(R.id.ll_weixin_pay);
		iv_alipay_check = (ImageView) detailInfoView.findViewById(R.id.iv_alipay_check);
		iv_weixin_check = (ImageView) detailInfoView.findViewById(R.id.iv_weixin_check);
		// Looked up through the activity rather than view; because detailInfoView is already
		// attached to the window's hierarchy, these ids resolve wherever they sit in it.
		btn_use = (Button) findViewById(R.id.btn_use);
		et = (EditText) findViewById(R.id.et);

		rent_amount = (TextView) view.findViewById(R.id.rent_amount);
		privilege_amount = (TextView) view.findViewById(R.id.privilege_amount);
		deposit_amount = (TextView) view.findViewById(R.id.deposit_amount);
		amount = (TextView) view.findViewById(R.id.amount);

		rl_cou = (LinearLayout) view.findViewById(R.id.rl_cou);
		tv_coupon = (TextView) view.findViewById(R.id.tv_coupon);


	}

	@Override
	public void listener() {
		ll_alipay_pay.setOnClickListener(this);
		ll_weixin_pay.setOnClickListener(this);
		ll_pay_now.setOnClickListener(this);
		btn_use.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		// Starts loading the payment detail; every later step depends on the payDetail it fills
		// in.
		getPayData(order_id);
	}

	/**
	 * 获取支付数据
	 *
	 * @param orderId
	 */
	private void getPayData(String orderId) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		// The order id is appended to the path and the parameter map stays empty.
		dr.url = "http://order-api.example/app/Order/payOrder/order_id/" + orderId;
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;

		buildData(dr, new DataCallback() {
			@Override
			public void processData(ServiceResult response) throws Exception {
				closeProgressDialog();
				if (response.getError() != null) {
					Utils.showToast(PayOrderActivity.this, response.getError().get_message());
				} else {
					// The "detail" field of the raw response is deserialized into PayDetail with
					// Gson.
					JSONObject res = new JSONObject(response._obj.toString());
					String jsonString = res.getString("detail");
					Gson gson = new Gson();
					Type type = new TypeToken<PayDetail>() {
					}.getType();
					payDetail = gson.fromJson(jsonString, type);
					if (payDetail != null) {
						fullPay(payDetail);

						pay_method_list = payDetail.getPay_method_list();
						// Two entries show both rows and keep the current PAY_TYPE. One entry
						// shows only that row with its check mark and forces PAY_TYPE. Zero
						// entries hide both rows while PAY_TYPE keeps its last value. Any other
						// size leaves the rows unchanged.
						if (pay_method_list.size() == 2) {
							ll_weixin_pay.setVisibility(View.VISIBLE);
							ll_alipay_pay.setVisibility(View.VISIBLE);

						} else if (pay_method_list.size() == 1) {
							PayDetail.PayMethod payMethod = pay_method_list.get(0);
							String method = payMethod.getMethod();
							// An entry whose method is neither "wechatpay" nor "alipay" leaves the
							// rows and PAY_TYPE unchanged.
							if (method.equals("wechatpay")) {
								ll_alipay_pay.setVisibility(View.GONE);
								iv_alipay_check.setVisibility(View.GONE);
								ll_weixin_pay.setVisibility(View.VISIBLE);
								iv_weixin_check.setVisibility(View.VISIBLE);
								PAY_TYPE = PAY_TYPE_WECHAT;
							} else if (method.equals("alipay")) {
								ll_weixin_pay.setVisibility(View.GONE);
								iv_weixin_check.setVisibility(View.GONE);
								ll_alipay_pay.setVisibility(View.VISIBLE);
								iv_alipay_check.setVisibility(View.VISIBLE);
								PAY_TYPE = PAY_TYPE_ALI;
							}
						} else if (pay_method_list.size() == 0) {
							ll_alipay_pay.setVisibility(View.GONE);
							ll_weixin_pay.setVisibility(View.GONE);
						}

					}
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

	private void fullPay(PayDetail payDetail) {
		// order_type is kept for the later payment requests, which send an empty string while it
		// is still null.
		order_type = payDetail.getOrder_type();
		// The rent and deposit strings must parse as floats, otherwise Float.valueOf throws before
		// any text is set.
		float rent_amount_price = Float.valueOf(payDetail.getRent_amount());
		float deposit_amount_price = Float.valueOf(payDetail.getDeposit_amount());

		// With a coupon attached, for rent "20", deposit "100" and coupon real price "15", the
		// total is 20+100-15, shown as "105.0元"; without one, the total is "120.0元" and the
		// discount shows the server's privilege_amount.
		if (payDetail.getCoupon() != null && payDetail.getCoupon().size() > 0
				&& payDetail.getCoupon().get(0) != null && payDetail.getCoupon().get(0).getNumber() != null) {
			PayDetail.Coupon coupon = payDetail.getCoupon().get(0);
			if (coupon != null) {
				if (coupon.getNumber() != null) {
					isCouponBoolean = true;
					privilege_amount.setText("-" + coupon.getReal_price() + "元");
					couponCode = coupon.getNumber();

					// Hiding the entry row and showing the code label means a pre-attached coupon
					// cannot be replaced by typing another one.
					rl_cou.setVisibility(View.GONE);
					tv_coupon.setVisibility(View.VISIBLE);
					tv_coupon.setText("优惠码：" + couponCode);

					Float subamount = Float.valueOf(coupon.getReal_price());
					amount.setText(rent_amount_price + deposit_amount_price - subamount + "元");
					rent_amount.setText(payDetail.getRent_amount() + "元");
					deposit_amount.setText(payDetail.getDeposit_amount() + "元");
				}
			}
		} else {
			amount.setText(rent_amount_price + deposit_amount_price + "元");
			rent_amount.setText(payDetail.getRent_amount() + "元");
			privilege_amount.setText("-" + payDetail.getPrivilege_amount() + "元");

			deposit_amount.setText(payDetail.getDeposit_amount() + "元");
			isCouponBoolean = false;
			rl_cou.setVisibility(View.VISIBLE);
			tv_coupon.setVisibility(View.GONE);
		}
	}

	/**
	 * 验证优惠券码
	 *
	 * @param coupon_code
	 */
	private void checkCoupon(String coupon_code) {
		// Sends the order id and the typed code; on success it recomputes the total from
		// payDetail, so getPayData must have finished before a check can succeed.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "http://order-api.example/app/Coupon/checkCoupon";
		treeMap.put("order_id", order_id);
		treeMap.put("coupon_code", coupon_code);
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 1;
		buildData(dr, new DataCallback() {
			@Override
			public void processData(ServiceResult response) throws Exception {
				closeProgressDialog();
				JSONObject res = new JSONObject(response._obj.toString());
				if (res.has("result")) {
					Boolean resultBoolean = res.getBoolean("result");
					if (resultBoolean) {
						// When result is true but there is no detail, or the response has no
						// result key at all, nothing changes and isCouponBoolean keeps its old
						// value.
						if (res.has("detail")) {
							JSONObject jsonObject = res.getJSONObject("detail");
							if (jsonObject.has("price") && jsonObject.has("code")) {
								String price = jsonObject.getString("price");
								String code = jsonObject.getString("code");
								if (price != null && code != null) {
									privilege_amount.setText("-" + price + "元");
									rl_cou.setVisibility(View.GONE);
									tv_coupon.setVisibility(View.VISIBLE);
									tv_coupon.setText("优惠码：" + code);
									couponCode = code;
									Float subamount = Float.valueOf(price);
									// Overwrites the raw price text with the float form, e.g.
									// price "10" shows as "-10.0元", and with rent 20 and deposit
									// 100 the total becomes "110.0元".
									privilege_amount.setText("-" + subamount + "元");
									float rent_amount_price = Float.valueOf(payDetail.getRent_amount());
									float deposit_amount_price = Float.valueOf(payDetail.getDeposit_amount());
									amount.setText(rent_amount_price + deposit_amount_price - subamount + "元");
									isCouponBoolean = true;
									Toast.makeText(context, "优惠券码有效", Toast.LENGTH_SHORT).show();

								} else {

									Toast.makeText(context, "优惠券码无效", Toast.LENGTH_SHORT).show();
									isCouponBoolean = false;
								}
							} else {

								Toast.makeText(context, "优惠券码无效", Toast.LENGTH_SHORT).show();
								isCouponBoolean = false;
							}

						}
					} else {
						// A rejected code clears the flag, so paying skips coupon redemption; the
						// server's detail text is shown when present.
						isCouponBoolean = false;
						if (res.has("detail")) {
							Toast.makeText(context, res.getString("detail"), Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(context, "此优惠券码是无效的", Toast.LENGTH_SHORT).show();
						}

					}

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

	/**
	 * 使用优惠券码
	 *
	 * @param coupon_code
	 */
	private void useCoupon(String coupon_code) {
		// Redeems the coupon on the server and sends the payment request for the current PAY_TYPE
		// only if result is true; otherwise it only shows a toast.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "http://order-api.example/app/Coupon/useCoupon";
		treeMap.put("order_id", order_id);
		treeMap.put("coupon_code", coupon_code);
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 1;
		buildData(dr, new DataCallback() {
			@Override
			public void processData(ServiceResult response) throws Exception {
				closeProgressDialog();
				JSONObject res = new JSONObject(response._obj.toString());
				if (res.has("result")) {
					Boolean resultBoolean = res.getBoolean("result");
					if (resultBoolean) {
						if (PAY_TYPE == PAY_TYPE_WECHAT) {
							getWeChatPayData();
						} else if (PAY_TYPE == PAY_TYPE_ALI) {
							getALIPayData();
						}
					} else {
						Toast.makeText(context, res.getString("detail"), Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(context, "此优惠券无法使用", Toast.LENGTH_SHORT).show();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_pay_now:// 提交支付

				// A coupon flag with a code goes through useCoupon; with no flag, payment starts
				// directly; a set flag with a null code does nothing.
				if (isCouponBoolean && couponCode != null) {
					useCoupon(couponCode);
				} else {
					if (!isCouponBoolean) {
						if (PAY_TYPE == PAY_TYPE_WECHAT) {
							getWeChatPayData();
						} else if (PAY_TYPE == PAY_TYPE_ALI) {
							getALIPayData();
						}
					}


				}


				break;
			case R.id.btn_use:// 点击使用优惠券
				// The emptiness check uses the untrimmed text, so a whitespace-only entry passes
				// and is sent as an empty code.
				if (!TextUtils.isEmpty(et.getText().toString())) {
					checkCoupon(et.getText().toString().trim());
				} else {
					Toast.makeText(context, "请输入有效的优惠券码", Toast.LENGTH_SHORT).show();
				}


				break;
			case R.id.ll_weixin_pay:// 微信支付
				// Choosing a method only toggles the check marks and PAY_TYPE; no request is sent
				// until the pay button is pressed.
				iv_weixin_check.setVisibility(View.VISIBLE);
				iv_alipay_check.setVisibility(View.GONE);

				PAY_TYPE = PAY_TYPE_WECHAT;
				break;
			case R.id.ll_alipay_pay:// 支付宝支付

				iv_weixin_check.setVisibility(View.GONE);
				iv_alipay_check.setVisibility(View.VISIBLE);

				PAY_TYPE = PAY_TYPE_ALI;
				break;
			default:
				break;
		}
	}

	// 微信支付的逻辑
	private void getWeChatPayData() {

		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "https://pay-api.example/1/app_pay/wechat_pay";
		dr.showDialgFlag = true;
		// String concatenation turns a null order_id into the text "null" instead of throwing.
		treeMap.put("order_id", order_id + "");
		if (order_type == null) {
			treeMap.put("order_type", "");
		} else {
			treeMap.put("order_type", order_type);
		}
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback() {
			@Override
			public void processData(ServiceResult response) throws Exception {
				// A non-null msg in the WXPay detail means the server declined, and it is shown
				// instead of paying; a null response is ignored.
				if (response != null && response.getError() == null) {
					final WXPay wxPay = new WXPay(response.getObjectDetail());
					if (wxPay.getMsg() != null) {
						Utils.showToast(PayOrderActivity.this, wxPay.getMsg());
					} else {
						WXPayUtils.WXPay(PayOrderActivity.this, wxPay);
					}
				} else if (response != null) {
					Utils.showToast(PayOrderActivity.this, response.getError().get_code() + ":" + response.getError().get_message());
				}
			}
		});
	}

	// 支付宝支付的逻辑
	private void getALIPayData() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		// Takes the same parameters as the WeChat request, but the response holds a signed string
		// for the Alipay SDK instead of WXPay fields.
		dr.url = "https://pay-api.example/1/app_pay/alipay";
		 dr.showDialgFlag = true;
		treeMap.put("order_id", order_id + "");
		if (order_type == null) {
			treeMap.put("order_type", "");
		} else {
			treeMap.put("order_type", order_type);
		}dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback() {
			@Override
			public void processData(ServiceResult response) throws Exception {
				if (response != null && response.getError() == null) {
					final AliPay aliPay = new AliPay(response.getObjectDetail());
					if (aliPay.getMsg() != null) {
						Utils.showToast(PayOrderActivity.this, aliPay.getMsg() + "");
					} else {
						// PayTask.pay blocks until the Alipay flow ends, so it runs here, and its
						// result string is passed to mHandler, where the Toast and broadcast run
						// on the main thread.
						Runnable payRunnable = new Runnable() {
							@Override
							public void run() {

								PayTask alipay = new PayTask(PayOrderActivity.this);
								String payInfo = aliPay.getSigned_str();
								// 调用支付接口，获取支付结果
								String result = alipay.pay(payInfo);
								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};
						// 必须异步调用
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}
				} else if (response != null) {
					Utils.showToast(PayOrderActivity.this, response.getError().get_code() + ":" + response.getError().get_message());
				}
			}
		});

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// 支付宝支付回调
					PayResult payResult = new PayResult((String) msg.obj);

					// "9000" and "8000" both broadcast 0 and so lead to the result page; any other
					// status, including null, broadcasts 1.
					String resultStatus = payResult.getResultStatus();
					Log.e("resultStatus", resultStatus);
					// 判断resultStatus 为"9000"则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(PayOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
						sendPayResult(0);
					} else if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
						sendPayResult(0);
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						sendPayResult(1);

					}
					break;
				}
				case SDK_CHECK_FLAG: {
					// SDK_CHECK_FLAG and PAY_MSG_ERROR only show msg.obj in a toast.
					Toast.makeText(PayOrderActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
				case PAY_MSG_ERROR:
					Utils.showToast(PayOrderActivity.this, msg.obj + "");
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Sends an implicit broadcast with the int under key "payReslut"; PageReceiver reads the same
	 * key, so the two must change together.
	 */
	private void sendPayResult(int result) {
		Intent resultIntent = new Intent();
		resultIntent.setAction("pay_result");
		resultIntent.putExtra("payReslut", result);
		sendBroadcast(resultIntent);
	}

	/**
	 * Result 0 opens PayResultActivity. Results 1 and 2 first finish the earlier purchase screens
	 * and then open OrderDetailActivity for this order. Both branches finish this page and
	 * unregister the receiver, and any other value is ignored while the receiver stays registered.
	 */
	class PageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("pay_result")) {
				// Bundle.getInt returns 0 for a missing key, so a broadcast without the extra is
				// handled like a success.
				int result = intent.getExtras().getInt("payReslut");
				if (result == 0) {
					startActivity(new Intent(PayOrderActivity.this, PayResultActivity.class));
					PayOrderActivity.this.finish();
					unregisterReceiver(this);
					// Clearing the field stops onDestroy from unregistering again, which would
					// throw IllegalArgumentException.
					receiver = null;
				} else if (result == 1 || result == 2) {
					close();
					PayOrderActivity.this.finish();
					Intent intent1 = new Intent(context, OrderDetailActivity.class);
					intent1.putExtra("order_id", order_id);
					startActivity(intent1);
					unregisterReceiver(this);
					receiver = null;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// receiver is null here when PageReceiver has already unregistered itself.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		// Cleared only while it still points here, so a newer instance that replaced it keeps its
		// reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Finishes each earlier purchase screen whose static instance is currently set, so leaving a
	 * failed payment does not return the user through them.
	 */
	private void close() {
		if (SubmitOrderActivity.instance != null) {
			SubmitOrderActivity.instance.finish();
		}
		if (GoodsActivity.instance != null) {
			GoodsActivity.instance.finish();
		}
		if (MoreWifiActivity.instance != null) {
			MoreWifiActivity.instance.finish();
		}
	}
}
