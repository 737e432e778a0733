/*
 * Stand-in for Cordova 2.x's CordovaInterface (Cordova 2.x is served by no registry): the host
 * activity as the plugins see it.
 */
package org.apache.cordova.api;

import android.app.Activity;

public interface CordovaInterface {

    Activity getActivity();
}
