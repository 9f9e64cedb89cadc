/*
 * Holds three flags that tell whether the video details, live details and main pages currently
 * exist, shared through one process-wide instance. Callers set the flags and other code reads
 * them.
 */
package com.sina.sinavideo.util;

/**
 * 记录各个activity的创建情况
 *
 */
public class ActivityStateUtils {

	/** 针点播页面的活动状态 */
	private boolean mVideoDetailsActivityExist;

	/** 直播页面的活动状态 */
	private boolean mLiveDetailsActivityExist;
	
	/** 首页的活动状态 */
	private boolean mMainActivityExist;
	
	public boolean isVideoDetailsActivityExist() {
		return mVideoDetailsActivityExist;
	}

	public void setVideoDetailsActivityExist(boolean videoDetailsActivityExist) {
		mVideoDetailsActivityExist = videoDetailsActivityExist;
	}

	public boolean isLiveDetailsActivityExist() {
		return mLiveDetailsActivityExist;
	}

	public void setLiveDetailsActivityExist(boolean liveDetailsActivityExist) {
		mLiveDetailsActivityExist = liveDetailsActivityExist;
	}

	public boolean isMainActivityExist() {
		return mMainActivityExist;
	}

	public void setMainActivityExist(boolean mainActivityExist) {
		mMainActivityExist = mainActivityExist;
	}

	// 使用静态内部类的形式进行单例
	private static class ActivityStateUtilsInstance {
		private static ActivityStateUtils sInstance = new ActivityStateUtils();
	}

	public static ActivityStateUtils getInstance() {
		return ActivityStateUtilsInstance.sInstance;
	}

}
