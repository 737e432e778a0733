/*
 * Shows a short on-screen message requested from JavaScript. execute checks the content of the
 * first argument and passes it, with its type, to toast, which posts the Toast onto the activity's
 * UI thread.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.widget.Toast;

import com.jalvirex.mobile.account.base.utils.StringHelper;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹出层
 * 
 */
public class ToastPlugin extends CordovaPlugin {
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		String content = null;
		int showTime = -1;
		try {
			JSONObject jsonObject = args.getJSONObject(0);
			content = jsonObject.optString("content");
			// optInt gives 0 when type is absent, which Android reads as Toast.LENGTH_SHORT; 1
			// gives LENGTH_LONG.
			showTime = jsonObject.optInt("type");
			if(StringHelper.isEmpty(content)) {
				callbackContext.error("参数[0]:显示内容不能为空");
			}else {
				toast(content,showTime);
				callbackContext.success();
				result = true;
			}
		}catch(Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}
		return result;
	}
	
	/**
	 * toast提示语
	 */
	public synchronized void toast(final String message,final int length) {
		Runnable runnable = new Runnable() {
			public void run() {
				Toast.makeText(cordova.getActivity(), message, length).show();
			}
		};
		// execute may be called off the UI thread, so the Toast is built inside a Runnable posted
		// with runOnUiThread.
		this.cordova.getActivity().runOnUiThread(runnable);
	}
}
