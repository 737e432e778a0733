/*
 * Answers whether a media item exists for a user, in one of two ways chosen by mediaid. For
 * "certificate" it asks the certificate manager for the user's certificate under a type-suffixed
 * id and a fixed password. For any other mediaid it checks for a JPEG under the external storage
 * root. Both branches succeed with a JSON object whose "mediaId" echoes the requested mediaid when
 * found and is "" otherwise. Validation failures and exceptions go to the error callback and make
 * execute return false.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.os.Environment;
import android.util.Log;

import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.mobile.account.base.utils.FileHelper;
import com.jalvirex.mobile.account.base.utils.StringHelper;
import com.jalvirex.mobile.account.certificate.CertificateInfo;
import com.jalvirex.mobile.account.certificate.CertificateManager;

import java.io.File;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileIsExistsPlugin extends CordovaPlugin
{

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException
    {

        try
        {
            Log.i(getClass().getSimpleName(), "调用文件检测插件：" + args.toString());

            // Reading the first argument sits inside the try, so a missing or non-object argument
            // reaches the catch and becomes an error callback instead of escaping execute.
            JSONObject json = args.getJSONObject(0);

            String userId = json.optString("userId");
            String mediaid = json.optString("mediaid");

            // userId is checked before mediaid, so when both are empty only the userId message is
            // sent.
            if (StringHelper.isEmpty(userId))
            {
                callbackContext.error("参数[0]:用户ID不能为空");
                return false;

            } else if (StringHelper.isEmpty(mediaid))
            {
                callbackContext.error("参数[1]:媒体类型不能为空");
                return false;
            }
            JSONObject reJson = new JSONObject();
            File dir = Environment.getExternalStorageDirectory();
            StringBuilder sbFilePath = new StringBuilder();

            // type is required only in this branch; a plain file check ignores it.
            if (mediaid.equals("certificate"))
            {
                // A fixed password string is passed to getCertificateInfo for every certificate
                // lookup.
                String pwd = "CERT_PASSWORD_PLACEHOLDER"; // 带签名的证书的密码
                String type = json.optString("type");

                if (StringHelper.isEmpty(type))
                {
                    callbackContext.error("参数[2]:证书类型[type]不能为空");
                    return false;
                }

                // Only "tw" and "zd" change the id, giving for example "u1" becoming "u1_tw"; any
                // other non-empty type looks up the bare userId.
                if (type.equals("tw"))
                {
                    userId = userId + "_tw";
                } else if (type.equals("zd"))
                {
                    userId = userId + "_zd";
                }

                String strLicense = ConfigStore.getConfigValue("business", "LICENSE");
                CertificateManager ctfManager = CertificateManager.getInstance(cordova.getActivity(),
                        strLicense);

                CertificateInfo certificate = ctfManager.getCertificateInfo(
                        cordova.getActivity(), userId, pwd);
                // A null certificate is reported as success with an empty mediaId, so the caller
                // tells absence apart from failure by the value and not by the callback.
                if (certificate == null) {
                    reJson.put("mediaId", "");
                }else {
                    reJson.put("mediaId", mediaid);

                }
                callbackContext.success(reJson);
                return true;
            } else
            {
                // For userId "u1" and mediaid "front", the path becomes "<external
                // storage>/mobiletrader/u1_front.jpg".
                sbFilePath.append(dir.getAbsolutePath()).append("/mobiletrader/");
                sbFilePath.append(userId).append("_").append(mediaid).append(".jpg");

                boolean exists = FileHelper.fileIsExists(sbFilePath.toString());
                if (exists)
                {
                    reJson.put("mediaId", mediaid);
                    callbackContext.success(reJson);
                } else
                {
                    reJson.put("mediaId", "");
                    callbackContext.success(reJson);
                }
                return true;
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            callbackContext.error(e.getLocalizedMessage());
        }
        return false;
    }


}
