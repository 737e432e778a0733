/*
 * Stores and reads JSON objects by key in the State object returned by State.getState(). When
 * value holds an object, that object is saved; otherwise the object saved under key is returned.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.mobile.account.base.State;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatePlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean flag = false;
		try {
			State state = State.getState();
			
			JSONObject json = args.getJSONObject(0);
			String key = json.optString("key");
			// 没有 value 时读取已保存的状态
			JSONObject jsonObject = json.optJSONObject("value");
			if(jsonObject != null) {
				state.put(key, jsonObject);
				callbackContext.success();
			} else {
				JSONObject jobj = state.get(key);
				callbackContext.success(jobj);
			}
			flag = true;
		} catch(Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}
		return flag;
	}
	
}
