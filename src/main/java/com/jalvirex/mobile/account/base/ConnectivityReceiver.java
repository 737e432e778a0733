/*
 * On every broadcast it gets, whatever its action, it recomputes network availability from the
 * application context and stores it in the shared static flag that StartTask reads.
 */
package com.jalvirex.mobile.account.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvirex.mobile.account.tools.NetUtil;

/**
 * 网络变化时更新GpkhApplication.networkAvailable
 */
class ConnectivityReceiver extends BroadcastReceiver {

	private final GpkhApplication application;

	ConnectivityReceiver(GpkhApplication application) {
		this.application = application;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		GpkhApplication.networkAvailable = NetUtil.isNetworkAvailable(application);
	}
}
