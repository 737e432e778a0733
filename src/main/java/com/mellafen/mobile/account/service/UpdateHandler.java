/*
 * Main-looper Handler that calls finishService for any message it receives, so the service is
 * ended on the main thread even when a worker thread sends the message.
 */
package com.mellafen.mobile.account.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 下载结束后在主线程结束服务
 */
class UpdateHandler extends Handler {

	private final HXUpdateManagerService service;

	UpdateHandler(HXUpdateManagerService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		service.finishService();
	}
}
