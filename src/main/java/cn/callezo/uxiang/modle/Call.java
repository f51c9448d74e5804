/*
 * Models a call record read lazily from JSON: a numeric "id", the strings "called", "caller",
 * "status" and "action", and a nested CallContent under "body". Each getter caches the value it
 * finds, and setters replace the cache without changing the JSON.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class Call extends Base {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String called;
    private String caller;
    private String status;
    private String action;
    private CallContent body;

    public Call() {
    }

    public Call(JsonObject obj) {
        super(obj);
    }

    public CallContent getBody() {
        // The CallContent is given the "body" JsonObject, so its own getters read from that
        // sub-object; the result is null if "body" is absent or not an object.
        if (body == null)
            body = this.getObject("body", CallContent.class);
        return body;
    }

    public void setBody(CallContent body) {
        this.body = body;
    }

    public Integer getId() {
        // Read with getInt, so a quoted id gives null and is looked up again on every call.
        if (id == null)
            id = this.getInt("id");
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCalled() {
        if (called == null)
            called = this.getString("called");
        return called;
    }

    public void setCalled(String called) {
        this.called = called;
    }

    public String getCaller() {
        if (caller == null)
            caller = this.getString("caller");
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getStatus() {
        // status must be a JSON string; any other kind yields null, and nothing is cached.
        if (status == null)
            status = this.getString("status");
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAction() {
        if (action == null)
            action = this.getString("action");
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}
