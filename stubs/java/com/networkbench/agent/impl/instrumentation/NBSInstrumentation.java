// Stands in for the networkbench (Tingyun) agent's HttpClient wrapper: hands on to HttpClient.
package com.networkbench.agent.impl.instrumentation;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;

public class NBSInstrumentation {

	public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
		return client.execute(request);
	}
}
