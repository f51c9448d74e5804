/*
 * Holds one city record parsed from a JSON object. Each getter reads its key from that object on
 * the first call and caches the result. Each setter overwrites the cached value, so a set value is
 * returned in place of the JSON one, and setting null makes the next getter call read the JSON
 * again.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class City extends Base {

	private static final long serialVersionUID = 1L;

	/**
	 * Cache for continent_id, where null means not read yet. If the lookup itself yields null, the
	 * field stays null and getContinent_id looks the key up again on every call.
	 */
	private Integer _continent_id;

	private String _control_area;

	private Integer _country_id;

	private Integer _id;

	private String _name;

	public City() {
	}
	
	public City(JsonObject object){
		super(object);
	}

	public Integer getContinent_id() {
		if (_continent_id == null) {
			_continent_id = getInt("continent_id");
		}
		return _continent_id;
	}

	public void setContinent_id(Integer _continent_id) {
		this._continent_id = _continent_id;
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

	public Integer getCountry_id() {
		if (_country_id == null) {
			_country_id = getInt("country_id");
		}
		return _country_id;
	}

	public void setCountry_id(Integer _country_id) {
		this._country_id = _country_id;
	}

	public Integer getId() {
		if (_id == null) {
			_id = getInt("id");
		}
		return _id;
	}

	public void setId(Integer _id) {
		this._id = _id;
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

}
