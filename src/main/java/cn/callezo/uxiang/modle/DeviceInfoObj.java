/*
 * Holds one device's code and a Bitmap (bm) with region, name, Wi-Fi SSID and key; only code and
 * bm have setters, the rest are read-only here.
 */
package cn.callezo.uxiang.modle;

import android.graphics.Bitmap;

public class DeviceInfoObj {
	private String deviceCode;
	/**
	 * Holds a reference to the Bitmap passed in; nothing here recycles it.
	 */
	private Bitmap bm;
	private String region;
	private String name;
	private String ssid;
	private String key;
	private boolean request;

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public Bitmap getBm() {
		return bm;
	}

	public void setBm(Bitmap bm) {
		this.bm = bm;
	}

	public String getRegion() {
		return region;
	}

	public String getName() {
		return name;
	}

	public String getSsid() {
		return ssid;
	}

	public String getKey() {
		return key;
	}

	public boolean isRequest() {
		return request;
	}
}
