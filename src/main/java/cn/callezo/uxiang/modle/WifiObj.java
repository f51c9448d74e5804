package cn.callezo.uxiang.modle;

import cn.callezo.uxiang.im.CountryObj;

import com.google.gson.JsonObject;

import java.util.List;

public class WifiObj extends Base {

    private String continent_id;
    private List<CountryObj> continent;
    private List<WiFies> package_list;

    public WifiObj() {

    }

    public WifiObj(JsonObject obj) {
        super(obj);
    }

    public String getContinent_id() {
        if (continent_id == null) {
            continent_id = getString("continent_id");
        }
        return continent_id;
    }

    public void setContinent_id(String continent_id) {
        this.continent_id = continent_id;
    }

    public List<CountryObj> getContinent() {
        if (continent == null) {
            continent = getObjectArray("continent", CountryObj.class);
        }
        return continent;
    }

    public void setContinent(List<CountryObj> continent) {
        this.continent = continent;
    }

    /**
     * The list is kept after the first non-null result, so later calls return the same instance.
     */
    public List<WiFies> getPackage_list() {
        if (package_list == null) {
            package_list = getObjectArray("package_list", WiFies.class);
        }
        return package_list;
    }

    public void setPackage_list(List<WiFies> package_list) {
        this.package_list = package_list;
    }

}
