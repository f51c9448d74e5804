/*
 * Wrapper whose only content is the "goods_types" array, turned into a List of Type by
 * getObjectArray on first access and cached until set_goods_types replaces it.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.util.List;

public class GoodsTypes extends Base {
	private static final long serialVersionUID = 1L;
	private List<Type> _goods_types;
	public GoodsTypes() {
	}
	
	public GoodsTypes(JsonObject obj){
		super(obj);
	}

	public List<Type> get_goods_types() {
		if(_goods_types == null){
			_goods_types = getObjectArray("goods_types", Type.class);
		}
		return _goods_types;
	}

	public void set_goods_types(List<Type> _goods_types) {
		this._goods_types = _goods_types;
	}
	
}
