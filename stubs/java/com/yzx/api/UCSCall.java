// Stands in for the YZX VoIP SDK's UCSCall: no audio or network; it keeps the call, speaker and mute state and answers in the com.yzx.* broadcasts (the callee picks up ANSWER_DELAY ms after ringing).
package com.yzx.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

public class UCSCall {
	public static final long ANSWER_DELAY = 3000;
	private static Context context;
	private static Handler handler;
	private static boolean inCall, talking, speakerOn, micMute;
	private static int seconds;

	static void attach(Context c) {
		context = c;
		if (handler == null)
			handler = new Handler(Looper.getMainLooper());
	}

	static void dial(int type, boolean reachable) {
		if (!reachable) {
			context.sendBroadcast(new Intent("com.yzx.dial.hangup"));
		} else if (type == 2) {
			context.sendBroadcast(new Intent("com.yzx.callback"));
		} else {
			inCall = true;
			if (type == 0 || type == 5)
				context.sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state", type == 0 ? 300247 : 300222));
			handler.postDelayed(new Runnable() {
				public void run() {
					answer("");
				}
			}, ANSWER_DELAY);
		}
	}

	static void startTime() {
		if (!talking)
			return;
		handler.removeCallbacksAndMessages(null);
		seconds = 0;
		handler.postDelayed(new Runnable() {
			public void run() {
				seconds++;
				context.sendBroadcast(new Intent("com.yzx.call_time")
						.putExtra("timer", String.format("%02d:%02d", seconds / 60, seconds % 60)));
				handler.postDelayed(this, 1000);
			}
		}, 1000);
	}

	public static void answer(String callId) {
		if (context == null)
			return;
		inCall = talking = true;
		context.sendBroadcast(new Intent("com.yzx.answer"));
	}

	public static void hangUp(String callId) {
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		if (inCall)
			context.sendBroadcast(new Intent("com.yzx.dial.hangup"));
		inCall = talking = false;
	}

	public static void setSpeakerphone(boolean on) {
		speakerOn = on;
	}

	public static boolean isSpeakerphoneOn() {
		return speakerOn;
	}

	public static void setMicMute(boolean mute) {
		micMute = mute;
	}

	public static boolean isMicMute() {
		return micMute;
	}

	/**
	 * The four ringing calls do nothing here; the SDK plays the ring tones.
	 */
	public static void startRinging(boolean vibrate) {
	}

	public static void stopRinging() {
	}

	public static void startCallRinging(String assetName) {
	}

	public static void stopCallRinging() {
	}

	/**
	 * Only echoes the key's character into shown (Android key codes 7 to 18 give 0-9, * and #); no
	 * DTMF tone is sent, as the SDK would.
	 */
	public static void sendDTMF(Context c, int keyCode, EditText shown) {
		if (keyCode >= 7 && keyCode <= 18)
			shown.append(String.valueOf("0123456789*#".charAt(keyCode - 7)));
	}
}
