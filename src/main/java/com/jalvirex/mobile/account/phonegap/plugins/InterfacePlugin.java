/*
 * Forwards a function call from the web page to the business service: args[0] is the function
 * number and args[1] is a JSON object whose entries become request parameters alongside funcNo.
 * The request goes to the SERVICE_SERVER address read from the business config. Success is
 * reported with no response data. A separate helper shows a toast on the UI thread.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.widget.Toast;

import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.invocation.http.DefaultHttpInvoke;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.mobile.account.base.utils.StringHelper;

import java.util.Iterator;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterfacePlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, final JSONArray args,CallbackContext callbackContext) throws JSONException {
		boolean flag = false;
		try {
			String funNo = args.getString(0);
			JSONObject data = args.getJSONObject(1);
			if(StringHelper.isEmpty(funNo)) {
				callbackContext.error("参数[0]:功能号不能为空");
			} else if(data == null) {
				callbackContext.error("参数[1]:数据不能为空");
			} else {
				
				DefaultHttpInvoke http = new DefaultHttpInvoke();
				String url = ConfigStore.getConfigValue("business", "SERVICE_SERVER");
				Parameter param = new Parameter();
				param.addParameter("funcNo", funNo);
				// Each entry of data is added as a string parameter after the funcNo taken from
				// args[0].
				for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
					String key = keys.next();
					param.addParameter(key, data.getString(key));
				}
				// The invoke result is not read, so the page only learns that the call returned
				// without throwing.
				http.invoke(url, param, 1);
				
				callbackContext.success();
				
				flag = true;
			}
		} catch(Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}
		return flag;
	}
	
	public synchronized void toast(final String message, final int length) {
        Runnable runnable = new Runnable() {
			public void run() {
				Toast.makeText(cordova.getActivity(), message, length).show();
			}
        };
        // A Toast has to be created on the UI thread, so the work is posted through the activity
        // instead of running on the calling thread.
        cordova.getActivity().runOnUiThread(runnable);
    }
	
}
