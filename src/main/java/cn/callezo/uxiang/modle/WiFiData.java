package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.util.List;

public class WiFiData extends Base {

    /**
     * An id/name pair; Tags keeps a list of these in its normal field.
     */
    public static class Normal {

        private int id;
        private String name;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Wraps the list of Normal entries. getNormal returns the stored list itself, so changes a
     * caller makes to that list show up here.
     */
    public static class Tags {
        private List<Normal> normal;

        public void setNormal(List<Normal> normal) {
            this.normal = normal;
        }

        public List<Normal> getNormal() {
            return normal;
        }

    }

    private String detail;

    private String icon;
    private String package_name;
    /**
     * Kept as a list of strings, whereas WifiObj keeps its continent_id as a single string.
     */
    private List<String> continent_id;
    private Tags tags;
    private String search_key;
    /**
     * These four fields are plain ints, so an unset value reads as 0 and cannot be told apart from
     * an explicit 0.
     */
    private int one_country;
    private int sales;
    private int sale_price;
    private int id;

    public WiFiData() {
    }

    public WiFiData(JsonObject obj) {
        super(obj);
    }

    public List<String> getContinent_id() {
        return continent_id;
    }

    public void setContinent_id(List<String> continent_id) {
        this.continent_id = continent_id;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public Tags getTags() {
        return tags;
    }

    public void setTags(Tags tags) {
        this.tags = tags;
    }

    public void setSearch_key(String search_key) {
        this.search_key = search_key;
    }

    public String getSearch_key() {
        return search_key;
    }

    public void setOne_country(int one_country) {
        this.one_country = one_country;
    }

    public int getOne_country() {
        return one_country;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public int getSales() {
        return sales;
    }

    public void setSale_price(int sale_price) {
        this.sale_price = sale_price;
    }

    public int getSale_price() {
        return sale_price;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

}
