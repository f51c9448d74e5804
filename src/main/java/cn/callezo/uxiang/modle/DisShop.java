/*
 * Holds one shop entry of a discount, read from a JSON object. Each value is fetched lazily by key
 * on its getter's first call and then cached. Setters overwrite the cache, so a set value wins
 * over the JSON, and setting null makes the getter read the key again.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class DisShop extends Base implements Serializable {

	/**
	 * Each field starts null, which the matching getter treats as not read yet.
	 */
	private String _title;
	private String _content_url;
	private String _ctype;
	private String _detail_url;
	/**
	 * comments_count stays null when the lookup yields null, and it is then looked up again on
	 * each call.
	 */
	private Integer _comments_count;
	private Integer _publish;

	public DisShop() {
		super();
	}

	public DisShop(JsonObject obj) {
		super(obj);
	}

	public String get_title() {
		if (_title == null) {
			_title = getString("title");
		}
		return _title;
	}

	public void set_title(String _title) {
		this._title = _title;
	}

	public String get_content_url() {
		if (_content_url == null) {
			_content_url = getString("content_url");
		}
		return _content_url;
	}

	public void set_content_url(String _content_url) {
		this._content_url = _content_url;
	}

	public String get_ctype() {
		if (_ctype == null) {
			_ctype = getString("ctype");
		}
		return _ctype;
	}

	public void set_ctype(String _ctype) {
		this._ctype = _ctype;
	}

	public String get_detail_url() {
		if (_detail_url == null) {
			_detail_url = getString("detail_url");
		}
		return _detail_url;
	}

	public void set_detail_url(String _detail_url) {
		this._detail_url = _detail_url;
	}

	public Integer get_comments_count() {
		if (_comments_count == null) {
			_comments_count = getInt("comments_count");
		}
		return _comments_count;
	}

	public void set_comments_count(Integer _comments_count) {
		this._comments_count = _comments_count;
	}

	public Integer get_publish() {
		if (_publish == null) {
			_publish = getInt("publish");
		}
		return _publish;
	}

	public void set_publish(Integer _publish) {
		this._publish = _publish;
	}
}
