/*
 * Wraps a discount detail. The Disdetail comes from the sub-object named content; it is built on
 * the first get_disdetail call and cached until set_disdetail replaces it.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

public class DisdetailOut extends Base implements Serializable {

	private Disdetail _disdetail;
	private List<String> _comments;

	public DisdetailOut() {
		super();
	}

	public DisdetailOut(JsonObject obj) {
		super(obj);
	}

	public Disdetail get_disdetail() {
		if (_disdetail == null) {
			_disdetail = getObject("content", Disdetail.class);
		}
		return _disdetail;
	}

	public void set_disdetail(Disdetail _disdetail) {
		this._disdetail = _disdetail;
	}
}
