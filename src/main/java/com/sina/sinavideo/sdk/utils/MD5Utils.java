/*
 * Computes MD5 digests of files and formats bytes as uppercase hexadecimal. md5sum streams the
 * file through MessageDigest in 1024-byte reads and passes the digest to toHexString.
 */
package com.sina.sinavideo.sdk.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// Writes the high nibble first, then the low one. Masking with 0xf0 before the shift
			// avoids sign extension of negative bytes; byte 0xAF gives 'A' then 'F'.
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * 文件的md5，读不了时返回null
	 */
	public static String md5sum(String filename) {
		InputStream fis = null;
		byte[] buffer = new byte[1024];
		int numRead = 0;
		try {
			fis = new FileInputStream(filename);
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// read returns -1 at end of file; an empty file skips the loop and yields the digest
			// of no data.
			while ((numRead = fis.read(buffer)) > 0) {
				md5.update(buffer, 0, numRead);
			}
			return toHexString(md5.digest());
		} catch (IOException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
