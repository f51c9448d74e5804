/*
 * Sets up process-wide state when the application starts. It caches the display metrics, keeps the
 * static networkState current, and initializes the image loader and the RongIM client along with
 * its event handling. Other code reads the static fields and helpers without a reference to this
 * object, so their values are only meaningful after onCreate has run.
 */
package cn.callezo.uxiang;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIM;
import cn.callezo.uxiang.im.RongCloudEvent;

public class ApplicationEx extends Application {

	/** 0 offline, ConnectivityManager.TYPE_WIFI on Wi-Fi, -1 on any other network */
	public static int networkState;
	public static DisplayMetrics dm;
	public static boolean logoutTag;

	@Override
	public void onCreate() {
		super.onCreate();
		dm = getResources().getDisplayMetrics();
		updateNetworkState(this);
		// The receiver is registered on the application itself and never unregistered, so
		// networkState follows every connectivity broadcast for the life of the process.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updateNetworkState(context);
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// This must run before any ImageLoader.getInstance().displayImage call, such as the ones
		// in the adapters.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		RongIM.init(this, "RONG_APP_KEY_PLACEHOLDER", R.drawable.ic_launcher);
		RongCloudEvent.init(this);
	}

	private static void updateNetworkState(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			networkState = 0;
		} else {
			// Only Wi-Fi keeps its own type value; mobile and every other connected type collapse
			// to -1.
			networkState = info.getType() == ConnectivityManager.TYPE_WIFI ? ConnectivityManager.TYPE_WIFI : -1;
		}
	}

	/**
	 * Builds "Uxiang/<version> (Android <release>; <model>; <channel>)" from the version and
	 * channel string resources and the device build fields.
	 */
	public static String getUserTargent(Context context) {
		return "Uxiang/" + context.getString(R.string.version) + " (Android " + Build.VERSION.RELEASE + "; "
				+ Build.MODEL + "; " + context.getString(R.string.channel) + ")";
	}

	public static String getUserBrowserArgent(Context context) {
		// Appends the app's own tag after the WebView's default agent, separated by one space.
		return WebSettings.getDefaultUserAgent(context) + " " + getUserTargent(context);
	}
}
