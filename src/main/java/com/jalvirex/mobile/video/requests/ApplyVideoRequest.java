/*
 * Scheduler callback that posts the caller's parameters, with funcNo set, to the configured video
 * server URL, decodes the reply with the configured charset and parses it as JSON. It reads the
 * error code and message and reports the outcome through MessageAction.transferAction as OK,
 * NETWORK_ERROR or SERVER_ERROR. Each report is paired with ApplyVideoAction.update(), and nothing
 * from the reply body except the error fields is passed on.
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
import com.jalvirex.mobile.video.actions.ApplyVideoAction;
import com.jalvirex.mobile.video.constants.ActionConstant;

import org.json.JSONObject;

/**
 * 申请视频
 * 
 */
public class ApplyVideoRequest implements CallBack.SchedulerCallBack {
	private MemberCache mCache = DataCache.getInstance().getCache();
	private String mUrl = null;
	private byte[] mBuff = null;
	private String mResult;
	private Parameter mParam;
	private int errorCode;
	private String errorMessage;

	public ApplyVideoRequest(Parameter param) {
		this.mParam = param;
	}

	@Override
	public void handler(MessageAction actions) {
		mUrl = ConfigStore.getConfigValue("system", "VIDEO_SERVER_URL");
		mParam.addParameter("funcNo", "501570");
		ApplyVideoAction action = new ApplyVideoAction();

		try {
			HttpRequest request = new HttpRequest();
			mBuff = request.post(mUrl, mParam);
			if (mBuff != null) {
				mResult = new String(mBuff, ConfigStore.getConfigValue(
						"system", "CHARSET"));

				JSONObject jsonobj = new JSONObject(mResult);
				// If a snake_case key is missing, the getter throws and the camelCase keys are
				// tried. If those are missing too, the outer catch reports NETWORK_ERROR.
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
					actions.transferAction(ActionConstant.OK, null, action.update());
				}
				else if(-110 == errorCode || -111 == errorCode){
					Logger.info(QueryQueueCountRequest.class, "获取数据失败");
					actions.transferAction(ActionConstant.NETWORK_ERROR, null,
							action.update());
				}else {
					// Any other nonzero code, for example 7, gives SERVER_ERROR with error_code
					// "7" and msg set to the server's message.
					Bundle bundle = new Bundle();
					bundle.putString("error_code", String.valueOf(errorCode));
					bundle.putString("msg", errorMessage);
					actions.transferAction(ActionConstant.SERVER_ERROR, bundle, action.update());
				}

			} else {
				Logger.info(ApplyVideoRequest.class, "获取数据失败");
				actions.transferAction(ActionConstant.NETWORK_ERROR, null,
						action.update());
			}
		} catch (Exception e) {
			Logger.info(ApplyVideoRequest.class, "异常", e);
			actions.transferAction(ActionConstant.NETWORK_ERROR, null,
					action.update());
		}

	}

}
