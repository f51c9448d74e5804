/*
 * Wraps one SaleGoods, taken lazily from the "content" key through Base's getObject on the first
 * getContent call and then cached; setContent overrides it.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class SaleGoodsObject extends Base {
	
	private static final long serialVersionUID = 1L;
	private SaleGoods content;

	public SaleGoodsObject() {
	}

	public SaleGoodsObject(JsonObject object) {
		super(object);
	}
	public SaleGoods getContent() {
		if (content == null)
			content = getObject("content", SaleGoods.class);
		return content;
	}
	public void setContent(SaleGoods content) {
		this.content = content;
	}
	
}
