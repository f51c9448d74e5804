/*
 * Describes one rentable package as shown for browsing and booking: name, rental day limits,
 * price, deposit, per-day charges, traffic limit, network speed, description texts, pickup method,
 * picture and banner lists, and booking limits. All fields are plain storage read and written
 * through getters and setters. Nothing here pulls values from the JsonObject passed to Base. Money
 * and day values are strings, while advance_days and max_booking_num are ints that read 0 until
 * set.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.util.List;

public class PackageInfo extends Base{ 
	
	public PackageInfo()
	{
		
	}
	public PackageInfo(JsonObject obj)
	{
		super(obj);
	}
	/**
	 * Both lists are stored by reference and start as null; getPic and getBanner return the same
	 * list object that was set.
	 */
	private List<String> pic;
	
	public List<String> getPic() {
		return pic;
	}



	public void setPic(List<String> pic) {
		this.pic = pic;
	}

	
	public List<String> getBanner() {
		return banner;
	}



	public void setBanner(List<String> banner) {
		this.banner = banner;
	}

	private List<String> banner;
	
	private String id;//包裹ID
	private String parent_id;
	private String name;//包裹名称
	/**
	 * Both day limits are strings, and nothing checks that min_rent_days does not exceed days;
	 * compare them only after parsing, since as text "7" is greater than "30".
	 */
	private String days;//包裹可租天数
	private String min_rent_days;//包裹最小租天数
	private String price;//价格
	private String deposit;//包裹租借时支付的押金金额
	private String daily_price;//每日保费,4G流量包此处填每日流量
	private String extra_daily_price;//每日超额保费，超出规定流量后的每MB保费。//可不填
	private String traffic_limit;//流量上限(MB)。//非流量包可不填
	private String  network_speed;//网络速度
	private String summary;
	private String service_info;
	private String get_method;
	/**
	 * Primitive ints, so an unset value reads as 0 and cannot be told apart from an explicit 0.
	 */
	private int advance_days;
	private int max_booking_num;
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
	public String getParent_id() {
		return parent_id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public String getDays() {
		return days;
	}
	public void setMin_rent_days(String min_rent_days) {
		this.min_rent_days = min_rent_days;
	}
	public String getMin_rent_days() {
		return min_rent_days;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice() {
		return price;
	}
	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}
	public String getDeposit() {
		return deposit;
	}
	public void setDaily_price(String daily_price) {
		this.daily_price = daily_price;
	}
	public String getDaily_price() {
		return daily_price;
	}
	public void setExtra_daily_price(String extra_daily_price) {
		this.extra_daily_price = extra_daily_price;
	}
	public String getExtra_daily_price() {
		return extra_daily_price;
	}
	public void setTraffic_limit(String traffic_limit) {
		this.traffic_limit = traffic_limit;
	}
	public String getTraffic_limit() {
		return traffic_limit;
	}
	public void setNetwork_speed(String network_speed) {
		this.network_speed = network_speed;
	}
	public String getNetwork_speed() {
		return network_speed;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getSummary() {
		return summary;
	}
	public void setService_info(String service_info) {
		this.service_info = service_info;
	}
	public String getService_info() {
		return service_info;
	}
	public void setGet_method(String get_method) {
		this.get_method = get_method;
	}
	public String getGet_method() {
		return get_method;
	}
	public void setAdvance_days(int advance_days) {
		this.advance_days = advance_days;
	}
	public int getAdvance_days() {
		return advance_days;
	}
	public void setMax_booking_num(int max_booking_num) {
		this.max_booking_num = max_booking_num;
	}
	public int getMax_booking_num() {
		return max_booking_num;
	}
}
