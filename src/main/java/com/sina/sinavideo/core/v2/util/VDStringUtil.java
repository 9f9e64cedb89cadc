/*
 * Small string helpers: a blank check that trims before measuring, and a loader that reads a whole
 * asset file and decodes it as UTF-8.
 */
package com.sina.sinavideo.core.v2.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 字符串工具
 */
public class VDStringUtil {

	/**
	 * null、空串或只有空白时为true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 读取assets下文件的全部内容（UTF-8），失败返回null
	 */
	public static String getStringFromAsset(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// Copies 4 KB at a time until read returns -1, so the whole file is held in memory
			// before it is decoded.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			VDLog.e("VDStringUtil", "getStringFromAsset " + fileName, e);
			return null;
		} finally {
			// Closing happens on both success and failure; an error while closing is only printed
			// and does not change the result.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
