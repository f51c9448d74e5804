/*
 * Opens a shop page in a Cordova web view with a custom header bar inserted above it. The header
 * shows the "title" extra and has three clickable views, all routed to onClick: the image and the
 * close text finish the activity, and the back text steps back through web history first. The
 * "url" extra is turned into an absolute address, with a wap index page as the default. Requests
 * carry a country header (defaulting to "kr"), an optional location header and "ISAPP". A loading
 * dialog is shown up front and a chrome client dismisses it when progress reaches 100. onMessage
 * queues finished-page URLs.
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
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.utils.LocationUtils;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;

public class SaleActivity1 extends CordovaActivity implements View.OnClickListener {
	public final ArrayBlockingQueue<String> onPageFinishedUrl = new ArrayBlockingQueue<String>(500);
	private String url;
	private final String LANG ="X-COUNTRY";
	private final String LATLNG = "X-LATLNG";
	private ProgressDialog progressDialog = null;
	private ImageView iv_back_img;
	private TextView tv_title;
	private TextView tv_back;
	private TextView tv_close;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		String title=getIntent().getStringExtra("title");
		View viewHeader;
		// The header is inflated without a parent; it can only be attached once init() has created
		// root.
		viewHeader = View.inflate(getBaseContext(), R.layout.item_h5_title, null);
		//加上自己定义的头部
		iv_back_img = (ImageView) viewHeader.findViewById(R.id.iv_back_img);
		tv_title= (TextView) viewHeader.findViewById(R.id.tv_title);
		tv_title.setText(title);
		tv_back= (TextView) viewHeader.findViewById(R.id.tv_back);
		tv_close= (TextView) viewHeader.findViewById(R.id.tv_close);

		// All three views share this activity as their listener, so onClick tells them apart by
		// view id.
		iv_back_img.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		tv_close.setOnClickListener(this);

		init();

		WebSettings webSettings = appView.getSettings();
		webSettings.setUserAgentString(ApplicationEx.getUserBrowserArgent(getActivity()));
		root.setBackgroundResource(R.color.white);
		// Index 0 puts the header before the web view inside root, so it sits on top of the page.
		root.addView(viewHeader,0);
		CordovaChromeClient ccc = new CordovaChromeClient(null, appView) {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page title received here is only logged; the header keeps the title from the
				// intent extra.
				Log.e("tile", "收到头部标题");

			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					progressDialog.dismiss();
				} else {
					Log.e("加载中", "加载中---------");
				}

			}
		};
		// The dialog is created before the chrome client is installed, so progressDialog is
		// non-null when progress reaches 100.
		showProgressDialog("加载中...");
		appView.setWebChromeClient(ccc);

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
		// X-COUNTRY gets the stored iso code, or "kr" when that preference is empty.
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

		Log.e("url","---------"+url);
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

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
			case R.id.iv_back_img:
				finish();
				break;
			case R.id.tv_back:
				// If the user followed two links inside the page, the first two taps go back
				// through web history and the third finishes the activity.
				if (appView.canGoBack()) {
					appView.goBack();
				} else{
					finish();
				}

				break;
			case R.id.tv_close:
				finish();
				break;
			default:
				break;
		}
	}

	public void showProgressDialog(String message) {
		if (!(SaleActivity1.this instanceof Activity) || !isFinishing()) {
			// A single dialog instance is created on first use and reused on later calls; when
			// this activity is embedded in a parent, the parent is the dialog's context.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(
						(getParent() == null ? SaleActivity1.this : getParent()));
			}
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			progressDialog.show();
			View layout = View.inflate(this, R.layout.dialog_loading, null);

			// Width is fixed at 300 pixels; -2 is WRAP_CONTENT, so the height follows the
			// dialog_loading content set below.
			progressDialog.getWindow().setLayout(300, -2);
			TextView tv_message = (TextView) layout.findViewById(R.id.tv_message);
			tv_message.setText(message);
			Window window = progressDialog.getWindow();
			window.setContentView(layout);
		}
	}

}
