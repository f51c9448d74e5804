/*
 * Wraps a list of Group objects built from the data array of its JSON object on the first getData
 * call. The list is cached, and setData replaces it.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.util.List;

public class ConversationList extends Base {
	
	private static final long serialVersionUID = 1L;
	private List<Group> data;
	
	public ConversationList() {
	}
	
	public ConversationList(JsonObject obj) {
		super(obj);
	}

	public List<Group> getData() {
		if (data == null) {
			data = getObjectArray("data", Group.class);
		}
		return data;
	}

	public void setData(List<Group> data) {
		this.data = data;
	}
	
}
