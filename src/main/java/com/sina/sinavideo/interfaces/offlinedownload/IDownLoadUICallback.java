package com.sina.sinavideo.interfaces.offlinedownload;

/**
 * 类描述：用于在DownLoadTaskManager初始化是对UI进行刷新的接口
 */
public interface IDownLoadUICallback {

	/** 用户取消3G网络的下载 */
	public void uiChange3GDownloadCallback(boolean isCurrentTask);

	/** 更新UI状态，开始下载 */
	public void uiStartCallback(int type, int groupId);

	/** 更新UI状态，下载完毕 */
	public void uiFinishCallback(int type, int groupId);

}
