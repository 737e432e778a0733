/*
 * Encrypts the bank, trade and account passwords with DES and, like LogicPlugin, adds a check code
 * built from rodam and key. The reply carries the three ciphertexts under their original names,
 * plus code and r.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import com.jalvirex.mobile.account.base.utils.DES;
import com.jalvirex.mobile.account.base.utils.EncrUtil;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PwdDesPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,CallbackContext callbackContext) throws JSONException {
		boolean flag = false;
		try {
			JSONObject json = args.getJSONObject(0);
			String bankPwd = json.optString("bankPwd");  //银行密码
			String tradePwd = json.optString("tradePwd"); //交易密码
			String accountPwd = json.optString("accountPwd");//资金密码
			String rodam = json.optString("rodam");
			String key = json.optString("key");
			
			JSONObject reJson = new JSONObject();
			// One DES instance encrypts all three values. A missing password is read as an empty
			// string and still encrypted, so every reply has all three fields.
			DES des = new DES();
			String b = des.encrypt(bankPwd);
			bankPwd = b;
			b = des.encrypt(tradePwd);
			tradePwd = b;
			b = des.encrypt(accountPwd);
			accountPwd = b;
			reJson.put("bankPwd", bankPwd);
			reJson.put("tradePwd", tradePwd);
			reJson.put("accountPwd", accountPwd);
			
			String encode = EncrUtil.encode(rodam, key); // 加密规则
			
			reJson.put("code", encode);
			reJson.put("r", rodam);
			callbackContext.success(reJson);
			flag = true;
		} catch(Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}
		return flag;
	}
	
}
