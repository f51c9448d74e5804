/*
 * Holds the tag constant for socket (TCP) connections.
 */
package cn.callezo.uxiang.utils;

public class DfineAction {

	/**
	 * sockect连接标签
	 */
	public static final String TAG_TCP = "TCP";
}
