/*
 * Activity base class that gives itself to a listener controller as context before asking it to
 * register for an event on a view, so register can already reach the context.
 */
package com.jalvirex.adf.activitys;

import android.app.Activity;
import android.view.View;

import com.jalvirex.adf.listeners.ListenerControllerAdapter;

/**
 * 框架Activity基类
 */
public class BasicActivity extends Activity {

	/**
	 * 为view注册监听控制器
	 */
	public void registerListener(int event, View view, ListenerControllerAdapter controller) {
		controller.setContext(this);
		controller.register(event, view);
	}
}
