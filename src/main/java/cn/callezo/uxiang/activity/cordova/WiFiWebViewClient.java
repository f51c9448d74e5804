/*
 * Connects a Cordova web view's page-load events to a WiFiActivity's loading dialog:
 * showProgressDialog is called when a page starts, and the activity's progressDialog field is
 * dismissed when it finishes, in both cases before Cordova's own handling runs.
 */
package cn.callezo.uxiang.activity.cordova;

import android.graphics.Bitmap;
import android.webkit.WebView;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

class WiFiWebViewClient extends CordovaWebViewClient {
    /**
     * The activity is held for the client's whole lifetime so both callbacks can reach its dialog.
     */
    final WiFiActivity activity;

    WiFiWebViewClient(WiFiActivity wifiActivity, CordovaInterface cordovaInterface, CordovaWebView cordovaWebView) {
        super(cordovaInterface, cordovaWebView);
        this.activity = wifiActivity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.showProgressDialog("加载中...");
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The field is read straight from the activity, so the activity must have set
        // progressDialog before any page finishes.
        activity.progressDialog.dismiss();
        super.onPageFinished(view, url);
    }
}
