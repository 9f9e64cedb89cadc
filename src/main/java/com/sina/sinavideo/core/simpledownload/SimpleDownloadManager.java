/*
 * Starts stand-alone downloads, each on its own new thread running a SimpleDownloadThread with the
 * caller's callback, and offers helpers to delete a downloaded file, query a remote file's length
 * and derive a file name from a URL. One shared instance is created on first use.
 */
package com.sina.sinavideo.core.simpledownload;

import android.util.Log;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 类描述：(网络下载管理器)
 */
public class SimpleDownloadManager {
	public static String TAG = "SimpleDownloadManager";

	private static SimpleDownloadManager mInstance = null;

	public static final int FILE_DELETE_RERUTN_OK = 0;
	public static final int FILE_DELETE_RERUTN_NOT_EXISTS = -1;
	public static final int FILE_DELETE_RERUTN_NOT_FILE = -2;
	public static final int FILE_DELETE_RERUTN_OTHER_ERROR = -3;
	
	public static final int ADD_DOWNLOAD_OK = 10;
	
	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static SimpleDownloadManager getInstance() {
		if (mInstance == null) {
			mInstance = new SimpleDownloadManager();
		}
		return mInstance;
	}

	/**
	 * Each call starts a separate thread and keeps no reference to it, so several downloads can
	 * run at once.
	 */
	public void startNewDownload(URL url,String destFile,SimpleDownloadCallback callback) {
		SimpleDownloadThread mDownloadThread = new SimpleDownloadThread(url,destFile);
		mDownloadThread.setDownloadCallback(callback);
		Thread mThread = new Thread(mDownloadThread);
		mThread.start();
	}
	
	/**
	 * Returns 0 when the file was deleted, -1 when the path does not exist, -2 when it names a
	 * directory, and -3 when delete() fails.
	 */
	public int deleteDownloadFile(String destFile) {
        File mFile = new File(destFile);
        if (!mFile.exists()) {
            return FILE_DELETE_RERUTN_NOT_EXISTS;
        }
        if (mFile.isFile()) {
            return mFile.delete()?FILE_DELETE_RERUTN_OK:FILE_DELETE_RERUTN_OTHER_ERROR;
        }else {
            return FILE_DELETE_RERUTN_NOT_FILE;
        }
	}
	
     /**
      * Sends a GET with a five-second connect timeout and returns the Content-Length only for a
      * 200 reply; any other code or any exception returns 0, and a reply without a known length
      * returns -1.
      */
     public int getFileLength(String uri) { 
         URL url = null;
         int len = 0;
         HttpURLConnection connection = null;
         try {
             url = new URL(uri);
             connection = (HttpURLConnection) url.openConnection();
             connection.setRequestMethod("GET");
             connection.setConnectTimeout(5*1000);
             if (connection.getResponseCode() == 200) {
                 connection.getInputStream();
                 len = connection.getContentLength();
                 Log.i("len", len+"");
             }
         } catch (Exception e) {
             e.printStackTrace();
         }finally{
             if (connection != null) {
                 connection.disconnect();
             }
         }
         return len; 
     }


	public String getDownloadFileName(URL url) {
		String mURLString = url.toString();
		String mFileName = mURLString.substring(mURLString.lastIndexOf(File.separator) + 1);
		if (mFileName.endsWith(".zip")){
			
		}
		return mFileName;
	}

}
