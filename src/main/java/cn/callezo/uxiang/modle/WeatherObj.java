package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class WeatherObj extends Base {
    private static final long serialVersionUID = 1L;
    private String _text;
    private String _temp;
    private String _img;
    private String _city;
    private String _country;

    public WeatherObj() {

    }

    public WeatherObj(JsonObject obj) {
        super(obj);
    }

    public String getText() {
        if (null == _text)
            _text = getString("text");
        return _text;
    }

    public void setText(String text) {
        this._text = text;
    }

    /**
     * Kept as the String returned for the key "temp"; no unit conversion or parsing happens here.
     */
    public String getTemp() {
        if (null == _temp)
            _temp = getString("temp");
        return _temp;
    }

    public void setTemp(String temp) {
        this._temp = temp;
    }

    public String getImg() {
        if (null == _img)
            _img = getString("img");
        return _img;
    }

    public void setImg(String img) {
        this._img = img;
    }

    public String getCity() {
        if (null == _city)
            _city = getString("city");
        return _city;
    }

    public void setCity(String city) {
        this._city = city;
    }

    public String getCountry() {
        if (null == _country)
            _country = getString("country");
        return _country;
    }

    public void setCountry(String country) {
        this._country = country;
    }
}
