/*
 * Holds the full view of one package rental order: everything Order carries, plus the contact
 * person, pickup and return addresses, privilege_amount, paid rent and deposit, and the coupons
 * applied. Like Order, it is plain storage: no getter consults the JsonObject given to Base, so
 * each field stays null (false for the booleans) until its setter runs. Coupons are held in the
 * nested coupon class, one entry per coupon with its name, number and deducted price. The boolean
 * accessors are getCan_pay and getCan_cancel, not isCan_pay and isCan_cancel as in Order, so code
 * handling both classes must call different names.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.util.List;

public class OrderDetail extends Base{
	
	private String status_str;
	private String status;//订单状态
	private String pic;
	private String contact_mobile;
	private String contact_name;
	private String get_address;
	
	private String qrcode;// 二维码url
	private String partner_id;
	private String is_mail;// 是否邮寄(0否，1是)
	private boolean can_pay;// 是否可支付
	private boolean can_cancel;// 是否可取消

	private String id;// 包裹ID
	private String order_number;// 订单编号
	private String rent_amount;// 应付租金
	private String real_rent_amount;// 实付租金
	private String deposit_amount;// 押金总额
	private String product_num;// 包裹数量

	private String get_date;
	private String return_date;
	private String package_name;
	private String get_method;
	private String return_address;
	/**
	 * Stored apart from rent_amount, real_rent_amount and the coupon entries; nothing here checks
	 * that these figures agree, so keep them consistent where they are set.
	 */
	private String privilege_amount;

	/**
	 * Null until setCoupon is called, so callers iterating it must handle null as well as an empty
	 * list.
	 */
	private List<coupon> coupon;
	
	/**
	 * Paid amounts as strings, set independently of the payable figures above and never compared
	 * with them here.
	 */
	private String paied_rent_amount;
	private String paied_deposut_amount;
	public OrderDetail()
	{
		
	}
	
	/**
	 * Hands the JSON to Base only; the fields of this class are not filled from it here.
	 */
	public OrderDetail(JsonObject obj)
	{
		super(obj);
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	public String getOrder_number() {
		return order_number;
	}

	public void setRent_amount(String rent_amount) {
		this.rent_amount = rent_amount;
	}
	
	public String getRent_amount() {
		return rent_amount;
	}

	public void setReal_rent_amount(String real_rent_amount) {
		this.real_rent_amount = real_rent_amount;
	}

	public String getReal_rent_amount() {
		return real_rent_amount;
	}

	public void setPrivilege_amount(String privilege_amount) {
		this.privilege_amount = privilege_amount;
	}

	public String getPrivilege_amount() {
		return privilege_amount;
	}

	public void setDeposit_amount(String deposit_amount) {
		this.deposit_amount = deposit_amount;
	}

	public String getDeposit_amount() {
		return deposit_amount;
	}

	public void setIs_mail(String is_mail) {
		this.is_mail = is_mail;
	}

	public String getIs_mail() {
		return is_mail;
	}

	public void setProduct_num(String product_num) {
		this.product_num = product_num;
	}

	public String getProduct_num() {
		return product_num;
	}

	public void setGet_date(String get_date) {
		this.get_date = get_date;
	}

	public String getGet_date() {
		return get_date;
	}

	public void setReturn_date(String return_date) {
		this.return_date = return_date;
	}

	public String getReturn_date() {
		return return_date;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setPartner_id(String partner_id) {
		this.partner_id = partner_id;
	}

	public String getPartner_id() {
		return partner_id;
	}

	public void setContact_mobile(String contact_mobile) {
		this.contact_mobile = contact_mobile;
	}

	public String getContact_mobile() {
		return contact_mobile;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setStatus_str(String status_str) {
		this.status_str = status_str;
	}

	public String getStatus_str() {
		return status_str;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setGet_method(String get_method) {
		this.get_method = get_method;
	}

	public String getGet_method() {
		return get_method;
	}

	public void setGet_address(String get_address) {
		this.get_address = get_address;
	}

	public String getGet_address() {
		return get_address;
	}

	public void setReturn_address(String return_address) {
		this.return_address = return_address;
	}

	public String getReturn_address() {
		return return_address;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPic() {
		return pic;
	}

	public void setCan_pay(boolean can_pay) {
		this.can_pay = can_pay;
	}

	public boolean getCan_pay() {
		return can_pay;
	}

	public void setCan_cancel(boolean can_cancel) {
		this.can_cancel = can_cancel;
	}

	public boolean getCan_cancel() {
		return can_cancel;
	}

	public void setPaied_rent_amount(String paied_rent_amount) {
		this.paied_rent_amount = paied_rent_amount;
	}

	public String getPaied_rent_amount() {
		return paied_rent_amount;
	}

	public void setPaied_deposut_amount(String paied_deposut_amount) {
		this.paied_deposut_amount = paied_deposut_amount;
	}

	public String getPaied_deposut_amount() {
		return paied_deposut_amount;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this object.
	 */
	public List<coupon> getCoupon() {
		return coupon;
	}

	public void setCoupon(List<coupon> coupon) {
		this.coupon = coupon;
	}

	/**
	 * Static nested type, so coupon entries can be created without an enclosing OrderDetail; each
	 * entry holds only strings.
	 */
	public static class coupon
	{
		private String name;// 优惠劵类型
		private String number;// 优惠劵编号
		/**
		 * Deducted amount as a string; parse before summing across entries, for example "5" and
		 * "10.5" give 15.5.
		 */
		private String real_price;// 实际抵扣金额
		
		public void setName(String name) {
			this.name = name;
		}
		public String getName() {
			return name;
		}
		public void setNumber(String number) {
			this.number = number;
		}
		public String getNumber() {
			return number;
		}
		public void setReal_price(String real_price) {
			this.real_price = real_price;
		}
		public String getReal_price() {
			return real_price;
		}
	}
	
}
