/*
 * Stand-in for Cordova 2.x's CordovaPlugin (Cordova 2.x is served by no registry). The web view's
 * bridge creates each plugin once, sets cordova and webView, then calls execute; onDestroy follows
 * the host activity's.
 */
package org.apache.cordova.api;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

    public CordovaInterface cordova;

    public CordovaWebView webView;

    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** Called when the activity that hosts the web view is destroyed. */
    public void onDestroy() {
    }
}
