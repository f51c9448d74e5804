/*
 * Opens the page given in the "url" intent extra in a Cordova web view. It sets a custom user
 * agent and a white background, and sends an "ISAPP" header plus latitude/longitude when a
 * location is available. A loading dialog is shown before the page starts. The replacement chrome
 * client dismisses it once progress reaches 100, and onDestroy dismisses it if it is still
 * showing. URLs of finished pages reported through onMessage go into a bounded queue. A helper can
 * inflate a title bar whose back button finishes the activity.
 */
package cn.callezo.uxiang.activity.cordova;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.utils.LocationUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;

public class NewsActivity extends CordovaActivity {
	public final ArrayBlockingQueue<String> onPageFinishedUrl = new ArrayBlockingQueue<String>(500);
	private String url;
	private final String LANG ="X-COUNTRY";

	private final String LATLNG = "X-LATLNG";

	private ProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init() creates appView and root, so it has to run before the settings, background and
		// client calls below use them.
		init();
		WebSettings webSettings = appView.getSettings();
		webSettings.setUserAgentString(ApplicationEx.getUserBrowserArgent(getActivity()));
		root.setBackgroundResource(R.color.white);
		if (getIntent() != null && getIntent().hasExtra("url")) {
			 url = getIntent().getStringExtra("url");
		}
		Log.e("url","新---"+url);


		Map<String, String> headerMap = new HashMap<>();

		Location location = LocationUtils.getLocation(this);
		if (location != null)
			headerMap.put(LATLNG,
					location.getLatitude() + "," + location.getLongitude() );
		headerMap.put("ISAPP", "true");

		// The dialog is created and shown before the chrome client is installed, so progressDialog
		// is already set when onProgressChanged first reaches 100 and dismisses it.
		showProgressDialog("加载中...");
		appView.setWebChromeClient(new CordovaChromeClient(null, appView) {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only the final progress value of 100 closes the dialog; every intermediate value
				// just logs.
				if (newProgress==100){
					progressDialog.dismiss();
				}else{
					Log.e("加载中","加载中---------");
				}

			}
		});

		if (Constants.isTest) {
            if (Build.VERSION.SDK_INT >= 19) {// KITKAT(4.4)
                //webview的调试模式
                if ((0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }
        }
		appView.loadUrl(url,headerMap );


	}
//	给webview设置消息监听
	@Override
	public Object onMessage(String id, Object data) {
		if ("onPageFinished".equals(id)) {
			// The data for this message id is cast to String and queued; add throws once the
			// 500-slot queue is full.
			onPageFinishedUrl.add((String) data);
		}
		return super.onMessage(id, data);
	}

	@Override
	public void onDestroy() {
		// Dismissing a dialog that is still showing before the activity is destroyed avoids
		// Android's leaked-window error.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	public CordovaWebView getCordovaWebView() {
		return appView;
	}

	/**
	 * 头部返回按钮
	 */
	private void addTitleViews() {
		// The title layout is inflated without a parent, and its left button finishes the activity
		// after the click is passed to the tracing agent.
		RelativeLayout titleView = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.view_title, null);
		Button btn_back = (Button) titleView.findViewById(R.id.btn_left);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
			}
		});
		root.setGravity(Gravity.TOP);
		Log.e("root.getChildCount()",""+root.getChildCount());
	}

	public void showProgressDialog(String message) {
		// Because this object is always an Activity, the condition comes down to showing the
		// dialog only while the activity is not finishing.
		if (!(this instanceof Activity) || !isFinishing()) {
			// A single dialog instance is created on first use and reused on later calls; when
			// this activity is embedded in a parent, the parent is the dialog's context.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(
						(getParent() == null ? this : getParent()));
			}
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			progressDialog.show();
			View layout = View.inflate(this, R.layout.dialog_loading, null);

			// Sets a fixed 300-pixel width; -2 is WRAP_CONTENT, so the height follows the content.
			progressDialog.getWindow().setLayout(300, -2);
			TextView tv_message = (TextView) layout.findViewById(R.id.tv_message);
			tv_message.setText(message);
			Window window = progressDialog.getWindow();
			// After show(), the window's default content is replaced with the dialog_loading
			// layout that carries the message text.
			window.setContentView(layout);
		}
	}





}
