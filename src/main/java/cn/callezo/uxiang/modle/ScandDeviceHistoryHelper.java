/*
 * Keeps a history of scanned devices as one JSON string in the "user" preferences under the key
 * "scanlist", and uses that history to tell whether the phone is on one of those networks.
 * addDevice reads the stored list through getScandDevices, appends the new device when its SSID is
 * not already covered, and rewrites the whole list with saveScandDevices. isUxiangWifi matches the
 * current Wi-Fi SSID against the same stored list.
 */
package cn.callezo.uxiang.modle;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.WifiAdmin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class ScandDeviceHistoryHelper {
	/**
	 * Returns null, not an empty list, when nothing is stored or the stored text cannot be parsed
	 * into a DeviceList, so callers must check for null.
	 */
	public static List<Device> getScandDevices(Context context) {
		String jsondevices = SPUtils.getStringPreference(context,
				"user", "scanlist", "");
		if (!StringUtils.isEmpty(jsondevices)) {
			Log.e("getScandDevices", jsondevices);
			JsonObject obj = null;
			DeviceList list = null;
			try {
				JsonParser parser = new JsonParser();
				obj = parser.parse(jsondevices).getAsJsonObject();
				list = new DeviceList(obj);
				if (list != null) {
					List<Device> devices = list.getDevices();
					return devices;
				}
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Overwrites the whole stored value, so callers pass the full serialized DeviceList rather
	 * than a single entry.
	 */
	public static void saveScandDevices(Context context, String scandSsids) {
		Log.e("saveScandDevices", scandSsids);
		SPUtils.setStringPreferences(context, "user", "scanlist",
				scandSsids);
	}

	public static void addDevice(Context context, Device device) {
		List<Device> devices = getScandDevices(context);
		DeviceList deviceList = new DeviceList();
		Gson gson=new GsonBuilder().create();
		if (devices == null || devices.size() == 0) {// 说明是第一次
												// 扫到ucar
			devices = new ArrayList<Device>();
			devices.add(device);
			deviceList.setDevices(devices);
			saveScandDevices(context, gson.toJson(deviceList) + "");

		} else{// 已经扫到过ucar
			boolean isExsit = false;// 是否已经扫到过该车
			// Matching is by substring: a stored "UCAR_01" already covers a new device with SSID
			// "UCAR", so that device is not added.
			for (int i = 0; i < devices.size(); i++) {
				if (devices.get(i).getSsid().contains(device.getSsid()))
					isExsit = true;
			}
			if (!isExsit) {
				devices.add(device);
				deviceList.setDevices(devices);
				saveScandDevices(context, gson.toJson(deviceList) + "");
			}
			
		}
	}
	public static boolean isUxiangWifi(Context context){
		boolean isUxaingWifi=false;
		// Without a Wi-Fi connection the stored list is not read at all.
		if(ApplicationEx. networkState!=  ConnectivityManager.TYPE_WIFI){
			return false;
		}else{
			List<Device> devices=getScandDevices(context);
			if(devices==null||devices.size()<=0){
				return false;
			}
			WifiAdmin wifiAdmin=new WifiAdmin(context);
			String currentSSID=wifiAdmin.getCurrentWifiInfo().getSSID();
			for(int i=0;i<devices.size();i++){
				// The trimmed stored SSID only has to appear inside the current one, so a current
				// SSID "UCAR_01x" matches a stored " UCAR_01 ".
				if(currentSSID.contains(devices.get(i).getSsid().trim())){
					return true;
				}
			}
		}
		return isUxaingWifi;
	}
}
