/*
 * A chat message carrying a shared location: a place name, an image URL, and latitude and
 * longitude as doubles, on top of MessageContent's fields.
 */
package cn.callezo.uxiang.modle;

public class LocationMessage extends MessageContent {
	private static final long serialVersionUID = 1L;
	private String locationName;
	private String imageUrl;
	/**
	 * Doubles start at 0, so an unset location reads as 0,0.
	 */
	private double lat;
	private double lng;

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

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
}
