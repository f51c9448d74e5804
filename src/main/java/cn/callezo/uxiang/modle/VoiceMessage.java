/*
 * A voice chat message: MessageContent plus the audio URL and its duration as an int.
 */
package cn.callezo.uxiang.modle;

public class VoiceMessage extends MessageContent {
	private static final long serialVersionUID = 1L;
	private String url;
	/**
	 * No unit is fixed here; 0 until set.
	 */
	private int duration;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
