/*
 * Holds one currency record from a JSON object. The id, sign, shorthand, unit and name are each
 * read lazily by key and cached on the first getter call.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class ForeignCurrency extends Base {

	private static final long serialVersionUID = 1L;

	/**
	 * Strings are cached the same way, and a value set through a setter is returned instead of the
	 * JSON one.
	 */
	private String _sign;

	private String _shorthand;

	private String _unit;

	private String _name;

	/**
	 * Integer rather than int, so null can mark the id as unread; setId(null) forces a fresh
	 * lookup on the next getId.
	 */
	private Integer _id;

	public ForeignCurrency() {
		super();
	}

	public ForeignCurrency(JsonObject object) {
		super(object);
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

	public String getSign() {
		if (_sign == null) {
			_sign = getString("sign");
		}
		return _sign;
	}

	public void setSign(String _sign) {
		this._sign = _sign;
	}

	public String getShorthand() {
		if (_shorthand == null) {
			_shorthand = getString("shorthand");
		}
		return _shorthand;
	}

	public void setShorthand(String _shorthand) {
		this._shorthand = _shorthand;
	}

	public String getUnit() {
		if (_unit == null) {
			_unit = getString("unit");
		}
		return _unit;
	}

	public void setUnit(String _unit) {
		this._unit = _unit;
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
