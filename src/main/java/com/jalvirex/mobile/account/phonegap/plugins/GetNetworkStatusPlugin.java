/*
 * Reports the current connection kind, as computed by NetUtil.isWifiOrGprs for the activity, under
 * the key "netWorkStatus".
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.mobile.account.tools.NetUtil;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * wifi和gprs网络检测插件
 * 
 * @Package com.jalvirex.mobile.account.phonegap.plugins
 */
public class GetNetworkStatusPlugin extends CordovaPlugin
{

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException
	{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("netWorkStatus", NetUtil.isWifiOrGprs(cordova.getActivity()));
		callbackContext.success(jsonObject);
		return true;
	}
}
