/*
 * Checks a request to take or pick a bank card photo and passes the upload details to
 * CameraActivity; the callback succeeds once that activity is started, not when the upload ends.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Intent;
import android.widget.Toast;

import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.mobile.account.activitys.CameraActivity;
import com.jalvirex.mobile.account.base.Constant;
import com.jalvirex.mobile.account.base.utils.StringHelper;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传银行卡
 *
 */
public class UploadBankPlugin extends CordovaPlugin {
	
	/**
	 * Holds the web view of the most recent call that passed the SD card check, so other code can
	 * reach it without a plugin instance.
	 */
	public static CordovaWebView staWebview = null;
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean result = true;
		try {
			// Without an SD card only a toast is shown; result stays true and no callback is sent.
			if (!Utilities.hasSDCard()) {
				Toast.makeText(this.cordova.getActivity(),"无法读取您的SD卡",Toast.LENGTH_LONG).show();
			} else {
				staWebview = CarmeraPlugin.staWebview = this.webView;
				JSONObject jsonObject = args.getJSONObject(0);
                String cameraType = jsonObject.optString("action");
                String user_id=jsonObject.optString("user_id");
                String img_type=jsonObject.optString("img_type");
                String url=jsonObject.optString("url");
                String funcNo=jsonObject.optString("funcNo");
                String mobile_no=jsonObject.optString("mobile_no");

    			// Checks run in the order mobile_no, action, url, then the action's value, so the
    			// first failure is the one reported and execute returns false.
    			if(StringHelper.isEmpty(mobile_no)) {
    				callbackContext.error("mobile_no来源参数不能为空");
    				return false;
    			}
    			if(StringHelper.isEmpty(cameraType)) {
    				callbackContext.error("参数[1]:图片来源参数不能为空");
    				return false;
    			}
    			if(StringHelper.isEmpty(url)){
    				callbackContext.error("上传地址[url]不能为空");
    				return false;
    			}
    			if(!cameraType.equals("pai")&&!cameraType.equals("phone")) {
    				callbackContext.error("参数[1]:图片来源参数不正确 pai:拍照片 phone:从相册选取");
    				return false;
    			}
    			int type;
    			//1.判断是拍照还是从相册选择
    			if(cameraType.equals("pai")) {
    				type = Constant.ACTION_CAMERA;
    			}else {
    				type = Constant.ACTION_SELECTPHOTO;
    			}
    			//2.启动相关的Activity
    			Intent intent = new Intent(this.cordova.getActivity(), CameraActivity.class);
    			intent.putExtra("CAMERA_TYPE", type);
                intent.putExtra("user_id", user_id);
                intent.putExtra("img_type", img_type);
                intent.putExtra("url", url);
                intent.putExtra("funcNo", jsonObject.optString("funcNo"));
                intent.putExtra("mobile_no", mobile_no);
                // The session, client, rodam, md5 and uuid extras are always empty here.
                intent.putExtra("jsessionid", "");
    			intent.putExtra("clientinfo", "");
    			intent.putExtra("rodam", "");
    			intent.putExtra("md5", "");
    			intent.putExtra("uuid", "");
                intent.putExtra("PHOTO_TYPE", "银行卡");
                this.cordova.getActivity().startActivity(intent);
                callbackContext.success("");
                result = true;
			}
		}catch(Exception e) {
			// Any exception, such as getJSONObject finding no first argument, is reported through
			// the error callback, and execute returns false.
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
			return false;
		}
		return result;
	}

}
