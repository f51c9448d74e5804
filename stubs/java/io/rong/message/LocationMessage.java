// Stands in for RongCloud's LocationMessage: a position, its place name and a map image URI.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.RongIMClient;

public class LocationMessage extends RongIMClient.MessageContent {
	private double lat;
	private double lng;
	private String poi;
	private Uri imgUri;

	public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
		LocationMessage message = new LocationMessage();
		message.lat = lat;
		message.lng = lng;
		message.poi = poi;
		message.imgUri = imgUri;
		return message;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getPoi() {
		return poi;
	}

	public Uri getImgUri() {
		return imgUri;
	}
}
