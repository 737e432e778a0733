/*
 * Opens the phone dialer or places a call to the number the page sends, after checking that telNo
 * and callStatus are non-empty.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Intent;
import android.net.Uri;

import com.jalvirex.adf.tools.Utilities;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拨打电话插件
 */
public class CallPhonePlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean bReturn = false;
		
		JSONObject jsonObject = args.getJSONObject(0);
		String telNo = jsonObject.getString("telNo");
		String callStatus = jsonObject.getString("callStatus");
		
		if(Utilities.isEmptyAsString(telNo)){
			callbackContext.error("\u624b\u673a\u53f7\u7801\u3010telNo\u3011\u4e0d\u80fd\u4e3a\u7a7a");
			
			return bReturn;
		}
		
		if(Utilities.isEmptyAsString(callStatus)){
			callbackContext.error("\u62e8\u6253\u7c7b\u578b\u3010callStatus\u3011\u4e0d\u80fd\u4e3a\u7a7a\uff0ceg: 1\u8fdb\u5165\u62e8\u6253\u754c\u9762, 2\u76f4\u63a5\u62e8\u6253\u7535\u8bdd");
			return bReturn;
		}
		
		Intent intent = new Intent();
		intent.setData(Uri.parse("tel:" + telNo));
		
		// "1" only opens the dialer with the number filled in; "2" starts the call at once.
		if(callStatus.equals("1")){
			intent.setAction("android.intent.action.DIAL");
		}else if(callStatus.equals("2")){
			intent.setAction("android.intent.action.CALL");
		}
		
		// NEW_TASK lets the phone screen start as its own task. Success is reported as soon as it
		// is launched, not when the call ends.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		cordova.getActivity().startActivity(intent);
		
		callbackContext.success();
		
		bReturn = true;
		return bReturn;
	}
}
