/*
 * Branch record for goods, read lazily from a JsonObject: origin, name, alias and maker come back
 * as Strings via getString, while id and type_id are Integers via getInt. Each value is read once,
 * cached in its field, and replaced by the matching setter. A null lookup result is not cached, so
 * it is retried on the next call.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class GoodsBranch extends Base {
	private static final long serialVersionUID = 1L;
	private String _origin;
	private String _name;
	private Integer _type_id;
	private String _alias;
	private String _maker;
	private Integer _id;
	public GoodsBranch() {
	}
	
	public GoodsBranch(JsonObject obj){
		super(obj);
	}

	public String getOrigin() {
		if(_origin == null){
			_origin = getString("origin");
		}
		return _origin;
	}

	public void setOrigin(String _origin) {
		this._origin = _origin;
	}

	public String getName() {
		if(_name == null){
			_name = getString("name");
		}
		return _name;
	}

	public void setName(String _name) {
		this._name = _name;
	}

	/**
	 * type_id is numeric, unlike the text fields around it.
	 */
	public Integer getType_id() {
		if(_type_id == null){
			_type_id = getInt("type_id");
		}
		return _type_id;
	}

	
	public void setType_id(Integer _type_id) {
		this._type_id = _type_id;
	}

	public String getMaker() {
		if(_maker == null){
			_maker = getString("maker");
		}
		return _maker;
	}

	public void setMaker(String _maker) {
		this._maker = _maker;
	}

	public String getAlias() {
		if(_alias == null){
			_alias = getString("alias");
		}
		return _alias;
	}

	public void setAlias(String _alias) {
		this._alias = _alias;
	}

	public Integer getId() {
		if(_id == null){
			_id = getInt("id");
		}
		return _id;
	}

	public void setId(Integer _id) {
		this._id = _id;
	}

	
}
