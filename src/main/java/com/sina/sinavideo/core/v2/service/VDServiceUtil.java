/*
 * Saves a thread pool's task data to a file in the app's files directory by marshalling it through
 * a Parcel, and rebuilds it from that file later. Local and remote data use separate file names.
 * Without the VDGlobal context, backup does nothing and restore returns null. filterStruct marks a
 * task as failed when a nonzero error code is reported.
 */
package com.sina.sinavideo.core.v2.service;

import android.content.Context;
import android.os.Parcel;

import com.sina.sinavideo.core.v2.struct.VDPermanent;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.core.v2.util.VDLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Service任务数据的备份与恢复（Service被系统重启时恢复任务）
 */
class VDServiceUtil {

	private static final String TAG = "VDServiceUtil";
	private static final String LOCAL_FILE = "vd_permanent_local";
	private static final String REMOTE_FILE = "vd_permanent_remote";

	/** 任务出错的状态 */
	static final int TASK_STATUS_ERROR = 33;

	static void backupLocalStruct(VDPermanentThreadPool.VDPermanentTaskData data) {
		backup(LOCAL_FILE, data);
	}

	static void backupRemoteStruct(VDPermanentThreadPool.VDPermanentTaskData data) {
		backup(REMOTE_FILE, data);
	}

	static VDPermanentThreadPool.VDPermanentTaskData restoreLocalStruct() {
		return restore(LOCAL_FILE);
	}

	static void clearLocalStruct() {
		File file = getFile(LOCAL_FILE);
		if (file != null) {
			file.delete();
		}
	}

	static void clearRemoteStruct() {
		File file = getFile(REMOTE_FILE);
		if (file != null) {
			file.delete();
		}
	}

	/**
	 * 线程池回调的错误码不为0时，任务标记为出错
	 */
	static void filterStruct(VDPermanent struct, int errorCode) {
		if (struct != null && errorCode != 0) {
			VDLog.e(TAG, "task " + struct.mKey + " error " + errorCode);
			// Example: errorCode 5 sets mTaskStatus to 33; errorCode 0 or a null task leaves
			// everything unchanged.
			struct.mTaskStatus = TASK_STATUS_ERROR;
		}
	}

	private static File getFile(String name) {
		Context context = VDGlobal.getInstance().mAppContext;
		return context == null ? null : new File(context.getFilesDir(), name);
	}

	private static void backup(String name, VDPermanentThreadPool.VDPermanentTaskData data) {
		File file = getFile(name);
		if (file == null || data == null) {
			return;
		}
		Parcel parcel = Parcel.obtain();
		FileOutputStream out = null;
		try {
			data.writeToParcel(parcel, 0);
			out = new FileOutputStream(file);
			// The whole parcel is written in one call; the parcel is recycled in finally whether
			// or not this succeeds.
			out.write(parcel.marshall());
		} catch (Exception e) {
			VDLog.e(TAG, "backup " + name, e);
		} finally {
			parcel.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static VDPermanentThreadPool.VDPermanentTaskData restore(String name) {
		File file = getFile(name);
		// A missing file, or a directory with that name, yields null.
		if (file == null || !file.isFile()) {
			return null;
		}
		Parcel parcel = Parcel.obtain();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			byte[] bytes = bos.toByteArray();
			parcel.unmarshall(bytes, 0, bytes.length);
			// unmarshall leaves the read position at the end, so it must be reset to 0 before
			// CREATOR reads the fields.
			parcel.setDataPosition(0);
			return VDPermanentThreadPool.VDPermanentTaskData.CREATOR.createFromParcel(parcel);
		} catch (Exception e) {
			VDLog.e(TAG, "restore " + name, e);
			return null;
		} finally {
			parcel.recycle();
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
