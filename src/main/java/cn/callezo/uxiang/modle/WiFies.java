package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

/**
 * Declares Serializable directly besides extending Base; the non-transient fields below are what
 * Java serialization writes for this class.
 */
public class WiFies extends Base implements Serializable {

    /**
     * Each field starts null and acts as a cache for the key of the same name; null means either
     * not yet read or that the lookup came back empty.
     */
    private String id;
    private String name;
    private String parent_id;
    private String days;
    /**
     * Kept as a String like every scalar here, so callers that need arithmetic must parse it and
     * handle a null or non-numeric value.
     */
    private String min_rent_days;
    /**
     * price, deposit, daily_price, extra_daily_price and min_price are all Strings; nothing in
     * this class converts or validates them.
     */
    private String price;
    private String deposit;
    private String daily_price;
    private String extra_daily_price;
    private String traffic_limit;
    private String network_speed;
    private String summary;
    private String service_info;
    private String get_method;
    private String advance_days;
    private String max_booking_num;
    private String min_price;
    private String sales_count;
    private List<String> pic;

    private List<String> banner;

    public WiFies() {

    }

    public WiFies(JsonObject obj) {
        super(obj);
    }

    public String getId() {
        if (id == null) {
            id = getString("id");
        }
        return id;
    }

    /**
     * Setting any field to null does not erase it for good: the next get goes back to the helper
     * for that key.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        if (name == null) {
            name = getString("name");
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads the key "parent_id"; this class does not resolve it to another object.
     */
    public String getParent_id() {
        if (parent_id == null) {
            parent_id = getString("parent_id");
        }
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getDays() {
        if (days == null) {
            days = getString("days");
        }
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getMin_rent_days() {
        if (min_rent_days == null) {
            min_rent_days = getString("min_rent_days");
        }
        return min_rent_days;
    }

    public void setMin_rent_days(String min_rent_days) {
        this.min_rent_days = min_rent_days;
    }

    public String getPrice() {
        if (price == null) {
            price = getString("price");
        }
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDeposit() {
        if (deposit == null) {
            deposit = getString("deposit");
        }
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getDaily_price() {
        if (daily_price == null) {
            daily_price = getString("daily_price");
        }
        return daily_price;
    }

    public void setDaily_price(String daily_price) {
        this.daily_price = daily_price;
    }

    public String getExtra_daily_price() {
        if (extra_daily_price == null) {
            extra_daily_price = getString("extra_daily_price");
        }
        return extra_daily_price;
    }

    public void setExtra_daily_price(String extra_daily_price) {
        this.extra_daily_price = extra_daily_price;
    }

    public String getTraffic_limit() {
        if (traffic_limit == null) {
            traffic_limit = getString("traffic_limit");
        }
        return traffic_limit;
    }

    public void setTraffic_limit(String traffic_limit) {
        this.traffic_limit = traffic_limit;
    }

    public String getNetwork_speed() {
        if (network_speed == null) {
            network_speed = getString("network_speed");
        }
        return network_speed;
    }

    public void setNetwork_speed(String network_speed) {
        this.network_speed = network_speed;
    }

    public String getSummary() {
        if (summary == null) {
            summary = getString("summary");
        }
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getService_info() {
        if (service_info == null) {
            service_info = getString("service_info");
        }
        return service_info;
    }

    public void setService_info(String service_info) {
        this.service_info = service_info;
    }

    public String getGet_method() {
        if (get_method == null) {
            get_method = getString("get_method");
        }
        return get_method;
    }

    public void setGet_method(String get_method) {
        this.get_method = get_method;
    }

    public String getAdvance_days() {
        if (advance_days == null) {
            advance_days = getString("advance_days");
        }
        return advance_days;
    }

    public void setAdvance_days(String advance_days) {
        this.advance_days = advance_days;
    }

    public String getMax_booking_num() {
        if (max_booking_num == null) {
            max_booking_num = getString("max_booking_num");
        }
        return max_booking_num;
    }

    public void setMax_booking_num(String max_booking_num) {
        this.max_booking_num = max_booking_num;
    }

    public String getMin_price() {
        if (min_price == null) {
            min_price = getString("min_price");
        }
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    /**
     * Held as text like the rest; the getter caches the first non-null value for the key
     * "sales_count".
     */
    public String getSales_count() {
        if (sales_count == null) {
            sales_count = getString("sales_count");
        }
        return sales_count;
    }

    public void setSales_count(String sales_count) {
        this.sales_count = sales_count;
    }

    /**
     * Built by the inherited getStringList helper on the first call. After that the same list
     * instance is returned, so edits a caller makes change what later calls see.
     */
    public List<String> getPic() {
        if (pic == null) {
            pic = getStringList("pic");
        }
        return pic;
    }

    public void setPic(List<String> pic) {
        this.pic = pic;
    }

    /**
     * Same lazy pattern as getPic but for the key "banner"; passing null to setBanner makes the
     * next call rebuild the list from the helper.
     */
    public List<String> getBanner() {
        if (banner == null)
            banner = getStringList("banner");
        return banner;
    }

    public void setBanner(List<String> banner) {
        this.banner = banner;
    }
}
