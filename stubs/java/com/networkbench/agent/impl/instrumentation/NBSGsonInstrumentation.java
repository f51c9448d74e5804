// Stands in for the networkbench (Tingyun) agent's Gson wrapper: hands on to Gson.
package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class NBSGsonInstrumentation {

	public static <T> T fromJson(Gson gson, String json, Type type) {
		return gson.fromJson(json, type);
	}

	public static String toJson(Gson gson, Object src) {
		return gson.toJson(src);
	}
}
