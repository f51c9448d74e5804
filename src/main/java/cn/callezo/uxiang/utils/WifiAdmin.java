package cn.callezo.uxiang.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiAdmin {

	public enum WifiCipherType {
		NONE, WEP, WPA
	}

	private WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public WifiManager getmWifiManager() {
		return mWifiManager;
	}

	public boolean isWifiEnable() {
		return mWifiManager.isWifiEnabled();
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public WifiInfo getCurrentWifiInfo() {
		return mWifiManager.getConnectionInfo();
	}

	/**
	 * Whether the phone is on the network of this name; WifiInfo quotes names that decode as UTF-8.
	 */
	public boolean isConnect(String ssid) {
		WifiInfo info = getCurrentWifiInfo();
		return info != null && info.getSSID() != null
				&& (info.getSSID().equals(ssid) || info.getSSID().equals("\"" + ssid + "\""));
	}

	private ScanResult findScanResult(String ssid) {
		if (mWifiManager.getScanResults() != null) {
			for (ScanResult result : mWifiManager.getScanResults()) {
				if (ssid.equals(result.SSID)) {
					return result;
				}
			}
		}
		return null;
	}

	public boolean ifWifiExsits(String ssid) {
		return findScanResult(ssid) != null;
	}

	public WifiCipherType getCipherType(String ssid) {
		ScanResult result = findScanResult(ssid);
		if (result == null || result.capabilities == null) {
			return WifiCipherType.NONE;
		} else if (result.capabilities.contains("WPA")) {
			return WifiCipherType.WPA;
		} else if (result.capabilities.contains("WEP")) {
			return WifiCipherType.WEP;
		}
		return WifiCipherType.NONE;
	}

	public WifiConfiguration CreateWifiInfo(String ssid, String password, WifiCipherType type) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (type == WifiCipherType.WPA) {
			config.preSharedKey = "\"" + password + "\"";
		} else if (type == WifiCipherType.WEP) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		return config;
	}

	/**
	 * Adds the network and connects to it; false when the system refuses.
	 */
	public boolean addNetwork(WifiConfiguration config) {
		int netId = mWifiManager.addNetwork(config);
		return netId != -1 && mWifiManager.enableNetwork(netId, true);
	}
}
