/*
 * Holds four form values with plain getters and setters.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class FormInfo extends Base {
	/**
	 * Unlike the other models here, no getter in this class looks up the JSON object given to the
	 * constructor. Each returns its field as stored, which is null until set.
	 */
	private String get_date;
	private Integer product_num;
	private Integer is_mail;
	private String return_date;

	public FormInfo() {
	}

	public FormInfo(JsonObject obj) {
		super(obj);
	}

	public String getGet_date() {
		return get_date;
	}

	public void setGet_date(String get_date) {
		this.get_date = get_date;
	}

	public Integer getProduct_num() {
		return product_num;
	}

	public void setProduct_num(Integer product_num) {
		this.product_num = product_num;
	}

	public Integer getIs_mail() {
		return is_mail;
	}

	public void setIs_mail(Integer is_mail) {
		this.is_mail = is_mail;
	}

	public String getReturn_date() {
		return return_date;
	}

	public void setReturn_date(String return_date) {
		this.return_date = return_date;
	}
}
