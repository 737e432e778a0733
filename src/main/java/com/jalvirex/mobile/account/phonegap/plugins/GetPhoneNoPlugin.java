/*
 * Returns the device's line-1 phone number through the TelephonyManager, sending the raw string,
 * which may be empty, as the success result.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class GetPhoneNoPlugin extends CordovaPlugin
{

    @Override
    public boolean execute(String action, JSONArray args,
            CallbackContext callbackContext) throws JSONException
    {

        try
        {
            TelephonyManager mTelephonyMgr = (TelephonyManager) cordova
                    .getActivity().getSystemService(
                            Context.TELEPHONY_SERVICE);
            String num = mTelephonyMgr.getLine1Number(); // 获取本机号码
            callbackContext.success(num);
        } catch (Exception e)
        {
            e.printStackTrace();
            callbackContext.error(e.getLocalizedMessage());
            return false;
        }

        return true;
    }

}
