/*
 * A plain mutable pair of a contact's display name and phone number, with no validation; either
 * may be null.
 */
package cn.callezo.uxiang.contacts;

public class Contact {
	private String contactName;
	private String phoneNum;

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
