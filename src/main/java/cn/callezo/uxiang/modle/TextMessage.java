/*
 * A text chat message: MessageContent's fields plus the message content as a String, which may be
 * null.
 */
package cn.callezo.uxiang.modle;

public class TextMessage extends MessageContent {
	private static final long serialVersionUID = 1L;
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
