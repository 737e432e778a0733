/*
 * Click controller that attaches itself as the click listener of a view, but only when register is
 * called with one specific id. Clicks then arrive in onClick, which reads the hosting activity
 * from the adapter's context.
 */
package com.jalvirex.mobile.video.controller;

import android.view.View;

import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;

/**
 * 
 * <p>
 * Title: 视频版的业务Controller实现，不要直接使用，根据具体情况复制类以及其中响应的业务方法
 * 
 */
public class ControllerTemplate extends ListenerControllerAdapter implements
		View.OnClickListener {

	private MemberCache mCache = DataCache.getInstance().getCache();
	private BasicActivity mActivity;

	/**
	 * 为指定id的对象绑定监听事件
	 * 
	 * @param id
	 *            注册监听的对象id
	 * @param view
	 *            注册监听的对象
	 */
	@Override
	public void register(int id, View view) {
		// Any other id is ignored, so that view gets no listener from this controller.
		switch (id) {
		case 7974913:
			view.setOnClickListener(this);
			break;
		}
	}

	/**
	 * Click对象统一处理
	 */
	@Override
	public void onClick(View v) {
		mActivity = (BasicActivity) getContext();
		int vId = v.getId();
	}

}
