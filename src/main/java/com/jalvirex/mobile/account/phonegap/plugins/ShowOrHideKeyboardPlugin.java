/*
 * Toggles the system soft keyboard for the activity according to isShow. A value of "0" passes
 * HIDE_NOT_ALWAYS and "1" passes SHOW_FORCED as the hide flags of toggleSoftInput.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.jalvirex.mobile.account.base.utils.StringHelper;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 显示或隐藏键盘
 */
public class ShowOrHideKeyboardPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,CallbackContext callbackContext) throws JSONException {
		boolean flag = false;
		
		InputMethodManager imm = (InputMethodManager)cordova.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// This read sits outside the try, so a missing isShow throws JSONException out of execute
		// instead of reaching the error callback.
		String isShow = args.getJSONObject(0).getString("isShow");
		if(StringHelper.isEmpty(isShow))
		{
			callbackContext.error("isShow参数不能为空");
		}
		else
		{
			try {
				if (args.getJSONObject(0).getString("isShow").equals("0")){
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else if (args.getJSONObject(0).getString("isShow").equals("1")) {
					imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
				}
			} catch(Exception e) {
				callbackContext.error(e.getLocalizedMessage());
				return flag;
			}
			callbackContext.success();
			flag = true;
		}

		return flag;
	}
	
	
	
}
