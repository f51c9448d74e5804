// Stands in for the YZX VoIP SDK's CustomLog: writes to android.util.Log.
package com.yzx.tools;

import android.util.Log;

public class CustomLog {
	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
