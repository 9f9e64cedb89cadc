/*
 * Holds one outward-facing listener of each kind and forwards player events to it. Each setter
 * replaces the single listener of its kind, so a later caller displaces an earlier one, and null
 * clears it. The notify methods call a listener only when it is set. notifyPrepared,
 * notifyCompletion and notifyError also route events of videos flagged with mIsInsertAD to the ad
 * listeners.
 */
package com.sina.sinavideo.sdk;

import com.sina.sinavideo.sdk.data.VDVideoInfo;

/**
 * 播放器对外（界面）的监听，每种一个
 */
public class VDVideoExtListeners {

	public interface OnVDVideoPreparedListener {
		public void onVDVideoPrepared(VDVideoInfo info);
	}

	public interface OnVDVideoCompletionListener {
		/**
		 * The status is passed through unchanged; VDVideoViewController sends 0 when the player
		 * reports completion.
		 */
		public void onVDVideoCompletion(VDVideoInfo info, int status);
	}

	public interface OnVDVideoErrorListener {
		/**
		 * The codes the player reported, or MEDIA_ERROR_UNSUPPORTED with 0 when the controller
		 * finds no play URL.
		 */
		public void onVDVideoError(VDVideoInfo info, int errWhat, int errExtra);
	}

	public interface OnVDVideoInfoListener {
		public void onVDVideoInfo(VDVideoInfo info, int infoWhat);
	}

	public interface OnProgressUpdateListener {
		/**
		 * The values as read from the video view, sent once a second by the controller while the
		 * status is STARTED.
		 */
		public void onProgressUpdate(long current, long duration);
	}

	/** 点击播放列表中的视频 */
	public interface OnVDVideoPlaylistListener {
		public void onPlaylistClick(VDVideoInfo info, int position);
	}

	/** 切换解码方式（软解、硬解、系统播放器） */
	public interface OnVDPlayerTypeSwitchListener {
		public void OnVDVideoPlayerTypeSwitch(VDVideoInfo info, int index);
	}

	/** 播放器换了之后，从原位置接着播 */
	public interface OnVDVideoPlayerChangeListener {
		public void OnVDVideoPlayerChangeSwitch(int index, long position);
	}

	/** 插播广告准备好 */
	public interface OnVDVideoFrameADListener {
		public void onFrameADPrepared(VDVideoInfo info);
	}

	/** 插播广告播完 */
	public interface OnVDVideoInsertADEndListener {
		/**
		 * The status is the completion status on a normal end, or the error's what code when the
		 * ad fails to play.
		 */
		public void onInsertADEnd(VDVideoInfo info, int status);
	}

	/** 插播广告的点击 */
	public interface OnVDVideoInsertADListener {
		public void onInsertADClick(VDVideoInfo info);

		public void onInsertADStepOutClick(VDVideoInfo info);
	}

	/**
	 * Each slot holds one listener or null; a setter overwrites it.
	 */
	private OnVDVideoPreparedListener mOnVDVideoPreparedListener;
	private OnVDVideoCompletionListener mOnVDVideoCompletionListener;
	private OnVDVideoErrorListener mOnVDVideoErrorListener;
	private OnVDVideoInfoListener mOnVDVideoInfoListener;
	private OnProgressUpdateListener mOnProgressUpdateListener;
	private OnVDVideoPlaylistListener mOnVDVideoPlaylistListener;
	private OnVDPlayerTypeSwitchListener mOnVDPlayerTypeSwitchListener;
	private OnVDVideoPlayerChangeListener mOnVDVideoPlayerChangeListener;
	private OnVDVideoFrameADListener mOnVDVideoFrameADListener;
	private OnVDVideoInsertADEndListener mOnVDVideoInsertADEndListener;
	private OnVDVideoInsertADListener mOnVDVideoInsertADListener;

	public void setOnVDVideoPreparedListener(OnVDVideoPreparedListener l) {
		mOnVDVideoPreparedListener = l;
	}

	public void setOnVDVideoCompletionListener(OnVDVideoCompletionListener l) {
		mOnVDVideoCompletionListener = l;
	}

	public void setOnVDVideoErrorListener(OnVDVideoErrorListener l) {
		mOnVDVideoErrorListener = l;
	}

	public void setOnVDVideoInfoListener(OnVDVideoInfoListener l) {
		mOnVDVideoInfoListener = l;
	}

	public void setOnProgressUpdateListener(OnProgressUpdateListener l) {
		mOnProgressUpdateListener = l;
	}

	public void setPlaylistListener(OnVDVideoPlaylistListener l) {
		mOnVDVideoPlaylistListener = l;
	}

	public void setOnVDPlayerTypeSwitchListener(OnVDPlayerTypeSwitchListener l) {
		mOnVDPlayerTypeSwitchListener = l;
	}

	public void setOnVDVideoPlayerChangeListener(OnVDVideoPlayerChangeListener l) {
		mOnVDVideoPlayerChangeListener = l;
	}

	public void setFrameADListener(OnVDVideoFrameADListener l) {
		mOnVDVideoFrameADListener = l;
	}

	public void setInsertADEndListener(OnVDVideoInsertADEndListener l) {
		mOnVDVideoInsertADEndListener = l;
	}

	public void setInsertADListener(OnVDVideoInsertADListener l) {
		mOnVDVideoInsertADListener = l;
	}

	/**
	 * The general prepared listener runs first, then the frame-ad listener only for a video
	 * flagged as an inserted ad; a null info skips the ad check.
	 */
	public void notifyPrepared(VDVideoInfo info) {
		if (mOnVDVideoPreparedListener != null) {
			mOnVDVideoPreparedListener.onVDVideoPrepared(info);
		}
		if (info != null && info.mIsInsertAD && mOnVDVideoFrameADListener != null) {
			mOnVDVideoFrameADListener.onFrameADPrepared(info);
		}
	}

	public void notifyCompletion(VDVideoInfo info, int status) {
		// The ad end is reported before the general completion, so a listener registered for both
		// sees the ad end first.
		if (info != null && info.mIsInsertAD) {
			if (mOnVDVideoInsertADEndListener != null) {
				mOnVDVideoInsertADEndListener.onInsertADEnd(info, status);
			}
		}
		if (mOnVDVideoCompletionListener != null) {
			mOnVDVideoCompletionListener.onVDVideoCompletion(info, status);
		}
	}

	/**
	 * Order: the ad end gets the error what code as its status, then the general error listener
	 * runs, and it does so for ads too.
	 */
	public void notifyError(VDVideoInfo info, int what, int extra) {
		if (info != null && info.mIsInsertAD && mOnVDVideoInsertADEndListener != null) {
			// 播不了的插播广告也就此结束
			mOnVDVideoInsertADEndListener.onInsertADEnd(info, what);
		}
		if (mOnVDVideoErrorListener != null) {
			mOnVDVideoErrorListener.onVDVideoError(info, what, extra);
		}
	}

	public void notifyInfo(VDVideoInfo info, int what) {
		if (mOnVDVideoInfoListener != null) {
			mOnVDVideoInfoListener.onVDVideoInfo(info, what);
		}
	}

	public void notifyProgressUpdate(long current, long duration) {
		if (mOnProgressUpdateListener != null) {
			mOnProgressUpdateListener.onProgressUpdate(current, duration);
		}
	}

	public void notifyPlaylistClick(VDVideoInfo info, int position) {
		if (mOnVDVideoPlaylistListener != null) {
			mOnVDVideoPlaylistListener.onPlaylistClick(info, position);
		}
	}
}
