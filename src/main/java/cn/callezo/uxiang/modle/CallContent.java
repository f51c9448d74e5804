/*
 * Reads four string fields of a call body (calltype, length, callertype and starttime) from its
 * JSON on first access and caches them; Call.getBody creates it.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class CallContent extends Base {

    private String calltype;
    private String length;
    private String callertype;
    private String starttime;

    public CallContent() {
    }

    public CallContent(JsonObject obj) {
        super(obj);
    }

    public String getCalltype() {
        if (calltype == null)
            calltype = this.getString("calltype");
        return calltype;
    }

    public void setCalltype(String calltype) {
        this.calltype = calltype;
    }

    public String getLength() {
        // length is read with getString, so a numeric value such as 60 yields null; only a quoted
        // "60" is returned.
        if (length == null)
            length = this.getString("length");
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getCallertype() {
        if (callertype == null)
            callertype = this.getString("callertype");
        return callertype;
    }

    public void setCallertype(String callertype) {
        this.callertype = callertype;
    }

    public String getStarttime() {
        // starttime is kept as the raw string; no date parsing happens here.
        if (starttime == null)
            starttime = this.getString("starttime");
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

}
