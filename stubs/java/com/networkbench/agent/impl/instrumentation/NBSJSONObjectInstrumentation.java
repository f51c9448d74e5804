// Stands in for the networkbench (Tingyun) agent's JSONObject wrapper: hands on to JSONObject.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {

	public static JSONObject init(String json) throws JSONException {
		return new JSONObject(json);
	}

	public static String toString(JSONObject object) {
		return object.toString();
	}
}
