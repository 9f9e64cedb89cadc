package com.sina.sinavideo.core.simpledownload;

/**
 * Sizes are int values. Progress calls come on the worker thread, but onDownloadFinish may come on
 * the caller's thread.
 */
public interface IDownloadListener {
    
     /**
     * 开始下载时回调
     * @param filesize 传回的下载文件大小
     * @param downloadsize 开始下载文件大小
     */
    public void onDownloadStart(int downloadsize, int filesize);

    /**
     * 下载过程中整个文件下载进度
     * @param downloadsize 传回的当前下载的总大小
     * @param filesize 下载文件大小
     */
    public void onDownloadProgressChanged(int downloadsize, int filesize);
    
    /**
     * 下载完成
     * 
     * @param state 当前下载状态，目前包括下载完成状态及暂停状态
     * @param downloadsize 最终下载完成后总大小
     */
    public void onDownloadFinish(int state, int downloadsize);
    

    /**
     * 获取要下载的文件总大小
     * @param filesize 下载文件大小
     * @param filepath 下载文件路径
     */
    public void onDownloadConnect(int filesize, String filepath);
    
    /**
     * 获取文件信息错误
     */
    public void onFileError(String message);
    
    public void onGetFileSize(int totalSize, String fileName);
}
