package com.garbevia.ema.utils;

import java.io.UnsupportedEncodingException;

/**
 * Base64编码工具, 编解码交给android.util.Base64
 */
public class Base64 {

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}

	public static byte[] decode(String str, int flags) {
		return android.util.Base64.decode(str, flags);
	}

	/**
	 * 将解码后的字节按UTF-8还原为字符串
	 */
	public static String getFromByte(byte[] bytes) {
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(bytes);
		}
	}
}
