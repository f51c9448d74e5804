/*
 * Base for activities that build their screen through four abstract hooks, which onCreate calls in
 * a fixed order, and that fetch server JSON through buildData. A request runs the DataCallback's
 * onStart, and the HTTP handler then shows the loading dialog if the request asks for it. The
 * handler parses the reply into a ServiceResult for processData, and the callback's finish and
 * failure hooks drop the shared progressDialog. The point helpers keep a row of carousel dots with
 * exactly one highlighted.
 */
package cn.callezo.uxiang.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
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
import cn.callezo.uxiang.sync.http.PersistentCookieStore;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.Utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.List;

import org.apache.http.Header;

/**
 * The Activity sibling of DefaultFragmentActivity: layout hooks, requests through buildData, the
 * loading dialog and carousel dots.
 */
public abstract class DefaultActivity extends Activity {

	public ProgressDialog progressDialog;
	public Intent intent;
	public Bundle bundle;
	public String iso_code;

	/** The most recently constructed activity. */
	public static Context context;

	public DefaultActivity() {
		// Set on every construction, so with several activities alive it points at the newest one,
		// not necessarily the one on screen.
		context = this;
	}

	public abstract class DataCallback {

		public void onStart() {

		}

		/**
		 * The default hooks close the progress dialog, so overrides that skip super must close it
		 * themselves.
		 */
		public void onFinish() {
			stopProgress();
		}

		public void onFailed(Throwable error) {
			error.printStackTrace();
			stopProgress();
			Utils.showToast(DefaultActivity.this, "请求网络出错", false);
		}

		public void onError() {
			stopProgress();
		}

		public void onNetFailed() {
			stopProgress();
			Utils.showToast(DefaultActivity.this, "当前无网络，请检查网络连接", false);
		}

		/**
		 * Always receives a non-null result. An exception thrown here is caught and routed to
		 * onError.
		 */
		public abstract void processData(ServiceResult result) throws Exception;
	}

	public abstract void setupViewLayout();

	public abstract void initView();

	public abstract void listener();

	public abstract void logicDispose();

	/**
	 * 统计事件，屏幕名称
	 */
	public void creatScreenEvent(String screenName) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features cannot be requested once setupViewLayout has set the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A fresh Bundle is made on each creation; savedInstanceState is not copied into it.
		bundle = new Bundle();
		// The hooks run in this order, so initView can rely on the layout that setupViewLayout
		// set, and logicDispose can rely on views and listeners being ready.
		setupViewLayout();
		initView();
		listener();
		logicDispose();
	}

	protected void showProgressDialog() {
		showLoading("加载中...");
	}

	protected void showProgressDialog(String message) {
		showLoading(message);
	}

	private void showLoading(String message) {
		// Returns early for a finishing activity, so no dialog is built or shown.
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			// An activity hosted inside a parent (getParent non-null) creates the dialog on the
			// parent's context instead of its own.
			progressDialog = new ProgressDialog(getParent() != null ? getParent() : this);
		}
		progressDialog.show();

		// The loading layout is inflated anew on every call, so each show starts a fresh frame
		// animation from the iv_image background.
		View layout = View.inflate(this, R.layout.dialog_loading, null);
		((TextView) layout.findViewById(R.id.tv_message)).setText(message);
		ImageView iv_image = (ImageView) layout.findViewById(R.id.iv_image);
		final AnimationDrawable animationDrawable = (AnimationDrawable) iv_image.getBackground();
		animationDrawable.setOneShot(false);
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}
		// Set after show(), which installs the dialog's own layout.
		progressDialog.getWindow().setContentView(layout);
		// Stops the frame animation when the dialog goes away, whether through
		// closeProgressDialog, stopProgress or the user cancelling it.
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
			}
		});
	}

	/**
	 * Only dismisses. The instance is kept and reused by the next showProgressDialog().
	 */
	protected void closeProgressDialog() {
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The DataCallback defaults use this. Unlike closeProgressDialog, it drops the instance, so
	 * showLoading builds a new dialog next time.
	 */
	public void stopProgress() {
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void buildData(final DataRequest dataRequest, DataCallback callback) {
		// onStart runs before the network check, so it is called even when getDataFromServer then
		// ends in onNetFailed.
		callback.onStart();
		getDataFromServer(dataRequest, callback);
	}

	/**
	 * Sends the request with the common headers; cacheFlag 3 also carries the stored cookies.
	 * requestMethod 1 is POST, any other GET. Offline, only onNetFailed runs.
	 */
	public void getDataFromServer(final DataRequest dataRequest, final DataCallback callback) {
		// When networkState is 0, onNetFailed is the only hook that follows onStart: neither the
		// loading dialog nor onFinish runs.
		if (ApplicationEx.networkState == 0) {
			callback.onNetFailed();
			return;
		}
		// Each request gets a new client. Its headers match Constants.initHeader, and the access
		// token is read from the user prefs, with an empty string when none is stored.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setUserAgent(ApplicationEx.getUserTargent(this));
		client.addHeader("Accept", "application/json");
		client.addHeader("X-API-Protocol", "1");
		client.addHeader("X-ACCESS-TOKEN", SPUtils.getStringPreference(this, "user", "access_token", ""));
		if (dataRequest.cacheFlag == 3) {
			client.setCookieStore(new PersistentCookieStore(this));
		}
		Log.e("url", dataRequest.url + "?" + (dataRequest.requestParams != null ? dataRequest.requestParams.toString() : ""));

		AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				if (dataRequest.showDialgFlag) {
					showProgressDialog();
				}
			}

			@Override
			public void onFinish() {
				// Forwards the handler's finish to the callback, whose default onFinish drops the
				// dialog.
				callback.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String content = new String(responseBody);
				Log.e("onSuccess", content);
				ServiceResult serviceResult;
				try {
					JsonElement el = new JsonParser().parse(content);
					// A reply that parses to an array or primitive, or fails to parse at all, is
					// turned into a ServiceResult with ServiceError(1000) rather than dropped.
					serviceResult = el.isJsonObject() ? new ServiceResult(el.getAsJsonObject())
							: new ServiceResult(new ServiceError(1000));
				} catch (Exception e) {
					serviceResult = new ServiceResult(new ServiceError(1000));
				}
				try {
					callback.processData(serviceResult);
				} catch (Exception e) {
					e.printStackTrace();
					callback.onError();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				callback.onFailed(error);
			}
		};

		if (dataRequest.requestMethod == 1) {
			client.post(this, dataRequest.url, dataRequest.requestParams, httpResponseHandler);
		} else {
			client.get(this, dataRequest.url, dataRequest.requestParams, httpResponseHandler);
		}
	}

	public void updatePointsBg(List<ImageView> points, int position) {
		// A null list, or a position outside 0..size-1, leaves every dot as it is.
		if (points == null || position < 0 || position >= points.size()) {
			return;
		}
		for (int i = 0; i < points.size(); i++) {
			// Example: with four dots and position 2, the backgrounds are 1, 1, 2, 1, so only the
			// third dot uses lunbo_point_2.
			points.get(i).setBackgroundResource(i == position ? R.drawable.lunbo_point_2 : R.drawable.lunbo_point_1);
		}
	}

	public void initPoints(List<ImageView> points, LinearLayout layout, int length) {
		// With a null list or layout, or a length of 0, nothing is cleared and the old dots
		// remain.
		if (points != null && layout != null && length > 0) {
			points.clear();
			layout.removeAllViews();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 5, 5, 5);
			for (int i = 0; i < length; i++) {
				ImageView image = new ImageView(this);
				// The first dot starts highlighted, matching updatePointsBg(points, 0). Example:
				// length 3 gives 2, 1, 1.
				image.setBackgroundResource(i == 0 ? R.drawable.lunbo_point_2 : R.drawable.lunbo_point_1);
				layout.addView(image, params);
				points.add(image);
			}
		}
	}
}
