/*
 * Stand-in for Cordova 2.x's DroidGap (Cordova 2.x is served by no registry): an activity whose
 * content is a CordovaWebView and which is the plugins' CordovaInterface.
 */
package org.apache.cordova;

import android.app.Activity;
import android.os.Bundle;

import org.apache.cordova.api.CordovaInterface;

public class DroidGap extends Activity implements CordovaInterface {

    private CordovaWebView appView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appView = new CordovaWebView(this);
        setContentView(appView);
    }

    @Override
    protected void onDestroy() {
        appView.handleDestroy();
        super.onDestroy();
    }

    public Activity getActivity() {
        return this;
    }

    public void loadUrl(String url) {
        appView.loadUrl(url);
    }
}
