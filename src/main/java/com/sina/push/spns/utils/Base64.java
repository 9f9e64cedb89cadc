/*
 * Base64-encodes bytes with Android's encoder, using NO_WRAP so the output has no line breaks.
 */
package com.sina.push.spns.utils;

public class Base64 {

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}
}
