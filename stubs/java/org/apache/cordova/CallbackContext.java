// Stands in for Apache Cordova 3.x org.apache.cordova.CallbackContext.
package org.apache.cordova;

public class CallbackContext {
    private final String callbackId;
    private final CordovaWebView webView;
    private PluginResult result;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        if (result != null) {
            LOG.e("CallbackContext", "Attempted to send a second callback for ID: " + callbackId);
            return;
        }
        result = pluginResult;
        webView.sendPluginResult(pluginResult, callbackId);
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    /** The result sent to the page, or null while none was sent. */
    public PluginResult getResult() {
        return result;
    }
}
