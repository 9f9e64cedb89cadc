/*
 * Stores plugin details (path, version, MD5, upgrade version and download flag) in one private
 * SharedPreferences file. Each setter opens its own editor and commits synchronously, so each call
 * writes to disk on the calling thread. Getters return null for a missing string and 0 for a
 * missing version.
 */
package com.sina.sinavideo.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sdk保存在本地的插件信息
 */
public class VDSharedPreferencesUtil {

	private static final String PREF_NAME = "vd_sdk_pref";
	private static final String KEY_PLUGIN_PATH = "plugin_path";
	private static final String KEY_PLUGIN_VERSION = "plugin_version";
	private static final String KEY_PLUGIN_MD5 = "plugin_md5";
	private static final String KEY_PLUGIN_UPGRADE_VERSION = "plugin_upgrade_version";
	private static final String KEY_PLUGIN_DOWNLOAD = "plugin_download";

	private static SharedPreferences getPref(Context context) {
		// MODE_PRIVATE limits the file to this app. PREF_NAME and the key names must stay
		// unchanged, or previously stored plugin data is no longer found.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getPluginPath(Context context) {
		return getPref(context).getString(KEY_PLUGIN_PATH, null);
	}

	public static void setPluginPath(Context context, String path) {
		getPref(context).edit().putString(KEY_PLUGIN_PATH, path).commit();
	}

	public static int getPluginVersion(Context context) {
		return getPref(context).getInt(KEY_PLUGIN_VERSION, 0);
	}

	public static void setPluginVersion(Context context, int version) {
		getPref(context).edit().putInt(KEY_PLUGIN_VERSION, version).commit();
	}

	public static String getPluginMD5(Context context) {
		return getPref(context).getString(KEY_PLUGIN_MD5, null);
	}

	public static void setPluginMD5(Context context, String md5) {
		getPref(context).edit().putString(KEY_PLUGIN_MD5, md5).commit();
	}

	public static void setPluginUpgradeVersion(Context context, int version) {
		getPref(context).edit().putInt(KEY_PLUGIN_UPGRADE_VERSION, version).commit();
	}

	public static void setPluginDownload(Context context, boolean downloaded) {
		getPref(context).edit().putBoolean(KEY_PLUGIN_DOWNLOAD, downloaded).commit();
	}
}
