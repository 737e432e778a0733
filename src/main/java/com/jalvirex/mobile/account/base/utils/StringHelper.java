/*
 * Blank test: null, empty, or only characters that trim() removes.
 */
package com.jalvirex.mobile.account.base.utils;

/**
 * 字符串帮助类
 */
public class StringHelper {

	/**
	 * null或空白串为空
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}
}
