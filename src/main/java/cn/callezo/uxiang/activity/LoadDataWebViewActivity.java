/*
 * Shows a web page in a WebView, taking the address and the optional title from the launching
 * intent. The listener setup clears the cache, history and cookies and installs the page and
 * progress clients. Loading in logicDispose depends on initView having already bound the views. A
 * ChromeClient drives the progress bar, and the left button closes the screen.
 */
package cn.callezo.uxiang.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.utils.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class LoadDataWebViewActivity extends DefaultActivity implements View.OnClickListener {
	private Button _btn_left;
	private TextView _tv_title;
	private WebView _wb;
	private ProgressBar _pb_load;
	private String title;
	private String url;
	private String _htmlData;
	@Override
	public void logicDispose() {
		intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		// An empty or missing title leaves the layout's own title text in place.
		if(!StringUtils.isEmpty(title)){
			_tv_title.setText(title);
		}
		_wb.loadUrl(url);
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_loaddatawebview);
	}

	@Override
	public void initView() {
		_btn_left = (Button)findViewById(R.id.btn_left);
		_tv_title = (TextView)findViewById(R.id.tv_title);
		_wb = (WebView)findViewById(R.id.webView);
		_pb_load = (ProgressBar)findViewById(R.id.progressBar);
	}

	@Override
	public void listener() {
		_btn_left.setOnClickListener(this);
		// Pages run with JavaScript, but the WebView does not store passwords or form entries.
		_wb.getSettings().setJavaScriptEnabled(true);
		_wb.getSettings().setSavePassword(false);
		_wb.getSettings().setSaveFormData(false);
		// The cache and history are cleared each time listener runs, so a page is never served
		// from an earlier visit's cache.
		_wb.clearCache(true);
		_wb.clearHistory();
		// On older Android versions the sync manager must exist before CookieManager is used.
		// CookieManager is process-wide, so removeAllCookie also clears cookies used by other
		// WebViews in the app.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		// Installing a WebViewClient keeps followed links inside this WebView instead of handing
		// them to a browser.
		_wb.setWebViewClient(new WebClient());
		_wb.setWebChromeClient(new ChromeClient());
	}
	
	/**
	 * Reloads whatever page the WebView currently shows.
	 */
	public void webReload(View view){
		//Reload
		_wb.reload();
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_left://左侧按钮
			finish();
			break;

		default:
			break;
		}
	}
	
	class WebClient extends WebViewClient{
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}
	/**
	 * Copies the 0 to 100 load progress onto the progress bar.
	 */
	class ChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Log.d("", newProgress+"");
			super.onProgressChanged(view, newProgress);
			_pb_load.setProgress(newProgress);
			_pb_load.postInvalidate();
			// The bar is hidden at 100 and shown again while a later load is in progress.
			if(newProgress == 100){
				_pb_load.setVisibility(View.GONE);
			}else{
				_pb_load.setVisibility(View.VISIBLE);
			}
		}
	}

}
