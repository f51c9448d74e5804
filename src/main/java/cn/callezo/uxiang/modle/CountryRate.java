/*
 * Holds a rate and a source_coin_name, both read lazily as strings from a JSON object and cached
 * after the first read.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class CountryRate extends Base {

	private static final long serialVersionUID = 1L;

	/**
	 * The rate stays a string exactly as the JSON gives it. Callers that need a number must parse
	 * it themselves.
	 */
	private String _rate;

	private String _source_coin_name;

	public CountryRate() {
		super();
	}

	public CountryRate(JsonObject obj) {
		super(obj);
	}

	public String getRate() {
		if (_rate == null) {
			_rate = getString("rate");
		}
		return _rate;
	}

	public void setRate(String _rate) {
		this._rate = _rate;
	}

	public String getSource_coin_name() {
		if (_source_coin_name == null) {
			_source_coin_name = getString("source_coin_name");
		}
		return _source_coin_name;
	}

	public void setSource_coin_name(String _source_coin_name) {
		this._source_coin_name = _source_coin_name;
	}
}
