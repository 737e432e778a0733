/*
 * Runs each task on a new thread of its own and hands it a fresh MessageAction bound to this
 * scheduler's context, for sending results back.
 */
package com.jalvirex.adf.core;

import android.content.Context;

/**
 * 在后台线程执行任务
 */
public class TaskScheduler {

	private final Context context;

	public TaskScheduler(Context context) {
		this.context = context;
	}

	public void start(final CallBack.SchedulerCallBack task) {
		new Thread(new Runnable() {
			public void run() {
				task.handler(new MessageAction(context));
			}
		}).start();
	}
}
