/*
 * Polls every 100 ms until initialization is done and the splash is no longer showing, or
 * TIMEOUT_MILLIS has passed, then sends one message to the loading screen's handler.
 */
package com.jalvirex.mobile.account.activitys;

import com.jalvirex.mobile.account.base.GpkhApplication;

/**
 * 初始化完成且splash结束后（或超时）结束加载页
 */
class LoadingTask implements Runnable {

	private final LoadingActivity activity;

	LoadingTask(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		long start = System.currentTimeMillis();
		// Stops without sending once the screen is finished some other way, or when the thread is
		// interrupted.
		while (!activity.finished) {
			boolean done = GpkhApplication.sharedData.initialized && !GpkhApplication.splashShowing;
			if (done || System.currentTimeMillis() - start >= LoadingActivity.TIMEOUT_MILLIS) {
				activity.handler.sendEmptyMessage(888);
				return;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
