/*
 * Holds one device record from a JSON object. Its eight values are each read lazily by key on the
 * first getter call and then cached. Setters overwrite the cached value, so a set value takes
 * precedence over the JSON, and setting null makes the getter read the JSON again.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class Device extends Base {
	
	private static final long serialVersionUID = 1L;
	/**
	 * id and type are boxed Integers so that null can mean not read yet.
	 */
	private Integer id;
	private String ssid;
	private String key;
	/**
	 * mobileconfig is kept as the raw string from the JSON; nothing here parses it.
	 */
	private String mobileconfig;
	private String country;
	private Integer type;
	private String number;
	private String status;

	public Device() {
		super();
	}

	public Device(JsonObject obj) {
		super(obj);
	}

	public String getStatus() {
		if (status == null) {
			status = getString("status");
		}
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNumber() {
		if (number == null) {
			number = getString("number");
		}
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public Integer getType() {
		if (type == null) {
			type = getInt("type");
		}
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getCountry() {
		if (country == null) {
			country = getString("country");
		}
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getMobileconfig() {
		if (mobileconfig == null) {
			mobileconfig = getString("mobileconfig");
		}
		return mobileconfig;
	}

	public void setMobileconfig(String mobileconfig) {
		this.mobileconfig = mobileconfig;
	}

	public String getSsid() {
		if (ssid == null) {
			ssid = getString("ssid");
		}
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getKey() {
		if (key == null) {
			key = getString("key");
		}
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Integer getId() {
		if (id == null) {
			id = getInt("id");
		}
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

}
