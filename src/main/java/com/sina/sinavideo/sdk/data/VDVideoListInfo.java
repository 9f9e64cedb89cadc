/*
 * Ordered playlist that mixes real videos with inserted ad items and tracks a current index. Items
 * are added at the end or at a given position. getRealVideoList filters the ads out into a new
 * list, and getVideoInfoKey finds an entry through VDVideoInfo.isSameVideo. getCurrVideo reads the
 * item at mIndex.
 */
package com.sina.sinavideo.sdk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表，可含插播的视频广告
 */
public class VDVideoListInfo {

	/** 插播广告的类型，1为视频广告 */
	public int mInsertADType = 0;
	/** 插播广告是否另设了时长 */
	public boolean mIsSetInsertADTime = true;
	/** 当前播放的序号 */
	public int mIndex = 0;

	private List<VDVideoInfo> mVideoList = new ArrayList<VDVideoInfo>();

	public void addVideoInfo(VDVideoInfo info) {
		mVideoList.add(info);
	}

	public void addVideoInfo(int index, VDVideoInfo info) {
		mVideoList.add(index, info);
	}

	public void addVideoList(List<VDVideoInfo> list) {
		if (list != null) {
			mVideoList.addAll(list);
		}
	}

	/**
	 * 全部视频，含插播广告
	 */
	public List<VDVideoInfo> getVideoList() {
		// Returns the backing list itself, so changes made through it change this playlist; its
		// indexes count ads too.
		return mVideoList;
	}

	/**
	 * 去掉插播广告后的视频
	 */
	public List<VDVideoInfo> getRealVideoList() {
		List<VDVideoInfo> list = new ArrayList<VDVideoInfo>();
		for (VDVideoInfo info : mVideoList) {
			if (!info.mIsInsertAD) {
				list.add(info);
			}
		}
		return list;
	}

	public VDVideoInfo getVideoInfo(int index) {
		// Out-of-range indexes, including a stale mIndex after the list shrinks, yield null
		// instead of throwing.
		if (index < 0 || index >= mVideoList.size()) {
			return null;
		}
		return mVideoList.get(index);
	}

	/**
	 * 视频在列表中的序号，不在列表中时为-1
	 */
	public int getVideoInfoKey(VDVideoInfo info) {
		for (int i = 0; i < mVideoList.size(); i++) {
			if (mVideoList.get(i).isSameVideo(info)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * No range check is made here; an invalid index shows up later as null from getCurrVideo.
	 */
	public void setIndex(int index) {
		mIndex = index;
	}

	public VDVideoInfo getCurrVideo() {
		return getVideoInfo(mIndex);
	}
}
