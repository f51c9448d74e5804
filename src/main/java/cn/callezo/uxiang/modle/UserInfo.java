/*
 * Pairs a login access token with the user it belongs to, both read lazily from the JSON keys
 * "access_token" and "user". The user is parsed into a User once and cached.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class UserInfo extends Base {
	private static final long serialVersionUID = 1L;
	public UserInfo(){};
	public UserInfo  (JsonObject obj){
		super(obj);
	}
	private User user;
	private String access_token;
	public String getAccess_token() {
		if(access_token==null){
			access_token=getString("access_token");
		}
		return access_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public User getUser() {
		if (user == null)
			user = getObject("user", User.class);
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
}
