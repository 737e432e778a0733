package com.mellafen.mobile.account.data;

/**
 * 应用共享数据
 */
public class AppConfig {

	/** 初始化是否完成 */
	public volatile boolean initialized = false;
}
