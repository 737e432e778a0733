/*
 * Base for controllers that keep the context they are given and build task schedulers on it;
 * register is empty here.
 */
package com.jalvirex.adf.listeners;

import android.content.Context;
import android.view.View;

import com.jalvirex.adf.core.TaskScheduler;

/**
 * 监听控制器基类
 */
public class ListenerControllerAdapter {

	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Each call makes a new scheduler, so setContext must come first or the scheduler holds null.
	 */
	public TaskScheduler getTaskScheduler() {
		return new TaskScheduler(context);
	}

	public void register(int event, View view) {
	}
}
