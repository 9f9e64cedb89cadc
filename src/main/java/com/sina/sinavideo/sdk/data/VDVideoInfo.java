/*
 * Describes one playlist entry, holding its identifiers, play addresses, position and live-stream
 * timing as public fields. getPlayUrl picks a per-resolution address and falls back to mPlayUrl.
 * isSameVideo compares entries by the first non-empty identifier, so a rebuilt list can locate the
 * same item.
 */
package com.sina.sinavideo.sdk.data;

import android.text.TextUtils;

import java.util.LinkedHashMap;

/**
 * 播放列表中的一个视频
 */
public class VDVideoInfo {

	/** 视频标题 */
	public String mTitle;
	/** 视频id */
	public String mVideoId;
	/** 可直接播放的地址（在线地址或本地缓存文件） */
	public String mPlayUrl;
	/** 视频在视频库中的id，由播放器内核换成播放地址 */
	public String mVMSId;
	/** 直播节目id */
	public String mVMSProgram_id;
	/** 是否直播 */
	public boolean mIsLive = false;
	/** 是否插播的视频广告 */
	public boolean mIsInsertAD = false;
	/** 开始播放后是否要跳到mVideoPosition */
	public boolean mNeedSeekTo = false;
	/** 播放位置（毫秒） */
	public long mVideoPosition = 0;
	/** 视频时长（毫秒） */
	public long mVideoDuration = 0;
	/** 各清晰度的播放地址，key为清晰度 */
	public LinkedHashMap<String, String> mResolutionList = new LinkedHashMap<String, String>();
	/** 直播开始时间与服务器时间 */
	public long mLiveStartTime = 0;
	public long mLiveServerTime = 0;
	/** 直播源类型 */
	public String mSourceType;

	public String getVMSId() {
		return mVMSId;
	}

	public void setLiveTime(long serverTime, long startTime) {
		mLiveServerTime = serverTime;
		mLiveStartTime = startTime;
	}

	public void setSourceType(String sourceType) {
		mSourceType = sourceType;
	}

	/**
	 * 某一清晰度的播放地址，该清晰度没有地址时为默认地址
	 */
	public String getPlayUrl(String resolution) {
		// A null resolution, a missing key or an empty stored address all fall back to mPlayUrl,
		// which may itself be null; with the map {hd: ""}, getPlayUrl("hd") returns mPlayUrl.
		if (resolution != null) {
			String url = mResolutionList.get(resolution);
			if (!TextUtils.isEmpty(url)) {
				return url;
			}
		}
		return mPlayUrl;
	}

	/**
	 * 是否同一个视频（列表重建后用来找回当前视频）
	 */
	public boolean isSameVideo(VDVideoInfo info) {
		if (info == null) {
			return false;
		}
		if (info == this) {
			return true;
		}
		// Identity is chosen in priority order from this object's own fields: mVMSId, then
		// mPlayUrl, then mVideoId. Once one of them is non-empty here, only that field is
		// compared, so two items with equal play URLs but different mVMSId do not match.
		if (!TextUtils.isEmpty(mVMSId)) {
			return mVMSId.equals(info.mVMSId);
		}
		if (!TextUtils.isEmpty(mPlayUrl)) {
			return mPlayUrl.equals(info.mPlayUrl);
		}
		// With all three fields empty the result is false, so an entry with no ids matches only
		// itself.
		return !TextUtils.isEmpty(mVideoId) && mVideoId.equals(info.mVideoId);
	}
}
