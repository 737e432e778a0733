/*
 * Background task that opens the loading screen with a tip, polls every 100 ms until
 * initialization ends, then sends 2 if the network is up or 5 if not to the start screen's
 * handler.
 */
package com.jalvirex.mobile.account.activitys;

import android.content.Intent;

import com.jalvirex.mobile.account.base.GpkhApplication;

/**
 * 等待初始化完成，期间在加载页显示提示，完成后按网络状态发消息2或5
 */
class StartTask implements Runnable {

	private final StartActivity activity;

	StartTask(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent tip = new Intent(activity, LoadingActivity.class);
		tip.putExtra("tipcontent", "正在初始化，请稍候...");
		activity.startActivity(tip);

		// An interrupt ends the wait without sending anything.
		while (!GpkhApplication.sharedData.initialized) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}

		activity.handler.sendEmptyMessage(GpkhApplication.networkAvailable ? 2 : 5);
	}
}
