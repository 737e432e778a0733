/*
 * Returns the device model, manufacturer and Android release string as "mobileModel",
 * "mobileBrand" and "mobileOs". Any exception during the build is sent through the error callback
 * and execute returns false.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.os.Build;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取操作系统插件
 */
public class GetOsVersionPlugin extends CordovaPlugin
{


    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException
    {
        // 获取操作系统
        try
        {
            JSONObject jsonObject = new JSONObject();
            // These Build fields are static values of the platform; they do not change between
            // calls.
            String mobileModel = Build.MODEL;//获取手机型号
            String mobileBrand = Build.MANUFACTURER;//获取手机品牌
            String mobileOs = Build.VERSION.RELEASE; // 获取操作系统
            jsonObject.put("mobileModel", mobileModel);
            jsonObject.put("mobileBrand", mobileBrand);
            jsonObject.put("mobileOs", mobileOs);
            callbackContext.success(jsonObject);

        } catch (Exception e)
        {
            e.printStackTrace();
            callbackContext.error(e.getLocalizedMessage());
            return false;
        }

        return true;

    }


}
