/*
 * Asks the video server how many people are in the queue (function number 501586) and passes the
 * outcome to the action together with QueryQueueCountAction's update. The reply is parsed with
 * either key style, and one of four results is chosen: OK with the count, network error, server
 * error with the code and message, or internal error when anything throws.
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
import com.jalvirex.mobile.video.actions.QueryQueueCountAction;
import com.jalvirex.mobile.video.constants.ActionConstant;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询视频排队人数请求
 */
public class QueryQueueCountRequest implements CallBack.SchedulerCallBack{
	
	private MemberCache mCache = DataCache.getInstance().getCache();
	private String mResult;
	private String mUrl = null;
	private byte[] mBuff = null;
	private String errorMessage;
	
	private Parameter mParam;
	
	private int errorCode;
	
	public QueryQueueCountRequest(Parameter pParam) {
		this.mParam = pParam;
	}

	@Override
	public void handler(MessageAction action) {
		mUrl = ConfigStore.getConfigValue("system", 
				"VIDEO_SERVER_URL");

		// Adds the function number to the caller's Parameter object.
		mParam.addParameter("funcNo", "501586");
		QueryQueueCountAction vAction = new QueryQueueCountAction();

		JSONObject jsonObj;
		try {
			HttpRequest mHttp = new HttpRequest();
			mBuff = mHttp.post(mUrl, mParam);
			if (mBuff != null) {
				mResult = new String(mBuff,ConfigStore.getConfigValue("system","CHARSET"));
				jsonObj = new JSONObject(mResult);
				// Falls back to the errorNo/errorInfo keys that HttpRequest writes on socket
				// errors and timeouts.
				try {
					errorCode = jsonObj.getInt("error_no");
					errorMessage = jsonObj.getString("error_info");
				} catch (Exception ex) {
					errorCode = jsonObj.getInt("errorNo");
					errorMessage = jsonObj.getString("errorInfo");
				}
				// A success reply such as {"error_no":0,"results":[{"count":"5"}]} puts "5" under
				// "count". An empty results array throws and is reported as INTERNAL_ERROR.
				if (errorCode == 0) {
					Bundle b = new Bundle();
					JSONArray jsonBody = jsonObj.getJSONArray("results");
					jsonObj = jsonBody.getJSONObject(0);
					b.putString("count", jsonObj.getString("count"));
					action.transferAction(ActionConstant.OK, b, vAction.update());
				} else if (-110 == errorCode || -111 == errorCode) {
					Logger.info(QueryQueueCountRequest.class, "获取数据失败");
					action.transferAction(ActionConstant.NETWORK_ERROR, null, vAction.update());
				} else {
					Bundle b = new Bundle();
					b.putString("error_code", String.valueOf(errorCode));
					b.putString("msg", errorMessage);
					action.transferAction(ActionConstant.SERVER_ERROR, b, vAction.update());
				}
				
			}else{
				// A null buffer means the server answered with a status other than 200.
				Logger.info(QueryQueueCountRequest.class, "获取数据失败");
				action.transferAction(ActionConstant.NETWORK_ERROR, null, vAction.update());
			}
		} catch (Exception e) {
			Logger.info(QueryQueueCountRequest.class, "异常", e);
			action.transferAction(ActionConstant.INTERNAL_ERROR, null, vAction.update());
		}
	}
}
