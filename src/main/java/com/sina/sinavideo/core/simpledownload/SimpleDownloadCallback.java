/*
 * Reports a simple download's state through one of the five codes below, with error as -1, and
 * passes text messages while it downloads.
 */
package com.sina.sinavideo.core.simpledownload;

public interface SimpleDownloadCallback {
	public static final int DOWNLOAD_STATE_IDLE = 0;
	public static final int DOWNLOAD_STATE_DOWNLOADING = 1;
	public static final int DOWNLOAD_STATE_FINISH = 2;
	public static final int DOWNLOAD_STATE_PAUSING = 3;
	public static final int DOWNLOAD_STATE_ERROR = -1;
	public void onDownloadStateChanged(int state);
	public void onDownloading(String message);
}
