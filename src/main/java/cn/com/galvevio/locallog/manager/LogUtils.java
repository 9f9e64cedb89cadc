/*
 * Formats the current date and time and measures elapsed time since a start in milliseconds or
 * seconds.
 */
package cn.com.galvevio.locallog.manager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 本地日志的时间工具
 */
public class LogUtils {

	/**
	 * 当前日期 "yyyy-MM-dd"
	 */
	public static String getDateNowString() {
		// A new formatter on each call, since SimpleDateFormat is not thread-safe to share.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/**
	 * 当前时间 "HH:mm:ss"
	 */
	public static String getTimeNowString() {
		return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * 从startMillis到现在的时长
	 * 
	 * @param inMillis
	 *            true为毫秒，false为秒
	 */
	public static long getDuration(long startMillis, Boolean inMillis) {
		long duration = System.currentTimeMillis() - startMillis;
		// A start time later than now, as after the clock is set back, gives 0 rather than a
		// negative length.
		if (duration < 0) {
			duration = 0;
		}
		// A null inMillis counts as false; 2500 ms then gives 2 by integer division.
		return inMillis != null && inMillis.booleanValue() ? duration : duration / 1000;
	}
}
