/*
 * Holds an image's width, height and five string entries. Each getter reads the key of the same
 * name through Base on first call and caches the result. A setter value wins over the lookup, and
 * a null result is not cached, so the lookup repeats on later calls.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class Photo extends Base implements Serializable {

	private Integer width;
	private Integer height;
	private String s;
	private String m;
	private String m1;
	private String o;
	private String l;

	public Photo() {
	}

	public Photo(JsonObject object) {
		super(object);
	}

	/**
	 * Accessors use a leading underscore, as in get_width and set_width, rather than
	 * getWidth-style names.
	 */
	public Integer get_width() {
		if (width == null)
			width = getInt("width");
		return width;
	}

	public void set_width(Integer _width) {
		width = _width;
	}

	public Integer get_height() {
		if (height == null)
			height = getInt("height");
		return height;
	}

	public void set_height(Integer _height) {
		height = _height;
	}

	public String get_s() {
		if (s == null)
			s = getString("s");
		return s;
	}

	public void set_s(String _s) {
		s = _s;
	}

	public String get_m() {
		if (m == null)
			m = getString("m");
		return m;
	}

	public void set_m(String _m) {
		m = _m;
	}

	public String get_m1() {
		if (m1 == null)
			m1 = getString("m1");
		return m1;
	}

	public void set_m1(String _m1) {
		m1 = _m1;
	}

	public String get_o() {
		if (o == null)
			o = getString("o");
		return o;
	}

	public void set_o(String _o) {
		o = _o;
	}

	public String get_l() {
		if (l == null)
			l = getString("l");
		return l;
	}

	public void set_l(String _l) {
		l = _l;
	}

}
