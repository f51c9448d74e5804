/*
 * Holds a payment reply whose "msg" and "signed_str" strings are read from the JSON on first get
 * and cached; the setters replace the cached values.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class AliPay extends Base {

    private static final long serialVersionUID = 1L;
    private String msg;
    private String _signed_str;

    public AliPay() {
    }

    public AliPay(JsonObject obj) {
        super(obj);
    }

    public String getMsg() {
        if (msg == null)
            msg = this.getString("msg");
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * If "signed_str" is missing or not a string, the null result is not cached and the lookup
     * repeats on every call.
     */
    public String getSigned_str() {
        if (_signed_str == null)
            _signed_str = this.getString("signed_str");
        return _signed_str;
    }

    public void setSigned_str(String signed_str) {
        this._signed_str = signed_str;
    }
}
