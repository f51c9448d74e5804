/*
 * Wraps a CheckVersion in its detail field, which is set and read only through the accessors.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class CheckVersionData extends Base {
    private static final long serialVersionUID = 1L;

    private CheckVersion detail;

    public CheckVersionData() {
    }

    public CheckVersionData(JsonObject obj) {
        super(obj);
    }

    public CheckVersion getDetail() {
        // Returns only what setDetail stored; unlike the other models, nothing is read from the
        // wrapped JSON, so the value is null until set.
        return detail;
    }

    public void setDetail(CheckVersion detail) {
        this.detail = detail;
    }


}
