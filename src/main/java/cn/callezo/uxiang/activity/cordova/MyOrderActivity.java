/*
 * Shows the signed-in user's order list in a Cordova web view, loading it only when a login check
 * passes. onCreate registers one receiver for three broadcast actions and then calls load. A later
 * "login_complete" broadcast runs load again. load puts the stored access token in the query
 * string, sends a country header (with a fallback) and an optional latitude/longitude header, and
 * opens the page. Each finished-page URL reported through onMessage is queued, and onDestroy
 * unregisters the receiver before the activity is torn down.
 */
package cn.callezo.uxiang.activity.cordova;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.utils.LocationUtils;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;

public class MyOrderActivity extends CordovaActivity {
	/**
	 * Bounded to 500 entries; because onMessage uses add, a 501st URL with nothing taken off
	 * throws IllegalStateException instead of blocking.
	 */
	public final ArrayBlockingQueue<String> onPageFinishedUrl = new ArrayBlockingQueue<String>(500);
	private String url="http://api.shop.example/1/wap/user/myorders/0";
	private final String LANG ="X-COUNTRY";

	private final String LATLNG = "X-LATLNG";
	private boolean loadFlag=false;

	private PageReceiver pageReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageReceiver = new PageReceiver();
		registerReceiver(pageReceiver, new IntentFilter("comment_complete"));
		registerReceiver(pageReceiver, new IntentFilter("login_complete"));
		registerReceiver(pageReceiver, new IntentFilter("user_logout_broadcast"));

		load();
	}

	private void load(){
		// When the user is not signed in nothing is initialised or loaded, so the screen stays
		// empty until a "login_complete" broadcast calls load again.
		if (UserUtils.isLogin(getActivity())) {
			init();
			root.setBackgroundResource(R.color.white);
			WebSettings webSettings = appView.getSettings();
			webSettings.setUserAgentString(ApplicationEx.getUserBrowserArgent(getActivity()));

			if (!StringUtils.isEmpty(SPUtils.getStringPreference(this, "user", "access_token", ""))) {
				// The regex removes any existing query string before the token is appended, so a
				// repeated load replaces the token rather than stacking it:
				// ".../myorders/0?access_token=a" becomes ".../myorders/0?access_token=b".
				url=url.replaceAll("\\?.*", "")+"?access_token="+SPUtils.getStringPreference(this, "user", "access_token", "");
			}

		Log.e("ua", ApplicationEx.getUserBrowserArgent(getActivity())+"");

		String lange = SPUtils.getStringPreference(this, "country", "iso_code", "");

		Map<String, String> headerMap = new HashMap<>();

		// Taken together with the put below, the X-COUNTRY header always ends up holding the
		// stored iso code, or "kr" when none is stored.
		if (StringUtils.isEmpty( SPUtils.getStringPreference(this, "country", "iso_code", ""))){
			lange="kr";
		}else{
			headerMap.put( LANG,SPUtils.getStringPreference(this, "country", "iso_code", ""));
		}
			headerMap.put( LANG,lange);

			Location location = LocationUtils.getLocation(this);
			if (location != null)
				headerMap.put(LATLNG,
						location.getLatitude() + "," + location.getLongitude() );

			// Remote WebView debugging is enabled only when the test flag is set, the device runs
			// API 19 or later (the call's minimum level), and the installed app is marked
			// debuggable.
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


	@Override
	public Object onMessage(String id, Object data) {
		if ("onPageFinished".equals(id)) {
			// The data for this message id is cast to String and queued as the finished page's
			// URL; the message is still passed on to Cordova afterwards.
			onPageFinishedUrl.add((String) data);
		}
		return super.onMessage(id, data);
	}

	public CordovaWebView getCordovaWebView() {
		return appView;
	}



	class PageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only "login_complete" reloads the page; logout is only logged, and the
			// "comment_complete" action matches no branch.
			if (intent.getAction().equals("login_complete")) {
				if (MyOrderActivity.this != null && intent != null) {
					Log.e("加载数据","load");
					load();
				}

			}  else if (intent.getAction().equals("user_logout_broadcast")) {
				// 退出登录
				Log.e("用户状态","1");
			}

		}
	}

	@Override
	public void onDestroy() {
		if (pageReceiver != null){
			// A single unregister call removes the receiver for all three filters; clearing the
			// field keeps a second onDestroy from unregistering it again.
			unregisterReceiver(pageReceiver);
			pageReceiver=null;
		}
		super.onDestroy();

	}
}
