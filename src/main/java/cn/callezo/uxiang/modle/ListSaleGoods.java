/*
 * Wraps a JsonObject whose "detail" array becomes a list of SaleGoodsObject through getObjectArray
 * on the first getDetail call. The list is then cached, and setDetail replaces it.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.util.List;

public class ListSaleGoods extends Base{

	public ListSaleGoods() {
		super();
	}

	public ListSaleGoods(JsonObject o) {
		super(o);
	}

	private List<SaleGoodsObject> detail;

	public List<SaleGoodsObject> getDetail() {
		if(detail == null){
			detail = getObjectArray("detail", SaleGoodsObject.class);
		}
		return detail;
	}

	public void setDetail(List<SaleGoodsObject> detail) {
		this.detail = detail;
	}

}
