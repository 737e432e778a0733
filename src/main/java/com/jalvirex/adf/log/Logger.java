/*
 * Thin wrappers over Android info logging, tagged either with a fixed tag or with the given
 * class's simple name.
 */
package com.jalvirex.adf.log;

import android.util.Log;

/**
 * 日志
 */
public class Logger {

	private static final String TAG = "adf";

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void info(Class<?> clazz, String message) {
		Log.i(clazz.getSimpleName(), message);
	}

	public static void info(Class<?> clazz, String message, Throwable e) {
		Log.i(clazz.getSimpleName(), message, e);
	}
}
