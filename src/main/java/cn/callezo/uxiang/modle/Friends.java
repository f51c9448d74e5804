/*
 * Profile record for a friend, built from a JsonObject passed up to Base. Each getter reads one
 * key the first time it is called, caches the result in its field, and returns the cache
 * afterwards. The nested Photo type works the same way and is reached through get_photo, which
 * asks Base to build a Photo from the "photo" key. Setters overwrite the cache, so a set value
 * hides the JSON one, and setting null makes the next getter read the JSON again.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class Friends extends Base implements Serializable {
	private String _nickname;
	private String _address;
	private String _birthday;
	private String _sign;
	private String _passport_name;
	private String _followings;
	private Photo _photo;
	private String _horoscope;
	private String _passport_number;
	private String _gender;
	/**
	 * Declared Integer rather than String, so it is read with getInt; if that lookup yields null,
	 * nothing is cached and the lookup repeats on every call.
	 */
	private Integer _friendlystate;
	/**
	 * Read with getString, not getInt, so this value is returned as text and callers must parse it
	 * themselves.
	 */
	private String _like_goods_count;
	private Integer _id;
	private Integer _sort_id;
	
	public Friends() {
	}
	
	public Friends(JsonObject obj){
		super(obj);
	}

	/**
	 * Every accessor below uses this pattern: null means not yet read, so the key is looked up,
	 * stored and returned. If the lookup itself gives null, the next call looks it up again.
	 */
	public Integer get_sort_id() {
		if(_sort_id == null){
			_sort_id = getInt("sort_id");
		}
		return _sort_id;
	}

	public void set_sort_id(Integer _sort_id) {
		this._sort_id = _sort_id;
	}

	public String get_like_goods_count() {
		if(_like_goods_count == null){
			_like_goods_count = getString("like_goods_count");
		}
		return _like_goods_count;
	}

	public void set_like_goods_count(String _like_goods_count) {
		this._like_goods_count = _like_goods_count;
	}

	public Integer get_friendlystate() {
		if(_friendlystate == null){
			_friendlystate = getInt("friendlystate");
		}
		return _friendlystate;
	}

	public void set_friendlystate(Integer _friendlystate) {
		this._friendlystate = _friendlystate;
	}

	public String get_gender() {
		if(_gender == null){
			_gender = getString("gender");
		}
		return _gender;
	}

	public void set_gender(String _gender) {
		this._gender = _gender;
	}

	public String get_passport_number() {
		if(_passport_number == null){
			_passport_number = getString("passport_number");
		}
		return _passport_number;
	}

	public void set_passport_number(String _passport_number) {
		this._passport_number = _passport_number;
	}

	public String get_horoscope() {
		if(_horoscope == null){
			_horoscope = getString("horoscope");
		}
		return _horoscope;
	}

	public void set_horoscope(String _horoscope) {
		this._horoscope = _horoscope;
	}

	/**
	 * Delegates to getObject to turn the "photo" entry into a Photo; the resulting object, not the
	 * raw JSON, is what gets cached.
	 */
	public Photo get_photo() {
		if(_photo == null){
			_photo = getObject("photo", Photo.class);
		}
		return _photo;
	}

	public void set_photo(Photo _photo) {
		this._photo = _photo;
	}

	public String get_followings() {
		if(_followings == null){
			_followings = getString("followings");
		}
		return _followings;
	}

	public void set_followings(String _followings) {
		this._followings = _followings;
	}

	public String get_passport_name() {
		if(_passport_name == null){
			_passport_name = getString("passport_name");
		}
		return _passport_name;
	}

	public void set_passport_name(String _passport_name) {
		this._passport_name = _passport_name;
	}

	public String get_sign() {
		if(_sign == null){
			_sign = getString("sign");
		}
		return _sign;
	}

	public void set_sign(String _sign) {
		this._sign = _sign;
	}

	public String get_birthday() {
		if(_birthday == null){
			_birthday = getString("birthday");
		}
		return _birthday;
	}

	public void set_birthday(String _birthday) {
		this._birthday = _birthday;
	}

	public String get_address() {
		if(_address == null){
			_address = getString("address");
		}
		return _address;
	}

	public void set_address(String _address) {
		this._address = _address;
	}

	public String get_nickname() {
		if(_nickname == null){
			_nickname = getString("nickname");
		}
		return _nickname;
	}

	public void set_nickname(String _nickname) {
		this._nickname = _nickname;
	}

	/**
	 * Reads the "id" key as an Integer; a non-null value supplied through set_id wins over the
	 * JSON from then on.
	 */
	public Integer get_id() {
		if(_id == null){
			_id = getInt("id");
		}
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}



	/**
	 * Nested record whose six fields, width and height included, are all read as Strings through
	 * the same lazy pattern, so numeric sizes come back as text.
	 */
	public static class Photo extends Base implements Serializable{
		private String _width;
		private String _s;
		private String _m;
		private String _l;
		private String _o;
		private String _height;
		
		public Photo() {
		}
		
		public Photo(JsonObject obj){
			super(obj);
		}

		public String get_width() {
			if(_width == null){
				_width = getString("width");
			}
			return _width;
		}

		public void set_width(String _width) {
			this._width = _width;
		}

		public String get_s() {
			if(_s == null){
				_s = getString("s");
			}
			return _s;
		}

		public void set_s(String _s) {
			this._s = _s;
		}

		public String get_m() {
			if(_m == null){
				_m = getString("m");
			}
			return _m;
		}

		public void set_m(String _m) {
			this._m = _m;
		}

		public String get_l() {
			if(_l == null){
				_l = getString("l");
			}
			return _l;
		}

		public void set_l(String _l) {
			this._l = _l;
		}

		public String get_o() {
			if(_o == null){
				_o = getString("o");
			}
			return _o;
		}

		public void set_o(String _o) {
			this._o = _o;
		}

		public String get_height() {
			if(_height == null){
				_height = getString("height");
			}
			return _height;
		}

		public void set_height(String _height) {
			this._height = _height;
		}
	}
}
