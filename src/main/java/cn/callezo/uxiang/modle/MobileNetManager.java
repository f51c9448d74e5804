package cn.callezo.uxiang.modle;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Mobile data and Wi-Fi state. Apps may not switch mobile data themselves, so a change is left to
 * the user in the system's mobile network settings.
 */
public class MobileNetManager {

	public static boolean isWifiNet(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean getMobileDataStatus(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled();
		} catch (SecurityException e) {
			return false;
		}
	}

	/**
	 * Opens the mobile network settings when mobile data is not yet as asked.
	 */
	public static void setMobileDataStatus(Context context, boolean enabled) {
		if (getMobileDataStatus(context) != enabled) {
			context.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	/**
	 * Whether a device scanned before is in the Wi-Fi scan results.
	 */
	public static boolean searchUxiangWifi(Context context) {
		List<Device> devices = ScandDeviceHistoryHelper.getScandDevices(context);
		List<ScanResult> results = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getScanResults();
		if (devices == null || results == null) {
			return false;
		}
		for (ScanResult result : results) {
			for (Device device : devices) {
				if (device.getSsid() != null && device.getSsid().trim().equals(result.SSID)) {
					return true;
				}
			}
		}
		return false;
	}
}
