/*
 * Payment details for an order extending Base: order type, rent, deposit and discount amounts as
 * Strings, a list of coupons and a list of payment methods, each element type a nested static
 * class.
 */
package cn.callezo.uxiang.modle;

import java.util.List;

public class PayDetail extends Base {
	private static final long serialVersionUID = 1L;
	private String order_type;
	/**
	 * Amounts are Strings, so no arithmetic or rounding happens here.
	 */
	private String rent_amount;
	private String deposit_amount;
	private String privilege_amount;
	/**
	 * Returned as is by its getter, so it is null when never filled.
	 */
	private List<Coupon> coupon;
	private List<PayMethod> pay_method_list;

	public static class Coupon {
		private String number;
		private String real_price;

		public String getNumber() {
			return number;
		}

		public String getReal_price() {
			return real_price;
		}
	}

	public static class PayMethod {
		private String method;

		public String getMethod() {
			return method;
		}
	}

	public String getOrder_type() {
		return order_type;
	}

	public String getRent_amount() {
		return rent_amount;
	}

	public String getDeposit_amount() {
		return deposit_amount;
	}

	public String getPrivilege_amount() {
		return privilege_amount;
	}

	public List<Coupon> getCoupon() {
		return coupon;
	}

	public List<PayMethod> getPay_method_list() {
		return pay_method_list;
	}
}
