/*
 * Gives activities the same request pipeline as the fragment base: onCreate hides the title bar,
 * builds a shared Handler, an inflater and display metrics, then calls the subclass hooks in a
 * fixed order. buildData sends every DataRequest through getDataFromServer, which sets the API
 * headers, chooses GET or POST and wraps each reply in a ServiceResult for a DataCallback. A
 * static context is set in the constructor and swapped for the application context on destroy;
 * dialogs, toasts and requests use it. A looping loading dialog may open when a request starts,
 * and the callback defaults or stopProgress close it.
 */
package cn.callezo.uxiang.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceError;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
import cn.callezo.uxiang.sync.http.AsyncHttpResponseHandler;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.Utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description : 基础Activity处理方法，包含网络数据异步获取，结构化布局，事件分离等
 */
public abstract class DefaultFragmentActivity extends FragmentActivity {

	private int LIMITS = 2;

	public AlertDialog progressDialog;
	public Intent intent;
	public Bundle bundle;

	/**
	 * Static and shared by all subclasses: it holds the most recently constructed activity, so
	 * inflation, toasts and request calls made by any instance use that activity.
	 */
	public static Context context;
	public static Handler handler;

	public LayoutInflater layoutInflater;

	public DisplayMetrics dm;

	public Header header[] = {};

	public DefaultFragmentActivity() {
		context = this;
	}

	/**
	 * Clears only its own reference: if another activity has been constructed since, context
	 * already points there and is left alone; otherwise the application context replaces it so the
	 * destroyed activity is no longer held.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (context == this) {
			context = getApplicationContext();
		}
	}


	/**
	 * @Description : 定义一个接口的数据回调接口
	 */
	public abstract class DataCallback {

		public void onStart() {

		}

		public void onFinish() {
			stopProgress();
		}

		public void onFailed(Throwable error) {
			error.printStackTrace();
			stopProgress();

			// No null check here, unlike the fragment version: the constructor sets context, and
			// onDestroy replaces it with the application context rather than null.
			Utils.showToast(context, "请求网络出错", false);
		}
		public void onError(){
			stopProgress();
		}
		public void onNetFailed(){
			stopProgress();
			
			Utils.showToast(context, "当前无网络，请检查网络连接", false);
		}

		public abstract void processData(ServiceResult result) throws Exception;
	}

	/**
	 * 配置一些常用的初始化设置
	 */
	public abstract void setupViewLayout();

	/**
	 * 初始化控件
	 */
	public abstract void initView();

	/**
	 * 初始化监听
	 */
	public abstract void listener();

	/**
	 * 逻辑处理
	 */
	public abstract void logicDispose();


	/**
	 * requestWindowFeature runs before the hooks because window features must be requested before
	 * any content is set; initEnv then prepares the handler, inflater and metrics that
	 * setupViewLayout and the later hooks can use.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		initEnv();
		setupViewLayout();
		initView();
		listener();
		logicDispose();
	}

	/**
	 * 设置一些基本的设置(初始化消息类，获取LayoutInflater，获取屏幕尺寸)
	 */
	protected void initEnv() {
		// A new Bundle is made on each creation; the inflater comes from the static context, and
		// dm is filled once from the default display.
		bundle = new Bundle();
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				processHandler(msg);
			}
		};
		layoutInflater = LayoutInflater.from(context);

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

	}

	/**
	 * 处理消息的回调API
	 * 
	 * @param msg
	 */
	protected void processHandler(Message msg) {

	}

	/**
	 * 启动进度框
	 * 
	 */
	protected void showProgressDialog() {

		// The no-argument form reuses an existing dialog and always shows the text 加载中...; as in
		// the fragment base, show comes before setContentView so the dialog's own first-show setup
		// cannot replace the loading layout. The dialog is attached to the parent activity when
		// there is one.
		if (isFinishing()) {

			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getParent() != null ? getParent() : this);
			new AlertDialog.Builder(context).create();
			progressDialog.show();
		}

		progressDialog.show();

		// 窗口的布局
		View layout = View.inflate(context, R.layout.dialog_loading, null);

		ImageView iv_image = (ImageView) layout.findViewById(R.id.iv_image);
		TextView tv_message = (TextView) layout.findViewById(R.id.tv_message);
		tv_message.setText("加载中...");

		// 动画
		final AnimationDrawable animationDrawable = (AnimationDrawable) iv_image
				.getBackground();
		animationDrawable.setOneShot(false); // 动画是否只执行一次

		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}

		Window window = progressDialog.getWindow();
		window.setContentView(layout);

		progressDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (animationDrawable.isRunning()) {
							animationDrawable.stop();
						}
					}
				});
	}

	/**
	 * Always discards any current dialog through stopProgress and builds a new one, so the given
	 * message replaces whatever was showing; the message goes to setText unchanged.
	 */
	protected void showProgressDialog(String message) {
		if (isFinishing()) {

			return;
		}

		stopProgress();
		progressDialog = new ProgressDialog(getParent() != null ? getParent() : this);
		new AlertDialog.Builder(context).create();
		progressDialog.show();

		progressDialog.show();

		// 窗口的布局
		View layout = View.inflate(context, R.layout.dialog_loading, null);

		TextView tv_message = (TextView) layout.findViewById(R.id.tv_message);
		tv_message.setText(message);
		ImageView iv_image = (ImageView) layout.findViewById(R.id.iv_image);

		// 动画
		final AnimationDrawable animationDrawable = (AnimationDrawable) iv_image
				.getBackground();
		animationDrawable.setOneShot(false); // 动画是否只执行一次

		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}

		Window window = progressDialog.getWindow();
		window.setContentView(layout);

		progressDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (animationDrawable.isRunning()) {
							animationDrawable.stop();
						}
					}
				});
	}
	
	/**
	 * 关闭进度框
	 */
	protected void closeProgressDialog() {
		// Hides the dialog but keeps the object, so the no-argument showProgressDialog shows the
		// same instance again; stopProgress is what releases it.
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
	}

	/**
	 * onStart runs first, on the calling thread; the switch has only a default branch, so every
	 * cacheFlag value reaches getDataFromServer.
	 */
	public void buildData(final DataRequest dataRequest,DataCallback callback) {
		callback.onStart();

		switch (dataRequest.cacheFlag) {

		default:
			getDataFromServer(dataRequest,callback);
			break;
		}

	}

	/**
	 * Unlike the fragment version, a non-empty result is read with optBoolean, so {"result":true}
	 * and {"result":"true"} pass while {"result":"ok"} and {"result":false} fail. Null or empty
	 * input, or a missing result, returns true; text that is not a JSON object throws
	 * JSONException.
	 */
	public static boolean checkJson(String resp) throws JSONException {
		boolean isOk = true;
		if (null == resp || "".equals(resp)) {
			return true;
		}
		JSONObject jObject = new JSONObject(resp);
		if (!"".equals(jObject.optString("result"))) {

			boolean state = jObject.optBoolean("result");
			if (state) {
				isOk = true;
			} else {
				isOk = false;
			}
		}
		return isOk;

	}
	/**
	 * Same flow as the fragment version but with no cookie-store option, and the URL is logged
	 * only when requestParams is non-null; with networkState 0 only onNetFailed runs.
	 */
	public   void getDataFromServer(final DataRequest dataRequest,final DataCallback callback){
		
		if (ApplicationEx.networkState != 0) {// 有网络连接
			final AsyncHttpClient client = new AsyncHttpClient();
			client.setUserAgent(ApplicationEx.getUserTargent(this));
			client.addHeader("Accept", "application/json");
			client.addHeader("X-API-Protocol", "1");
			client.addHeader("X-ACCESS-TOKEN",SPUtils.getStringPreference(this, "user", "access_token", ""));
		
		
			if (dataRequest.requestParams != null) {

				Log.e("url", dataRequest.url + "?"
						+ dataRequest.requestParams.toString());
			}
			AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					if (dataRequest.showDialgFlag) {
						showProgressDialog();
					}
				}

				@Override
				public void onFinish() {

					callback.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {

					// Decoded with the default charset; non-object or unparsable JSON becomes
					// ServiceError 1000 wrapped in a ServiceResult, and exceptions from
					// processData go to onError.
					String content = new String(responseBody);
					Log.e("onSuccess", content);
					JsonParser parser = new JsonParser();

					ServiceResult serviceResult = null;
					ServiceError serviceError = null;

					try {
						JsonElement el = parser.parse(content);
						if (el.isJsonObject()) {
							serviceResult = new ServiceResult(
									el.getAsJsonObject());
						} else {
							serviceError = new ServiceError(1000);

						}
					} catch (Exception e) {
						serviceError = new ServiceError(1000);

					}

					if (serviceResult == null) {
						serviceResult = new ServiceResult(serviceError);
					}

					try {
						callback.processData(serviceResult);
					} catch (Exception e) {
						e.printStackTrace();
						callback.onError();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {

					callback.onFailed(error);
				}

			};
			
			// 0 sends GET, 1 sends POST, and anything else sends GET; every request is issued with
			// the static context, not necessarily this activity.
			switch (dataRequest.requestMethod) {

			case 0:

				client.get(context, dataRequest.url,
						dataRequest.requestParams, httpResponseHandler);
				break;
			case 1:
				Log.e("http method", "post");
				client.post(context, dataRequest.url,
						dataRequest.requestParams, httpResponseHandler);
				break;
			default:
				client.get(context, dataRequest.url,
						dataRequest.requestParams, httpResponseHandler);
				break;
			}
			stopProgress();// 直接关闭进度框
		} else {
			callback.onNetFailed();
			Log.e("no net", "当前无网络，请检查网络是否打开");
		}

	}

	/**
	 * Public, unlike the fragment's: it dismisses, cancels and clears the field, so the next
	 * showProgressDialog creates a fresh dialog.
	 */
	public void stopProgress() {

		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}

	}

	/**
	 * 滚动条小圆点的设置
	 * 
	 * @param points
	 *            展示广告小圆点图片
	 * @param position
	 *            当前广告位置
	 */
	public void updatePointsBg(List<ImageView> points, int position) {
		// A null list or a position outside 0 to size-1 does nothing; otherwise only the dot at
		// position gets lunbo_point_2. E.g. three dots, position 0: dots 1 and 2 get
		// lunbo_point_1.
		if (points == null) {
			return;
		}
		if ((position < 0) | (position >= points.size())) {

			return;
		}
		int length = points.size();
		for (int i = 0; i < length; i++) {
			if (i == position) {
				points.get(i).setBackgroundResource(
						R.drawable.lunbo_point_2);
			} else {
				points.get(i).setBackgroundResource(
						R.drawable.lunbo_point_1);
			}
		}
	}

	/**
	 * 初始化小圆点
	 * 
	 * @param points
	 *            小圆点图片
	 * @param layout
	 *            添加图片视图
	 * @param length
	 *            小圆点数量
	 */
	public void initPoints(List<ImageView> points,
			LinearLayout layout,int length) {
		// Null arguments or a length of 0 or less leave both untouched; otherwise both are rebuilt
		// with length dots with 5-pixel margins, the first one highlighted, so list order equals
		// child order.
		if (points != null && layout != null && length > 0) {
			points.clear();
			layout.removeAllViews();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = 5;
			params.bottomMargin = 5;
			params.rightMargin = 5;
			params.leftMargin = 5;
			for (int i = 0; i < length; i++) {
				ImageView image = new ImageView(this);
				if (i == 0) {
					image.setBackgroundResource(R.drawable.lunbo_point_2);
				} else {
					image.setBackgroundResource(R.drawable.lunbo_point_1);
				}
				layout.addView(image, params);
				points.add(image);
			}
		}
	}
}
