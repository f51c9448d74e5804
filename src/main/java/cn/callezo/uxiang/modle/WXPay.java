package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class WXPay extends Base {
    private static final long serialVersionUID = 1L;
    private String msg;
    private String packageValue;
    private String timestamp;
    private String sign;
    private String partnerid;
    private String appid;
    private String prepayid;
    private String noncestr;

    public WXPay() {
    }

    public WXPay(JsonObject obj) {
        super(obj);
    }

    public String getMsg() {
        if (msg == null) {
            msg = getString("msg");
        }
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The key is "package", which is a reserved word in Java and cannot be a field name, so the
     * value is cached in packageValue instead.
     */
    public String getPackageValue() {
        if (packageValue == null) {
            packageValue = getString("package");
        }
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getTimestamp() {
        if (timestamp == null) {
            timestamp = getString("timestamp");
        }
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        if (sign == null) {
            sign = getString("sign");
        }
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPartnerid() {
        if (partnerid == null) {
            partnerid = getString("partnerid");
        }
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    /**
     * Unlike the other getters, this one does not consult the backing data: it returns only what
     * setAppid stored, or null if setAppid was never called.
     */
    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * Cached after the first non-null lookup of "prepayid"; a null result is looked up again on
     * each call.
     */
    public String getPrepayid() {
        if (prepayid == null) {
            prepayid = getString("prepayid");
        }
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        if (noncestr == null) {
            noncestr = getString("noncestr");
        }
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

}
