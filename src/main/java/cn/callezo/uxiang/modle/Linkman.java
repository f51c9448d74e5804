/*
 * A contact record extending Base: id, name, mobile, address and the province and city each with a
 * separate id, all Strings exposed through getters with no setters or lazy reads here.
 */
package cn.callezo.uxiang.modle;

public class Linkman extends Base {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String mobile;
	private String address;
	private String province;
	private String province_id;
	private String city;
	private String city_id;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public String getProvince() {
		return province;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getCity() {
		return city;
	}

	public String getCity_id() {
		return city_id;
	}
}
