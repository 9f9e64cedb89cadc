/*
 * Drives playback for one Context. It owns the play list, the core video view, a VDPlayerInfo with
 * status, position, duration and resolution, the UI listener lists and one VDVideoExtListeners.
 * playVideo picks an entry, stops active playback and sets a URL on the view; an entry with only a
 * media-library id gets its URL from a background task first. Player callbacks update status and
 * notify listeners. A main-looper handler polls progress each second while started and times the
 * control bar's auto hide.
 */
package com.sina.sinavideo.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sina.sinavideo.coreplayer.IMediaPlayer;
import com.sina.sinavideo.coreplayer.ISinaVideoView;
import com.sina.sinavideo.coreplayer.IStreamPlayer;
import com.sina.sinavideo.coreplayer.splayer.P2PStreamer;
import com.sina.sinavideo.coreplayer.splayer.SystemVideoView;
import com.sina.sinavideo.sdk.data.VDPlayerInfo;
import com.sina.sinavideo.sdk.data.VDSDKLogData;
import com.sina.sinavideo.sdk.data.VDVideoInfo;
import com.sina.sinavideo.sdk.data.VDVideoListInfo;
import com.sina.sinavideo.sdk.utils.AsyncTask;
import com.sina.sinavideo.sdk.utils.VDLog;
import com.sina.sinavideo.sdk.utils.VDVideoFullModeController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 播放控制：播放列表、当前视频、清晰度、播放状态、全屏，并通知各监听
 * 每个界面（Context）一个
 */
public class VDVideoViewController {

	private static final String TAG = "VDVideoViewController";

	/** 控制栏自动隐藏的延时 */
	public static final long DEFAULT_DELAY = 5000;

	private static final int MSG_PROGRESS = 1;
	private static final int MSG_HIDE_CONTROLLER_BAR = 2;
	/**
	 * Progress is polled at this interval through MSG_PROGRESS, and only while the status is
	 * STARTED.
	 */
	private static final long PROGRESS_INTERVAL = 1000;
	/**
	 * The order in which the background task asks for per-resolution URLs; a resolution with a
	 * null answer is skipped.
	 */
	private static final String[] RESOLUTIONS = { VDVideoConfig.RESOLUTION_CIF, VDVideoConfig.RESOLUTION_SD,
			VDVideoConfig.RESOLUTION_HD, VDVideoConfig.RESOLUTION_FHD };

	/**
	 * One controller per Context, created on demand by getInstance and dropped by unRegister; the
	 * map keeps the Context reachable until then.
	 */
	private static final HashMap<Context, VDVideoViewController> sControllers = new HashMap<Context, VDVideoViewController>();
	/**
	 * Checked and set under the class lock, so initPlayer runs once per process on the first
	 * create.
	 */
	private static boolean sPluginInited = false;

	protected Context mContext;
	public VDVideoListInfo mVDVideoListInfo;
	protected ISinaVideoView mVideoView;
	protected VDPlayerInfo mPlayerInfo = new VDPlayerInfo();
	private VDVideoExtListeners mExtListeners = new VDVideoExtListeners();

	/**
	 * Tracked here so the pre and post callbacks of show and hide fire only on an actual change.
	 */
	private boolean mIsControllerBarShown = false;
	/**
	 * Set when a network loss paused playback, so a reconnect resumes only that pause and never
	 * one the user made.
	 */
	private boolean mPausedByNetwork = false;
	private BroadcastReceiver mNetworkReceiver;

	private List<VDVideoViewListeners.OnShowHideControllerListener> mOnShowHideControllerListeners = new ArrayList<VDVideoViewListeners.OnShowHideControllerListener>();
	private List<VDVideoViewListeners.OnScreenOrientationSwitchListener> mOnScreenOrientationSwitchListeners = new ArrayList<VDVideoViewListeners.OnScreenOrientationSwitchListener>();
	private List<VDVideoViewListeners.OnPreparedListener> mOnPreparedListeners = new ArrayList<VDVideoViewListeners.OnPreparedListener>();
	private List<VDVideoViewListeners.OnCompletionListener> mOnCompletionListeners = new ArrayList<VDVideoViewListeners.OnCompletionListener>();
	private List<VDVideoViewListeners.OnProgressUpdateListener> mOnProgressUpdateListeners = new ArrayList<VDVideoViewListeners.OnProgressUpdateListener>();
	private List<VDVideoViewListeners.OnVideoListListener> mOnVideoListListeners = new ArrayList<VDVideoViewListeners.OnVideoListListener>();
	private List<VDVideoViewListeners.OnVideoListVideoInfoListener> mOnVideoListVideoInfoListeners = new ArrayList<VDVideoViewListeners.OnVideoListVideoInfoListener>();
	private List<VDVideoViewListeners.OnResolutionListener> mOnResolutionListeners = new ArrayList<VDVideoViewListeners.OnResolutionListener>();
	private List<VDVideoViewListeners.OnResolutionContainerListener> mOnResolutionContainerListeners = new ArrayList<VDVideoViewListeners.OnResolutionContainerListener>();

	/**
	 * Bound to the main looper, so progress polls and delayed hides run on the UI thread whichever
	 * thread posts them.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS:
				updateProgress();
				break;
			case MSG_HIDE_CONTROLLER_BAR:
				// obj carries the original delay as a Long, which is passed on to the listeners'
				// hideControllerBar.
				hideControllerBar((Long) msg.obj);
				break;
			}
		}
	};

	public VDVideoViewController(Context context) {
		mContext = context;
	}

	/**
	 * 界面的控制器，没有时建一个
	 */
	public static synchronized VDVideoViewController getInstance(Context context) {
		// synchronized, so two threads asking for the same Context get the same instance.
		VDVideoViewController controller = sControllers.get(context);
		if (controller == null) {
			controller = new VDVideoViewController(context);
			sControllers.put(context, controller);
		}
		return controller;
	}

	public static synchronized void unRegister(Context context) {
		sControllers.remove(context);
	}

	/**
	 * 建播放器内核的视频View：先用插件，没有插件时用应用自带的系统播放器
	 */
	public static ISinaVideoView create(Context context) {
		PluginManager pluginManager = PluginManager.getInstance(context.getApplicationContext());
		synchronized (VDVideoViewController.class) {
			if (!sPluginInited) {
				sPluginInited = true;
				pluginManager.initPlayer();
			}
		}
		// Falls back to SystemVideoView when the plugin has no view for the configured decoding
		// type.
		ISinaVideoView videoView = pluginManager.getRemoteView(VDVideoConfig.mDecodingType);
		if (videoView == null) {
			VDLog.d(TAG, "no player plugin, use system player");
			videoView = new SystemVideoView(context);
		}
		return videoView;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public VDVideoExtListeners getExtListener() {
		return mExtListeners;
	}

	// ----------------------------------------------------------------
	// 播放器内核的View

	public ISinaVideoView getVideoView() {
		return mVideoView;
	}

	public void setVideoView(ISinaVideoView videoView) {
		// Replacing the view routes its prepared, completion, error and info callbacks to this
		// controller; null only clears the field.
		mVideoView = videoView;
		if (videoView == null) {
			return;
		}
		videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				onVideoPrepared();
			}
		});
		videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				onVideoCompletion();
			}
		});
		videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				onVideoError(what, extra);
				return true;
			}
		});
		videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(IMediaPlayer mp, int what, int extra) {
				mExtListeners.notifyInfo(getCurrentVideo(), what);
				return false;
			}
		});
	}

	// ----------------------------------------------------------------
	// 播放列表

	public void setVideoList(VDVideoListInfo info) {
		mVDVideoListInfo = info;
		// Iterates over a copy, so a listener may add or remove listeners during its callback
		// without a ConcurrentModificationException; every notify loop below does the same.
		for (VDVideoViewListeners.OnVideoListListener l : new ArrayList<VDVideoViewListeners.OnVideoListListener>(mOnVideoListListeners)) {
			l.onVideoList(info);
		}
	}

	public VDVideoListInfo getVideoList() {
		return mVDVideoListInfo;
	}

	public VDVideoInfo getCurrentVideo() {
		if (mVDVideoListInfo == null) {
			return null;
		}
		return mVDVideoListInfo.getCurrVideo();
	}

	public VDPlayerInfo getPlayerInfo() {
		return mPlayerInfo;
	}

	/**
	 * 播放列表中的第index个视频
	 */
	public boolean playVideo(int index) {
		// Returns false when there is no list or no entry at the index; true means playback or URL
		// resolution has begun.
		if (mVDVideoListInfo == null) {
			return false;
		}
		VDVideoInfo info = mVDVideoListInfo.getVideoInfo(index);
		if (info == null) {
			return false;
		}
		// A view dropped by release2 is recreated here.
		if (mVideoView == null) {
			setVideoView(create(mContext));
		}
		mHandler.removeMessages(MSG_PROGRESS);
		// Only an active view is stopped; IDLE and STOPPED need nothing.
		if (mPlayerInfo.mPlayStatus != VDPlayerInfo.PLAYER_IDLE
				&& mPlayerInfo.mPlayStatus != VDPlayerInfo.PLAYER_STOPPED) {
			mVideoView.stopPlayback();
		}
		mVDVideoListInfo.setIndex(index);
		// The media-library id is logged when present, otherwise the plain video id.
		VDSDKLogData.getInstance().setVID(TextUtils.isEmpty(info.mVMSId) ? info.mVideoId : info.mVMSId);
		// Reset before listeners hear of the new index, so they never see the previous video's
		// position.
		mPlayerInfo.mDuration = 0;
		mPlayerInfo.mCurrent = 0;
		for (VDVideoViewListeners.OnVideoListVideoInfoListener l : new ArrayList<VDVideoViewListeners.OnVideoListVideoInfoListener>(mOnVideoListVideoInfoListeners)) {
			l.onVideoInfo(index);
		}
		// The URL for the current resolution; mPlayerInfo.mResolution carries over from video to
		// video.
		String url = info.getPlayUrl(mPlayerInfo.mResolution);
		// PREPARING is set before the task starts; onPostExecute plays only if the status is still
		// PREPARING and the entry still current.
		if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(info.mVMSId)) {
			// 视频库id由播放器插件换成地址
			mPlayerInfo.mPlayStatus = VDPlayerInfo.PLAYER_PREPARING;
			new PlayUrlTask(info).execute();
			return true;
		}
		if (TextUtils.isEmpty(url)) {
			// 没有播放地址
			VDLog.e(TAG, "no play url for " + info.mTitle);
			// Reported like a player failure, so error listeners and the ad end both fire.
			onVideoError(IMediaPlayer.MEDIA_ERROR_UNSUPPORTED, 0);
			return false;
		}
		mPlayerInfo.mPlayStatus = VDPlayerInfo.PLAYER_PREPARING;
		mVideoView.setVideoPath(url);
		return true;
	}

	/**
	 * 在后台向插件的流播放器要视频库id的播放地址和各清晰度的地址（没有插件时用P2PStreamer），回到主线程播放
	 */
	private class PlayUrlTask extends AsyncTask<Void, Void, String> {

		private final VDVideoInfo mInfo;
		/**
		 * Insertion-ordered, so resolutions reach the entry in RESOLUTIONS order.
		 */
		private final LinkedHashMap<String, String> mUrls = new LinkedHashMap<String, String>();

		PlayUrlTask(VDVideoInfo info) {
			mInfo = info;
		}

		@Override
		protected String doInBackground(Void... params) {
			IStreamPlayer streamPlayer = PluginManager.getInstance(mContext.getApplicationContext()).getIStreamPlayer();
			if (streamPlayer == null) {
				streamPlayer = new P2PStreamer();
			}
			String url = streamPlayer.getPlaylink(mInfo.mVMSId);
			for (String resolution : RESOLUTIONS) {
				String resolutionUrl = streamPlayer.getRtmpUrlDefinition(resolution);
				if (resolutionUrl != null) {
					mUrls.put(resolution, resolutionUrl);
				}
			}
			return url;
		}

		@Override
		protected void onPostExecute(String url) {
			// Example: the user picks video B while A's URL is resolving; the current video is
			// then B, so A's result is dropped.
			if (mInfo != getCurrentVideo() || mVideoView == null
					|| mPlayerInfo.mPlayStatus != VDPlayerInfo.PLAYER_PREPARING) {
				return; // 已换了视频或停了
			}
			if (TextUtils.isEmpty(url)) {
				onVideoError(IMediaPlayer.MEDIA_ERROR_UNSUPPORTED, 0);
				return;
			}
			// The resolved URL and resolution map are stored on the entry, so a later playVideo or
			// resolution switch finds a URL without another task.
			mInfo.mPlayUrl = url;
			mInfo.mResolutionList.putAll(mUrls);
			mVideoView.setVideoPath(mInfo.getPlayUrl(mPlayerInfo.mResolution));
		}
	}

	private void onVideoPrepared() {
		VDVideoInfo info = getCurrentVideo();
		mPlayerInfo.mDuration = mVideoView.getDuration();
		if (info != null) {
			info.mVideoDuration = mPlayerInfo.mDuration;
			// A pending seek, set by play with a position, by seekTo before prepare or by
			// setResolution, is applied once and cleared.
			if (info.mNeedSeekTo) {
				info.mNeedSeekTo = false;
				mVideoView.seekTo(info.mVideoPosition);
			}
		}
		// Playback starts on prepare by itself, before any prepared listener runs.
		start();
		for (VDVideoViewListeners.OnPreparedListener l : new ArrayList<VDVideoViewListeners.OnPreparedListener>(mOnPreparedListeners)) {
			l.onPrepared();
		}
		mExtListeners.notifyPrepared(info);
	}

	private void onVideoCompletion() {
		mHandler.removeMessages(MSG_PROGRESS);
		mPlayerInfo.mPlayStatus = VDPlayerInfo.PLAYER_FINISHED;
		// Progress is pinned to the duration so the UI shows the end.
		mPlayerInfo.mCurrent = mPlayerInfo.mDuration;
		for (VDVideoViewListeners.OnCompletionListener l : new ArrayList<VDVideoViewListeners.OnCompletionListener>(mOnCompletionListeners)) {
			l.onCompletion();
		}
		mExtListeners.notifyCompletion(getCurrentVideo(), 0);
	}

	private void onVideoError(int what, int extra) {
		mHandler.removeMessages(MSG_PROGRESS);
		mPlayerInfo.mPlayStatus = VDPlayerInfo.PLAYER_ERROR;
		mExtListeners.notifyError(getCurrentVideo(), what, extra);
	}

	// ----------------------------------------------------------------
	// 播放、暂停、停止、拖动

	public void start() {
		if (mVideoView == null) {
			return;
		}
		mVideoView.start();
		mPlayerInfo.mPlayStatus = VDPlayerInfo.PLAYER_STARTED;
		// Removing first keeps one progress chain; without it each start would add another
		// once-a-second loop.
		mHandler.removeMessages(MSG_PROGRESS);
		mHandler.sendEmptyMessage(MSG_PROGRESS);
	}

	public void pause() {
		// Only STARTED can be paused, so resume, which needs PAUSED, cannot restart a stopped or
		// finished video.
		if (mVideoView == null || mPlayerInfo.mPlayStatus != VDPlayerInfo.PLAYER_STARTED) {
			return;
		}
		mVideoView.pause();
		mPlayerInfo.mPlayStatus = VDPlayerInfo.PLAYER_PAUSED;
		mHandler.removeMessages(MSG_PROGRESS);
	}

	public void resume() {
		if (mPlayerInfo.mPlayStatus == VDPlayerInfo.PLAYER_PAUSED) {
			start();
		}
	}

	public void stop() {
		mHandler.removeMessages(MSG_PROGRESS);
		if (mVideoView != null && mPlayerInfo.mPlayStatus != VDPlayerInfo.PLAYER_IDLE
				&& mPlayerInfo.mPlayStatus != VDPlayerInfo.PLAYER_STOPPED) {
			VDVideoInfo info = getCurrentVideo();
			// The position is saved to the entry unless the video finished, where the last polled
			// position stays.
			if (info != null && mPlayerInfo.mPlayStatus != VDPlayerInfo.PLAYER_FINISHED) {
				info.mVideoPosition = mVideoView.getCurrentPosition();
			}
			mVideoView.stopPlayback();
		}
		// The status becomes STOPPED even when nothing was playing.
		mPlayerInfo.mPlayStatus = VDPlayerInfo.PLAYER_STOPPED;
	}

	public void seekTo(long msec) {
		VDVideoInfo info = getCurrentVideo();
		// Example: seekTo(30000) while PREPARING sets mNeedSeekTo with position 30000, and
		// onVideoPrepared then seeks there.
		if (mVideoView == null || mPlayerInfo.mPlayStatus == VDPlayerInfo.PLAYER_PREPARING
				|| mPlayerInfo.mPlayStatus == VDPlayerInfo.PLAYER_IDLE) {
			// 还没准备好，准备好后再跳
			if (info != null) {
				info.mNeedSeekTo = true;
				info.mVideoPosition = msec;
			}
			return;
		}
		mVideoView.seekTo(msec);
		mPlayerInfo.mCurrent = msec;
		if (info != null) {
			info.mVideoPosition = msec;
		}
	}

	public boolean getIsPlaying() {
		// The controller status and the view must agree, so a view that stopped on its own reads
		// as not playing.
		return mVideoView != null && mPlayerInfo.mPlayStatus == VDPlayerInfo.PLAYER_STARTED
				&& mVideoView.isPlaying();
	}

	public int getPlayerStatus() {
		return mPlayerInfo.mPlayStatus;
	}

	/**
	 * 拖动音量
	 */
	public void dragSoundSeekTo(int curVol) {
		// Clamped to 0..max of the music stream: with max 15, 20 sets 15 and -3 sets 0; flags 0
		// shows no system volume UI.
		AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (curVol < 0) {
			curVol = 0;
		} else if (curVol > max) {
			curVol = max;
		}
		am.setStreamVolume(AudioManager.STREAM_MUSIC, curVol, 0);
	}

	public void setVLive(String vlive) {
		VDSDKLogData.getInstance().mVLive = vlive;
	}

	private void updateProgress() {
		// No new message is posted unless the status is STARTED, so pause, stop, error or finish
		// ends the polling chain.
		if (mVideoView == null || mPlayerInfo.mPlayStatus != VDPlayerInfo.PLAYER_STARTED) {
			return;
		}
		long current = mVideoView.getCurrentPosition();
		long duration = mVideoView.getDuration();
		mPlayerInfo.mCurrent = current;
		mPlayerInfo.mDuration = duration;
		VDVideoInfo info = getCurrentVideo();
		if (info != null) {
			info.mVideoPosition = current;
		}
		for (VDVideoViewListeners.OnProgressUpdateListener l : new ArrayList<VDVideoViewListeners.OnProgressUpdateListener>(mOnProgressUpdateListeners)) {
			l.onProgressUpdate(current, duration);
		}
		mExtListeners.notifyProgressUpdate(current, duration);
		mHandler.sendEmptyMessageDelayed(MSG_PROGRESS, PROGRESS_INTERVAL);
	}

	// ----------------------------------------------------------------
	// 清晰度

	public String getResolution() {
		return mPlayerInfo.mResolution;
	}

	/**
	 * 切换清晰度：正在播放的视频有该清晰度的地址时，从当前位置用新地址接着播
	 */
	public void setResolution(String resolution) {
		// A null or unchanged resolution only closes the resolution picker.
		if (resolution == null || resolution.equals(mPlayerInfo.mResolution)) {
			notifyResolutionContainerVisible(false);
			return;
		}
		VDVideoInfo info = getCurrentVideo();
		// The old URL is read before the change, to tell whether the new resolution really has
		// another URL.
		String oldUrl = info == null ? null : info.getPlayUrl(mPlayerInfo.mResolution);
		mPlayerInfo.mResolution = resolution;
		for (VDVideoViewListeners.OnResolutionListener l : new ArrayList<VDVideoViewListeners.OnResolutionListener>(mOnResolutionListeners)) {
			l.onResolutionChanged(resolution);
		}
		notifyResolutionContainerVisible(false);
		if (info == null || mVideoView == null) {
			return;
		}
		String newUrl = info.getPlayUrl(resolution);
		// Restarts only when the URL differs and a video is playing or paused. Example: sd to hd
		// at 42000 stores 42000 with mNeedSeekTo, replays the same index, and onVideoPrepared
		// seeks there and starts, so a paused video resumes. Otherwise the new resolution applies
		// on the next playVideo.
		if (newUrl != null && !newUrl.equals(oldUrl)
				&& (mPlayerInfo.mPlayStatus == VDPlayerInfo.PLAYER_STARTED
				|| mPlayerInfo.mPlayStatus == VDPlayerInfo.PLAYER_PAUSED)) {
			long position = mVideoView.getCurrentPosition();
			info.mNeedSeekTo = true;
			info.mVideoPosition = position;
			playVideo(mVDVideoListInfo.mIndex);
		}
	}

	public void notifyResolutionContainerVisible(boolean visible) {
		for (VDVideoViewListeners.OnResolutionContainerListener l : new ArrayList<VDVideoViewListeners.OnResolutionContainerListener>(mOnResolutionContainerListeners)) {
			l.onResolutionContainerVisible(visible);
		}
	}

	// ----------------------------------------------------------------
	// 控制栏的显示、隐藏

	public boolean isControllerBarShown() {
		return mIsControllerBarShown;
	}

	/**
	 * 显示控制栏
	 * 
	 * @param delayHide 是否过DEFAULT_DELAY后自动隐藏
	 */
	public void notifyShowControllerBar(boolean delayHide) {
		// Cancels a pending auto hide so it cannot hide the bar that is being shown.
		mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR);
		List<VDVideoViewListeners.OnShowHideControllerListener> listeners = new ArrayList<VDVideoViewListeners.OnShowHideControllerListener>(mOnShowHideControllerListeners);
		// onPreShow and onPostShow fire only on a change from hidden to shown, while
		// showControllerBar fires on every call.
		if (!mIsControllerBarShown) {
			for (VDVideoViewListeners.OnShowHideControllerListener l : listeners) {
				l.onPreShow();
			}
		}
		for (VDVideoViewListeners.OnShowHideControllerListener l : listeners) {
			l.showControllerBar(delayHide);
		}
		if (!mIsControllerBarShown) {
			mIsControllerBarShown = true;
			for (VDVideoViewListeners.OnShowHideControllerListener l : listeners) {
				l.onPostShow();
			}
		}
		if (delayHide) {
			notifyHideControllerBar(DEFAULT_DELAY);
		}
	}

	/**
	 * 过delay毫秒后隐藏控制栏
	 */
	public void notifyHideControllerBar(long delay) {
		mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR);
		// A delay of 0 or less hides now; a positive one schedules a hide that replaces any
		// earlier pending one.
		if (delay <= 0) {
			hideControllerBar(delay);
		} else {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_HIDE_CONTROLLER_BAR, Long.valueOf(delay)), delay);
		}
	}

	/**
	 * 控制栏不再自动隐藏
	 */
	public void notifyNotHideControllerBar() {
		mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR);
		for (VDVideoViewListeners.OnShowHideControllerListener l : new ArrayList<VDVideoViewListeners.OnShowHideControllerListener>(mOnShowHideControllerListeners)) {
			l.doNotHideControllerBar();
		}
	}

	private void hideControllerBar(long delay) {
		List<VDVideoViewListeners.OnShowHideControllerListener> listeners = new ArrayList<VDVideoViewListeners.OnShowHideControllerListener>(mOnShowHideControllerListeners);
		if (mIsControllerBarShown) {
			for (VDVideoViewListeners.OnShowHideControllerListener l : listeners) {
				l.onPreHide();
			}
		}
		for (VDVideoViewListeners.OnShowHideControllerListener l : listeners) {
			l.hideControllerBar(delay);
		}
		if (mIsControllerBarShown) {
			mIsControllerBarShown = false;
			for (VDVideoViewListeners.OnShowHideControllerListener l : listeners) {
				l.onPostHide();
			}
		}
	}

	// ----------------------------------------------------------------
	// 全屏

	public boolean getIsFullScreen() {
		return VDVideoFullModeController.getInstance().getIsFullScreen();
	}

	/**
	 * 切换全屏，通知横竖屏监听
	 */
	public void setIsFullScreen(boolean isFullScreen) {
		// The flag lives in the shared VDVideoFullModeController, so every controller reads the
		// same value.
		VDVideoFullModeController.getInstance().setIsFullScreen(isFullScreen);
		for (VDVideoViewListeners.OnScreenOrientationSwitchListener l : new ArrayList<VDVideoViewListeners.OnScreenOrientationSwitchListener>(mOnScreenOrientationSwitchListeners)) {
			l.onScreenOrientationSwitch(isFullScreen);
		}
	}

	/**
	 * 按键：全屏时返回键回到竖屏
	 * 
	 * @return 是否已处理
	 */
	public boolean onKeyEvent(KeyEvent event) {
		// Only a back key down in full screen is consumed; it requests portrait and leaves full
		// screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& getIsFullScreen()) {
			if (mContext instanceof Activity) {
				((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			setIsFullScreen(false);
			return true;
		}
		return false;
	}

	// ----------------------------------------------------------------
	// 网络

	/**
	 * 断网时暂停在线视频，网络恢复后接着播
	 */
	public void registerNetworkReceiver(Context context) {
		// Repeated calls register once; unRegisterNetworkReceiver clears the field so registering
		// works again.
		if (mNetworkReceiver != null) {
			return;
		}
		mNetworkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				boolean connected = networkInfo != null && networkInfo.isConnected();
				VDVideoInfo info = getCurrentVideo();
				// Counted as online when the play URL starts with http, so https counts too and
				// local paths do not.
				boolean online = info != null && info.mPlayUrl != null && info.mPlayUrl.startsWith("http");
				if (!connected && online && mPlayerInfo.mPlayStatus == VDPlayerInfo.PLAYER_STARTED) {
					mPausedByNetwork = true;
					pause();
				} else if (connected && mPausedByNetwork) {
					mPausedByNetwork = false;
					resume();
				}
			}
		};
		mContext.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unRegisterNetworkReceiver() {
		if (mNetworkReceiver != null) {
			mContext.unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}

	// ----------------------------------------------------------------
	// 释放

	/**
	 * 停止播放并丢掉视频View，控制器留着（换播放器时用）
	 */
	public void release2() {
		stop();
		// Detached from its parent so VDVideoView.createVideoView can add a new surface.
		if (mVideoView instanceof View) {
			View view = (View) mVideoView;
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
		mVideoView = null;
		// IDLE replaces the STOPPED set by stop, so the next playVideo does not call stopPlayback
		// on the new view.
		mPlayerInfo.mPlayStatus = VDPlayerInfo.PLAYER_IDLE;
	}

	/**
	 * 退出播放器：停止、丢掉视频View和所有监听
	 */
	public void release() {
		release2();
		// Drops pending progress and hide messages so none fire after release.
		mHandler.removeCallbacksAndMessages(null);
		unRegisterNetworkReceiver();
		mOnShowHideControllerListeners.clear();
		mOnScreenOrientationSwitchListeners.clear();
		mOnPreparedListeners.clear();
		mOnCompletionListeners.clear();
		mOnProgressUpdateListeners.clear();
		mOnVideoListListeners.clear();
		mOnVideoListVideoInfoListeners.clear();
		mOnResolutionListeners.clear();
		mOnResolutionContainerListeners.clear();
		// A fresh instance drops every external listener; callers must set them again after
		// release.
		mExtListeners = new VDVideoExtListeners();
	}

	// ----------------------------------------------------------------
	// 监听

	public void addOnShowHideControllerListener(VDVideoViewListeners.OnShowHideControllerListener l) {
		// Null and duplicates are ignored, so each listener is called once per event; every add
		// method below works the same way.
		if (l != null && !mOnShowHideControllerListeners.contains(l)) {
			mOnShowHideControllerListeners.add(l);
		}
	}

	public void addOnScreenOrientationSwitchListener(VDVideoViewListeners.OnScreenOrientationSwitchListener l) {
		if (l != null && !mOnScreenOrientationSwitchListeners.contains(l)) {
			mOnScreenOrientationSwitchListeners.add(l);
		}
	}

	public void addOnPreparedListener(VDVideoViewListeners.OnPreparedListener l) {
		if (l != null && !mOnPreparedListeners.contains(l)) {
			mOnPreparedListeners.add(l);
		}
	}

	public void addOnCompletionListener(VDVideoViewListeners.OnCompletionListener l) {
		if (l != null && !mOnCompletionListeners.contains(l)) {
			mOnCompletionListeners.add(l);
		}
	}

	public void addOnProgressUpdateListener(VDVideoViewListeners.OnProgressUpdateListener l) {
		if (l != null && !mOnProgressUpdateListeners.contains(l)) {
			mOnProgressUpdateListeners.add(l);
		}
	}

	public void addOnVideoListListener(VDVideoViewListeners.OnVideoListListener l) {
		if (l != null && !mOnVideoListListeners.contains(l)) {
			mOnVideoListListeners.add(l);
		}
	}

	public void addOnVideoListVideoInfoListener(VDVideoViewListeners.OnVideoListVideoInfoListener l) {
		if (l != null && !mOnVideoListVideoInfoListeners.contains(l)) {
			mOnVideoListVideoInfoListeners.add(l);
		}
	}

	public void addOnResolutionListener(VDVideoViewListeners.OnResolutionListener l) {
		if (l != null && !mOnResolutionListeners.contains(l)) {
			mOnResolutionListeners.add(l);
		}
	}

	public void addOnResolutionContainerListener(VDVideoViewListeners.OnResolutionContainerListener l) {
		if (l != null && !mOnResolutionContainerListeners.contains(l)) {
			mOnResolutionContainerListeners.add(l);
		}
	}
}
