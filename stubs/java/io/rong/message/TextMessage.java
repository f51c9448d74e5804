// Stands in for RongCloud's TextMessage: a text message content.
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class TextMessage extends RongIMClient.MessageContent {
	private final String content;

	public TextMessage(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
