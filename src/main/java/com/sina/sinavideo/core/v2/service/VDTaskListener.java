package com.sina.sinavideo.core.v2.service;

import com.sina.sinavideo.core.v2.struct.VDPermanent;

/**
 * Service中任务状态的监听
 */
public interface VDTaskListener {

	/** 任务已启动 */
	public void onStartTask(VDPermanent struct);

	/** 任务已停止 */
	public void onStopTask(VDPermanent struct);

	/** 任务处理中发出的消息 */
	public void onProcessTask(VDPermanent struct);
}
