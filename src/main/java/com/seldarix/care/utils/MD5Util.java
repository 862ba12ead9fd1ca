/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns the digest as lowercase hex. A null
 * input gives null instead of a hash.
 */
package com.seldarix.care.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 加密工具类
 */
public class MD5Util {

	/**
	 * 32位小写 MD5。null 输入返回 null（第三方登录无密码）
	 */
	public static String MD5(String str) {
		if (str == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Masking with 0xff stops sign extension and %02x pads to two digits, so byte 0x0a
				// becomes "0a" and 16 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
