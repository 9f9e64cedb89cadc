package com.sina.sinavideo.sdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class VDUtility {

	/**
	 * 应用在外部存储上的数据目录，没有外部存储时用应用自己的files目录
	 */
	public static String getSDCardDataPath(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File dir = context.getExternalFilesDir(null);
			if (dir != null) {
				return dir.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * 应用的文档目录（外部存储上的Documents）
	 */
	public static String getDocumentPath(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
			if (dir != null) {
				return dir.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}
}
