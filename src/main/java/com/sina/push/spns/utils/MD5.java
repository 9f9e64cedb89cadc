/*
 * Turns a string into the lowercase hex of its MD5 digest, two digits per byte, or null if MD5 is
 * unavailable.
 */
package com.sina.push.spns.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	public static String hexdigest(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Setting bit 8 before toHexString keeps the leading zero: byte 0x0a gives 0x10a,
				// "10a", and substring(1) leaves "0a".
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
