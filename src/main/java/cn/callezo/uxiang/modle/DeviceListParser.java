/*
 * Turns a JSON string into a DeviceList using the gson instance inherited from BaseParser.
 * Separately, it stores a raw scan result string in shared preferences.
 */
package cn.callezo.uxiang.modle;

import android.content.Context;

import cn.callezo.uxiang.utils.SPUtils;

import com.google.gson.JsonParseException;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

public class DeviceListParser extends BaseParser<DeviceList>{
	@Override
	public DeviceList parseJSON(String paramString) throws JsonParseException {
		DeviceList deviceList = null;
		// A null string yields null without calling Gson.
		if (paramString == null) {
			return deviceList;
		}else {
			deviceList = NBSGsonInstrumentation.fromJson(gson, paramString, DeviceList.class);
			return deviceList;
		}
	}
	
	
	public static void saveScandDevice(Context context,String data){
		// Stores the string as is, under the names user and scanlist; nothing parses or checks it
		// here.
		SPUtils.setStringPreferences(context, "user", "scanlist", data);
	}
	
}
