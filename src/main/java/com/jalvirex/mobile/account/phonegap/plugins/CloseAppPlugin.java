/*
 * Ends the whole app process, including the web view, with exit status 0 whenever the page invokes
 * it, whatever the action name or arguments.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 退出系统插件
 */
public class CloseAppPlugin extends CordovaPlugin {
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean bReturn = false;

		try {
			System.exit(0);
			
			callbackContext.success();
			bReturn = true;
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}

		return bReturn;
	}
}
