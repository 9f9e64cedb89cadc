package com.sina.sinavideo.core.simpledownload;

/**
 * 下载结束回调
 * 
 */
public interface IDownLoadCallback {
    /**
     * 下载结束回调接口
     * 
     * @param state
     *            下载状态
     * @param fileurl 下载文件URL
     */
    void finishCallback(int state, String fileurl, boolean ifSucess);
}
