/*
 * Keeps a market price and a sale price as Float. Each is read once from "market_price" or
 * "sale_price" in the wrapped JSON and cached, and the setters override the cache.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class LowestGoods extends Base{

	private static final long serialVersionUID = 1L;
	private Float market_price;
	private Float sale_price;
	public LowestGoods(){
		super();
	}
	
	public LowestGoods(JsonObject o) {
		super(o);
	}

	/**
	 * If getFloat yields null, this returns null and the key is read again on the next call.
	 * Callers doing arithmetic must check for null first.
	 */
	public Float getMarket_price() {
		if(market_price == null){
			market_price = getFloat("market_price");
		}
		return market_price;
	}

	public void setMarket_price(Float market_price) {
		this.market_price = market_price;
	}

	public Float getSale_price() {
		if(sale_price == null){
			sale_price = getFloat("sale_price");
		}
		return sale_price;
	}

	public void setSale_price(Float sale_price) {
		this.sale_price = sale_price;
	}
	
}
