// Stands in for RongCloud's ImageMessage: thumbnail and picture URIs (nothing is uploaded, so the remote URI is the picture's own).
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.RongIMClient;

public class ImageMessage extends RongIMClient.MessageContent {
	private Uri thumUri;
	private Uri uri;

	public static ImageMessage obtain(Uri thumUri, Uri uri) {
		ImageMessage message = new ImageMessage();
		message.thumUri = thumUri;
		message.uri = uri;
		return message;
	}

	public Uri getThumUri() {
		return thumUri;
	}

	public Uri getRemoteUri() {
		return uri;
	}
}
