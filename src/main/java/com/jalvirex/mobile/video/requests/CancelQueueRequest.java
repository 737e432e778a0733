/*
 * Scheduler callback that posts the caller's parameters, with funcNo set, to the configured video
 * server URL and logs the raw reply. It then parses the error code and message into fields, trying
 * snake_case keys before camelCase ones. Unlike the other requests, it reports nothing through the
 * MessageAction, and failures are only logged.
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
 * 取消排队
 * 
 */
public class CancelQueueRequest implements CallBack.SchedulerCallBack {
	private MemberCache mCache = DataCache.getInstance().getCache();
	private String mUrl = null;
	private byte[] mBuff = null;
	private String mResult;
	private Parameter mParam;

	private String errorMessage;
	/**
	 * This field is public and starts at -1. For a fresh instance it stays -1 when the post
	 * returns null, when decoding or parsing throws, or when neither error-number key is present.
	 */
	public int errorCode = -1;

	public CancelQueueRequest(Parameter param) {
		this.mParam = param;
	}

	@Override
	public void handler(MessageAction actions) {
		Log.e("CancelQueueRequest", "CancelQueueRequest被请求");
		mUrl = ConfigStore.getConfigValue("system", "VIDEO_SERVER_URL");
		mParam.addParameter("funcNo", "501597");
		ApplyVideoAction action = new ApplyVideoAction();

		try {
			HttpRequest request = new HttpRequest();
			mBuff = request.post(mUrl, mParam);
			if (mBuff != null) {
				mResult = new String(mBuff, ConfigStore.getConfigValue(
						"system", "CHARSET"));
				JSONObject jsonobj = new JSONObject(mResult);
				// This runs only after parsing succeeds, so a reply that is not valid JSON is
				// never printed here.
				Log.e("CancelQueueRequest", mResult);
				try
				{
					errorCode = jsonobj.getInt("error_no");
					errorMessage = jsonobj.getString("error_info");
				}catch(Exception e)
				{
					errorCode = jsonobj.getInt("errorNo");
					errorMessage = jsonobj.getString("errorInfo");
				}

			} else {
				Logger.info(CancelQueueRequest.class, "获取数据失败");
			}
		} catch (Exception e) {
			Logger.info(CancelQueueRequest.class, "异常", e);
		}

	}

}
