/*
 * Adapts Downloader into an IDownloadTask for one keyed offline download and forwards every task
 * call to it unchanged. The nested FileDownloadInfo supplies what Downloader needs: it finds or
 * stores the task record in IDownLoadDBManager by key, resolves the real file URL by sending a
 * request through the parser, and names the file from the URL's MD5 plus a suffix taken from the
 * content type. Progress, state, completion and deletion are written back to the same manager
 * under the same key.
 */
package com.sina.sinavideo.core.offlinedownload;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.sina.sinavideo.core.exception.DownloadException;
import com.sina.sinavideo.core.simpledownload.DownloadInfo;
import com.sina.sinavideo.core.simpledownload.Downloader;
import com.sina.sinavideo.core.simpledownload.IDownLoadCallback;
import com.sina.sinavideo.core.simpledownload.IDownloadListener;
import com.sina.sinavideo.core.simpledownload.IDownloadTask;
import com.sina.sinavideo.core.v2.http.stack.HttpStack;
import com.sina.sinavideo.core.v2.struct.VDBaseModel;
import com.sina.sinavideo.core.v2.util.math.VDMD5Util;
import com.sina.sinavideo.interfaces.offlinedownload.IDownLoadDBManager;
import com.sina.sinavideo.interfaces.offlinedownload.IDownloadParse;

import java.io.File;
import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * DownloadTaskManager的下载任务：信息存于IDownLoadDBManager，下载地址由IDownloadParse从key解析得到，
 * 文件存到保存目录下；下载本身交给Downloader。
 */
public class FileDownloader implements IDownloadTask {

	private final Downloader mDownloader;
	private final boolean mDBUnexits;

	public FileDownloader(Context context, String key, File saveDir, int threadCount,
			IDownLoadDBManager<FileDownloadInfo> dbManager, FileDownloadInfo fileInfo, IDownloadParse parser,
			HttpStack httpStack, boolean dbUnexits) {
		// A fresh info is created when none is passed, so the fields below can always be set.
		if (fileInfo == null) {
			fileInfo = new FileDownloadInfo();
		}
		fileInfo.key = key;
		fileInfo.mSaveDir = saveDir;
		fileInfo.mDBManager = dbManager;
		fileInfo.mParser = parser;
		mDBUnexits = dbUnexits;
		// The info must be fully set up before this line, because Downloader reads key, directory,
		// manager and parser from it.
		mDownloader = new Downloader(context, key, threadCount, fileInfo, httpStack, dbUnexits);
	}

	/**
	 * 数据库中原本没有这个任务
	 */
	public boolean isDBUnexits() {
		return mDBUnexits;
	}

	@Override
	public void run() {
		mDownloader.run();
	}

	@Override
	public boolean isRunning() {
		return mDownloader.isRunning();
	}

	@Override
	public int getDownloadTaskState() {
		return mDownloader.getDownloadTaskState();
	}

	@Override
	public void setDownloadTaskState(int state) {
		mDownloader.setDownloadTaskState(state);
	}

	@Override
	public void startDownload() {
		mDownloader.startDownload();
	}

	@Override
	public void cancleDownload() {
		mDownloader.cancleDownload();
	}

	@Override
	public void cancleDownload(boolean needdb) {
		mDownloader.cancleDownload(needdb);
	}

	@Override
	public void finishDownload() {
		mDownloader.finishDownload();
	}

	@Override
	public String getDownUrl() {
		return mDownloader.getDownUrl();
	}

	@Override
	public void saveCurrentState() {
		mDownloader.saveCurrentState();
	}

	@Override
	public void setListener(IDownloadListener listener) {
		mDownloader.setListener(listener);
	}

	@Override
	public IDownloadListener getListener() {
		return mDownloader.getListener();
	}

	@Override
	public void setDownLoadCallback(IDownLoadCallback listener) {
		mDownloader.setDownLoadCallback(listener);
	}

	@Override
	public void delTask(boolean delDb, boolean delFile) {
		mDownloader.delTask(delDb, delFile);
	}

	@Override
	public void destory() {
		mDownloader.destory();
	}

	@Override
	public void updateState() {
		mDownloader.updateState();
	}

	@Override
	public void destory2SaveCurrentState() {
		mDownloader.destory2SaveCurrentState();
	}

	/**
	 * 下载信息：以key保存在IDownLoadDBManager中
	 */
	public static class FileDownloadInfo extends DownloadInfo {

		private static final String ACCEPT_ENCODING = "gzip";

		/** 任务的key（视频ID） */
		public String key;

		File mSaveDir;
		IDownLoadDBManager<FileDownloadInfo> mDBManager;
		IDownloadParse mParser;

		@Override
		protected DownloadInfo checkDownloadInfo() {
			// When a record exists, the stored copy replaces this one, but it is handed this
			// object's key, directory, manager and parser, since those references come from the
			// caller.
			FileDownloadInfo saved = mDBManager.getDownloadInfo(key);
			if (saved == null) {
				// On first use the current info is written and null is returned, so Downloader
				// keeps using this object.
				mDBManager.saveOrUpdate(this, true);
				return null;
			}
			saved.key = key;
			saved.mSaveDir = mSaveDir;
			saved.mDBManager = mDBManager;
			saved.mParser = mParser;
			return saved;
		}

		@Override
		protected void checkFileExists() {
			if (mSaveDir != null && !mSaveDir.exists()) {
				mSaveDir.mkdirs();
			}
		}

		@Override
		protected boolean canDownload() {
			return mDBManager.canDownload();
		}

		@Override
		protected void initDownload(HttpStack httpStack, NetworkInfo networkInfo) throws Exception {
			// A URL already stored from an earlier run is reused, so the resolving request is sent
			// only once per task.
			if (!TextUtils.isEmpty(downloadUrl)) {
				return;
			}
			// 由key取得真正的下载地址
			int netType = networkInfo == null ? -1 : networkInfo.getType();
			HttpResponse response = httpStack.exectueRequest(Proxy.getDefaultHost(), Proxy.getDefaultPort(),
					netType, null, mParser.obtainUrl(key));
			// Any status other than 200 fails with code 1 before the body is read.
			if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
				throw new DownloadException(1, "when get downloadUrl, server no response !");
			}
			Header encoding = response.getFirstHeader("Content-Encoding");
			StringBuilder builder = new StringBuilder();
			VDBaseModel model;
			// The Content-Encoding header is compared without case, so "GZIP" also takes the gzip
			// parser.
			if (encoding != null && ACCEPT_ENCODING.equalsIgnoreCase(encoding.getValue())) {
				model = mParser.parseGzip(response.getEntity(), builder);
			} else {
				model = mParser.parse(response.getEntity(), builder);
			}
			String url = mParser.getDownloadUrl(model);
			if (TextUtils.isEmpty(url)) {
				throw new DownloadException(6, " downloadUrl is empty !");
			}
			downloadUrl = url;
			// A newly resolved URL may point at different content, so the sizes start again from
			// zero before the record is saved.
			fileSize = 0;
			downloadSize = 0;
			saveCurrentState();
		}

		@Override
		protected void checkContentType(String contentType) throws DownloadException {
			// Rejects responses whose type mentions xml or htm, for example "text/html", because
			// such a reply is a page rather than the file; a null type passes.
			if (contentType != null && (contentType.indexOf("xml") > -1 || contentType.indexOf("htm") > -1)) {
				throw new DownloadException(5, "not a file : " + contentType);
			}
		}

		@Override
		protected void setFileName(String contentType) {
			String suffix = "";
			if (contentType != null) {
				int index = contentType.indexOf('/');
				if (index > -1) {
					// The part after the slash, up to any semicolon, becomes the suffix:
					// "video/mp4; charset=x" gives ".mp4"; with no slash the suffix stays empty.
					suffix = "." + contentType.substring(index + 1).split(";")[0].trim();
				}
			}
			// The file is named by the MD5 of the URL, so each URL maps to one file name in the
			// save directory.
			setFullDir(new File(mSaveDir, VDMD5Util.getMD5(downloadUrl) + suffix).getAbsolutePath());
		}

		@Override
		protected void saveCurrentState() {
			mDBManager.saveOrUpdate(this, false);
		}

		@Override
		protected void saveCurrentProgress(int state) {
			// Only size and state are written here, which is lighter than the full saveOrUpdate
			// used by saveCurrentState.
			mDBManager.update(key, downloadSize, state);
		}

		@Override
		protected void downloadFinish() {
			mDBManager.updateState(key, IDownloadTask.STATE_DOWNLOAD_FINISH);
		}

		@Override
		protected void deleteInfoByTag() {
			mDBManager.deleteInfoByTag(key);
		}
	}
}
