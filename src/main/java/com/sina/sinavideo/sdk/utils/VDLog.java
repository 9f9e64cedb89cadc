/*
 * Debug and error logging through android.util.Log, both suppressed whenever the static isDebug
 * flag is false.
 */
package com.sina.sinavideo.sdk.utils;

import android.util.Log;

public class VDLog {

	public static boolean isDebug = true;

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, msg);
		}
	}
}
