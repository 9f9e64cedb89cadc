/*
 * Reports the screen size in pixels from the application's DisplayMetrics, read fresh on each
 * call, so VDGlobal.init must have run.
 */
package com.sina.sinavideo.core.v2.util;

import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public class VDScreenUtil {

	private static class VDScreenUtilInstance {
		private static VDScreenUtil instance = new VDScreenUtil();
	}

	public static VDScreenUtil getInstance() {
		return VDScreenUtilInstance.instance;
	}

	private VDScreenUtil() {
	}

	private DisplayMetrics getMetrics() {
		return VDGlobal.getInstance().mAppContext.getResources().getDisplayMetrics();
	}

	/** 屏幕宽度（像素） */
	public float getScreenWidth() {
		// The int pixel count is widened to float; widthPixels follows the current orientation.
		return getMetrics().widthPixels;
	}

	/** 屏幕高度（像素） */
	public float getScreenHeight() {
		return getMetrics().heightPixels;
	}
}
