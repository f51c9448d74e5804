/*
 * Models a named type with an id and a name, each read from its JSON key on the first call and
 * cached; the setters replace the cached value.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class Type extends Base{

	private static final long serialVersionUID = 1L;

	public Type(){
		
	}
	public Type(JsonObject obj) {
		super(obj);
	}
	private  Integer _id;
	private String  _name;
	public Integer getId() {
		if(_id==null){
			_id=getInt("id");
		}
		return _id;
	}
	public void setId(Integer id) {
		this._id = id;
	}
	public String getName() {
		if(_name==null){
			_name=getString("name");
		}
		return _name;
	}
	public void set_name(String _name) {
		this._name = _name;
	}

}
