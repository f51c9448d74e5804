/*
 * Models a shop entry from a server JSON object. Each getter reads its key on first use through
 * the Base helpers and keeps the result in a field, so later calls skip the lookup. Setters
 * override the cached value. Nested data comes back as a User and as a list of Image.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

public class Shop extends Base implements Serializable{
	
	private String _content_url;
	private Integer _likes_count;
	private User _user;
	private Integer _is_like;
	private String _title;
	private Long _publish;
	private String _reason;
	private String _intro;
	private Integer _comments_count;
	private List<Image>_image;
	/**
	 * The null check lets a value stored through set_id win over the JSON "id"; the field itself
	 * is declared below the accessors.
	 */
	public Integer get_id() {
		if(_id==null)
			_id=getInt("id");
		return _id;
	}
	public void set_id(Integer id) {
		this._id = id;
	}
	private  Integer _id;
	public Shop(JsonObject obj) {
		super(obj);
	}
	public Shop(){}

	public String get_content_url() {
		if (_content_url == null)
			_content_url = getString("content_url");
		return _content_url;
	}
	public void set_content_url(String _content_url) {
		this._content_url = _content_url;
	}
	/**
	 * If the lookup yields null, the field stays null and the next call reads the key again.
	 */
	public Integer get_likes_count() {
		if (_likes_count == null)
			_likes_count = getInt("likes_count");
		return _likes_count;
	}
	/**
	 * Takes an int, so it can never reset the cache back to null.
	 */
	public void set_likes_count(int _likes_count) {
		this._likes_count = _likes_count;
	}
	public User get_user() {
		if (_user == null) {
			_user = getObject("user", User.class);
		}
		return _user;
	}
	public void set_user(User _user) {
		this._user = _user;
	}
	public Integer get_is_like() {
		if(_is_like==null){
			_is_like=getInt("is_like");
		}
		return _is_like;
	}
	public void set_is_like(int _is_like) {
		this._is_like = _is_like;
	}
	public String get_title() {
		if (_title == null)
			_title = getString("title");
		return _title;
	}
	public void set_title(String _title) {
		this._title = _title;
	}
	/**
	 * The publish value is read as a Long through getLong.
	 */
	public Long get_publish() {
		if (_publish == null) {
			_publish = getLong("publish");
		}
		return _publish;
	}
	public void set_publish(Long _publish) {
		this._publish = _publish;
	}
	public String get_reason() {
		if (_reason == null)
			_reason = getString("reason");
		return _reason;
	}
	public void set_reason(String _reason) {
		this._reason = _reason;
	}
	public String get_intro() {
		if (_intro == null)
			_intro = getString("intro");
		return _intro;
	}
	public void set_intro(String _intro) {
		this._intro = _intro;
	}
	public Integer get_comments_count() {
		if (_comments_count == null)
			_comments_count = getInt("comments_count");
		return _comments_count;
	}
	public void set_comments_count(Integer _comments_count) {
		this._comments_count = _comments_count;
	}
	/**
	 * The field is named _image but the JSON key is "images"; the first list built is kept and
	 * returned on later calls.
	 */
	public List<Image> get_image() {
		if(_image==null){
			 _image=getObjectArray("images",Image.class);
		}
		return _image;
	}
	public void set_image(List<Image> _image) {
		this._image = _image;
	}
}
