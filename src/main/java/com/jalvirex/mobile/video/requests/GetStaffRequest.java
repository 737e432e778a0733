/*
 * Scheduler callback that posts the caller's parameters, with funcNo set, to the configured video
 * server URL, decodes the reply with the configured charset and parses it as JSON. On error code 0
 * it reads the first results entry's "result" field and sends it with OK under the Bundle key
 * "flag". Codes -110 and -111 and a null body give NETWORK_ERROR, and other codes give
 * SERVER_ERROR with code and message. Any exception gives INTERNAL_ERROR. All reports are paired
 * with GetStaffAction.update().
 */
package com.jalvirex.mobile.video.requests;

import android.os.Bundle;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.mobile.video.actions.GetStaffAction;
import com.jalvirex.mobile.video.constants.ActionConstant;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStaffRequest implements CallBack.SchedulerCallBack {
	private MemberCache mCache = DataCache.getInstance().getCache();
	private String mUrl = null;
	private byte[] mBuff = null;
	private String mResult;
	private Parameter mParam;
	private int errorCode;
	private String errorMessage;

	public GetStaffRequest(Parameter param) {
		this.mParam = param;
	}

	@Override
	public void handler(MessageAction actions) {
		mUrl = ConfigStore.getConfigValue("system", "VIDEO_SERVER_URL");
		mParam.addParameter("funcNo", "501581");
		GetStaffAction action = new GetStaffAction();

		try {
			HttpRequest request = new HttpRequest();
			mBuff = request.post(mUrl, mParam);
			if (mBuff != null) {
				mResult = new String(mBuff, ConfigStore.getConfigValue(
						"system", "CHARSET"));
				JSONObject jsonobj = new JSONObject(mResult);
				
				// The snake_case keys are tried first. Without them the camelCase keys are read,
				// and if those are also missing, the outer catch reports INTERNAL_ERROR.
				try
				{
					errorCode = jsonobj.getInt("error_no");
					errorMessage = jsonobj.getString("error_info");
				}catch(Exception e)
				{
					errorCode = jsonobj.getInt("errorNo");
					errorMessage = jsonobj.getString("errorInfo");
				}
				if (errorCode == 0) {
					JSONArray results = jsonobj.getJSONArray("results");
					JSONObject obj = results.getJSONObject(0);
					// The value comes from "result" but is stored as "flag", so receivers must
					// read "flag". An empty results array throws and becomes INTERNAL_ERROR.
					String flag = obj.getString("result");
					Bundle b = new Bundle();
					b.putString("flag", flag);
					actions.transferAction(ActionConstant.OK, b,
							action.update());
				} else if(-110 == errorCode || -111 == errorCode){
					Logger.info(GetStaffRequest.class, "获取数据失败");
					actions.transferAction(ActionConstant.NETWORK_ERROR, null,
							action.update());
				}else {
					// Any other nonzero code, for example 9, gives SERVER_ERROR with error_code
					// "9" and msg holding the server's message.
					Bundle bundle = new Bundle();
					bundle.putString("error_code", String.valueOf(errorCode));
					bundle.putString("msg", errorMessage);
					actions.transferAction(ActionConstant.SERVER_ERROR, bundle, action.update());
				}

			} else {
				Logger.info(GetStaffRequest.class, "获取数据失败");
				actions.transferAction(ActionConstant.NETWORK_ERROR, null,
						action.update());
			}
		} catch (Exception e) {
			Logger.info(GetStaffRequest.class, "异常", e);
			// Parsing and key errors land here as INTERNAL_ERROR, while a null body is reported as
			// NETWORK_ERROR.
			actions.transferAction(ActionConstant.INTERNAL_ERROR, null,
					action.update());
		}

	}

}
