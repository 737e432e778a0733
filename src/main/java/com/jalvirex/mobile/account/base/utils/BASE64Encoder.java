/*
 * Base64 text of the bytes on one line, with no line breaks added.
 */
package com.jalvirex.mobile.account.base.utils;

import android.util.Base64;

/**
 * Base64编码
 */
public class BASE64Encoder {

	public String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
