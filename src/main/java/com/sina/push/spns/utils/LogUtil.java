/*
 * Static wrappers over android.util.Log that share one tag, "SinaPush" until initTag appends the
 * appId. Each message passes through String.valueOf, so a null message is logged as "null".
 */
package com.sina.push.spns.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtil {

	private static String sTag = "SinaPush";

	public static void initTag(String appId) {
		sTag = "SinaPush_" + appId;
	}

	public static void verbose(String msg) {
		Log.v(sTag, String.valueOf(msg));
	}

	public static void debug(String msg) {
		Log.d(sTag, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(sTag, String.valueOf(msg));
	}

	public static void warning(String msg) {
		Log.w(sTag, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(sTag, String.valueOf(msg));
	}

	public static void error(String msg, Throwable tr) {
		Log.e(sTag, String.valueOf(msg), tr);
	}

	/**
	 * Returns the full stack trace of e as text, as printStackTrace would print it.
	 */
	public static String parseException(Exception e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
