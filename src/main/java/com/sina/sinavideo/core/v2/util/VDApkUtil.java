/*
 * Reads facts about this app and the device state through the application Context held by
 * VDGlobal, so every method needs VDGlobal.init to have run. Package lookups fail soft: a missing
 * package becomes an empty version name or a version code of 0.
 */
package com.sina.sinavideo.core.v2.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;

import java.util.List;

/**
 * 应用信息工具
 */
public class VDApkUtil {

	private static final String TAG = "VDApkUtil";

	private static Context getContext() {
		return VDGlobal.getInstance().mAppContext;
	}

	/**
	 * Returns the PackageInfo of this app, looked up with flags 0, or null when the package
	 * manager cannot find it.
	 */
	private static PackageInfo getPackageInfo() {
		Context context = getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			VDLog.e(TAG, "getPackageInfo", e);
			return null;
		}
	}

	/**
	 * 版本名，如 "3.2.0"
	 */
	public static String getAppVersion() {
		PackageInfo info = getPackageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 版本号(versionCode)
	 */
	public static int getAppVerCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 应用名称
	 */
	public static String getAPPName() {
		Context context = getContext();
		ApplicationInfo ai = context.getApplicationInfo();
		CharSequence label = context.getPackageManager().getApplicationLabel(ai);
		// Falls back to the package name when no label is returned.
		return label == null ? context.getPackageName() : label.toString();
	}

	/**
	 * 包名为packageName的应用是否已安装
	 * 
	 * @param context
	 *            为null时用全局Context
	 */
	public static boolean isAppInstalled(String packageName, Context context) {
		if (context == null) {
			context = getContext();
		}
		try {
			// Only whether the lookup succeeds matters; a NameNotFoundException means the app is
			// not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * packageName的应用是否在前台
	 */
	public static boolean isAppActivityInScreenFront(String packageName) {
		ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		// The list may be null, which is treated as "not in front".
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only processes at IMPORTANCE_FOREGROUND count. Any package loaded into such a
			// process matches, not just its main package.
			if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& process.pkgList != null) {
				for (String pkg : process.pkgList) {
					if (pkg.equals(packageName)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 屏幕是否亮着
	 */
	public static boolean isScreenOn() {
		PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
		// isInteractive reports whether the device is ready for user interaction, which follows
		// the screen-on state.
		return pm.isInteractive();
	}
}
