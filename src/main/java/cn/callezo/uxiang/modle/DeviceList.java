/*
 * Wraps a list of Device objects built from the devices array of its JSON object. The list is
 * built on the first getDevices call and cached until setDevices replaces it.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.util.List;

public class DeviceList extends Base {
	
	private static final long serialVersionUID = 1L;
	private List<Device> devices;

	public DeviceList() {
	}

	public DeviceList(JsonObject obj) {
		super(obj);
	}

	public List<Device> getDevices() {
		if (devices == null) {
			devices = getObjectArray("devices", Device.class);
		}
		return devices;
	}

	public void setDevices(List<Device> devices) {
		this.devices = devices;
	}

}
