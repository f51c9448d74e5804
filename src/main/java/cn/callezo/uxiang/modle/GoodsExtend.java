/*
 * One typed name/value entry, as used in the extend list of Goods; type, name and value are each
 * read as a String from the JsonObject on first access, cached, and can be overridden through the
 * setters.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class GoodsExtend extends Base {
	private static final long serialVersionUID = 1L;
	private String _type;
	private String _name;
	private String _value;
	public GoodsExtend() {
	}
	
	public GoodsExtend(JsonObject obj){
		super(obj);
	}
	
	public String getType(){
		if(_type == null){
			_type = getString("type");
		}
		return _type;
	}
	
	public void setType(String type){
		_type = type;
	}
	
	public String getName(){
		if(_name == null){
			_name = getString("name"); 
		}
		return _name;
	}
	
	public void setName(String name){
		_name = name;
	}
	
	public String getValue(){
		if(_value == null){
			_value = getString("value"); 
		}
		return _value;
	}
	
	public void setValue(String name){
		_value = name;
	}
}
