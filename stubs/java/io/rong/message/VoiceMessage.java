// Stands in for RongCloud's VoiceMessage: a voice file URI and its duration.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.RongIMClient;

public class VoiceMessage extends RongIMClient.MessageContent {
	private Uri uri;
	private int duration;

	public static VoiceMessage obtain(Uri uri, int duration) {
		VoiceMessage message = new VoiceMessage();
		message.uri = uri;
		message.duration = duration;
		return message;
	}

	public Uri getUri() {
		return uri;
	}

	public int getDuration() {
		return duration;
	}
}
