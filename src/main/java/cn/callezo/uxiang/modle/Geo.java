/*
 * Coordinate pair read lazily from a JsonObject: lat and lng are fetched with getDouble on first
 * access and cached as Double, and the setters override the cached values.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class Geo extends Base implements Serializable{
	private Double _lat;
	private Double _lng;
	
	public Geo() {
	}
	
	public Geo(JsonObject obj){
		super(obj);
	}

	public Double get_lat() {
		if(_lat == null){
			_lat = getDouble("lat");
		}
		return _lat;
	}

	public void set_lat(Double _lat) {
		this._lat = _lat;
	}

	public Double get_lng() {
		if(_lng == null){
			_lng = getDouble("lng");
		}
		return _lng;
	}

	public void set_lng(Double _lng) {
		this._lng = _lng;
	}
	
	
}
