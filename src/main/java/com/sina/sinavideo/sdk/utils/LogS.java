/*
 * Thin wrapper over android.util.Log; its debug, warning and error calls are all dropped while the
 * static isDebug flag is false.
 */
package com.sina.sinavideo.sdk.utils;

import android.util.Log;

/**
 * sdk的日志，可整体关闭
 */
public class LogS {

	public static boolean isDebug = true;

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isDebug) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, msg);
		}
	}
}
