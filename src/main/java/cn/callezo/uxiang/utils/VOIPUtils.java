package cn.callezo.uxiang.utils;

import com.yzx.api.UCSService;

public class VOIPUtils {

	/**
	 * Leaves the VoIP service, as on logout.
	 */
	public static void disconnect() {
		UCSService.uninit();
	}
}
