/*
 * Process-wide holder of the application Context. Utilities in this package read mAppContext, and
 * those without a null check fail if init has not run yet.
 */
package com.sina.sinavideo.core.v2.util;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

/**
 * 全局环境：保存Application的Context，供框架内各处使用
 */
public class VDGlobal {

	/** Application Context，在Application.onCreate中通过init设置 */
	public Context mAppContext = null;

	private static class VDGlobalInstance {
		private static VDGlobal instance = new VDGlobal();
	}

	public static VDGlobal getInstance() {
		return VDGlobalInstance.instance;
	}

	private VDGlobal() {
	}

	/**
	 * 初始化，保存Application Context
	 * 
	 * @param context
	 */
	public void init(Context context) {
		if (context != null) {
			// The application context lives for the whole process, so keeping it in a static
			// singleton does not hold on to an Activity. The given context is used only when it
			// has no application context, and a null argument keeps the previous value.
			mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	public PowerManager getPowerManager() {
		return (PowerManager) mAppContext.getSystemService(Context.POWER_SERVICE);
	}

	/**
	 * 系统版本号，如 "4.4.2"
	 */
	public static String getOSVersionStr() {
		return Build.VERSION.RELEASE;
	}
}
