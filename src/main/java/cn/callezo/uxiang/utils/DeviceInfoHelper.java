/*
 * Builds a DeviceInfo snapshot from Build fields, TelephonyManager values, screen size, the
 * current time, Wi-Fi state and the SDK level. getDeviceInfo fills every field by calling the
 * other static helpers in this class, and it always sets userID to an empty string.
 */
package cn.callezo.uxiang.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.callezo.uxiang.modle.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 获取设备及其程序信息的一个辅助类
 */
public class DeviceInfoHelper {
	/**
	 * The TelephonyManager calls for the device ID and line number need phone-state permission;
	 * the line number can be null or empty when the SIM does not expose it.
	 */
	public static DeviceInfo getDeviceInfo(Context cx) {
		DeviceInfo info=new DeviceInfo();
		// -------------------------------
		// 真正获取设备信息
		// -------------------------------
		TelephonyManager tm = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);
		Build build = new Build();
		info.setDeviceName(build.MODEL);
		info.setOsVersion(Build.VERSION.RELEASE);
		info.setDeviceSoftwareVersion(tm.getDeviceSoftwareVersion());
		info.setImei(tm.getDeviceId());
		// 手机的唯一ID
		info.setIsWifi(String.valueOf(isWiFiActive(cx)));// 网络类型是否是WIFI
		info.setLine1Number(tm.getLine1Number());// 获取当前设备的手机号

		info.setNetworkCountryIso(tm.getNetworkCountryIso());// 手机网络运营商所在国家的ISO国家代码
		info.setNetworkType(String.valueOf(tm.getNetworkType()));// 手机上当前的网络类型
		info.setOperatorName(tm.getNetworkOperatorName());// 手机网络运营商名字
		info.setPhoneType(String.valueOf(tm.getPhoneType()));// 手机电话的类型值
		info.setScreenSize(getDisplayMetrics(cx));
		info.setSysDateTime(getDateXX());
		info.setUserID("");
		info.setSdk(getVersion());
		info.setManufacturer(build.MANUFACTURER);

		return info;
	}

	/**
	 * Returns only width*height in pixels, for example "1080*1920". The longer descriptive text
	 * built in str is not part of the result.
	 */
	public static String getDisplayMetrics(Context cx) {
		String str = "";
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		dm = cx.getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		float density = dm.density;
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		str += "The absolute width:" + String.valueOf(screenWidth) + "pixels\n";
		str += "The absolute heightin:" + String.valueOf(screenHeight) + "pixels\n";
		str += "The logical density of the display.:" + String.valueOf(density) + "\n";
		str += "X dimension :" + String.valueOf(xdpi) + "pixels per inch\n";
		str += "Y dimension :" + String.valueOf(ydpi) + "pixels per inch\n";
		return String.valueOf(screenWidth) + "*" + String.valueOf(screenHeight);
	}

	/**
	 * Formats the current time as yyyy-MM-dd HH:mm:ss in the default time zone, creating a new
	 * formatter on each call.
	 */
	public static String getDateXX() {
		Date dNow = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = formatter.format(dNow);
		return date;
	}

	/**
	 * Returns true as soon as a network whose type name is exactly "WIFI" is connected. A missing
	 * service, a null list or any exception gives false.
	 */
	public static boolean isWiFiActive(Context inContext) {
		try {
			Context context = inContext.getApplicationContext();
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * The SDK level as its string form, for example "19".
	 */
	public static String getVersion() {
		return android.os.Build.VERSION.SDK;
	}
}
