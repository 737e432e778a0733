/*
 * Shows the request-handler pattern: it POSTs the given parameters to the URL_HTTP server and
 * passes OK, SERVER_ERROR with code and message, NETWORK_ERROR or INTERNAL_ERROR to the action
 * with ActionTemplate's update. Unlike the queue requests, it adds no function number and reads
 * only the error_no/error_info keys.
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
import com.jalvirex.mobile.video.actions.ActionTemplate;
import com.jalvirex.mobile.video.constants.ActionConstant;

import org.json.JSONObject;

public class RequestTemplate implements CallBack.SchedulerCallBack{
	
	private MemberCache mCache = DataCache.getInstance().getCache();
	private String mResult;
	private String mUrl = null;
	private byte[] mBuff = null;
	
	private Parameter mParam;
	
	public RequestTemplate(Parameter pParam) {
		this.mParam = pParam;
	}

	@Override
	public void handler(MessageAction action) {
		// The template uses the URL_HTTP setting, not VIDEO_SERVER_URL.
		mUrl = ConfigStore.getConfigValue("system", 
				"URL_HTTP");

		ActionTemplate vAction = new ActionTemplate();

		JSONObject jsonObj;
		try {
			HttpRequest mHttp = new HttpRequest();
			mBuff = mHttp.post(mUrl, mParam);
			if (mBuff != null) {
				mResult = new String(mBuff,ConfigStore.getConfigValue("system","CHARSET"));
				jsonObj = new JSONObject(mResult);
				// HttpRequest's error bodies carry errorNo, not error_no, so a socket error or
				// timeout throws here and ends as INTERNAL_ERROR.
				int errorCode = jsonObj.getInt("error_no");
				String errorMessage = jsonObj.getString("error_info");
				if (errorCode == 0) {
					action.transferAction(ActionConstant.OK, null, vAction.update());
				} else {
					Bundle b = new Bundle();
					b.putString("error_code", String.valueOf(errorCode));
					b.putString("msg", errorMessage);
					action.transferAction(ActionConstant.SERVER_ERROR, b, vAction.update());
				}
				
			}else{
				// Reached when the server answered with a status other than 200.
				Logger.info(RequestTemplate.class, "获取数据失败");
				action.transferAction(ActionConstant.NETWORK_ERROR, null, vAction.update());
			}
		} catch (Exception e) {
			Logger.info(RequestTemplate.class, "异常", e);
			action.transferAction(ActionConstant.INTERNAL_ERROR, null, vAction.update());
		}
	}
}
