/*
 * Scheduler callback that posts the caller's parameters, with funcNo set, to the configured video
 * server URL, decodes the reply with the configured charset and parses it as JSON. On error code 0
 * it returns the conn_str of the first results entry in a Bundle under "conn_str" with OK. Codes
 * -110 and -111, a null body and any exception give NETWORK_ERROR, and other codes give
 * SERVER_ERROR. All reports are paired with GetServerConfigAction.update().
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
import com.jalvirex.mobile.video.actions.GetServerConfigAction;
import com.jalvirex.mobile.video.constants.ActionConstant;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取视频服务器配置
 * 
 */
public class GetServerConfigRequest implements CallBack.SchedulerCallBack {
	private MemberCache mCache = DataCache.getInstance().getCache();
	private String mUrl = null;
	private byte[] mBuff = null;
	private String mResult;
	private Parameter mParam;
	private int errorCode;
	private String errorMessage;

	public GetServerConfigRequest(Parameter param) {
		this.mParam = param;
	}

	@Override
	public void handler(MessageAction actions) {
		mUrl = ConfigStore.getConfigValue("system", "VIDEO_SERVER_URL");
		mParam.addParameter("funcNo", "501585");
		GetServerConfigAction action = new GetServerConfigAction();

		try {
			HttpRequest request = new HttpRequest();
			mBuff = request.post(mUrl, mParam);
			if (mBuff != null) {
				mResult = new String(mBuff, ConfigStore.getConfigValue("system", "CHARSET"));

				JSONObject jsonobj = new JSONObject(mResult);
				// If the snake_case error keys are absent, the getter throws and the camelCase
				// keys are read. A failure there goes to the outer catch.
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
					// An empty results array or a missing conn_str throws here and ends up as
					// NETWORK_ERROR, carrying the exception message.
					JSONArray results = jsonobj.getJSONArray("results");
					JSONObject obj = results.getJSONObject(0);
					String conn_str = obj.getString("conn_str");

					Bundle b = new Bundle();
					b.putString("conn_str", conn_str);
					actions.transferAction(ActionConstant.OK, b, action.update());
				} else if(-110 == errorCode || -111 == errorCode){
					Logger.info(QueryQueueCountRequest.class, "获取数据失败");
					actions.transferAction(ActionConstant.NETWORK_ERROR, null,
							action.update());
				}else {
					// Any other nonzero code, for example 3, gives SERVER_ERROR with error_code
					// "3" and msg set to the server's error text.
					Bundle bundle = new Bundle();
					bundle.putString("error_code", String.valueOf(errorCode));
					bundle.putString("msg", errorMessage);
					actions.transferAction(ActionConstant.SERVER_ERROR, bundle, action.update());
				}

			} else {
				Logger.info(GetServerConfigRequest.class, "获取数据失败");
				actions.transferAction(ActionConstant.NETWORK_ERROR, null, action.update());
			}
		} catch (Exception e) {
			Logger.info(GetServerConfigRequest.class, "异常", e);
			// Only here does an exception carry its message under msg. That value can be null for
			// exceptions created without a message.
			Bundle b = new Bundle();
			b.putString("msg", e.getMessage());
			actions.transferAction(ActionConstant.NETWORK_ERROR, b, action.update());
		}

	}

}
