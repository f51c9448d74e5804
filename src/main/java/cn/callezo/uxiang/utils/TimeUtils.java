package cn.callezo.uxiang.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/**
	 * How long ago a time in ms was: 刚刚, n分钟前, n小时前, n天前, then the date.
	 */
	public static String converTime(long time) {
		long minutes = (System.currentTimeMillis() - time) / 60000L;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return ctoTime(time);
	}

	public static String ctoTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}
}
