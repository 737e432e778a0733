/*
 * Encrypts text with DES in ECB mode with PKCS5 padding, keyed by business.DES_KEY; the key and
 * the text are both turned into bytes with system.CHARSET, and the cipher text is returned as
 * one-line Base64.
 */
package com.jalvirex.mobile.account.base.utils;

import com.jalvirex.adf.tools.ConfigStore;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 密码DES加密，密钥取自配置business.DES_KEY，结果为Base64
 */
public class DES {

	public String encrypt(String text) throws Exception {
		String charset = ConfigStore.getConfigValue("system", "CHARSET");
		// DESKeySpec uses the first 8 key bytes and throws if there are fewer than 8.
		DESKeySpec keySpec = new DESKeySpec(ConfigStore.getConfigValue("business", "DES_KEY").getBytes(charset));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
		return new BASE64Encoder().encode(cipher.doFinal(text.getBytes(charset)));
	}
}
