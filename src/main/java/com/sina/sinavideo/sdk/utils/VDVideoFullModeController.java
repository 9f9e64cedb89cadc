package com.sina.sinavideo.sdk.utils;

/**
 * 记录播放器是否全屏，以及全屏是否被锁定
 */
public class VDVideoFullModeController {

	private static VDVideoFullModeController sInstance;

	private boolean mIsFullScreen = false;
	private boolean mIsFullLock = false;

	public static synchronized VDVideoFullModeController getInstance() {
		if (sInstance == null) {
			sInstance = new VDVideoFullModeController();
		}
		return sInstance;
	}

	public boolean getIsFullScreen() {
		return mIsFullScreen;
	}

	public void setIsFullScreen(boolean isFullScreen) {
		mIsFullScreen = isFullScreen;
	}

	public boolean getIsFullLock() {
		return mIsFullLock;
	}

	public void setFullLock() {
		mIsFullLock = true;
	}

	public void releaseFullLock() {
		mIsFullLock = false;
	}
}
