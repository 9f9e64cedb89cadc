/*
 * Downloads voice clips on a background pool and caches them in the internal recorder folder. Each
 * file is named by the MD5 of its URL plus .ogg. downloadFile queues a TaskRunnable, which either
 * reuses an existing file or streams the URL into a new one. Each outcome is posted to the
 * activity's UI thread through Callback. The constructor's context must be an Activity, because
 * results are delivered with runOnUiThread.
 */
package com.sina.sinavideo.util;

import android.app.Activity;
import android.content.Context;

import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.math.VDMD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * voice下载管理器，下载的语音文件缓存在本地。
 */
public class ChatVoiceDownloadManager {

	private static final String TAG = "ChatVoiceDownloadManager"; 
	private ThreadPoolExecutor mExecutor;
	private File mDiskCacheDir;
	private Activity mContext;
	private static final int CORE_POOL_SIZE = 2;
	private static final int MAXIMUM_POOL_SIZE = 5;
	private  static final int KEEP_ALIVE = 1;

	public ChatVoiceDownloadManager(Context context) {
		// The LinkedBlockingQueue is unbounded, so extra tasks wait in the queue;
		// ThreadPoolExecutor adds threads beyond CORE_POOL_SIZE only when the queue refuses a
		// task, which keeps concurrent downloads at two.
		mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		// Passing a non-Activity context throws ClassCastException here.
		mContext = (Activity)context;
		mDiskCacheDir = ChatRoomUtil.getCacheDir(context);
	}

	public void downloadFile(String url , Callback callback) {
		// With a null callback, nothing is queued at all.
		if(callback != null){
			mExecutor.submit(new TaskRunnable(url, callback));
		}
	}
	
	private class TaskRunnable implements Runnable{
		public TaskRunnable(String url,Callback callback ) {
			this.url = url;
			this.callback = callback;

		}

		@Override
		public void run() {
			String md5Str = VDMD5Util.getMD5(url);
			// The same URL always maps to the same file, so repeated requests reuse the first
			// download.
			File file = new File(mDiskCacheDir,md5Str+".ogg");
			final String filePath = file.getAbsolutePath();
			// Existence is the only cache test, which is why a failed download deletes its file
			// below.
			if(file.exists()){
				callbackOnUiThread(filePath, true);
			}else {
				InputStream inputStream = null;
				FileOutputStream outputStream = null;
				try {
					URL url_ = new URL(url);
					URLConnection  urlConnection = url_.openConnection();// 创建一个URLConnection对象。
					urlConnection.connect();// connection to the cloud
					inputStream = urlConnection.getInputStream();// get data stream
					outputStream = new FileOutputStream(file);
					byte[] byteBuff = new byte[4096];
					int len = 0;
					while ((len = inputStream.read(byteBuff)) != -1) {
						outputStream.write(byteBuff, 0, len);
					}
					outputStream.flush();
					callbackOnUiThread(filePath, true);
				} catch (Exception e) {
					VDLog.e(TAG, "download ogg file  url:"+ url +"throw exception!",e);
					// Removing the partial file keeps a later request from treating it as a
					// finished cache hit.
					file.delete();
					callbackOnUiThread(filePath, false);
					
				}finally{
					try {
						if (outputStream!=null) {
							outputStream.close();   
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (inputStream!=null) {
							inputStream.close();   
						}
					} catch (IOException e) {
						VDLog.e(TAG, "close inputStream throw exception!", e);
					}   
				}
			}

			
		}
		/**
		 * Callback methods always run on the main thread of the activity passed to the
		 * constructor.
		 */
		private void callbackOnUiThread(final String filePath,final boolean success){
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(success){
						callback.onSuccess(filePath);
					}else{
						callback.onFail();
					}
					
				}
			});
		}
		private String url;
		private Callback callback;
	}
	
	public static interface Callback{
		void onSuccess(String path);
		void onFail();
	}
}
