/*
 * Groups discounts into three lists. Each list is built lazily from its own array in the JSON
 * object and cached until its setter replaces it.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

public class Counpon extends Base implements Serializable {

	private List<Discount> _mineList;
	private List<Discount> _ownList;
	private List<Discount> _otherList;

	public Counpon() {
		super();
	}

	public Counpon(JsonObject obj) {
		super(obj);
	}

	/**
	 * The mine list comes from the array named detail, not from one named mine. The own and other
	 * lists use keys matching their names.
	 */
	public List<Discount> get_mineList() {
		if (_mineList == null) {
			_mineList = getObjectArray("detail", Discount.class);
		}
		return _mineList;
	}

	public void set_mineList(List<Discount> _mineList) {
		this._mineList = _mineList;
	}

	public List<Discount> get_ownList() {
		if (_ownList == null) {
			_ownList = getObjectArray("own", Discount.class);
		}
		return _ownList;
	}

	public void set_ownList(List<Discount> _ownList) {
		this._ownList = _ownList;
	}

	public List<Discount> get_otherList() {
		if (_otherList == null) {
			_otherList = getObjectArray("other", Discount.class);
		}
		return _otherList;
	}

	public void set_otherList(List<Discount> _otherList) {
		this._otherList = _otherList;
	}

}
