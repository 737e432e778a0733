/*
 * Scheduler callback that posts the caller's parameters, with funcNo set, to the configured video
 * server URL, decodes the reply with the configured charset and parses it as JSON. On error code 0
 * it takes the flag of the first results entry and sends it with OK in a Bundle under "flag".
 * Every other outcome maps to NETWORK_ERROR or SERVER_ERROR. Each report is paired with
 * CheckApplyAcceptedAction.update().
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
import com.jalvirex.mobile.video.actions.CheckApplyAcceptedAction;
import com.jalvirex.mobile.video.constants.ActionConstant;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询视频申请的受理状态
 * 
 */
public class CheckApplyAcceptedRequest implements CallBack.SchedulerCallBack {
	private MemberCache mCache = DataCache.getInstance().getCache();
	private String mUrl = null;
	private byte[] mBuff = null;
	private String mResult;
	private Parameter mParam;
	private int errorCode;
	private String errorMessage;

	public CheckApplyAcceptedRequest(Parameter param) {
		this.mParam = param;
	}

	@Override
	public void handler(MessageAction actions) {
		mUrl = ConfigStore.getConfigValue("system", "VIDEO_SERVER_URL");
		mParam.addParameter("funcNo", "501575");
		CheckApplyAcceptedAction action = new CheckApplyAcceptedAction();

		try {
			HttpRequest request = new HttpRequest();
			mBuff = request.post(mUrl, mParam);
			if (mBuff != null) {
				mResult = new String(mBuff, ConfigStore.getConfigValue(
						"system", "CHARSET"));
				JSONObject jsonobj = new JSONObject(mResult);
				// The snake_case keys are tried first. If one is missing, the camelCase pair is
				// read instead, and if that fails too, the outer catch reports NETWORK_ERROR.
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
					// A missing or empty results array, or a first entry without flag, throws
					// here, and the outer catch then reports NETWORK_ERROR even though errorCode
					// was 0.
					JSONArray results = jsonobj.getJSONArray("results");
					JSONObject obj = results.getJSONObject(0);
					String flag = obj.getString("flag");

					Bundle b = new Bundle();
					b.putString("flag", flag);
					actions.transferAction(ActionConstant.OK, b,
							action.update());
				} else if(-110 == errorCode || -111 == errorCode){
					Logger.info(QueryQueueCountRequest.class, "获取数据失败");
					actions.transferAction(ActionConstant.NETWORK_ERROR, null,
							action.update());
				}else {
					// Any other nonzero code, for example 12, gives SERVER_ERROR with error_code
					// "12" and the server's message under msg.
					Bundle bundle = new Bundle();
					bundle.putString("error_code", String.valueOf(errorCode));
					bundle.putString("msg", errorMessage);
					actions.transferAction(ActionConstant.SERVER_ERROR, bundle, action.update());
				}

			} else {
				Logger.info(CheckApplyAcceptedRequest.class, "获取数据失败");
				actions.transferAction(ActionConstant.NETWORK_ERROR, null,
						action.update());
			}
		} catch (Exception e) {
			Logger.info(CheckApplyAcceptedRequest.class, "异常", e);
			actions.transferAction(ActionConstant.NETWORK_ERROR, null,
					action.update());
		}

	}

}
