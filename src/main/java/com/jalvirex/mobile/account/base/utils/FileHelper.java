/*
 * Reads a whole file into memory and Base64-encodes it, returning an empty string for a missing
 * path, and checks whether a file exists.
 */
package com.jalvirex.mobile.account.base.utils;

import java.io.File;
import java.io.FileInputStream;

/**
 * .共用的文件帮助类
 */
public class FileHelper {

	/**
	 * 读取文件内容并进行Base64编码，文件不存在时返回空串
	 */
	public static String encodeBase64File(String path) throws Exception {
		File file = new File(path);
		if (!file.exists())
			return "";
		FileInputStream inputFile = new FileInputStream(file);
		// The buffer covers the whole file, with its long length cast to int.
		byte[] buffer = new byte[(int) file.length()];
		inputFile.read(buffer);
		inputFile.close();
		BASE64Encoder encoder = new BASE64Encoder();
		return encoder.encode(buffer);
	}

	public static boolean fileIsExists(String path) throws Exception {
		File file = new File(path);
		return file.exists();
	}
}
