/*
 * Groups the callback interfaces that the player's controller bar and controls implement. Each
 * nested interface carries one kind of event: controller show/hide, fullscreen switch,
 * preparation, completion, progress, playlist, current item or resolution. The outer class holds
 * no state of its own.
 */
package com.sina.sinavideo.sdk;

import com.sina.sinavideo.sdk.data.VDVideoListInfo;

/**
 * 播放器内部（控制栏、控件）的监听
 */
public class VDVideoViewListeners {

	/** 控制栏的显示与隐藏 */
	public interface OnShowHideControllerListener {
		public void onPreShow();

		public void onPostShow();

		public void onPreHide();

		public void onPostHide();

		public void showControllerBar(boolean delayHide);

		public void hideControllerBar(long delay);

		public void doNotHideControllerBar();
	}

	/** 横竖屏（全屏）切换 */
	public interface OnScreenOrientationSwitchListener {
		public void onScreenOrientationSwitch(boolean isFullScreen);
	}

	public interface OnPreparedListener {
		public void onPrepared();
	}

	public interface OnCompletionListener {
		public void onCompletion();
	}

	public interface OnProgressUpdateListener {
		public void onProgressUpdate(long current, long duration);

		public void onDragProgess(long progress, long duration);
	}

	/** 播放列表变化 */
	public interface OnVideoListListener {
		/**
		 * Receives the whole list, including any inserted ad items that VDVideoListInfo keeps
		 * alongside real videos.
		 */
		public void onVideoList(VDVideoListInfo info);
	}

	/** 当前播放的视频变化 */
	public interface OnVideoListVideoInfoListener {
		/**
		 * Gives only a position, so a receiver looks the item up in the list it last received, for
		 * example with VDVideoListInfo.getVideoInfo.
		 */
		public void onVideoInfo(int index);
	}

	/** 清晰度切换 */
	public interface OnResolutionListener {
		public void onResolutionChanged(String resolution);
	}

	/** 清晰度列表的显示与隐藏 */
	public interface OnResolutionContainerListener {
		public void onResolutionContainerVisible(boolean visible);
	}
}
