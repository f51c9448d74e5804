/*
 * Holds an order id and an amount. Each is fetched lazily by key through Base on first access and
 * then cached in its field.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class PayCordova extends Base {

	private static final long serialVersionUID = 1L;

	private Integer order_id;

	private Float amount;

	public PayCordova() {
	}

	public PayCordova(JsonObject object) {
		super(object);
	}

	/**
	 * A null field triggers the lookup. A value given to setOrder_id first takes precedence, and
	 * setting null makes the next call look it up again.
	 */
	public Integer getOrder_id() {
		if (order_id == null)
			order_id = getInt("order_id");
		return order_id;
	}

	public void setOrder_id(Integer order_id) {
		this.order_id = order_id;
	}

	public Float getAmount() {
		if (amount == null)
			amount = getFloat("amount");
		return amount;
	}

	public void setAmount(Float amount) {
		this.amount = amount;
	}

}
