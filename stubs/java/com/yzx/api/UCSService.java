// Stands in for the YZX VoIP SDK's UCSService: a receiver (declare it for com.yzx.login, com.yzx.dial, dial_hangup, com.yzx.start_time) that logs in from the ids it is sent (uninit logs out) and hands calls to UCSCall.
package com.yzx.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class UCSService extends BroadcastReceiver {
	private static boolean connected;

	public static boolean isConnected() {
		return connected;
	}

	public static void uninit() {
		connected = false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		UCSCall.attach(context.getApplicationContext());
		if ("com.yzx.login".equals(action)) {
			connected = !TextUtils.isEmpty(intent.getStringExtra("cliend_id"))
					&& !TextUtils.isEmpty(intent.getStringExtra("cliend_pwd"));
		} else if ("com.yzx.dial".equals(action)) {
			String to = intent.getStringExtra("call_phone");
			if (TextUtils.isEmpty(to))
				to = intent.getStringExtra("call_uid");
			UCSCall.dial(intent.getIntExtra("type", 2), connected && !TextUtils.isEmpty(to));
		} else if ("dial_hangup".equals(action)) {
			UCSCall.hangUp("");
		} else if ("com.yzx.start_time".equals(action)) {
			UCSCall.startTime();
		}
	}
}
