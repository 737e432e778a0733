/*
 * Hands a result to the UI thread: each call posts to the main looper, where the callback runs
 * with the context this action was built with.
 */
package com.jalvirex.adf.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * 把后台任务的结果交给UI线程，回调得到启动任务的context
 */
public class MessageAction {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public MessageAction(Context context) {
		this.context = context;
	}

	/**
	 * Returns at once; callBack runs later, so changes made to data after this call are still seen
	 * by it.
	 */
	public void transferAction(final int messageType, final Bundle data, final CallBack.MessageCallBack callBack) {
		handler.post(new Runnable() {
			public void run() {
				callBack.handler(context, messageType, data);
			}
		});
	}
}
