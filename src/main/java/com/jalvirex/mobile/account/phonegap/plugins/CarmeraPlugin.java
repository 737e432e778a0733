/*
 * Validates a photo request from the page and opens CameraActivity to take or pick an image for
 * upload. It also keeps the calling web view in staWebview, which NetCallBack.uploadMessage later
 * uses to report the upload result to the page, so this plugin must run before any upload
 * completes. Without an SD card it only shows a toast.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Intent;
import android.widget.Toast;

import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.mobile.account.activitys.CameraActivity;
import com.jalvirex.mobile.account.base.Constant;
import com.jalvirex.mobile.account.base.utils.EncrUtil;
import com.jalvirex.mobile.account.base.utils.StringHelper;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarmeraPlugin extends CordovaPlugin {

	/**
	 * Static, so it outlives the plugin call; each call that finds an SD card overwrites it, even
	 * if validation later fails.
	 */
	public static CordovaWebView staWebview = null;

	@Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		boolean bReturn = false;

		try {

			if (!Utilities.hasSDCard()) {
				Toast.makeText(cordova.getActivity(), "\u65e0\u6cd5\u8bfb\u53d6\u60a8\u7684SD\u5361",
						Toast.LENGTH_LONG).show();
				// Returns true without calling the callback, so the page gets neither success nor
				// error.
				bReturn = true;
			} else {
				staWebview = webView;
				JSONObject jsonObject = args.getJSONObject(0);

				/** 参数：phototype 照片类别 **/
				/** 参数：action 动作名称 pai:拍照片 phone:从相册选取 **/
				 String phototype = jsonObject.optString("phototype");
				// optString returns an empty string for absent keys, so the checks below treat
				// missing values as empty ones.
				String take = jsonObject.optString("action");
				String uid = jsonObject.optString("uuid");
				String userid = jsonObject.optString("user_id");
				String r = jsonObject.optString("r");
				String key = jsonObject.optString("key");
				// The value returned to the page on success, and passed on as md5, comes from
				// EncrUtil.encode of r and key.
				String md5 = EncrUtil.encode(r, key);
				String img_type = jsonObject.optString("img_type");
				String url = jsonObject.optString("url");
				String funcNo = jsonObject.optString("funcNo");

				String idcode = "";
				String customername = "";
				String phone = "";
				String qq = "";
				try{
					idcode = jsonObject.optString("id_no");
					customername = jsonObject.optString("client_name");
					phone = jsonObject.optString("mobile_tel");
					qq = jsonObject.optString("qq");
				}catch(Exception e){}

				if (StringHelper.isEmpty(phototype)) {
					callbackContext.error("\u53c2\u6570[0]:\u7167\u7247\u7c7b\u522b\u4e0d\u80fd\u4e3a\u7a7a");
					return bReturn;
				}
				if (StringHelper.isEmpty(take)) {
					callbackContext.error("\u53c2\u6570[1]:\u56fe\u7247\u6765\u6e90\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
					return bReturn;
				}
				if (StringHelper.isEmpty(url)) {
					callbackContext.error("\u4e0a\u4f20\u5730\u5740[url]\u4e0d\u80fd\u4e3a\u7a7a");
					return bReturn;
				}

				// take must be exactly "pai" or "phone". This check runs after the emptiness
				// checks, so an empty value gets the earlier message.
				if (!take.equals("pai") && !take.equals("phone")) {
					callbackContext
							.error("\u53c2\u6570[1]:\u56fe\u7247\u6765\u6e90\u53c2\u6570\u4e0d\u6b63\u786e pai:\u62cd\u7167\u7247 phone:\u4ece\u76f8\u518c\u9009\u53d6");
					return bReturn;
				}

				int cameratype;

				// 拍照或从相册选取
				if (take.equals("pai")) {
					cameratype = Constant.ACTION_CAMERA;
				} else {
					cameratype = Constant.ACTION_SELECTPHOTO;
				}

				Intent intent = new Intent(cordova.getActivity(),
						CameraActivity.class);

				intent.putExtra("CAMERA_TYPE", cameratype);
				intent.putExtra("PHOTO_TYPE", phototype);
				intent.putExtra("uuid", uid);
				intent.putExtra("user_id", userid);
				// The r value travels under the extra name rodam.
				intent.putExtra("rodam", r);
				intent.putExtra("md5", md5);
				intent.putExtra("img_type", img_type);
				intent.putExtra("url", url);
				intent.putExtra("jsessionid", jsonObject.optString("jsessionid"));
				intent.putExtra("clientinfo", jsonObject.optString("clientinfo"));
				intent.putExtra("funcNo", jsonObject.optString("funcNo"));
				intent.putExtra("id_no", idcode);
				intent.putExtra("client_name", customername);
				intent.putExtra("mobile_tel", phone);
				intent.putExtra("qq", qq);

				// Started with startActivity, not for a result; the upload outcome reaches the
				// page later through staWebview.
				cordova.getActivity().startActivity(intent);
				callbackContext.success(md5);
				bReturn = true;
			}
		} catch (Exception e) {
			// Any exception, such as a missing args[0], is reported as an error and the method
			// returns false.
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}

		return bReturn;
	}

}
