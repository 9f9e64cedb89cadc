/*
 * Wraps android.util.Log behind the sIsDebug switch and also appends every warning and error to a
 * daily file in the log directory. The file write happens regardless of sIsDebug and is skipped
 * only while VDGlobal has no Context.
 */
package com.sina.sinavideo.core.v2.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志输出，可整体关闭；警告和错误同时按天追加到VDFileUtil.getLogPath()下的文件，供反馈时打包
 */
public class VDLog {

	/**
	 * This gates logcat output only; w and e still write to the file when it is false.
	 */
	private static final boolean sIsDebug = true;

	public static void v(String tag, String msg) {
		if (sIsDebug) {
			// String.valueOf turns a null msg into "null".
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (sIsDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (sIsDebug) {
			Log.d(tag, String.valueOf(msg), tr);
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
		writeFile("W", tag, msg, null);
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (sIsDebug) {
			Log.w(tag, String.valueOf(msg), tr);
		}
		writeFile("W", tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		if (sIsDebug) {
			Log.e(tag, String.valueOf(msg));
		}
		writeFile("E", tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (sIsDebug) {
			Log.e(tag, String.valueOf(msg), tr);
		}
		writeFile("E", tag, msg, tr);
	}

	/**
	 * synchronized so lines from different threads do not interleave in the file.
	 */
	private static synchronized void writeFile(String level, String tag, String msg, Throwable tr) {
		if (VDGlobal.getInstance().mAppContext == null) {
			return;
		}
		Date now = new Date();
		// One file per day, named yyyy-MM-dd.log, with Locale.US keeping the digits ASCII. The
		// same Date feeds both the file name and the time stamp, so an entry written at midnight
		// lands in the file for its own day.
		File file = new File(VDFileUtil.getInstance().getLogPath(), new SimpleDateFormat("yyyy-MM-dd", Locale.US)
				.format(now) + ".log");
		PrintWriter out = null;
		try {
			// The file is opened in append mode and closed after each entry. A line looks like
			// "12:30:05.120 E/VDThreadPool: task exception", followed by the stack trace when tr
			// is set.
			out = new PrintWriter(new FileWriter(file, true));
			out.println(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + "/" + tag + ": "
					+ msg);
			if (tr != null) {
				tr.printStackTrace(out);
			}
		} catch (IOException e) {
			// This uses Log directly because VDLog.w would call writeFile again.
			Log.w("VDLog", "can not write log file " + file, e);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
}
