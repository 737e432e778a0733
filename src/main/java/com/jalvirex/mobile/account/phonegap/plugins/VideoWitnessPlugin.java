/*
 * Validates four required session fields from the first JSON argument of a Cordova call. It then
 * registers a VideoReceiver for the "com.jalvirex.mobile.video" broadcast, in place of the one
 * of an earlier call and until the activity is destroyed, and starts
 * ApplyVideoActivity with those fields as extras. The web view is kept in a public static field
 * that other code can read. Only errors go through the callback. The returned flag is true just
 * when the activity was started.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Intent;
import android.content.IntentFilter;

import com.jalvirex.mobile.account.base.utils.StringHelper;
import com.jalvirex.mobile.account.receivers.VideoReceiver;
import com.jalvirex.mobile.video.activities.ApplyVideoActivity;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class VideoWitnessPlugin extends CordovaPlugin {
	public static CordovaWebView sWebView = null;
	private VideoReceiver videoReceiver;
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext)throws JSONException {
		boolean flag = false;
		// Overwritten on every call, whatever the action and before any check, so it always holds
		// the web view of the latest call.
		sWebView = webView;
		try {
			// getString throws on a missing key, and the catch reports that message as the error;
			// netWorkStatus alone uses optString and becomes an empty string when absent.
			String user_id = args.getJSONObject(0).getString("user_id");//用户ID
			String user_name = args.getJSONObject(0).getString("user_name");// 用户姓名
			String org_id = args.getJSONObject(0).getString("org_id");
			String jsessionid = args.getJSONObject(0).getString("jsessionid");// 会话
			String netWorkStatus =args.getJSONObject(0).optString("netWorkStatus");// 网络状态标识wifi&3g
			// Checks run in order and stop at the first empty field, so each call reports at most
			// one error.
			if (StringHelper.isEmpty(user_id)) {
				callbackContext.error("参数[0]:user_id不能为空");
			}else if(StringHelper.isEmpty(user_name)){
				callbackContext.error("参数[1]:user_name不能为空");
			}else if(StringHelper.isEmpty(org_id)){
				callbackContext.error("参数[2]:org_id不能为空");
			}else if(StringHelper.isEmpty(jsessionid)){
				callbackContext.error("参数[3]:jsessionid不能为空");
			} else {
				onDestroy();
				videoReceiver = new VideoReceiver();
				IntentFilter intentFilter = new IntentFilter("com.jalvirex.mobile.video");
				// Registered before startActivity, so the receiver is already listening while
				// ApplyVideoActivity runs.
				cordova.getActivity().registerReceiver(videoReceiver, intentFilter);
				Intent intent = new Intent(cordova.getActivity(),ApplyVideoActivity.class);
				intent.putExtra("user_id", user_id);
				intent.putExtra("user_name", user_name);
				intent.putExtra("org_id", org_id);
				intent.putExtra("jsessionid", jsessionid);
				intent.putExtra("netWorkStatus", netWorkStatus);// 网络状态标识wifi&3g
				cordova.getActivity().startActivity(intent);
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}
		return flag;
	}

	@Override
	public void onDestroy() {
		if (videoReceiver != null) {
			cordova.getActivity().unregisterReceiver(videoReceiver);
			videoReceiver = null;
		}
	}

}
