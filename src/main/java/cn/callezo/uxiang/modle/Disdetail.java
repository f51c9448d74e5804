/*
 * Holds the full detail of one discount from a JSON object: text fields, ids, a publish value, an
 * expiry time, and nested lists of shops and images. Most getters read their key on the first call
 * and cache it, and setters overwrite the cache. The two boolean values work differently: they are
 * primitive fields that no getter reads from the JSON, so they hold only what their setters store.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

public class Disdetail extends Base implements Serializable {

	private String _content_url;
	private String _detail_url;
	private Integer _publish;
	/**
	 * Primitive, so it starts false and has no unread state. Only set_is_use changes it, whatever
	 * the JSON holds.
	 */
	private boolean _is_use;
	private String _remark;
	/**
	 * target_users and user_limit are kept as strings exactly as the JSON gives them.
	 */
	private String _target_users;
	/**
	 * Like _is_use, this starts false and changes only through set_is_my.
	 */
	private boolean _is_my;
	private String _user_limit;
	private String _intro;
	private String _notice;
	private Integer _id;
	private String _title;
	/**
	 * expiry_date is read with getLong, while publish in this class is read with getInt.
	 */
	private Long _expiry_date;
	/**
	 * Shops and images are built from arrays of the same names, and each list is cached after the
	 * first read.
	 */
	private List<DisShop> _shops;
	private List<Image> _images;

	public Disdetail() {
		super();
	}

	public Disdetail(JsonObject obj) {
		super(obj);
	}

	public String get_target_users() {
		if (_target_users == null) {
			_target_users = getString("target_users");
		}
		return _target_users;
	}

	public void set_target_users(String _target_users) {
		this._target_users = _target_users;
	}

	public String get_notice() {
		if (_notice == null) {
			_notice = getString("notice");
		}
		return _notice;
	}

	public void set_notice(String _notice) {
		this._notice = _notice;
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

	public boolean is_is_use() {
		return _is_use;
	}

	public void set_is_use(boolean _is_use) {
		this._is_use = _is_use;
	}

	public String get_user_limit() {
		if (_user_limit == null) {
			_user_limit = getString("user_limit");
		}
		return _user_limit;
	}

	public void set_user_limit(String _user_limit) {
		this._user_limit = _user_limit;
	}

	public String get_remark() {
		if (_remark == null) {
			_remark = getString("remark");
		}
		return _remark;
	}

	public void set_remark(String _remark) {
		this._remark = _remark;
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

	public String get_intro() {
		if (_intro == null) {
			_intro = getString("intro");
		}
		return _intro;
	}

	public void set_intro(String _intro) {
		this._intro = _intro;
	}

	/**
	 * Returns _is_my directly, so it reports false until set_is_my(true) is called.
	 */
	public boolean is_is_my() {
		return _is_my;
	}

	public void set_is_my(boolean _is_my) {
		this._is_my = _is_my;
	}

	public List<Image> get_images() {
		if (_images == null) {
			_images = getObjectArray("images", Image.class);
		}
		return _images;
	}

	public void set_images(List<Image> _images) {
		this._images = _images;
	}

	public List<DisShop> get_shops() {
		if (_shops == null) {
			_shops = getObjectArray("shops", DisShop.class);
		}
		return _shops;
	}

	public void set_shops(List<DisShop> _shops) {
		this._shops = _shops;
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

	public Integer get_id() {
		if (_id == null) {
			_id = getInt("id");
		}
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public Long get_expiry_date() {
		if (_expiry_date == null) {
			_expiry_date = getLong("expiry_date");
		}
		return _expiry_date;
	}

	public void set_expiry_date(Long _expiry_date) {
		this._expiry_date = _expiry_date;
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
