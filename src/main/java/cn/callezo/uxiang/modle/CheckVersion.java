/*
 * Holds a version check result: a boolean "update_to_date" and a nested LatestVersion under
 * "latest", both read lazily from the JSON.
 */
package cn.callezo.uxiang.modle;

import com.google.gson.JsonObject;

public class CheckVersion extends Base {
    private static final long serialVersionUID = 1L;

    private Boolean update_to_date;
    private LatestVersion latest;

    public CheckVersion() {
    }

    public CheckVersion(JsonObject obj) {
        super(obj);
    }

    public Boolean getUpdate_to_date() {
        // getBoolean never returns null, so a missing key caches false on the first call and the
        // JSON is not read again.
        if (update_to_date == null)
            update_to_date = this.getBoolean("update_to_date");
        return update_to_date;
    }

    public void setUpdate_to_date(Boolean update_to_date) {
        this.update_to_date = update_to_date;
    }

    /**
     * Overload for a primitive argument; it is boxed into the same field that the Boolean setter
     * uses.
     */
    public void setUpdate_to_date(boolean update_to_date) {
        this.update_to_date = update_to_date;
    }

    public LatestVersion getLatest() {
        if (latest == null)
            latest = this.getObject("latest", LatestVersion.class);
        return latest;
    }

    public void setLatest(LatestVersion latest) {
        this.latest = latest;
    }

}
