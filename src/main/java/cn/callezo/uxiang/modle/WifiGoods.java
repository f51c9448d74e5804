package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.util.List;

public class WifiGoods extends Base {

    /**
     * Fixed stream version for Java serialization of this class; getSerialversionuid exposes the
     * same constant.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    /**
     * Same field set as WiFies up to sales_count, but here every value is only what a setter
     * stored.
     */
    private String parent_id;
    private String days;
    private String min_rent_days;
    private String price;
    private String deposit;
    private String daily_price;
    private String extra_daily_price;
    private String traffic_limit;
    private String network_speed;
    private String summary;
    private List<String> pic;
    private List<String> banner;
    private String service_info;
    private String get_method;
    private String advance_days;
    private String max_booking_num;
    /**
     * city and use_country are plain Strings; no code here links use_country to the multi_country
     * flag.
     */
    private String city;
    private String use_country;
    /**
     * A Boolean wrapper rather than a boolean, so null (never set) stays distinct from false.
     */
    private Boolean multi_country;
    private String min_price;
    private String sales_count;
    /**
     * A ShareWifi object held by reference; the getter hands back that same instance.
     */
    private ShareWifi share_info;
    /**
     * These three strings are stored and returned as given; the class neither builds nor checks
     * them.
     */
    private String booking_fee_url;
    private String agreement_url;
    private String product_info_url;
    /**
     * today_min_price, advance_price and today_price sit beside min_price and price as separate
     * Strings; no getter derives one from another.
     */
    private String today_min_price;
    private String advance_price;
    private String today_price;

    public String getToday_price() {
        return today_price;
    }

    public void setToday_price(String today_price) {
        this.today_price = today_price;
    }

    public String getAdvance_price() {
        return advance_price;
    }

    public void setAdvance_price(String advance_price) {
        this.advance_price = advance_price;
    }

    public ShareWifi getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareWifi share_info) {
        this.share_info = share_info;
    }

    public String getToday_min_price() {
        return today_min_price;
    }

    public void setToday_min_price(String today_min_price) {
        this.today_min_price = today_min_price;
    }

    public String getProduct_info_url() {
        return product_info_url;
    }

    public void setProduct_info_url(String product_info_url) {
        this.product_info_url = product_info_url;
    }

    public String getBooking_fee_url() {
        return booking_fee_url;
    }

    public void setBooking_fee_url(String booking_fee_url) {
        this.booking_fee_url = booking_fee_url;
    }

    public String getAgreement_url() {
        return agreement_url;
    }

    public void setAgreement_url(String agreement_url) {
        this.agreement_url = agreement_url;
    }

    /**
     * Leaves every field null; callers fill the record through the setters.
     */
    public WifiGoods() {

    }

    /**
     * Passes the object only to Base; none of the fields below is filled from it, unlike WiFies,
     * whose getters read keys lazily.
     */
    public WifiGoods(JsonObject obj) {
        super(obj);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getMin_rent_days() {
        return min_rent_days;
    }

    public void setMin_rent_days(String min_rent_days) {
        this.min_rent_days = min_rent_days;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getDaily_price() {
        return daily_price;
    }

    public void setDaily_price(String daily_price) {
        this.daily_price = daily_price;
    }

    public String getExtra_daily_price() {
        return extra_daily_price;
    }

    public void setExtra_daily_price(String extra_daily_price) {
        this.extra_daily_price = extra_daily_price;
    }

    public String getTraffic_limit() {
        return traffic_limit;
    }

    public void setTraffic_limit(String traffic_limit) {
        this.traffic_limit = traffic_limit;
    }

    public String getNetwork_speed() {
        return network_speed;
    }

    public void setNetwork_speed(String network_speed) {
        this.network_speed = network_speed;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this record.
     */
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

    public String getService_info() {
        return service_info;
    }

    public void setService_info(String service_info) {
        this.service_info = service_info;
    }

    /**
     * Returns the stored value with no fallback, so an unset field yields null rather than a
     * default.
     */
    public String getGet_method() {
        return get_method;
    }

    public void setGet_method(String get_method) {
        this.get_method = get_method;
    }

    public String getAdvance_days() {
        return advance_days;
    }

    public void setAdvance_days(String advance_days) {
        this.advance_days = advance_days;
    }

    public String getMax_booking_num() {
        return max_booking_num;
    }

    public void setMax_booking_num(String max_booking_num) {
        this.max_booking_num = max_booking_num;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getUse_country() {
        return use_country;
    }

    public void setUse_country(String use_country) {
        this.use_country = use_country;
    }

    /**
     * Returns the wrapper as it is; unboxing it straight into a boolean throws when it was never
     * set.
     */
    public Boolean getMulti_country() {
        return multi_country;
    }

    public void setMulti_country(Boolean multi_country) {
        this.multi_country = multi_country;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public String getSales_count() {
        return sales_count;
    }

    public void setSales_count(String sales_count) {
        this.sales_count = sales_count;
    }

    /**
     * Static accessor for the serialization constant; it does not depend on any instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
