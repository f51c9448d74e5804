/*
 * Holds three Banner sections read from the keys banner, rolling_pic and promotion; each is built
 * by getObject on first access and cached.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class HomeData extends Base{
	private static final long serialVersionUID = 1L;
	private Banner _banner;
	private Banner _rolling_pic;
	private Banner _promotion;
	
	
	
	/**
	 * This is the only constructor, so a HomeData always starts from a JsonObject.
	 */
	public HomeData(JsonObject obj) {
		super(obj);
	}



	public Banner getBanner() {
		if(_banner == null){
			_banner = getObject("banner", Banner.class);
		}
		return _banner;
	}



	/**
	 * Replacing the banner through this setter stops getBanner from reading the JSON for as long
	 * as the value is non-null.
	 */
	public void setBanner(Banner button) {
		this._banner = button;
	}



	public Banner get_rolling_pic() {
		if(_rolling_pic == null){
			_rolling_pic = getObject("rolling_pic", Banner.class);
		}
		return _rolling_pic;
	}



	public void set_rolling_pic(Banner _rolling_pic) {
		this._rolling_pic = _rolling_pic;
	}



	public Banner get_promotion() {
		if(_promotion == null){
			_promotion = getObject("promotion", Banner.class);
		}
		return _promotion;
	}



	public void set_promotion(Banner _promotion) {
		this._promotion = _promotion;
	}
	
	
	
}
