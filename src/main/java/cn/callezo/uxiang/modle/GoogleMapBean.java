/*
 * A map place: latitude and longitude as doubles plus a display name and an address, each readable
 * and settable.
 */
package cn.callezo.uxiang.modle;

public class GoogleMapBean {
	/**
	 * Primitive doubles read as 0 until set.
	 */
	private double lat;
	private double lng;
	private String name;
	private String address;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
