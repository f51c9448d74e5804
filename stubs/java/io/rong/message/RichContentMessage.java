// Stands in for RongCloud's RichContentMessage (nothing reads its title, text or image URL, so they are not kept).
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class RichContentMessage extends RongIMClient.MessageContent {
	public static RichContentMessage obtain(String title, String content, String imgUrl) {
		return new RichContentMessage();
	}
}
