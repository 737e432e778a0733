/*
 * Reports whether the device currently has a usable network, as decided by
 * NetUtil.isNetworkAvailable. The reply is available set to the string "true" or "false"; the
 * action and arguments are ignored.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.mobile.account.tools.NetUtil;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测网络是否可用
 */
public class IsNetAvailablePlugin extends CordovaPlugin {
	
	@Override
	public boolean execute(String action, JSONArray args,CallbackContext callbackContext) throws JSONException {
		boolean flag = false;
		try {
			JSONObject reJson = new JSONObject();
			if(NetUtil.isNetworkAvailable(cordova.getActivity())){
				reJson.put("available", "true");
			}else{
				reJson.put("available", "false");
			}
			callbackContext.success(reJson);
			flag = true;
		} catch(Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}
		return flag;
	}
	
}
