package com.jalvirex.mobile.account.phonegap.plugins;

import android.net.Uri;
import android.os.Handler;

import com.jalvirex.mobile.account.receivers.SMSObserver;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SMSReceiverPlugin extends CordovaPlugin {
	
	public static SMSObserver observer;
	public static CordovaWebView sWebview = null;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// Unregistering first keeps at most one observer registered when execute runs repeatedly.
		onDestroy();
		observer = new SMSObserver(cordova.getActivity(), new Handler());
		cordova.getActivity().getContentResolver().registerContentObserver( Uri.parse("content://sms/"), true, observer);
		sWebview = webView;
		return true;
	}

	@Override
	public void onDestroy() {
		if (observer != null) {
			cordova.getActivity().getContentResolver().unregisterContentObserver(observer);
			observer = null;
		}
	}

}
