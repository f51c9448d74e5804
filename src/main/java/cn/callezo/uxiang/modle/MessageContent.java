package cn.callezo.uxiang.modle;

import java.io.Serializable;

/**
 * A chat message as DBHelper stores it (Gson JSON) and ChatAdapter shows it. A plain instance is
 * the "time" row.
 */
public class MessageContent implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String messageType;
	private int userType;
	private long timeStamp;
	private Integer sendState;
	private int progress;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public Integer getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public int getProgress() {
		return progress;
	}
}
