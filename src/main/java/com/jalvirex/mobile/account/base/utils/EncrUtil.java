/*
 * Joins the random value and the key, takes their bytes in the platform default charset, and
 * returns Utilities.encodMD5's result as text.
 */
package com.jalvirex.mobile.account.base.utils;

import com.jalvirex.adf.tools.Utilities;

/**
 * 校验码
 */
public class EncrUtil {

	/**
	 * @return 随机数与密钥拼接后的MD5（十六进制）
	 */
	public static String encode(String rodam, String key) {
		return Utilities.encodMD5((rodam + key).getBytes()).toString();
	}
}
