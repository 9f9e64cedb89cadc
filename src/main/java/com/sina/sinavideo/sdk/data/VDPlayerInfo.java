/*
 * Mutable snapshot of player state: a status code from the PLAYER_ constants, duration and current
 * position in milliseconds, and the current resolution key.
 */
package com.sina.sinavideo.sdk.data;

/**
 * 播放器当前的状态
 */
public class VDPlayerInfo {

	public static final int PLAYER_IDLE = 0;
	public static final int PLAYER_PREPARING = 1;
	public static final int PLAYER_STARTED = 2;
	public static final int PLAYER_PAUSED = 3;
	public static final int PLAYER_STOPPED = 4;
	public static final int PLAYER_FINISHED = 5;
	public static final int PLAYER_ERROR = 6;

	/**
	 * Starts as PLAYER_IDLE; the values 0 to 6 are the only statuses defined here.
	 */
	public int mPlayStatus = PLAYER_IDLE;
	/** 时长（毫秒） */
	public long mDuration = 0;
	/** 当前位置（毫秒） */
	public long mCurrent = 0;
	/** 当前清晰度 */
	public String mResolution;
}
