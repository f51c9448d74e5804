/*
 * Models a target item from a server JSON object, with a nested Pirce price, an ISO code, a title,
 * images, a ctype, an id and a web URL. Most getters read their key lazily and cache it. get_text
 * and get_publish only return what their setters stored.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.util.List;

public class Target extends Base {
	private static final long serialVersionUID = 1L;
	public Target(JsonObject  obj){
		super(obj);
	}
	private String iso_code;
	/**
	 * The price object is built from the "price" key once; its field is declared further down with
	 * the others.
	 */
	public Pirce getPrice() {
		if(price==null){
			price=getObject("price", Pirce.class);
		}
		return price;
	}
	public void setPrice(Pirce price) {
		this.price = price;
	}
	public String getIso_code() {
		if(iso_code==null){
			iso_code=getString("iso_code");
		}
		return iso_code;
	}
	public void setIso_code(String iso_code) {
		this.iso_code = iso_code;
	}
	public String getTitle() {
		if(title==null){
			title=getString("title");
		}
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	private Pirce price;
	private String title;
	private List<Image> _images;
	private String _text;
	private String _ctype;
	private Integer _id;
	private Long _publish;
	private String _web_url;
	public Target(){}

	public List<Image> get_images() {
		if(_images==null){
			_images=getObjectArray("images", Image.class);
		}
		return _images;
	}

	public void set_images(List<Image> _images) {
		this._images = _images;
	}

	/**
	 * get_url and set_url share _web_url, which is filled from the "web_url" key.
	 */
	public String get_url() {
		if(_web_url==null){
			_web_url =getString("web_url");
		}
		return _web_url;
	}

	public void set_url(String _url) {
		this._web_url = _url;
	}

	public String get_text() {
		return _text;
	}

	public void set_text(String _text) {
		this._text = _text;
	}

	/**
	 * ctype is held as a string here, read through getString.
	 */
	public String get_ctype() {
		if(_ctype==null){
			_ctype=getString("ctype");
		}
		return _ctype;
	}

	public void set_ctype(String _ctype) {
		this._ctype = _ctype;
	}

	public Integer get_id() {
		if(_id==null){
			_id=getInt("id");
		}
		return _id;
	}
	public void set_id(Integer _id) {
		this._id = _id;
	}

	public Long get_publish() {
		return _publish;
	}

	public void set_publish(Long _publish) {
		this._publish = _publish;
	}
}
