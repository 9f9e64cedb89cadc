/*
 * Keeps one process-wide error reporter that formats each report into a single string, remembers
 * only the latest one and writes it to the Android error log.
 */
package com.sina.sinavideo.sdk.bip;

import android.util.Log;

/**
 * 播放器的错误上报，记录最近的错误
 */
public class BipManager {

	private static final String TAG = "BipManager";

	private static BipManager sBipLogManager;

	private String mLastError;

	/**
	 * Lazily creates the shared instance; being synchronized, two threads cannot create two
	 * instances.
	 */
	public static synchronized BipManager getBipLogManager() {
		if (sBipLogManager == null) {
			sBipLogManager = new BipManager();
		}
		return sBipLogManager;
	}

	public void reportError(String module, String error, String key, String value) {
		mLastError = module + ":" + error + " " + key + "=" + value;
		Log.e(TAG, mLastError);
	}
}
