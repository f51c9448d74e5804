package cn.callezo.uxiang.utils;

public class CheckUtils {

	/**
	 * A device code is letters and digits only.
	 */
	public static boolean checkScanCode(String code) {
		return code != null && code.trim().matches("[A-Za-z0-9]+");
	}
}
