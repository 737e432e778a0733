/*
 * Opens WebViewActivity on the url from the first JSON argument of a Cordova call. It reports an
 * error when the url is missing or empty, and reports success once the activity is started.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Intent;

import com.jalvirex.mobile.account.activitys.WebViewActivity;
import com.jalvirex.mobile.account.base.utils.StringHelper;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class WebViewPlugin extends CordovaPlugin {
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean flag = false;
		try {
			// optString turns a missing url key into an empty string, which the check below
			// rejects.
			String url = args.getJSONObject(0).optString("url");
			if (StringHelper.isEmpty(url)) {
				callbackContext.error("参数[0]:地址不能为空");
			} else {
				Intent intent = new Intent(cordova.getActivity(),WebViewActivity.class);
				intent.putExtra("url", url);
				cordova.getActivity().startActivity(intent);
				callbackContext.success();
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}
		return flag;
	}
}
