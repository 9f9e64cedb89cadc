/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters, using a lookup table.
 */
package com.sina.sinavideo.core.v2.util.math;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class VDMD5Util {

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
			'f' };

	/**
	 * 字符串(UTF-8)的MD5，32位小写十六进制；str为null时返回null
	 */
	public static String getMD5(String str) {
		if (str == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// The mask undoes sign extension. Byte 0xAB is -85, -85 >> 4 is -6, and -6 & 0x0f
				// is 10, which gives 'a'; the low half gives 'b'.
				sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
