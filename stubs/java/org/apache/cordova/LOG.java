// Stands in for Apache Cordova 3.x org.apache.cordova.LOG.
package org.apache.cordova;

import android.util.Log;

public class LOG {
    public static void e(String tag, String s) {
        Log.e(tag, s);
    }
}
