// Stands in for Apache Cordova 3.x org.apache.cordova.CordovaWebView: plugins from res/xml/config.xml, reached through the "_cordovaNative" JS bridge.
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CordovaWebView extends WebView {
    private static final String TAG = "CordovaWebView";
    private final CordovaInterface cordova;
    private final Map<String, String> entries = new HashMap<String, String>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

    public CordovaWebView(Context context) {
        super(context);
        cordova = (CordovaInterface) context;
        loadConfig(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new ExposedJsApi(), "_cordovaNative");
    }

    private void loadConfig(Context context) {
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) {
            LOG.e(TAG, "res/xml/config.xml is missing");
            return;
        }
        XmlResourceParser xml = context.getResources().getXml(id);
        try {
            String service = null;
            for (int event = xml.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlResourceParser.START_TAG) continue;
                if (xml.getName().equals("feature")) {
                    service = xml.getAttributeValue(null, "name");
                } else if (xml.getName().equals("param") && service != null
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    entries.put(service, xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            LOG.e(TAG, "config.xml: " + e);
        } finally {
            xml.close();
        }
    }

    public CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null && entries.containsKey(service)) {
            try {
                plugin = (CordovaPlugin) Class.forName(entries.get(service)).newInstance();
            } catch (Exception e) {
                LOG.e(TAG, "cannot load plugin " + service + ": " + e);
                return null;
            }
            plugin.initialize(cordova, this);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /** What a page's cordova.exec(ok, fail, service, action, args) reaches; the result goes back through cordova.callbackFromNative. */
    public CallbackContext exec(String service, String action, String callbackId, String arguments) {
        CallbackContext callbackContext = new CallbackContext(callbackId, this);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return callbackContext;
        }
        try {
            if (!plugin.execute(action, new CordovaArgs(new JSONArray(arguments)), callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }
        return callbackContext;
    }

    void sendPluginResult(PluginResult result, String callbackId) {
        int status = result.getStatus();
        boolean success = status == PluginResult.Status.OK.ordinal() || status == PluginResult.Status.NO_RESULT.ordinal();
        // Each result is sent at once with keepCallback false, so the page drops the callback
        // after the first result. Cordova lets a plugin keep a callback open with setKeepCallback
        // and delivers results through its message queue.
        evaluateJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + ","
                + status + ",[" + result.getMessage() + "],false);", null);
    }

    /**
     * Only the activity receives the message here, whereas Cordova's plugin manager first passes
     * it to each plugin's onMessage.
     */
    public void postMessage(String id, Object data) {
        cordova.onMessage(id, data);
    }

    public class ExposedJsApi {
        /**
         * Here the plugin runs later on the UI thread and nothing is returned to the page. In
         * Cordova, execute runs at once on the JavaScript bridge thread, and this call returns
         * queued results as a string.
         */
        @JavascriptInterface
        public void exec(final String service, final String action, final String callbackId, final String arguments) {
            post(new Runnable() {
                @Override
                public void run() {
                    CordovaWebView.this.exec(service, action, callbackId, arguments);
                }
            });
        }
    }
}
