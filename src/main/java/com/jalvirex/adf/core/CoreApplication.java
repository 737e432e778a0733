/*
 * Application base that loads the configuration file when the process starts, before any activity
 * reads it.
 */
package com.jalvirex.adf.core;

import android.app.Application;

import com.jalvirex.adf.tools.ConfigStore;

/**
 * 框架应用基类：启动时加载配置
 */
public class CoreApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ConfigStore.load(this);
	}
}
