// Stands in for Apache Cordova 3.x org.apache.cordova.CordovaActivity.
package org.apache.cordova;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CordovaActivity extends Activity implements CordovaInterface {
    protected CordovaWebView appView;
    protected LinearLayout root;

    public void init() {
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        appView = new CordovaWebView(this);
        appView.setWebViewClient(new CordovaWebViewClient(this, appView));
        root.addView(appView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Every message is ignored and null is returned, whereas Cordova's activity acts on some
     * messages, such as "exit", which finishes it.
     */
    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }
}
