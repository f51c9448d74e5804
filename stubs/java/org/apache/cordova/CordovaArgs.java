// Stands in for Apache Cordova 3.x org.apache.cordova.CordovaArgs.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaArgs {
    private final JSONArray baseArgs;

    public CordovaArgs(JSONArray args) {
        baseArgs = args;
    }

    /**
     * Only getString exists here, whereas Cordova's class also has typed getters such as getInt
     * and getJSONObject.
     */
    public String getString(int index) throws JSONException {
        return baseArgs.getString(index);
    }
}
