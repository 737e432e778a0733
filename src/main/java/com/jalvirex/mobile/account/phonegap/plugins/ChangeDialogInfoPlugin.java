/*
 * Passes a title and content string from the page to the hosting PhoneGapActivity's
 * changeDialogInfo after checking that both are non-empty.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.mobile.account.base.PhoneGapActivity;
import com.jalvirex.mobile.account.base.utils.StringHelper;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 更改对话框内容和提示信息
 */
public class ChangeDialogInfoPlugin extends CordovaPlugin {
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean bReturn = false;
		
		try {
			// Plain strings at args[0] and args[1]; a missing index throws JSONException, which
			// the catch reports as an error.
			String title = args.getString(0);
			String content = args.getString(1);
	
			if(StringHelper.isEmpty(title)){
				callbackContext.error("\u53c2\u6570[0]:\u5bf9\u8bdd\u6846\u6807\u9898\u4e0d\u80fd\u4e3a\u7a7a");
				return bReturn;
			}
	
			if(StringHelper.isEmpty(content)){
				callbackContext.error("\u53c2\u6570[1]:\u5bf9\u8bdd\u6846\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
				return bReturn;
			}
	
			// The host activity must be a PhoneGapActivity; otherwise the cast fails and the error
			// path runs.
			PhoneGapActivity sysMainActivity = (PhoneGapActivity) cordova.getActivity();
			sysMainActivity.changeDialogInfo(title, content);
			
			callbackContext.success();
			bReturn = true;
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}
		
		return bReturn;
	}
}
