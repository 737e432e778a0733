/*
 * Shows or hides a wait dialog on the host PhoneGapActivity, driven by title, content, isBack and
 * isShow in the first JSON argument. When showing, title and content must both be non-empty. The
 * title "launch" shows or hides the launch dialog instead. Dialog work is posted to the UI
 * thread, and success is reported at once, before the runnable has run.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.mobile.account.base.PhoneGapActivity;
import com.jalvirex.mobile.account.base.utils.StringHelper;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitDialogPlugin extends CordovaPlugin {
	@Override
	public boolean execute(String action, final JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean flag = false;
		String title = "";
		String content = "";
		boolean isBack= false;
		boolean isShow = false;
		try {
			JSONObject json = args.getJSONObject(0);
			title = json.optString("title");
			content = json.optString("content");
			isBack = json.optBoolean("isBack");
			// The opt getters default missing keys to false and to empty strings, so an empty
			// object means hide.
			isShow = json.optBoolean("isShow");
			// Hiding skips validation, so title and content may then be empty.
			if(isShow){
				if(StringHelper.isEmpty(title)){
					callbackContext.error("参数[0]:对话框标题不能为空");
					return false;
				}
				if(StringHelper.isEmpty(content)){
					callbackContext.error("参数[1]:对话框内容不能为空");
					return false;
				}
			}
			if(title.equals("launch")){
				final boolean launchShow = isShow;
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						PhoneGapActivity activity = (PhoneGapActivity)cordova.getActivity();
						activity.showLaunchDialog(launchShow);
					}
				};
				cordova.getActivity().runOnUiThread(runnable);
				callbackContext.success();
				flag = true;
				return flag;
			}
			// The anonymous Runnable can only capture final locals, and the originals are
			// reassigned above.
			final String title2 = title;
			final String content2 = content;
			final boolean isBack2 = isBack;
			final boolean isShow2 = isShow;
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// The cast throws ClassCastException on the UI thread, outside this method's
					// catch, if the host is not a PhoneGapActivity.
					PhoneGapActivity activity = (PhoneGapActivity)cordova.getActivity();
					activity.waitDialog(title2, content2,isBack2,isShow2);
				}
			};
			cordova.getActivity().runOnUiThread(runnable);
			callbackContext.success();
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}
		return flag;
	}
}
