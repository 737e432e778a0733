/*
 * Start-screen message handler on the main thread; a no-network message does not leave the screen
 * but ends the splash, and codes it doesn't know are dropped.
 */
package com.jalvirex.mobile.account.activitys;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.jalvirex.mobile.account.base.GpkhApplication;

/**
 * 启动页消息：2 初始化完成且网络可用，7 splash时间到，5 网络不可用
 */
class StartHandler extends Handler {

	private final StartActivity activity;

	StartHandler(StartActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// 启动页已关闭（如加载页已返回888），不再进入首页
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 2:
		case 7:
			// Both initialization done (2) and splash time up (7) lead here, so this runs once for
			// each such message that arrives while the screen is not finishing.
			activity.navigateToHome();
			break;
		case 5:
			Toast.makeText(activity, "网络不可用，请检查网络设置", Toast.LENGTH_LONG).show();
			// 结束splash，加载页随之返回888
			GpkhApplication.splashShowing = false;
			break;
		default:
			break;
		}
	}
}
