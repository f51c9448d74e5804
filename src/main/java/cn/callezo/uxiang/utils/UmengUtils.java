package cn.callezo.uxiang.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengUtils {

	/**
	 * Counts a press of the named button.
	 */
	public static void totalBtnPress(Context context, String btnName) {
		MobclickAgent.onEvent(context, "btn_press", btnName);
	}
}
