/*
 * Lazily builds one device ID per install and derives the reporting identifier from it. It also
 * gives model and device-name strings from Build. The ID is cached in the singleton and persisted
 * in SharedPreferences, so it stays the same across restarts.
 */
package com.sina.sinavideo.core.v2.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.sina.sinavideo.core.v2.util.math.VDMD5Util;

import java.util.UUID;

/**
 * 设备信息工具
 */
public class VDDeviceUtil {

	private static final String PREF_NAME = "vd_device";
	private static final String KEY_DID = "did";

	private String mDeviceID;

	/**
	 * Holder class: the instance is created when getInstance first touches it, and class loading
	 * makes that thread-safe.
	 */
	private static class VDDeviceUtilInstance {
		private static VDDeviceUtil instance = new VDDeviceUtil();
	}

	public static VDDeviceUtil getInstance() {
		return VDDeviceUtilInstance.instance;
	}

	private VDDeviceUtil() {
	}

	/**
	 * 设备ID：ANDROID_ID，取不到时生成一个并保存，之后不变
	 */
	public synchronized String getDeviceID() {
		// Lookup order is the saved value, then ANDROID_ID, then a random UUID, and a newly found
		// value is saved. synchronized keeps two threads from creating different IDs.
		if (mDeviceID == null) {
			Context context = VDGlobal.getInstance().mAppContext;
			SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			String id = sp.getString(KEY_DID, null);
			if (TextUtils.isEmpty(id)) {
				id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (TextUtils.isEmpty(id)) {
					id = UUID.randomUUID().toString();
				}
				// commit writes synchronously, so the ID is on disk before it is returned.
				sp.edit().putString(KEY_DID, id).commit();
			}
			mDeviceID = id;
		}
		return mDeviceID;
	}

	/**
	 * 上报用的设备标识：设备ID的MD5
	 */
	public String getRealSinaDid() {
		return VDMD5Util.getMD5(getDeviceID());
	}

	/**
	 * 机型，如 "Nexus 5"
	 */
	public static String getMobileModel() {
		return Build.MODEL;
	}

	/**
	 * 设备名：厂商 + 机型
	 */
	public static String getDeviceName() {
		String model = Build.MODEL == null ? "" : Build.MODEL;
		String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
		// This avoids repeating the maker. Manufacturer "Acme" with model "Acme X1" gives "Acme
		// X1", and with model "X1" it also gives "Acme X1". The check is case-sensitive, and an
		// empty manufacturer returns the model alone.
		if (model.startsWith(manufacturer)) {
			return model;
		}
		return manufacturer + " " + model;
	}
}
