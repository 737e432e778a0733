package com.jalvirex.mobile.account.phonegap.plugins;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalvirex.mobile.account.activitys.HomeActivity;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The home screen's page: calls plugins through the bridge and reads what reaches the page. */
public class Page {

	public final ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
	public final HomeActivity activity = screen.get();
	public final CordovaWebView webView = (CordovaWebView) shadowOf(activity).getContentView();
	private final CordovaWebView.Bridge bridge = (CordovaWebView.Bridge) shadowOf(webView).getJavascriptInterface("cordovaBridge");
	private int calls;

	/** Calls service as the page does; returns the callback id. */
	public String send(String service, String argsJson) {
		String callbackId = service + (calls++);
		bridge.exec(service, "", callbackId, argsJson);
		shadowOf(Looper.getMainLooper()).idle();
		return callbackId;
	}

	/** Calls service and returns its answer: "true, message" or "false, message". */
	public String call(String service, String argsJson) {
		String callbackId = send(service, argsJson);
		String statement = lastStatement();
		assertTrue(statement, statement.startsWith("cordova.callbackFromNative(\"" + callbackId + "\", "));
		return statement.substring(statement.indexOf(", ") + 2, statement.length() - 1);
	}

	public String lastStatement() {
		return shadowOf(webView).getLastEvaluatedJavascript();
	}

	/** The plugin's success message as JSON. */
	public JSONObject ok(String service, String argsJson) throws Exception {
		String answer = call(service, argsJson);
		assertTrue(answer, answer.startsWith("true, {"));
		return new JSONObject(answer.substring("true, ".length()));
	}

	/** The plugin's success message as text (null when it sent none). */
	public String okText(String service, String argsJson) throws Exception {
		String answer = call(service, argsJson);
		assertTrue(answer, answer.startsWith("true, "));
		String message = answer.substring("true, ".length());
		return message.equals("null") ? null : (String) new org.json.JSONArray("[" + message + "]").get(0);
	}

	/** The plugin's error message. */
	public String error(String service, String argsJson) throws Exception {
		String answer = call(service, argsJson);
		assertTrue(answer, answer.startsWith("false, "));
		return new org.json.JSONArray("[" + answer.substring("false, ".length()) + "]").getString(0);
	}
}
