/*
 * A Base built straight from a Gson JsonObject, adding no fields of its own.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class SaleCordova extends Base {
	private static final long serialVersionUID = 1L;

	public SaleCordova(JsonObject obj) {
		super(obj);
	}
}
