/*
 * Stores the server's time together with the local clock at that moment, so server time can later
 * be estimated without another request.
 */
package com.sina.sinavideo.logic.launch;

import com.sina.sinavideo.core.v2.util.VDSharedPreferencesUtil;

public class SyncServerTimeHelper {

	/**
	 * 服务器返回的当前时间
	 */
	private static final String KEY_CUR_SERVER_TIME = "cur_server_time";
	
	/**
	 * 缓存服务器时间时，当前的系统时间
	 */
	private static final String KEY_CUR_SYSTEM_TIME = "cur_system_time";

	public static void saveServerTime(long curServerTime) {
		VDSharedPreferencesUtil.putLong(KEY_CUR_SERVER_TIME,
				curServerTime);
		VDSharedPreferencesUtil.putLong(KEY_CUR_SYSTEM_TIME,
				System.currentTimeMillis());
	}
	
	public static long getServerTime() {
		long oldCurServerTime = VDSharedPreferencesUtil
				.getLong(KEY_CUR_SERVER_TIME);
		long oldCurSystemTime = VDSharedPreferencesUtil
				.getLong(KEY_CUR_SYSTEM_TIME);
		long curSystemTime = System.currentTimeMillis();

		// Adds the local time elapsed since saving to the saved server time. For example, server
		// 1000 saved at local 400 and read at local 700 gives 1300.
		return curSystemTime - oldCurSystemTime + oldCurServerTime;
	}
}
