/*
 * Process-wide holder for values attached to playback logs. getInstance lazily creates the single
 * instance, and setVID or clearVID set or reset the current video id, which readers take directly
 * from mVID.
 */
package com.sina.sinavideo.sdk.data;

/**
 * 播放日志要带的数据：当前视频与直播的统计串
 */
public class VDSDKLogData {

	private static VDSDKLogData sInstance;

	/** 直播统计串 */
	public String mVLive;
	/** 当前播放的视频 */
	public String mVID;

	public static synchronized VDSDKLogData getInstance() {
		if (sInstance == null) {
			sInstance = new VDSDKLogData();
		}
		return sInstance;
	}

	public void setVID(String vid) {
		mVID = vid;
	}

	public void clearVID() {
		mVID = null;
	}
}
