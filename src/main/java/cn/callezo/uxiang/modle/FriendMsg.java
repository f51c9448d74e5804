/*
 * Message model built from a JsonObject: the text and the nested friend record are each read from
 * the JSON on first access and cached, and the setters replace the cached value.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class FriendMsg extends Base implements Serializable {
	private String _text;
	private Friends _friends;
	
	public FriendMsg() {
	}
	
	public FriendMsg(JsonObject obj){
		super(obj);
	}

	public String get_text() {
		if(_text == null){
			_text = getString("text");
		}
		return _text;
	}

	public void set_text(String _text) {
		this._text = _text;
	}

	public Friends get_friends() {
		if(_friends == null){
			_friends = getObject("friend", Friends.class);
		}
		return _friends;
	}

	public void set_friends(Friends _friends) {
		this._friends = _friends;
	}
}
