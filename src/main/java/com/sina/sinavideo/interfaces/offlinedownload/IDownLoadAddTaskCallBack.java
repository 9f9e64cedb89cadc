package com.sina.sinavideo.interfaces.offlinedownload;

/**
 *@文件 IDownLoadAddTaskCallBack.java
 *@包 com.sina.sinavideo.interfaces
 */
public interface IDownLoadAddTaskCallBack {

	/** 开始下载提示*/
	void downloadTaskRunning();
	/** 任务存在*/
	void downloadTaskExist(boolean isRunning);
	/** 任务已经完成*/
	void downloadTaskHadFinish();

}
