/*
 * Thin wrappers over SharedPreferences named by file; each setter and delete commits
 * synchronously, so the value is on disk when the call returns and the calling thread blocks until
 * then.
 */
package cn.callezo.uxiang.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

	/**
	 * Fetched through the Context on each call, with MODE_PRIVATE limiting the file to this app.
	 */
	private static SharedPreferences sp(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getStringPreference(Context context, String file, String key, String defValue) {
		return sp(context, file).getString(key, defValue);
	}

	public static void setStringPreferences(Context context, String file, String key, String value) {
		sp(context, file).edit().putString(key, value).commit();
	}

	public static boolean getBooleanPreference(Context context, String file, String key, boolean defValue) {
		return sp(context, file).getBoolean(key, defValue);
	}

	public static void setBooleanPreferences(Context context, String file, String key, boolean value) {
		sp(context, file).edit().putBoolean(key, value).commit();
	}

	/**
	 * Reading a key stored as another type throws ClassCastException rather than returning
	 * defValue.
	 */
	public static float getFloutPreference(Context context, String file, String key, float defValue) {
		return sp(context, file).getFloat(key, defValue);
	}

	public static void setFloutPreferences(Context context, String file, String key, float value) {
		sp(context, file).edit().putFloat(key, value).commit();
	}

	public static void deletePrefereceKey(Context context, String file, String key) {
		sp(context, file).edit().remove(key).commit();
	}
}
