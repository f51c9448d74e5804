/*
 * Holds one shop's price for a goods item: the local price, currency and its sign, rmb_price,
 * goods and shop ids, and shop name. Each getter checks its underscore-prefixed field and, when
 * that is null, asks Base for the matching key and stores the result.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class Pirce extends Base {
	private static final long serialVersionUID = 1L;
	private String _currency_sign;
	private String _shop_name;
	private Float _price;
	private Integer _goods_id;
	private Integer _shop_id;
	private String _currency;
	private Float _rmb_price;
	
	
	public Pirce(){}
	
	public Pirce(JsonObject object) {
		super(object);
	}

	/**
	 * Example: with nothing set, the first call stores getFloat("rmb_price"). After
	 * setRmb_price(12.5f) it returns 12.5 with no lookup. Passing null to the setter brings the
	 * lookup back.
	 */
	public Float getRmb_price() {
		if (_rmb_price == null)
			_rmb_price = getFloat("rmb_price");
		return _rmb_price;
	}

	public void setRmb_price(Float rmb_price) {
		this._rmb_price = rmb_price;
	}

	public String getCurrency_sign() {
		if (_currency_sign == null)
			_currency_sign = getString("currency_sign");
		return _currency_sign;
	}

	public void setCurrency_sign(String currency_sign) {
		this._currency_sign = currency_sign;
	}

	public Integer getGoods_id() {
		if(_goods_id==null)
			_goods_id = getInt("goods_id");
		return _goods_id;
	}

	public void setGoods_id(Integer goods_id) {
		this._goods_id = goods_id;
	}

	public Float getPrice() {
		if(_price==null)
			_price = getFloat("price");
		return _price;
	}

	public void setPrice(Float price) {
		this._price = price;
	}

	public String getShop_name() {
		if(_shop_name==null)
			_shop_name = getString("shop_name");
		return _shop_name;
	}

	public void setShop_name(String shop_name) {
		this._shop_name = shop_name;
	}

	public String getCurrency() {
		if(_currency==null)
			_currency = getString("currency");
		return _currency;
	}

	public void setCurrency(String currency) {
		this._currency = currency;
	}

	public Integer getShop_id() {
		if(_shop_id==null)
			_shop_id = getInt("shop_id");
		return _shop_id;
	}

	public void setShop_id(Integer shop_id) {
		this._shop_id = shop_id;
	}
	

}
