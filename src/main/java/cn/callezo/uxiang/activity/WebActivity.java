/*
 * Opens the page given by the intent extra "url" in a WebView with JavaScript and zoom enabled. A
 * progress bar tracks loading and disappears at 100 percent, a load error shows a toast, and the
 * back key walks back through the WebView history before leaving the screen.
 */
package cn.callezo.uxiang.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class WebActivity extends DefaultActivity implements View.OnClickListener {
	private ProgressBar pb;
	private WebView wv;
	private String url;


	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}

	@Override
	public void logicDispose() {
		// A null or empty extra leaves the WebView blank.
		if(url != null && !TextUtils.isEmpty(url)){
			wv.loadUrl(url);
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_webview);
	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		// Read here so logicDispose has the address when it loads the page.
		url = getIntent().getStringExtra("url");
		pb = (ProgressBar) findViewById(R.id.progressBar);
		wv = (WebView) findViewById(R.id.wv);
		wv.setWebViewClient(new WvClient());
		wv.setWebChromeClient(new ChromeClient());
		WebSettings wvSettings = wv.getSettings();
		wvSettings.setJavaScriptEnabled(true);
		wvSettings.setSupportZoom(true);
		wvSettings.setBuiltInZoomControls(true);
		wvSettings.setDisplayZoomControls(true);
		// Wide viewport plus overview mode makes pages with a desktop layout fit the screen width
		// when first shown.
		wvSettings.setUseWideViewPort(true);
		wvSettings.setLoadWithOverviewMode(true);
	}

	@Override
	public void listener() {
		
	}
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the WebView has history; otherwise the activity handles it
		// normally.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
			wv.goBack(); //goBack()表示返回WebView的上一页面
			return true; }
		return super.onKeyDown(keyCode, event);
	}

	private class ChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Log.d("", newProgress + "");
			super.onProgressChanged(view, newProgress);
			pb.setProgress(newProgress);
			pb.postInvalidate();
			// Once hidden at 100, no code here makes the bar visible again.
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			}
		}
	}

	private class WvClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view,	String url) {
			// Returning false lets the WebView load each clicked link itself instead of handing it
			// to another app.
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Toast.makeText(context, "加载网页失败！", Toast.LENGTH_SHORT).show();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
	}
}
