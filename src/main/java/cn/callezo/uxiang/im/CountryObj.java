/*
 * Reads id and name lazily through Base.getString and caches them; a null read is retried on the
 * next call.
 */
package cn.callezo.uxiang.im;

import cn.callezo.uxiang.modle.Base;

public class CountryObj extends Base {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	public String getId() {
		if (id == null) {
			id = getString("id");
		}
		return id;
	}

	public String getName() {
		if (name == null) {
			name = getString("name");
		}
		return name;
	}
}
