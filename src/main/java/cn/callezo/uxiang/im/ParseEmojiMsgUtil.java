/*
 * Wraps the text unchanged in a SpannableString with no spans added.
 */
package cn.callezo.uxiang.im;

import android.content.Context;
import android.text.SpannableString;

public class ParseEmojiMsgUtil {

	public static SpannableString getExpressionString(Context context, String str) {
		return new SpannableString(str);
	}
}
