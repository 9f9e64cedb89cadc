/*
 * Holds one download's URL, sizes, state and target file, and answers from them whether it is
 * finished, failed or still needed. Downloader drives a task through the abstract hooks, letting
 * subclasses decide where a saved record is looked up, how the URL is prepared, how the file is
 * named and where progress is stored. setFullDir keeps the path, saveFile and fileName in step.
 */
package com.sina.sinavideo.core.simpledownload;

import android.net.NetworkInfo;

import com.sina.sinavideo.core.exception.DownloadException;
import com.sina.sinavideo.core.v2.http.stack.HttpStack;

import java.io.File;

/**
 * 一个下载任务的信息与持久化。Downloader按它下载，子类决定地址从哪里来、文件放在哪里、进度存在哪里。
 */
public abstract class DownloadInfo {

	/** 数据库中的ID */
	public int _id;
	/** 文件的下载地址 */
	public String downloadUrl;
	/** 文件名 */
	public String fileName;
	/** 文件总大小 */
	public int fileSize;
	/** 已下载大小 */
	public int downloadSize;
	/** 需要下载的块大小（为文件总大小） */
	public int block;
	/** 下载状态，见IDownloadTask.STATE_* */
	public int state;
	/** 保存的文件 */
	public File saveFile;

	private String mFullDir;

	/**
	 * 保存文件的完整路径
	 */
	public String getFullDir() {
		return mFullDir;
	}

	public void setFullDir(String fullDir) {
		mFullDir = fullDir;
		// A null path clears saveFile but leaves fileName as it was.
		if (fullDir == null) {
			saveFile = null;
		} else {
			saveFile = new File(fullDir);
			fileName = saveFile.getName();
		}
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	/**
	 * 是否已下载完（大小已满）
	 */
	public boolean hasDownloaded() {
		// fileSize 0 means the size is not known yet, so nothing counts as downloaded: 0 of 0 is
		// false, 100 of 100 is true.
		return fileSize > 0 && downloadSize >= fileSize;
	}

	/**
	 * 已下载完但文件已不在
	 */
	public boolean hasDownloadedAndSaveFileNotExists() {
		// True only for a finished download whose file is missing or never set, for example one
		// deleted after completion.
		return hasDownloaded() && (saveFile == null || !saveFile.exists());
	}

	/**
	 * 是否还需要下载：没下完，或下完的文件已不在
	 */
	public boolean needDownload() {
		// Also true for a finished download when saveFile is null or gone, so such a file is
		// fetched again.
		return !hasDownloaded() || saveFile == null || !saveFile.exists();
	}

	/**
	 * 上次下载是否以失败结束
	 */
	public boolean isDownloadFail() {
		// Six states count as failure; every other state, including finished or paused, gives
		// false.
		switch (state) {
		case IDownloadTask.STATE_DOWNLOAD_ERROR:
		case IDownloadTask.STATE_DOWNLOAD_ING_FILE_DELETEED:
		case IDownloadTask.STATE_DOWNLOAD_NETWORK_EXCEPTION:
		case IDownloadTask.STATE_SYSTEM_SPACE_NOT_ENOUGH:
		case IDownloadTask.STATE_FILE_SYSTEM_READ_ONLY:
		case IDownloadTask.STATE_VIDEO_CASE_FAIL:
			return true;
		default:
			return false;
		}
	}

	/**
	 * 查找已保存的同一任务的信息；没有时保存当前信息并返回null
	 */
	protected abstract DownloadInfo checkDownloadInfo();

	/**
	 * 下载前确认保存目录存在
	 */
	protected abstract void checkFileExists();

	/**
	 * 当前是否允许下载
	 */
	protected abstract boolean canDownload();

	/**
	 * 下载前的准备，如取得下载地址
	 */
	protected abstract void initDownload(HttpStack httpStack, NetworkInfo networkInfo) throws Exception;

	/**
	 * 检查应答的Content-Type，不是要下载的文件时抛出异常
	 */
	protected abstract void checkContentType(String contentType) throws DownloadException;

	/**
	 * 按应答的Content-Type决定文件名，调用setFullDir
	 */
	protected abstract void setFileName(String contentType);

	/**
	 * 保存全部信息
	 */
	protected abstract void saveCurrentState();

	/**
	 * 保存下载进度与状态
	 */
	protected abstract void saveCurrentProgress(int state);

	/**
	 * 下载完成
	 */
	protected abstract void downloadFinish();

	/**
	 * 删除保存的信息
	 */
	protected abstract void deleteInfoByTag();
}
