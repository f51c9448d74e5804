/*
 * A code passes only if, trimmed, it is non-empty and all ASCII letters or digits; null fails.
 */
package cn.callezo.uxiang.utils;

public class CheckUtils {

	public static boolean checkScanCode(String code) {
		return code != null && code.trim().matches("[A-Za-z0-9]+");
	}
}
