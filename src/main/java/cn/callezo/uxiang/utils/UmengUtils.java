/*
 * Reports a button press to Umeng analytics as event btn_press with the button name as its label.
 */
package cn.callezo.uxiang.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengUtils {

	public static void totalBtnPress(Context context, String btnName) {
		MobclickAgent.onEvent(context, "btn_press", btnName);
	}
}
