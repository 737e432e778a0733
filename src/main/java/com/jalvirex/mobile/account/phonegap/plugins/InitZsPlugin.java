/*
 * Imports a certificate from content for a user under a fixed password, after checking userId,
 * content and type in that order. The id is suffixed by type before import. Errors from validation
 * or from the import are sent through the error callback and make execute return false.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.mobile.account.base.utils.StringHelper;
import com.jalvirex.mobile.account.certificate.CertificateManager;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化证书
 */
public class InitZsPlugin extends CordovaPlugin
{

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException
	{

		try
		{
			JSONObject json = args.getJSONObject(0);

			String userId = json.optString("userId");
			String content = json.optString("content");
			String type = json.optString("type");
			// The same fixed password string is used for every import made by this plugin.
			String pwd = "CERT_PASSWORD_PLACEHOLDER"; // 带签名的证书的密码

			if (StringHelper.isEmpty(userId))
			{
				callbackContext.error("参数[0]:userId不能为空");
				return false;

			} else if (StringHelper.isEmpty(content))
			{

				callbackContext.error("参数[1]:证书内容[content]不能为空");
				return false;

			} else if (StringHelper.isEmpty(type))
			{

				callbackContext.error("参数[2]:证书类型[type]不能为空");
				return false;
			}

			// Only "tw" and "zd" add a suffix, mapping "u1" to "u1_tw" or "u1_zd"; other types
			// import under the bare userId.
			if (type.equals("tw"))
			{

				userId = userId + "_tw";

			} else if (type.equals("zd"))
			{
				userId = userId + "_zd";

			}
			String strLicense = ConfigStore.getConfigValue("business", "LICENSE");

			CertificateManager ctfManager = CertificateManager.getInstance(cordova.getActivity(), strLicense);

			// Unlike the issuer-based import, this call passes no issuer; success is sent only if
			// it returns without throwing.
			ctfManager.importCert(cordova.getActivity(), userId, content, pwd);

			callbackContext.success();

		} catch (Exception e)
		{
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
			return false;
		}

		return true;
	}

}
