// Stands in for Apache Cordova 3.x org.apache.cordova.PluginResult.
package org.apache.cordova;

import org.json.JSONObject;

public class PluginResult {
    public enum Status {
        NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION,
        MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    private final Status status;
    private final String encodedMessage;

    public PluginResult(Status status) {
        // The message here is the enum name, such as INVALID_ACTION, whereas Cordova uses readable
        // text such as "Invalid action".
        this(status, status.name());
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        encodedMessage = JSONObject.quote(message);
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        encodedMessage = message.toString();
    }

    public PluginResult(Status status, boolean b) {
        this.status = status;
        encodedMessage = String.valueOf(b);
    }

    public PluginResult(Status status, int i) {
        this.status = status;
        encodedMessage = String.valueOf(i);
    }

    public int getStatus() {
        return status.ordinal();
    }

    /** The message as JSON text, as the page receives it. */
    public String getMessage() {
        return encodedMessage;
    }
}
