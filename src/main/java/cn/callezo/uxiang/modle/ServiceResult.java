/*
 * Wraps the outermost JSON object of a server reply. isOK reads its boolean "result", getError
 * builds a ServiceError from the "error" object when the result is not true, and the detail
 * getters hand back the "detail" payload.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * 此对象表示服务器返回的最外层对象
 */
public class ServiceResult extends Base {
	private static final long serialVersionUID = 1L;
	ServiceError _error;

	public ServiceResult() {
	}
	/**
	 * Throws a plain Exception on null, so a reply built through this constructor starts with a
	 * JSON object.
	 */
	public ServiceResult(JsonObject obj) throws Exception {
		if (obj == null) {
			throw new Exception();
		}else{
			_obj = obj;
		}
	}

	public ServiceResult(ServiceError error) {
		_error = error;
	}

	public JsonObject get_obj() {
		return _obj;
	}

	public void set_obj(JsonObject _obj) {
		this._obj = _obj;
	}

	/**
	 * An error passed to the constructor takes precedence; otherwise the error is built once and
	 * cached, and a reply without an "error" object gets ServiceError(2).
	 */
	public ServiceError getError() {
		if (_error != null) {
			return _error;
		} else if (!this.isOK()) {
			JsonObject error = _obj.getAsJsonObject("error");
			if (error != null){
				_error = new ServiceError(error.getAsJsonPrimitive("code").getAsInt(),error.getAsJsonPrimitive("msg").getAsString());				
			}else{
				_error = new ServiceError(2);
			}
			return _error;
		} else {
			return null;
		}
	}

	/**
	 * A missing object, a missing "result" and a non-boolean "result" all count as failure.
	 */
	public boolean isOK() {
		if (_obj != null) {
			JsonPrimitive result = _obj.getAsJsonPrimitive("result");
			if (result != null && result.isBoolean()) {
                return result.getAsBoolean();				
			}
		}
		return false;
	}
	
	public JsonElement getDetail() {
		return _obj.get("detail");
	}
	public JsonObject getObjectDetail() {
        if(this._obj != null && this._obj.has("detail")){
        	return _obj.getAsJsonObject("detail");
        }
        return null;
	}
}
