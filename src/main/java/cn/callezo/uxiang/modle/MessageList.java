/*
 * A Serializable holder for a list of MessageContent. The list is stored and returned exactly as
 * given, with no copy and no null check.
 */
package cn.callezo.uxiang.modle;

import java.io.Serializable;
import java.util.List;

public class MessageList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<MessageContent> msgList;

	public List<MessageContent> getMsgList() {
		return msgList;
	}

	public void setMsgList(List<MessageContent> msgList) {
		this.msgList = msgList;
	}
}
