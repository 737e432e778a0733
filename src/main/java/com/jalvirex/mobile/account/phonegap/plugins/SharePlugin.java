/*
 * Opens ShareActivity with a title, content, URL and image URL taken from the first inner array of
 * the arguments. The two URL values fall back to the field defaults when they are not supplied.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Intent;

import com.jalvirex.mobile.account.activitys.ShareActivity;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SharePlugin extends CordovaPlugin {
	String title;
	
	String content;
	
	String url="http://www.vendor.example/";
	
	String imageUrl = "http://www.vendor.example/front/images/ykh_img03.jpg";
	

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		
		// Elements are read at indexes 0, 1, 3 and 4; index 2 is not read. A failed read stops the
		// sequence, so fields before it take new values and the rest keep their defaults or values
		// from earlier calls.
		try {
			title = args.getJSONArray(0).getString(0);
			content = args.getJSONArray(0).getString(1);
			url = args.getJSONArray(0).getString(3);
			imageUrl = args.getJSONArray(0).getString(4);
		} catch (Exception e) {
		}
		Intent intent = new Intent(cordova.getActivity(),ShareActivity.class);
		intent.putExtra("title", this.title);
		intent.putExtra("content",this.content);
		intent.putExtra("url",this.url);
		intent.putExtra("imageUrl", this.imageUrl);
		cordova.getActivity().startActivity(intent);
		return true;
	}

}
