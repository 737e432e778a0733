/*
 * Main-thread handler that finishes the loading screen with result code 888 on any message; the
 * finished flag makes later messages do nothing.
 */
package com.jalvirex.mobile.account.activitys;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 结束加载页，返回888
 */
class LoadingHandler extends Handler {

	private final LoadingActivity activity;

	LoadingHandler(LoadingActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!activity.finished) {
			activity.finished = true;
			activity.setResult(888);
			activity.finish();
		}
	}
}
