/*
 * Holds one discount parsed from a JSON object, with its shops and images as nested lists and an
 * is_use flag. Each getter reads its key on the first call and caches it. The lists are built from
 * the shops and images arrays. Setters replace the cached values.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

public class Discount extends Base implements Serializable {

	private static final long serialVersionUID = 1L;

	private String _title;
	private Integer _id;
	private String _content_url;
	private String _ctype;
	private String _detail_url;
	private Integer _publish;
	/**
	 * Shop entries as DisShop objects, built from the shops array on first access and cached.
	 */
	private List<DisShop> _shops;
	/**
	 * images has no leading underscore, unlike the other fields, but is filled and cached the same
	 * way.
	 */
	private List<Image> images;
	/**
	 * Boxed so null can mean the is_use key is unread. set_use stores a non-null boolean, so after
	 * any set the getter never reads the JSON again.
	 */
	private Boolean _use;

	public Discount() {
		super();
	}

	public Discount(JsonObject obj) {
		super(obj);
	}

	public List<Image> getImages() {
		if (images == null) {
			images = getObjectArray("images", Image.class);
		}
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	public boolean is_use() {
		if (_use == null) {
			_use = getBoolean("is_use");
		}
		return _use;
	}

	public void set_use(boolean _use) {
		this._use = _use;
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

	public Integer get_publish() {
		if (_publish == null) {
			_publish = getInt("publish");
		}
		return _publish;
	}

	public void set_publish(Integer _publish) {
		this._publish = _publish;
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

	public List<DisShop> get_shops() {
		if (_shops == null) {
			_shops = getObjectArray("shops", DisShop.class);
		}
		return _shops;
	}

	public void set_shops(List<DisShop> _shops) {
		this._shops = _shops;
	}

}
