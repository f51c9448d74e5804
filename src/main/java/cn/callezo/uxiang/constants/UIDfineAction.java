/*
 * A fixed lookup table, filled once when the class loads, from numeric call states to the messages
 * the dialing screen displays.
 */
package cn.callezo.uxiang.constants;

import java.util.HashMap;
import java.util.Map;

public class UIDfineAction {

	/** YZX call state code (com.yzx.dial.state "state") → text shown on the call screen */
	public static final Map<Integer, String> dialState = new HashMap<Integer, String>();

	static {
		// Codes missing from the table, such as 300215 or 300222, make dialState.get return null.
		dialState.put(300210, "呼叫失败");
		dialState.put(300211, "余额不足");
		dialState.put(300212, "对方正忙");
		dialState.put(300213, "对方拒绝接听");
		dialState.put(300214, "对方不在线");
		dialState.put(300216, "被叫号码错误");
		dialState.put(300217, "对方无应答");
		dialState.put(300218, "呼叫超时");
		dialState.put(300219, "不能拨打自己绑定号码");
		dialState.put(300220, "网络不稳定，呼叫失败");
		dialState.put(300221, "呼叫被取消");
		dialState.put(300225, "对方已挂断");
		dialState.put(300226, "通话已结束");
	}
}
