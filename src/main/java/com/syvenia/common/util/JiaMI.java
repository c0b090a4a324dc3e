/*
 * Converts text to and from Base64 of its UTF-8 bytes.
 */
package com.syvenia.common.util;

import java.nio.charset.Charset;
import java.util.Base64;

/**
 * 请求加密：客户端与服务器之间的报文编码（UTF-8 文本的 Base64）。
 * decrypt 忽略读取时附加的换行。
 */
public class JiaMI {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encrypt(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(UTF8));
	}

	public static String decrypt(String text) {
		// The MIME decoder also skips line breaks inside the text, not only trailing ones.
		return new String(Base64.getMimeDecoder().decode(text.trim()), UTF8);
	}
}
