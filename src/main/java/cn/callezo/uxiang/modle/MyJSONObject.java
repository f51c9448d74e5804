package cn.callezo.uxiang.modle;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Adds the Serializable marker to JSONObject and declares no members of its own.
 */
public class MyJSONObject extends JSONObject implements Serializable {

	private static final long serialVersionUID = 1L;

}
