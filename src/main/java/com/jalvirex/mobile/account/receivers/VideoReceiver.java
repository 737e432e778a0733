/*
 * On each broadcast, passes the intent's video result extra in quotes to videoState on the
 * plugin's shared web view; a missing extra arrives as the text null.
 */
package com.jalvirex.mobile.account.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvirex.mobile.account.base.Constant;
import com.jalvirex.mobile.account.phonegap.plugins.VideoWitnessPlugin;

/**
 * 把视频见证结果交给页面：videoState(结果)
 */
public class VideoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		VideoWitnessPlugin.sWebView.sendJavascript("videoState('" + intent.getStringExtra(Constant.VIDEO_RESULT) + "')");
	}
}
