/*
 * A mutable contact row for the sorted list; SortAdapter groups rows and adds headers by the first
 * character of sortLetters.
 */
package cn.callezo.uxiang.contacts;

public class SortModel {
	private String name;
	private String telNumber;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelNumber() {
		return telNumber;
	}

	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
