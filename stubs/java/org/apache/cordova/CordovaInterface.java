// Stands in for Apache Cordova 3.x org.apache.cordova.CordovaInterface.
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {
    Activity getActivity();

    Object onMessage(String id, Object data);
}
