// Stands in for Apache Cordova 3.x org.apache.cordova.CordovaPlugin.
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONException;

public class CordovaPlugin {
    public CordovaInterface cordova;
    public CordovaWebView webView;

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /**
     * This is the only execute overload the stub's webview calls, and it returns false. Cordova
     * enters through the String and JSONArray overloads, so a plugin that overrides those is
     * reached in Cordova but not here.
     */
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
