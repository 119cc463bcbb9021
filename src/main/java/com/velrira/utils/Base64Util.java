/*
 * Wraps android.util.Base64: encode yields a single line without breaks, decode accepts input with
 * line breaks.
 */
package com.velrira.utils;

import android.util.Base64;

/**
 * Base64编码工具，图片上传时把字节转成字符串
 */
public class Base64Util {

	/**
	 * 编码为不换行的标准Base64
	 */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * 解码Base64字符串（可含换行）
	 */
	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
