/*
 * Holds the "users" array of a group as GroupUser objects, built once by getObjectArray on first
 * access and cached; setUsers swaps in another list.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.util.List;

public class GroupUserList extends Base {
	private static final long serialVersionUID = 1L;
	private List<GroupUser> users;
	
	public GroupUserList() {
	}
	
	public GroupUserList(JsonObject obj) {
		super(obj);
	}
	
	public List<GroupUser> getUsers(){
		if(null==users){
			users = getObjectArray("users", GroupUser.class);
		}
		return users;
	}
	
	public void setUsers(List<GroupUser> users){
		this.users = users; 
	}
}
