/*
 * Stand-in for Cordova 2.x's CallbackContext (Cordova 2.x is served by no registry): sends a
 * plugin's answer to the page as cordova.callbackFromNative(callbackId, success, message).
 */
package org.apache.cordova.api;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public class CallbackContext {

    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public boolean isFinished() {
        return finished;
    }

    private void send(boolean success, String message) {
        finished = true;
        webView.sendJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ", " + success + ", " + message + ")");
    }

    public void success() {
        send(true, "null");
    }

    public void success(String message) {
        send(true, JSONObject.quote(message));
    }

    public void success(JSONObject message) {
        send(true, message.toString());
    }

    public void error(String message) {
        send(false, JSONObject.quote(message));
    }
}
