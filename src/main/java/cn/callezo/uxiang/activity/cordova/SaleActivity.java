/*
 * Opens a shop page in a Cordova web view. The "url" extra is turned into an absolute address, and
 * a wap index page is used when the extra is absent. Headers carry the stored country code (or
 * "kr"), an optional latitude/longitude and "ISAPP". The loading dialog depends on the address. If
 * it contains "wap", a web view client shows the dialog when each page starts and dismisses it
 * when the page finishes. Otherwise the dialog is shown once and a chrome client dismisses it at
 * 100% progress. onMessage queues finished-page URLs.
 */
package cn.callezo.uxiang.activity.cordova;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.utils.LocationUtils;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

public class SaleActivity extends CordovaActivity {
	public final ArrayBlockingQueue<String> onPageFinishedUrl = new ArrayBlockingQueue<String>(500);
	private String url;
	private final String LANG ="X-COUNTRY";
	private final String LATLNG = "X-LATLNG";
	private ProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();

		WebSettings webSettings = appView.getSettings();
		webSettings.setUserAgentString(ApplicationEx.getUserBrowserArgent(getActivity()));
		root.setBackgroundResource(R.color.white);
		if (getIntent() != null && getIntent().hasExtra("url")) {
			if (getIntent().getStringExtra("url").startsWith("http://")||getIntent().getStringExtra("url").startsWith("https://")){
				url=getIntent().getStringExtra("url");
			}else if(getIntent().getStringExtra("url").startsWith("/")){
				url="http://api.shop.example/1"+getIntent().getStringExtra("url");

			}else{
				url="http://api.shop.example/1/"+getIntent().getStringExtra("url");

			}
		}else{

			url="http://api.shop.example/1/wap/index";
		}

		SPUtils.getStringPreference(this, "country", "countryName", "");

		Map<String, String> headerMap = new HashMap<>();
		// X-COUNTRY carries the stored iso code when it is non-empty and otherwise falls back to
		// "kr".
		if (!StringUtils.isEmpty( SPUtils.getStringPreference(this, "country", "iso_code", "")))
			headerMap.put( LANG,SPUtils.getStringPreference(this, "country", "iso_code", "") );
		else {
			String country1 = "kr";
			headerMap.put(LANG, country1);
		}
		Location location = LocationUtils.getLocation(this);
		if (location != null)
			headerMap.put(LATLNG,
					location.getLatitude() + "," + location.getLongitude() );

		Log.e("headerMap",headerMap.toString()+"");
		// ISAPP is added after the map is logged, so the logged map does not show it.
		headerMap.put("ISAPP", "true");

		if (appView != null) {
			// The default index address contains "wap", so opening the activity without a "url"
			// extra always takes the per-page dialog branch.
			if (url.contains("wap")) {
				appView.setWebViewClient(new CordovaWebViewClient(null, appView) {
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						// This runs on every navigation start, not just the first load, so each
						// in-page link brings the dialog back.
						showProgressDialog("加载中...");
						super.onPageStarted(view, url, favicon);

					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						// The null check covers a page that finishes when no dialog was ever
						// created, for example because the activity was already finishing when the
						// page started.
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				});
			}else {
				CordovaChromeClient ccc = new CordovaChromeClient(null, appView) {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						if (newProgress == 100) {
							progressDialog.dismiss();
						} else {
							Log.e("加载中", "加载中---------");
						}

					}
				};
				// The dialog is shown before this client is installed, so progressDialog is set by
				// the time progress reaches 100.
				showProgressDialog("加载中...");
				appView.setWebChromeClient(ccc);
			}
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

	}

	public void showProgressDialog(String message) {
		if (!(SaleActivity.this instanceof Activity) || !isFinishing()) {
			// Each call closes any earlier dialog and builds a new one, so repeated onPageStarted
			// calls in the wap branch leave only one dialog on screen.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = new ProgressDialog(
					(getParent() == null ? SaleActivity.this : getParent()));
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			progressDialog.show();
			View layout = View.inflate(this, R.layout.dialog_loading, null);
			TextView tv_message = (TextView) layout.findViewById(R.id.tv_message);
			tv_message.setText(message);
			Window window = progressDialog.getWindow();
			// The default dialog content is replaced with the dialog_loading layout after show();
			// unlike the other loaders here, no fixed width is set.
			window.setContentView(layout);
		}
	}



@Override
public Object onMessage(String id, Object data) {
	if ("onPageFinished".equals(id)) {
		// The data for this message id is cast to String and queued; add throws once the 500-slot
		// queue is full.
		onPageFinishedUrl.add((String) data);
	}
	return super.onMessage(id, data);
}

	public CordovaWebView getCordovaWebView() {
		return appView;
	}

}
