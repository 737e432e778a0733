/*
 * Answers whether a certificate is stored for a user. The user ID is suffixed by certificate type,
 * and its saved password is read through ImportCertWithPwdPlugin.readPwd. CertificateManager,
 * built with the business LICENSE value, then looks the certificate up. The result goes back as
 * isExist with the string "true" or "false", not a boolean.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.util.Log;

import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.mobile.account.base.utils.StringHelper;
import com.jalvirex.mobile.account.certificate.CertificateInfo;
import com.jalvirex.mobile.account.certificate.CertificateManager;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断是否有证书
 */
public class IsCertExistPlugin extends CordovaPlugin {
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean flag = false;
		try {
			Log.i(getClass().getSimpleName(), "调用文件检测插件：" + args.toString());

			JSONObject json = args.getJSONObject(0);
			String userId = json.optString("userId");
			String type = json.optString("type");
			String pwd = "";
			
			// optString yields an empty string for a missing key, so an absent userId or type is
			// rejected the same way as an empty one.
			if (StringHelper.isEmpty(userId)) {
				callbackContext.error("参数[0]:用户ID不能为空");
			} else if (StringHelper.isEmpty(type)) {
				callbackContext.error("参数[2]:证书类型[type]不能为空");
			} else {
				JSONObject reJson = new JSONObject();
				// tw 类型的证书
				if (type.equals("tw")) {
					userId = userId + "_tw";
				}
				// zd 类型的证书
				else if (type.equals("zd")) {
					userId = userId + "_zd";
				}
				pwd = ImportCertWithPwdPlugin.readPwd(cordova.getActivity(),userId);
				
				String strLicense = ConfigStore.getConfigValue("business", "LICENSE");
				CertificateManager ctfManager = CertificateManager.getInstance(cordova.getActivity(), strLicense);
				CertificateInfo certificate = ctfManager.getCertificateInfo(cordova.getActivity(), userId, pwd);
				// A null certificate info, not an exception, signals that no certificate exists;
				// exceptions from the lookup go to the error callback instead.
				if(certificate == null)
				{
					reJson.put("isExist","false");
				}
				else
				{
					reJson.put("isExist","true");
				}
				callbackContext.success(reJson);
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}
		return flag;
	}
}
