/*
 * Defines the contract that Downloader implements: a Runnable download task with integer state
 * codes, a copy-buffer size, and operations to start, cancel, finish, persist and delete the task
 * and to attach a listener and a finish callback.
 */
package com.sina.sinavideo.core.simpledownload;

public interface IDownloadTask extends Runnable {
    
    /**
     * 8192 bytes; Downloader uses it as its read buffer size, so each read copies at most this
     * many bytes.
     */
    public static final int DEFAULT_BUFFER_STREAM_SIZE = 8*1024;
    
    
    /**
     * 默认状态
     */
    public static final int STATE_DOWNLOAD_DEFAULT = 0;
    
    // 正常下载状态
    public static final int STATE_DOWNLOAD_START = 3;

    // 处于暂停状态
    public static final int STATE_DOWNLOAD_PAUSE = 4;
       
    // 处于错误状态
    public static final int STATE_DOWNLOAD_ERROR = 5;

    // 处于完成状态
    public static final int STATE_DOWNLOAD_FINISH = 6;
    
    // 处于等待中状态
    public static final int STATE_DOWNLOAD_WAITTING = 7;
    
    // 下载过程中，文件被移除
    public static final int STATE_DOWNLOAD_ING_FILE_DELETEED = 8;

    // 断网状态
    public static final int STATE_DOWNLOAD_NETWORK_EXCEPTION = 9;

    // 下载释放，系统空间不足
    public static final int STATE_SYSTEM_SPACE_NOT_ENOUGH = 10;

    // 分集默认状态
    public static final int STATE_DOWNLOAD_FILE_INIT = 11;
    
    // 文件系统处于Read-only状态
    public static final int STATE_FILE_SYSTEM_READ_ONLY = 12;
    
    // 下载用例失败
    public static final int STATE_VIDEO_CASE_FAIL = 13;
    
    public static final int STATE_DOWNLOAD_RELEASE = 14;
    
    public boolean isRunning();

    /**
     * 获取下载状态
     * @return
     */
    public int getDownloadTaskState();

    /**
     * 设置下载状态
     * @param state
     */
    public void setDownloadTaskState(int state);

    /**
     * 开始下载
     */
    public void startDownload();

    /**
     * 取消下载
     */
    public void cancleDownload();

    /**
     * 取消下载
     */
    public void cancleDownload(boolean needdb);
    
    /**
     * 下载结束
     */
    public void finishDownload();

    /**
     * 获取下载URL
     * @return
     */
    public String getDownUrl();

    /**
     * 保存当前状态(异常时用)
     */
    public void saveCurrentState();

    public void setListener(IDownloadListener listener);

    public IDownloadListener getListener();
    
    public void setDownLoadCallback(IDownLoadCallback listener);
    
    /**
     * delDb removes the stored record and delFile removes the saved file; the two flags act
     * independently.
     */
    public void delTask(boolean delDb, boolean delFile);
    
    public void destory();
    
    /**
     * Hook that Downloader calls during finishDownload and destory2SaveCurrentState; Downloader's
     * own version is empty.
     */
    public void updateState();
    
    /**
     * In Downloader this moves the task to WAITTING, which stops an active transfer, and drops the
     * finish callback.
     */
    public void destory2SaveCurrentState();
}
