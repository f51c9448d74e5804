/*
 * Holds image values read from a wrapped JsonObject. Each getter reads one key ("o", "l", "m",
 * "m1", "s", "width" or "height") on its first call and caches the result in the matching field. A
 * setter replaces the cached value, so a set value wins over the JSON. Setting a field back to
 * null makes the next get read the JSON again.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class Image extends Base {
    private static final long serialVersionUID = 1L;
    private String _o;
    private String _l;
    private String _m;
    private String _m1;
    private String _s;

    /**
     * Boxed so that null can mean "not read yet". If getInt yields null, the key is looked up
     * again on every call.
     */
    private Integer _width;
    private Integer _height;

    /**
     * Wraps the given JsonObject. No keys are read until a getter is called.
     */
    public Image(JsonObject o) {
        super(o);
    }

    public Image() {
        super();
    }

    /**
     * Example: for JSON {"width": 640}, the first call returns 640 and stores it. Later calls
     * return the stored 640 without reading the JSON.
     */
    public Integer get_width() {
        if (_width == null) {
            _width = getInt("width");
        }
        return _width;
    }

    public void set_width(Integer _width) {
        this._width = _width;
    }

    public Integer get_height() {
        if (_height == null) {
            _height = getInt("height");
        }
        return _height;
    }

    public void set_height(Integer _height) {
        this._height = _height;
    }

    public String get_s() {
        if (_s == null) {
            _s = getString("s");
        }
        return _s;
    }

    public void set_s(String _s) {
        this._s = _s;
    }

    public String get_m() {
        if (_m == null) {
            _m = getString("m");
        }
        return _m;
    }

    public void set_m(String _m) {
        this._m = _m;
    }

    public String get_m1() {
        if (_m1 == null) {
            _m1 = getString("m1");
        }
        return _m1;
    }

    public void set_m1(String _m1) {
        this._m1 = _m1;
    }

    public String get_o() {
        if (_o == null) {
            _o = getString("o");
        }
        return _o;
    }

    public void set_o(String _o) {
        this._o = _o;
    }

    public String get_l() {
        if (_l == null) {
            _l = getString("l");
        }
        return _l;
    }

    public void set_l(String _l) {
        this._l = _l;
    }

}
