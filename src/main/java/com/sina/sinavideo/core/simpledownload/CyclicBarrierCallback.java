package com.sina.sinavideo.core.simpledownload;

/**
 * 一组下载（共用一个CyclicBarrier）全部完成时的回调
 */
public interface CyclicBarrierCallback {

	public void onFinish();
}
