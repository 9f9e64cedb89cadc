package com.sina.sinavideo.core.v2.util;

import android.util.Log;

/**
 * 日志输出，可整体关闭
 */
public class VDLog {

	private static final boolean sIsDebug = true;

	public static void v(String tag, String msg) {
		if (sIsDebug) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (sIsDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (sIsDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (sIsDebug) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (sIsDebug) {
			Log.w(tag, String.valueOf(msg), tr);
		}
	}

	public static void e(String tag, String msg) {
		if (sIsDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (sIsDebug) {
			Log.e(tag, String.valueOf(msg), tr);
		}
	}
}
