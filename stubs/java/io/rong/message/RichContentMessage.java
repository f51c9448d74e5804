// Stands in for RongCloud's RichContentMessage: a title, text and image URL.
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class RichContentMessage extends RongIMClient.MessageContent {
	private String title;
	private String content;
	private String imgUrl;

	public static RichContentMessage obtain(String title, String content, String imgUrl) {
		RichContentMessage message = new RichContentMessage();
		message.title = title;
		message.content = content;
		message.imgUrl = imgUrl;
		return message;
	}
}
