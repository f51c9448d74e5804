/*
 * Wraps a list of comments. The items array of its JSON object is turned into Comment objects on
 * the first getItems call, and the list is cached until setItems replaces it.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.util.List;

public class CommentList extends Base {
	
	private static final long serialVersionUID = 1L;
	private List<Comment> _items;

	public CommentList() {
		super();
	}

	public CommentList(JsonObject object) {
		super(object);
	}

	public List<Comment> getItems() {
		if (_items == null) {
			_items = getObjectArray("items", Comment.class);
		}
		return _items;
	}

	public void setItems(List<Comment> items) {
		this._items = items;
	}

}
