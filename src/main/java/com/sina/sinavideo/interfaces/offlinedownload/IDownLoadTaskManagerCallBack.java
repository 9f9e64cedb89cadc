package com.sina.sinavideo.interfaces.offlinedownload;

/**
 * 类描述：提供给ITaskManager调用，做一些执行完毕后的回调处理
 */
public interface IDownLoadTaskManagerCallBack {

	/** 开始下一个任务*/
	public void startTaskNextCallback(String vidOrPid);

	/** 开始当前任务*/
	public void startTaskCallback(String vidOrPid);
	
	/** 下载全部完成*/
	public void nothingTaskCallback();
}
