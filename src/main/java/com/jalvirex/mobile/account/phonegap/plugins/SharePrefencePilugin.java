/*
 * Stores or reads a recommendation number through PrefenceService. A states value of "0" saves
 * recommendno; any other states value returns the saved value as recommendno.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Context;

import com.jalvirex.mobile.account.tools.PrefenceService;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharePrefencePilugin extends CordovaPlugin {
	private Context context;
	private PrefenceService prefenceService;
	private String recommendNo;
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		String states="";
		context=cordova.getActivity();
		try {
			context.getApplicationContext();
			prefenceService =  new PrefenceService(context);
			// getString throws when states is absent, or when recommendno is absent while saving.
			// The error callback then carries the message, and execute still returns true.
			states = args.getJSONObject(0).getString("states");
			if(states.equals("0")){
				 String recommendnoValue = args.getJSONObject(0).getString("recommendno");
				prefenceService.save(recommendnoValue);
				callbackContext.success();
			}else{
				JSONObject reJson = new JSONObject();
					// The value read is kept in the recommendNo field as well as being returned.
					recommendNo=prefenceService.getData();
					reJson.put("recommendno", recommendNo);
					callbackContext.success(reJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}	
		return true;
	}

}
