package cn.callezo.uxiang.modle;

import java.io.Serializable;

/**
 * The server's error: code and msg from its "error" object, or a local code (1000 unreadable
 * reply, 2 failure without an error object).
 */
public class ServiceError implements Serializable {
	private static final long serialVersionUID = 1L;
	private int _code;
	private String _message;

	public ServiceError(int code) {
		this(code, code == 1000 ? "数据解析错误" : "请求失败");
	}

	public ServiceError(int code, String message) {
		_code = code;
		_message = message;
	}

	public int get_code() {
		return _code;
	}

	public String get_message() {
		return _message;
	}
}
