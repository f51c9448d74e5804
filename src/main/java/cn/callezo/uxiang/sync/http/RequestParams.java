/*
 * The library's RequestParams under this package; one constructor starts empty, the other takes a
 * String map as initial parameters.
 */
package cn.callezo.uxiang.sync.http;

import java.util.Map;

public class RequestParams extends com.loopj.android.http.RequestParams {

	public RequestParams() {
	}

	public RequestParams(Map<String, String> source) {
		super(source);
	}
}
