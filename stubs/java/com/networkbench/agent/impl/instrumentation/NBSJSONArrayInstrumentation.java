// Stands in for the networkbench (Tingyun) agent's JSONArray wrapper: hands on to JSONArray.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class NBSJSONArrayInstrumentation {

	public static JSONArray init(String json) throws JSONException {
		return new JSONArray(json);
	}

	public static String toString(JSONArray array) {
		return array.toString();
	}
}
