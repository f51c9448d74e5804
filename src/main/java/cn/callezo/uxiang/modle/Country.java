/*
 * Holds one country record parsed from a JSON object: ids, names, codes, an icon, a currency and a
 * times count. Each getter reads its key on the first call and caches it. Each setter overwrites
 * that cache, so the set value wins over the JSON.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class Country extends Base {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Cached iso_code. As with every field here, null means the getter still has to read the JSON.
	 */
	private String iso_code;
	private Integer _is_online;
	private Integer _currency_id;
	private Integer _continent_id;
	private Integer _id;
	private String icon;
	/**
	 * times is held boxed so null can mark it unread. setTimes takes an int, though, so it can
	 * never reset this field to null.
	 */
	private Integer _times;
	private String _country_code;
	private String _control_area;
	private String _currency_name;
	private String _name;

	public String getIcon() {
		if ( icon == null ){
			icon = getString("icon");
		}
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public String getCurrency_name() {
		if (_currency_name == null) {
			_currency_name = getString("currency_name");
		}
		return _currency_name;
	}
	public void setCurrency_name(String currency_name) {
		this._currency_name = currency_name;
	}

	public Integer getTimes() {
		if (_times == null) {
			_times = getInt("times");
		}
		return _times;
	}
	public void setTimes(int times) {
		this._times = times;
	}
	public String getCountry_code() {
		if( _country_code == null ){
			_country_code =getString("country_code") ;
		}
		return _country_code;
	}
	public void setCountry_code(String country_code) {
		this._country_code = country_code;
	}

	public Country() {
	}

	public Country(JsonObject obj) {
		super(obj);
	}

	public String getIso_code() {
		if (iso_code == null) {
			iso_code = getString("iso_code");
		}
		return iso_code;
	}
	public void setIso_code(String iso_code) {
		this.iso_code = iso_code;
	}
	/**
	 * Returns is_online as the raw Integer from the JSON, cached like the others. The code
	 * attaches no meaning to particular values.
	 */
	public Integer get_is_online() {
		if (_is_online == null) {
			_is_online = getInt("is_online");
		}
		return _is_online;
	}
	public void set_is_online(Integer _is_online) {
		this._is_online = _is_online;
	}
	public String getName() {
		if (_name == null) {
			_name = getString("name");
		}
		return _name;
	}
	public void setName(String _name) {
		this._name = _name;
	}
	public Integer getContinent_id() {
		if (_continent_id == null) {
			_continent_id = getInt("continent_id");
		}
		return _continent_id;
	}

	/**
	 * Setter for the value getContinent_id returns. The get and set names differ in form but share
	 * this one field.
	 */
	public void set_continent_id(Integer _continent_id) {
		this._continent_id = _continent_id;
	}

	public Integer getCurrency_id() {
		if (_currency_id == null) {
			_currency_id = getInt("currency_id");
		}
		return _currency_id;
	}

	/**
	 * Pairs with getCurrency_id, writing the same field that getter caches.
	 */
	public void set_currency_id(Integer _currency_id) {
		this._currency_id = _currency_id;
	}

	public Integer getId() {
		if (_id == null) {
			_id = getInt("id");
		}
		return _id;
	}
	public void setId(Integer id) {
		this._id = id;
	}
	public String getControl_area() {
		if (_control_area == null) {
			_control_area = getString("control_area");
		}
		return _control_area;
	}
	public void setControl_area(String _control_area) {
		this._control_area = _control_area;
	}
}
