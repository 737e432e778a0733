/*
 * Sends the logout call for the video queue as a POST with function number 501596 to the
 * configured video server. It parses the JSON reply into errorCode and errorMessage and sends no
 * result through the action, so callers read the public fields. flag counts how many times the
 * handler has run.
 */
package com.jalvirex.mobile.video.requests;

import android.util.Log;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.mobile.video.actions.ApplyVideoAction;

import org.json.JSONObject;

/**
 * 视频排队注销请求
 */
public class LogoutRequest implements CallBack.SchedulerCallBack{
	
	private MemberCache mCache = DataCache.getInstance().getCache();
	private String mResult;
	private String mUrl = null;
	private byte[] mBuff = null;
	private String errorMessage;
	
	private Parameter mParam;
	
	public int errorCode = -1;//请求返回结果标识

	// 标识
	public int flag;
	
	public LogoutRequest(Parameter pParam) {
		this.mParam = pParam;
	}

	@Override
	public void handler(MessageAction action) {
		Log.e("LogoutRequest", "LogoutRequest被请求");
		// Counts calls to this handler, starting from 0.
		flag++;
		mUrl = ConfigStore.getConfigValue("system", 
				"VIDEO_SERVER_URL");

		// Adds the function number to the caller's Parameter object itself, so the caller sees it
		// afterwards.
		mParam.addParameter("funcNo", "501596");
		ApplyVideoAction vAction = new ApplyVideoAction();

		JSONObject jsonObj;
		try {
			HttpRequest mHttp = new HttpRequest();
			mBuff = mHttp.post(mUrl, mParam);
			
			if (mBuff != null) {
				mResult = new String(mBuff,ConfigStore.getConfigValue("system","CHARSET"));
				jsonObj = new JSONObject(mResult);
				// Server replies use error_no/error_info, while HttpRequest's own error bodies use
				// errorNo/errorInfo. If the first pair is missing, this falls back to the second.
				try {
					errorCode = jsonObj.getInt("error_no");
					errorMessage = jsonObj.getString("error_info");
				} catch (Exception ex) {
					errorCode = jsonObj.getInt("errorNo");
					errorMessage = jsonObj.getString("errorInfo");
				}
			}else{
				Logger.info(LogoutRequest.class, "获取数据失败");
			}
		} catch (Exception e) {
			Logger.info(LogoutRequest.class, "异常", e);
		}
	}
}
