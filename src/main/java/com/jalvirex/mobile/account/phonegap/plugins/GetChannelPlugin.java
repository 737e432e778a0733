/*
 * Returns the "CHANNEL" entry from the application's manifest metadata as "channelid". Any failure
 * during the lookup, including absent metadata, is reported through the error callback.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取渠道号插件
 */
public class GetChannelPlugin extends CordovaPlugin
{

	/**
	 * Kept on the instance, so a later call that finds no CHANNEL entry sends whatever value an
	 * earlier call stored, or "" if none did.
	 */
	private String CHANNELID = "";

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException
	{
		// 获取渠道号
		try
		{
			ApplicationInfo ai = cordova.getActivity().getPackageManager()
					.getApplicationInfo(cordova.getActivity().getPackageName(), PackageManager.GET_META_DATA);
			// With no metadata block, ai.metaData is null and this throws, which the catch turns
			// into the error callback.
			Object value = ai.metaData.get("CHANNEL");
			if (value != null)
			{
				CHANNELID = value.toString();
			}
		} catch (Exception e)
		{
			callbackContext.error("获取渠道号失败");
			return false;
		}
		callbackContext.success(new JSONObject().put("channelid", CHANNELID));

		return true;
	}

}
