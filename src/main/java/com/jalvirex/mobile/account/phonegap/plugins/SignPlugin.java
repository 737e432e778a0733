/*
 * Signs text with the user's CA certificate. After checking that medid, content, userId and type
 * are present, it suffixes the user ID by type and reads the stored certificate password.
 * CertificateManager, created with the business LICENSE, then produces an attached signature. The
 * reply pairs the ciphertext with the unchanged medid.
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
 * CA 证书签名的 Android插件
 */
public class SignPlugin extends CordovaPlugin {
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean flag = false;
		try {
			JSONObject json = args.getJSONObject(0);
			
			// 封装参数
			String medid = json.optString("medid"); // 签名后，原值返回
			String content = json.optString("content"); // 需要签名的内容
			String userId = json.optString("userId"); // 证书用户ID
			String type = json.optString("type"); // 证书类型
			String pwd = ""; // 证书密码
			
			// The checks run in order, and only the first missing field is reported.
			if (StringHelper.isEmpty(medid)) {
				callbackContext.error("协议编号[medid]不能为空");
			}
			else if (StringHelper.isEmpty(content)) {
				callbackContext.error("原文不能[content]为空");
			} else if (StringHelper.isEmpty(userId)) {
				callbackContext.error("用户编号[userId]不能为空");
			} else if (StringHelper.isEmpty(type)) {
				callbackContext.error("参数[2]:证书类型[type]不能为空");
			} else {
				// tw 类型的证书
				if (type.equals("tw")) {
					// Uses the same ID scheme as IsCertExistPlugin: tw or zd appends _tw or _zd,
					// and other types keep the plain ID. For example, 1001 with type zd becomes
					// 1001_zd.
					userId = userId + "_tw";
				}
				// zd 类型的证书
				else if (type.equals("zd")) {
					userId = userId + "_zd";
				}
				pwd = ImportCertWithPwdPlugin.readPwd(cordova.getActivity(), userId);
				
				if(StringHelper.isEmpty(pwd)) //取不到的密码，用测试密码
				{
					pwd = "CERT_PASSWORD_PLACEHOLDER";
				}
				
				String strLicense = ConfigStore.getConfigValue("business", "LICENSE");
				CertificateManager ctfManager = CertificateManager.getInstance(cordova.getActivity(), strLicense);
				// content.getBytes() uses the platform default charset, so the signed bytes depend
				// on it.
				String ciphertext = ctfManager.attachedSign(cordova.getActivity(), userId, content.getBytes(), pwd);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("ciphertext", ciphertext); // 密文
				jsonObject.put("medid", medid); // 协议编号
				callbackContext.success(jsonObject);
				flag = true;
			}
		} catch(Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}
		return flag;
	}
	
}
