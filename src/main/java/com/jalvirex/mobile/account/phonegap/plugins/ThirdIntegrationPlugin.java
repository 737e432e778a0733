/*
 * Answers every Cordova call, whatever the action or arguments, with a JSON object whose data
 * field holds the cached third_integration_data string.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.adf.core.cache.DataCache;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 第三方跳转集成功能实现类
 */
public class ThirdIntegrationPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		try {
			JSONObject resultObj = new JSONObject();

			// The value is read from the shared DataCache at call time, so the reply shows
			// whatever was last cached under that key.
			resultObj.put("data", DataCache.getInstance().getCache().getStringCacheItem("third_integration_data"));
			callbackContext.success(resultObj);
			result = true;
		}catch(Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}
		return result;
	}

}
