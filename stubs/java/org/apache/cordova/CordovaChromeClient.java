// Stands in for Apache Cordova 3.x org.apache.cordova.CordovaChromeClient.
package org.apache.cordova;

import android.webkit.WebChromeClient;

public class CordovaChromeClient extends WebChromeClient {
    public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
    }
}
