/*
 * Builds a check code from a random value and a key with EncrUtil.encode. It returns the code as
 * code and echoes the random value back as r, so the page can pair the two.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.mobile.account.base.utils.EncrUtil;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据随机数和密钥生成校验码
 */
public class LogicPlugin extends CordovaPlugin {
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean flag = false;
		try {
			JSONObject json = args.getJSONObject(0);
			// Missing fields become empty strings through optString, so encode receives "" rather
			// than null.
			String rodam = json.optString("rodam");
			String key = json.optString("key");
			
			JSONObject reJson = new JSONObject();
			String encode = EncrUtil.encode(rodam, key); // 加密规则
			reJson.put("code", encode);
			reJson.put("r", rodam);
			
			callbackContext.success(reJson);
			flag = true;
		} catch(Exception e) {
			callbackContext.error(e.getLocalizedMessage());
		}
		return flag;
	}
	
}
