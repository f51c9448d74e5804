/*
 * Bundles reference lists that come together: cities, countries, continents, foreign currencies,
 * goods and shop types, goods brands, plus attention and friends lists. Every getter follows the
 * same pattern: if its field is null, it asks Base's getObjectArray for a key and element class,
 * stores the list and returns it. Later calls reuse that list until a setter replaces it. A setter
 * value, even an empty list, is returned without a lookup, while setting null makes the next get
 * repeat it.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.util.List;

public class ProvisionData extends Base {
	private static final long serialVersionUID = 1L;
	private List<City> _cities;
	private List<Country> _countries;
	private List<Type> _goods_types;
	private List<Type> _shop_types;
	private List<Continent> _continents;
	private List<ForeignCurrency> _foreign_currencys;
	private List<Attention> _attentionList;
	private List<Friends> _friendsList;
	private List<GoodsBranch> _goods_brands;

	public ProvisionData() {
	}

	public ProvisionData(JsonObject object) {
		super(object);
	}

	/**
	 * Unlike the other getters, the key here ("detail"), like the one for attention ("items"),
	 * does not match the field name.
	 */
	public List<Friends> get_friendsList() {
		if (_friendsList == null)
			_friendsList = getObjectArray("detail", Friends.class);
		return _friendsList;
	}

	public void set_friendsList(List<Friends> _friendsList) {
		this._friendsList = _friendsList;
	}

	public List<Attention> get_attentionList() {
		if (_attentionList == null)
			_attentionList = getObjectArray("items", Attention.class);
		return _attentionList;
	}

	public void set_attentionList(List<Attention> _attentionList) {
		this._attentionList = _attentionList;
	}

	public List<ForeignCurrency> getForeign_currencys() {
		if (_foreign_currencys == null)
			_foreign_currencys = getObjectArray("foreign_currencys", ForeignCurrency.class);
		return _foreign_currencys;
	}

	public void setForeign_currencys(List<ForeignCurrency> foreign_currencys) {
		this._foreign_currencys = foreign_currencys;
	}

	public List<Continent> getContinents() {
		if (_continents == null)
			_continents = getObjectArray("continents", Continent.class);
		return _continents;
	}

	public void setContinents(List<Continent> continents) {
		this._continents = continents;
	}

	/**
	 * Goods types and shop types share the Type element class, but they come from separate keys
	 * and are cached separately.
	 */
	public List<Type> getGoods_types() {
		if (_goods_types == null)
			_goods_types = getObjectArray("goods_types", Type.class);
		return _goods_types;
	}

	public void setGoods_types(List<Type> goods_types) {
		this._goods_types = goods_types;
	}

	public List<Type> getShop_types() {
		if (_shop_types == null)
			_shop_types = getObjectArray("shop_types", Type.class);
		return _shop_types;
	}

	public void setShop_types(List<Type> shop_types) {
		this._shop_types = shop_types;
	}

	public List<Country> getCountries() {
		if (_countries == null)
			_countries = getObjectArray("countries", Country.class);
		return _countries;
	}

	public void setCountries(List<Country> countries) {
		this._countries = countries;
	}

	public List<City> getCities() {
		if (_cities == null)
			_cities = getObjectArray("cities", City.class);
		return _cities;
	}

	public void setCities(List<City> cities) {
		this._cities = cities;
	}

	/**
	 * Field and key say brands while the element class is GoodsBranch; the key looked up is
	 * "goods_brands".
	 */
	public List<GoodsBranch> getGoods_brands() {
		if (_goods_brands == null)
			_goods_brands = getObjectArray("goods_brands", GoodsBranch.class);
		return _goods_brands;
	}

	public void setGoods_brands(List<GoodsBranch> goods_brands) {
		this._goods_brands = goods_brands;
	}
}
