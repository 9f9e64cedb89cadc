/*
 * Starts and cancels APK downloads through the system DownloadManager, saving into the app's
 * external Downloads folder under the given title.
 */
package com.sina.sinavideo.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

public class DownApkManager {

	/**
	 * 
	 * @param ctt 上下文对象
	 * @param url 下载路径
	 * @param title 下载名称
	 */
	public static long downFile(Context ctt, String url, String title){
		DownloadManager down = (DownloadManager) ctt
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setDestinationInExternalFilesDir(ctt, Environment.DIRECTORY_DOWNLOADS, title);
		try{
		// The notification that stays visible after completion is requested only above API level
		// 10, and any failure there is only logged.
		if(Build.VERSION.SDK_INT > 10){
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		// The returned id identifies the queued task, and cancelDownFile removes whatever id
		// AppUpdateUtil.getDownTaskId returns.
		long id = down.enqueue(request);
		return id;
	}

	
	public static void cancelDownFile(Context ctt){
		DownloadManager down = (DownloadManager) ctt
				.getSystemService(Context.DOWNLOAD_SERVICE);
		long id = AppUpdateUtil.getDownTaskId();
		down.remove(id);
	}
}
