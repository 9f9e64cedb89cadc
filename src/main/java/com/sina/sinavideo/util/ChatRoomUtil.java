/*
 * Resolves and creates the recorder folder for voice files, using app-specific external storage
 * when the SD card is ready and otherwise the internal cache.
 */
package com.sina.sinavideo.util;

import android.content.Context;

import com.sina.sinavideo.core.v2.util.VDFileUtil;

import java.io.File;

/**
 * 聊天室工具方法，用于提供语音本地储存路径
 */
public class ChatRoomUtil {
	private static final String TAG = "ChatRoomUtil";
	public static final String AUDIO_CACHE_DIR = "recorder";

	public static File getRecordFilePath(Context ctt){
		File dir = null;
		boolean canUseExternalFilesDir = VDFileUtil.isSdcardReady();
		if (canUseExternalFilesDir) {
			dir = ctt.getExternalFilesDir(AUDIO_CACHE_DIR);
			// If external storage is ready but still gives no directory, the internal cache folder
			// is used instead.
			if (dir == null) {
				// 外置存储器被卸载时，getExternalFilesDir返回null？
				dir = getCacheDir(ctt);
			}
		} else {
			dir = getCacheDir(ctt);
		}
		if (dir != null && !dir.exists()) {
			dir.mkdir();
		}
		return dir;
	}
	
	public static File getCacheDir(Context ctt) {
		File targetDir = new File(ctt.getCacheDir(), AUDIO_CACHE_DIR);
		if (!targetDir.exists()) {
			targetDir.mkdir();
		}
		return targetDir;
	}
	
	public static void clearVoiceFile(Context ctt){
		// Only the internal cache folder is emptied; files placed in the external recorder folder
		// are left in place.
		File dir = new File(ctt.getCacheDir(), AUDIO_CACHE_DIR);
		if(dir.exists()){
			File[] files = dir.listFiles();
			for(File f :files){
				// Subdirectories are skipped; only plain files are deleted.
				if(f.isFile()&&f.exists()){
					f.delete();
				}
			}

		}
	}
}
