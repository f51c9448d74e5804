package cn.callezo.uxiang.im;

import android.content.Context;

/**
 * The app ships no emoji images, so emoji stay as the characters the system draws.
 */
public class EmojiParser {

	private static EmojiParser instance;

	public static EmojiParser getInstance(Context context) {
		if (instance == null) {
			instance = new EmojiParser();
		}
		return instance;
	}

	public String parseEmoji(String content) {
		return content;
	}
}
