// Stands in for Apache Cordova 3.x org.apache.cordova.CordovaWebViewClient.
package org.apache.cordova;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CordovaWebViewClient extends WebViewClient {
    private final CordovaWebView appView;

    public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        appView = view;
    }

    /**
     * This only relays the page URL, whereas Cordova's client also handles link overriding, load
     * errors and load timeouts.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        appView.postMessage("onPageFinished", url);
    }
}
