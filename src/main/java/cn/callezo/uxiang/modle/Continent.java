/*
 * Continent with id and name read lazily through Base's getters, then kept in fields once
 * non-null.
 */
package cn.callezo.uxiang.modle;

public class Continent extends Base {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String name;

	public Integer getId() {
		if (id == null) {
			id = getInt("id");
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
