/*
 * Runs a third-party OAuth login inside a WebView and turns the app's own completion redirect into
 * a saved login. initView prepares a WebView with no cache, history or cookies, and logicDispose
 * then loads the authorization page for the provider named in the launching intent. WebClient
 * watches every page start for a URL with the "fenba:" prefix that contains "complete". From that
 * URL it stores the token and user id in the "user" preferences and opens MainActivity, or it
 * reloads the authorization page when the redirect lacks the expected parts. ChromeClient drives
 * the progress bar while pages load.
 */
package cn.callezo.uxiang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.Utils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class OauthActivity extends DefaultActivity implements View.OnClickListener {

	private String oauthUrl;
	private String oauthName;
	private WebView oauthWV; 
	private int pid;
	protected static OauthActivity oauthActivity;
	private ProgressBar progressBar;
	private TextView titleTV;
	private Bundle bundle;
	
	@Override
	public void logicDispose() {
		// Requires initView to have assigned oauthWV already; a missing "oauthName" extra still
		// builds a URL, with the text "null" as the last path part.
		intent = getIntent();
		oauthName = intent.getStringExtra("oauthName");
		oauthUrl = "https://api.app.example/1/oauth/" + oauthName;
		Log.e("oauthUrl", oauthUrl);
		oauthWV.loadUrl(oauthUrl);
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_oauth);
	}

	@Override
	public void initView() {
		progressBar = (ProgressBar) findViewById(R.id.show_progress_bar);
		oauthWV = (WebView) findViewById(R.id.oauth_webview);
		// JavaScript stays on because provider login pages depend on it, while saved passwords and
		// form data are turned off so that no credentials remain in the WebView.
		oauthWV.getSettings().setJavaScriptEnabled(true);
		oauthWV.getSettings().setSavePassword(false);
		oauthWV.getSettings().setSaveFormData(false);
		// Clearing cache, history and every cookie means the provider cannot reuse an earlier
		// session, so each visit asks for login again.
		oauthWV.clearCache(true);
		oauthWV.clearHistory();
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		oauthWV.setWebViewClient(new WebClient());
		oauthWV.setWebChromeClient(new ChromeClient());
	}
	
	@Override
	public void listener() {
		
	}
	
    private void showProgress(){
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        progressBar.setMax(100);
    }
    
    private void hideProgress(){
        progressBar.setVisibility(View.GONE);
    }
	
	/**
	 * Query parameters are read first and fragment parameters are added after them, so a key that
	 * appears in both places takes its value from the fragment; a null or malformed URL yields an
	 * empty Bundle.
	 */
	private Bundle parseUrl(String url) {  
		if (url == null) {
			return new Bundle();
		}
		try {  
			URL u = new URL(url);  
			Bundle b = decodeUrl(u.getQuery());  
			b.putAll(decodeUrl(u.getRef()));  
			return b;  
		} catch (MalformedURLException e) {  
			return new Bundle();  
		}  
	}  
	private  Bundle decodeUrl(String s) {
		Bundle params = new Bundle();
		if (s != null) {
			// Only pairs that split into exactly two parts are kept; for "a=1&b&c=&d=x=y" only a=1
			// survives, because "c=" splits to one part and "d=x=y" to three.
			String array[] = s.split("&");
			for (String parameter : array) {
				String v[] = parameter.split("=");
				if (v != null && v.length == 2) {
					params.putString(URLDecoder.decode(v[0]),
							URLDecoder.decode(v[1]));
				}
			}
			return params;
		}
		return params;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case 0:
			onBackPressed();
			break;
		case 1:
			Intent intent = new Intent();
			// pid selects which registration page opens in an external browser; any other pid
			// value starts nothing.
			if(pid == 1){
				intent.setData(Uri.parse("http://weibo.cn/dpool/ttt/h5/reg.php"));
				intent.setAction(Intent.ACTION_VIEW);
				startActivity(intent);
			}else if (pid == 2) {
				intent.setData(Uri.parse("http://pt.3g.qq.com/s?aid=nLoginmb&cd_f=-&g_ut=1&q_from=weiboreg"));
				intent.setAction(Intent.ACTION_VIEW);
				startActivity(intent);
			}else if (pid == 3) {
				intent.setData(Uri.parse("http://3g.163.com/t/register"));
				intent.setAction(Intent.ACTION_VIEW);
				startActivity(intent);
			}else if (pid == 5) {
				intent.setData(Uri.parse("http://w.sohu.com/m/prereg.do"));
				intent.setAction(Intent.ACTION_VIEW);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Takes a View so a layout can bind it directly as a click handler.
	 */
	public void webReload(View v){
		oauthWV.reload();
	}

	class WebClient extends WebViewClient {  
	    @Override  
	    public void onReceivedError(WebView view, int errorCode, String description,  
	            String failingUrl) {  
	        super.onReceivedError(view, errorCode, description, failingUrl);  
	    }  
	    @Override  
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    	// URLs carrying a token are not logged
	    	if (!url.contains("access_token")) {
	    		Log.e("",url);
	    	}
	    	String access_token; 
			// Every navigation passes through here before loading, so the custom completion
			// redirect is caught at this point and never rendered.
			if(url.startsWith("fenba:") && url.contains("complete")){
				if (url.contains("access_token")) {
					// The token is everything after the URL's first "=". A tail of
					// "abc&uid=42&type=2" splits into three parts: the token is "abc", the uId is
					// "42", and the third part is checked for a "2".
					access_token = url.substring(url.indexOf("=") + 1);
					String[] userInfo = access_token.split("&");
					if(userInfo.length > 1){
						SPUtils.setStringPreferences(OauthActivity.this, "user", "access_token", userInfo[0]);
						SPUtils.setStringPreferences(OauthActivity.this, "user", "uId", userInfo[1].split("=")[1]);
						
						// A third segment containing the character "2" anywhere sends the user to
						// MainActivity flagged to update phone-side data. Any other result with at
						// least two segments records the provider name as userType, marks the user
						// logged in and broadcasts "login_complete".
						if( userInfo.length == 3 && userInfo[2].contains("2")){
							/** 用于更新手机端用户数据 */
							intent = new Intent(OauthActivity.this, MainActivity.class);
							intent.putExtra("oauthFalg", true);
							startActivity(intent);
						}else{
							SPUtils.setStringPreferences(OauthActivity.this, "user", "userType", oauthName);
							Utils.showToast(OauthActivity.this, "授权成功");
							SPUtils.setBooleanPreferences(OauthActivity.this, "user", "login", true);
							sendBroadcast(new Intent("login_complete"));
							SPUtils.setBooleanPreferences(OauthActivity.this, "user", "commit_userInfo", true);
							/** 直接登录*/
							intent = new Intent(OauthActivity.this, MainActivity.class);
							startActivity(intent);
						}
						// The activity closes after either branch, so the WebView is not left on
						// the completion URL.
						finish();
					}
					else{
						// A completion URL without a usable token and user id restarts
						// authorization from the beginning instead of leaving a blank page.
						oauthWV.loadUrl(oauthUrl);
					}
				}else{
					oauthWV.loadUrl(oauthUrl);
				}
			}
		}
	    @Override  
	    public void onPageFinished(WebView view, String url) {  
	        super.onPageFinished(view, url);  
	    }  
		
	}  

	class ChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Log.d("", newProgress + "");
			super.onProgressChanged(view, newProgress);
			// The bar is hidden only when a page reports 100; partial loads leave it visible.
			progressBar.setProgress(newProgress);
			progressBar.postInvalidate();
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}
		}

	}
}
