/*
 * Two callback shapes: work run off the UI thread gets a MessageAction, through which its results
 * later reach a UI-thread handler along with a context.
 */
package com.jalvirex.adf.core;

import android.content.Context;
import android.os.Bundle;

/**
 * 回调接口
 */
public interface CallBack {

	/** 在UI线程处理任务结果 */
	interface MessageCallBack {
		void handler(Context context, int messageType, Bundle data);
	}

	/** 在后台线程执行的任务 */
	interface SchedulerCallBack {
		void handler(MessageAction action);
	}
}
