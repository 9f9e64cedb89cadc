/*
 * Reads and writes SharedPreferences files in private mode through the Context in VDGlobal; the
 * key-only methods use DEFAULT_NAME. Every write uses commit, so it blocks until the value is on
 * disk.
 */
package com.sina.sinavideo.core.v2.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写工具，未指定文件名时使用默认文件
 */
public class VDSharedPreferencesUtil {

	private static final String DEFAULT_NAME = "sinavideo_preferences";

	private static SharedPreferences getPreferences(String name) {
		return VDGlobal.getInstance().mAppContext.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		// This is the typed getter, so a non-boolean value stored under key throws
		// ClassCastException.
		return getPreferences(DEFAULT_NAME).getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		getPreferences(DEFAULT_NAME).edit().putBoolean(key, value).commit();
	}

	public static long getLong(String key) {
		// A missing or non-numeric value gives 0.
		return getValue(DEFAULT_NAME, key, 0L);
	}

	public static void putLong(String key, long value) {
		putValue(DEFAULT_NAME, key, value);
	}

	public static void putValue(String name, String key, String value) {
		getPreferences(name).edit().putString(key, value).commit();
	}

	public static void putValue(String name, String key, int value) {
		getPreferences(name).edit().putInt(key, value).commit();
	}

	public static void putValue(String name, String key, long value) {
		getPreferences(name).edit().putLong(key, value).commit();
	}

	public static String getValue(String name, String key, String defValue) {
		// Values are read through getAll so any stored type converts instead of throwing: a stored
		// int 5 gives "5".
		Object value = getPreferences(name).getAll().get(key);
		return value == null ? defValue : String.valueOf(value);
	}

	public static int getValue(String name, String key, int defValue) {
		Object value = getPreferences(name).getAll().get(key);
		// Any Number is accepted and narrowed: a stored long 5000000000 gives 705032704, while a
		// stored String "5" gives defValue.
		return value instanceof Number ? ((Number) value).intValue() : defValue;
	}

	public static long getValue(String name, String key, long defValue) {
		Object value = getPreferences(name).getAll().get(key);
		return value instanceof Number ? ((Number) value).longValue() : defValue;
	}

	public static void clear(String name) {
		getPreferences(name).edit().clear().commit();
	}
}
