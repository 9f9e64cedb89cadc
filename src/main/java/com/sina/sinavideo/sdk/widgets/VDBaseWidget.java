package com.sina.sinavideo.sdk.widgets;

/**
 * 播放器上的控件
 */
public interface VDBaseWidget {

	/** 隐藏控件 */
	public void hide();

	/** 换视频时恢复初始状态 */
	public void reset();
}
