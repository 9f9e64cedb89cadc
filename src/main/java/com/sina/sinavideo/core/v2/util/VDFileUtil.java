/*
 * Picks cache and log directories on external or internal storage, and offers free-space checks
 * and a recursive delete. getLogPath builds on getCachePath, which reads the Context from
 * VDGlobal. The static methods need no Context.
 */
package com.sina.sinavideo.core.v2.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 文件与存储卡工具
 */
public class VDFileUtil {

	private static final String TAG = "VDFileUtil";

	private static class VDFileUtilInstance {
		private static VDFileUtil instance = new VDFileUtil();
	}

	public static VDFileUtil getInstance() {
		return VDFileUtilInstance.instance;
	}

	private VDFileUtil() {
	}

	/**
	 * 应用的缓存目录：SD卡可用时用外部缓存目录，否则用内部缓存目录
	 */
	public String getCachePath() {
		Context context = VDGlobal.getInstance().mAppContext;
		File dir = null;
		if (isSdcardReady()) {
			// This can still be null when external storage is unavailable, so the internal cache
			// dir below is the fallback.
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 日志文件目录（缓存目录下的log）
	 */
	public String getLogPath() {
		File dir = new File(getCachePath(), "log");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * SD卡是否已挂载可读写
	 */
	public static boolean isSdcardReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡是否还有size字节的空间
	 */
	public static boolean isSdcardAvailable(long size) {
		if (!isSdcardReady()) {
			return false;
		}
		// Free space comes back in KB, so it is scaled to bytes before comparing: 2048 KB gives
		// 2097152, which must be at least size. The integer division in getFileSystemAvailableSize
		// drops up to 1023 bytes.
		return getFileSystemAvailableSize(Environment.getExternalStorageDirectory()) * 1024L >= size;
	}

	/**
	 * 文件所在文件系统的可用空间，单位KB
	 */
	public static long getFileSystemAvailableSize(File file) {
		try {
			StatFs stat = new StatFs(file.getAbsolutePath());
			// Returns 0 if StatFs fails, for example on a missing path, so callers see no free
			// space.
			return stat.getAvailableBytes() / 1024L;
		} catch (Exception e) {
			VDLog.e(TAG, "getFileSystemAvailableSize " + file, e);
			return 0;
		}
	}

	/**
	 * 创建文件的父目录
	 */
	public static boolean createParentDir(String path) {
		File parent = new File(path).getParentFile();
		// A path with no parent, or whose parent already exists, needs nothing, so this returns
		// true.
		if (parent == null || parent.exists()) {
			return true;
		}
		return parent.mkdirs();
	}

	/**
	 * 删除文件或目录（递归）
	 */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		// Children are deleted first because File.delete fails on a non-empty directory. Their
		// results are ignored, and only the final delete decides the return value.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		return file.delete();
	}
}
