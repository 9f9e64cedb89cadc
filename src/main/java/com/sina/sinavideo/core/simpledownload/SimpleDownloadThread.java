/*
 * Downloads one URL into a file through a ".tmp" file that is renamed over the target only when
 * the whole body has arrived, reporting state and percentage to an optional callback. Several
 * instances can share one CyclicBarrier: each successful thread waits at it, and the last one to
 * arrive calls CyclicBarrierCallback once. A failed thread breaks the barrier so the others stop
 * waiting and no completion is reported. The barrier must be set before run.
 */
package com.sina.sinavideo.core.simpledownload;

import com.sina.sinavideo.core.v2.http.common.Const;
import com.sina.sinavideo.core.v2.util.VDLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 把一个URL下载到一个文件：先写临时文件，完成后改名。
 * 可以与其它下载共用一个CyclicBarrier，全部成功后由一个线程回调CyclicBarrierCallback。
 */
public class SimpleDownloadThread implements Runnable {

	private static final String TAG = "SimpleDownloadThread";
	private static final String TEMP_SUFFIX = ".tmp";

	private final URL mUrl;
	private final String mDestFile;
	private SimpleDownloadCallback mCallback;

	private CyclicBarrier mCyclicBarrier;
	private int mBarrierCount;
	private CyclicBarrierCallback mBarrierCallback;

	public SimpleDownloadThread(URL url, String destFile) {
		mUrl = url;
		mDestFile = destFile;
	}

	public void setDownloadCallback(SimpleDownloadCallback callback) {
		mCallback = callback;
	}

	/**
	 * @param barrier
	 *            一组下载共用的CyclicBarrier
	 * @param count
	 *            这一组的下载个数
	 * @param callback
	 *            全部成功后回调一次
	 */
	public void setCyclicBarrierAndCallback(CyclicBarrier barrier, int count, CyclicBarrierCallback callback) {
		mCyclicBarrier = barrier;
		mBarrierCount = count;
		mBarrierCallback = callback;
	}

	@Override
	public void run() {
		// The download itself runs first; the barrier is touched only afterwards, so waiting never
		// overlaps the transfer.
		boolean success = download();
		if (mCyclicBarrier != null) {
			if (!success) {
				// 一个失败则这一组不算完成：不等待地到达，使barrier破损，其他线程不再回调
				try {
					// A zero timeout cannot be met unless this is the last arrival, so the await
					// times out and breaks the barrier, and threads already waiting get
					// BrokenBarrierException.
					mCyclicBarrier.await(0, TimeUnit.NANOSECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} catch (BrokenBarrierException e) {
					// 已破损
				} catch (TimeoutException e) {
					// 破损，等待中的线程收到BrokenBarrierException
				}
				return;
			}
			try {
				// await returns the arrival index, and 0 marks the last thread to arrive, so
				// exactly one thread of a complete group calls onFinish.
				int index = mCyclicBarrier.await();
				if (index == 0 && mBarrierCallback != null) {
					// mBarrierCount is used only in this log line; the group size comes from the
					// barrier itself.
					VDLog.d(TAG, "all " + mBarrierCount + " downloads finished");
					mBarrierCallback.onFinish();
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (BrokenBarrierException e) {
				VDLog.w(TAG, "another download of the group failed");
			}
		}
	}

	private boolean download() {
		if (mUrl == null || mDestFile == null) {
			notifyState(SimpleDownloadCallback.DOWNLOAD_STATE_ERROR);
			return false;
		}
		File dest = new File(mDestFile);
		File parent = dest.getParentFile();
		// The parent directory is created, so a destination in a new folder does not make
		// FileOutputStream fail.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		File temp = new File(mDestFile + TEMP_SUFFIX);
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		boolean success = false;
		notifyState(SimpleDownloadCallback.DOWNLOAD_STATE_DOWNLOADING);
		try {
			connection = (HttpURLConnection) mUrl.openConnection();
			connection.setConnectTimeout(Const.DOWNLOAD_DEFAULT_CONNECT_TIME_OUT);
			connection.setReadTimeout(Const.DOWNLOAD_DEFAULT_READ_TIME_OUT);
			connection.setRequestMethod("GET");
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("response code " + code + " for " + mUrl);
			}
			// getContentLength gives -1 when the length is unknown; progress is then not reported.
			int total = connection.getContentLength();
			in = connection.getInputStream();
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[IDownloadTask.DEFAULT_BUFFER_STREAM_SIZE];
			int len;
			long done = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (mCallback != null && total > 0) {
					// Percent is computed in long: done 512 of total 2048 gives "25%".
					mCallback.onDownloading(done * 100 / total + "%");
				}
			}
			// The stream is closed and nulled before renaming, so all data is flushed and the
			// finally block does not close it again.
			out.close();
			out = null;
			// The old target is removed first because renameTo may fail when the destination
			// exists.
			if (dest.exists()) {
				dest.delete();
			}
			success = temp.renameTo(dest);
		} catch (IOException e) {
			VDLog.e(TAG, "download " + mUrl + " fail", e);
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			if (connection != null) {
				connection.disconnect();
			}
			// Any failure, including a failed rename, deletes the temp file, so no partial ".tmp"
			// is left behind.
			if (!success) {
				temp.delete();
			}
		}
		notifyState(success ? SimpleDownloadCallback.DOWNLOAD_STATE_FINISH : SimpleDownloadCallback.DOWNLOAD_STATE_ERROR);
		return success;
	}

	private void notifyState(int state) {
		if (mCallback != null) {
			mCallback.onDownloadStateChanged(state);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
