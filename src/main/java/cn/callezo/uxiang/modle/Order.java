/*
 * Holds one package rental order as a list entry: ids, status, rent and deposit amounts, pickup
 * and return dates, and the pay and cancel flags. Every field is plain storage with a getter and
 * setter. No getter here reads from the JsonObject handed to Base, so each value is whatever was
 * last set: null for strings, false for the two booleans. Amounts, counts and flags like is_mail
 * are kept as strings, so callers must parse them before doing arithmetic or comparisons.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class Order extends Base{
	/**
	 * 实体说明：包裹订单信息
	 */
	public Order()
	{
		
	}
	/**
	 * Passes the JSON to Base; nothing in this class copies from it into the fields below.
	 */
	public Order(JsonObject obj) {
		super(obj);
	}
	
	/**
	 * Kept alongside status; the class does not derive one from the other, so both must be set
	 * separately.
	 */
	private String status_str;
	private String status;//订单状态
	private String pic;
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	private String qrcode;// 二维码url
	private String partner_id;
	private String is_mail;// 是否邮寄(0否，1是)
	/**
	 * Primitive booleans default to false, so an order whose flags were never set reads as neither
	 * payable nor cancellable.
	 */
	private boolean can_pay;// 是否可支付
	private boolean can_cancel;// 是否可取消

	private String id;// 包裹ID
	private String order_number;// 订单编号
	/**
	 * Amounts are strings as received; compare them only after parsing, since as text "9.5" sorts
	 * after "10.0".
	 */
	private String rent_amount;// 应付租金
	private String real_rent_amount;// 实付租金
	private String deposit_amount;// 押金总额
	private String product_num;// 包裹数量

	private String get_date;
	private String return_date;
	private String package_name;
	private String get_method;

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public String getPartner_id() {
		return partner_id;
	}

	public void setPartner_id(String partner_id) {
		this.partner_id = partner_id;
	}

	public String getIs_mail() {
		return is_mail;
	}

	public void setIs_mail(String is_mail) {
		this.is_mail = is_mail;
	}

	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrder_number() {
		return order_number;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	public String getRent_amount() {
		return rent_amount;
	}

	public void setRent_amount(String rent_amount) {
		this.rent_amount = rent_amount;
	}

	public String getReal_rent_amount() {
		return real_rent_amount;
	}

	public void setReal_rent_amount(String real_rent_amount) {
		this.real_rent_amount = real_rent_amount;
	}

	public String getDeposit_amount() {
		return deposit_amount;
	}

	public void setDeposit_amount(String deposit_amount) {
		this.deposit_amount = deposit_amount;
	}

	public String getProduct_num() {
		return product_num;
	}

	public void setProduct_num(String product_num) {
		this.product_num = product_num;
	}

	public String getGet_date() {
		return get_date;
	}

	public void setGet_date(String get_date) {
		this.get_date = get_date;
	}

	public String getReturn_date() {
		return return_date;
	}

	public void setReturn_date(String return_date) {
		this.return_date = return_date;
	}

	public String getStatus_str() {
		return status_str;
	}

	public void setStatus_str(String status_str) {
		this.status_str = status_str;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	

	public String getGet_method() {
		return get_method;
	}

	public void setGet_method(String get_method) {
		this.get_method = get_method;
	}

	public boolean isCan_pay() {
		return can_pay;
	}

	public void setCan_pay(boolean can_pay) {
		this.can_pay = can_pay;
	}

	public boolean isCan_cancel() {
		return can_cancel;
	}

	public void setCan_cancel(boolean can_cancel) {
		this.can_cancel = can_cancel;
	}
	

	
}
