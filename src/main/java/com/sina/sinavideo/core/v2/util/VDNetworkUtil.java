/*
 * Answers connectivity questions from ConnectivityManager's active network, and checks URL
 * schemes.
 */
package com.sina.sinavideo.core.v2.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * 网络状态工具
 */
public class VDNetworkUtil {

	/**
	 * 当前是否有可用网络
	 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前是否只有移动网络（非WIFI）
	 */
	public static boolean isOnlyMobileType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Any connected type other than TYPE_WIFI counts, and having no network gives false.
		return info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 字符串是否为http/https网络地址
	 */
	public static boolean isNetworkUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String lower = url.trim().toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://");
	}

	/**
	 * A null context falls back to VDGlobal's. With neither, or with no ConnectivityManager, this
	 * returns null, which both callers read as not connected.
	 */
	static NetworkInfo getActiveNetworkInfo(Context context) {
		if (context == null) {
			context = VDGlobal.getInstance().mAppContext;
		}
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
