/*
 * Plays audio through a VDAudioViewController registered per context; most calls look it up with
 * getInstance(mContext) and forward to it, while open and reOpen use their own context argument.
 * The constructor registers a controller when none exists. open creates the player view once,
 * gives the controller the context and play list, and places the view in an invisible FrameLayout
 * inside the Activity so it is in the view tree without showing. release either drops the view for
 * a reload or also unregisters the controller.
 */
package com.sina.sinavideo.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sina.sinavideo.coreplayer.ISinaVideoView;
import com.sina.sinavideo.sdk.data.VDSDKLogData;
import com.sina.sinavideo.sdk.data.VDVideoInfo;
import com.sina.sinavideo.sdk.data.VDVideoListInfo;

public class VDAudioPlayer {

	private static final String TAG = "VDAudioPlayer";
	/**
	 * Must be an Activity if open is called, since addVideoView casts it.
	 */
	private Context mContext = null;
	/**
	 * Created on the first open and cleared by release(true), so the next open creates a new one.
	 */
	private ISinaVideoView mVideoView = null;
	/**
	 * Invisible holder, created once and attached to the Activity's first content child on first
	 * use.
	 */
	private FrameLayout hideViewGroup;

	public VDAudioPlayer(Context context) {
		mContext = context;
		registerController(context);
	}

	/**
	 * 此方法用于注册VDAudioViewController
	 * 
	 * @param context
	 */
	private void registerController(Context context) {
		// Creates and registers a controller only when getInstance returns none, so a second
		// player on the same context shares the existing controller.
		VDAudioViewController controller = VDAudioViewController.getInstance(context);
		if (controller == null) {
			controller = new VDAudioViewController(context);
			VDAudioViewController.register(context, controller);
		}
	}

	private void unRegisterController(Context context) {
		VDAudioViewController.unRegister(context);
	}
	
	public void init(){
		// Only looks up the controller; the result is discarded.
		VDAudioViewController.getInstance(mContext);
	}

	public void initAudio() {

	}

	public void open(Context context, VDVideoListInfo info) {
		VDSDKLogData.getInstance().clearVID();
		// The view and the controller's context are set up once per view; later opens only replace
		// the list.
		if (mVideoView == null) {
			mVideoView = VDAudioViewController.create(context);

			VDAudioViewController mVDVideoViewController = VDAudioViewController
					.getInstance(context);
			if (mVDVideoViewController != null)
				mVDVideoViewController.setContext(context);
		}
		initAudio();

		VDAudioViewController mVDVideoViewController = VDAudioViewController
				.getInstance(context);
		if (mVDVideoViewController != null)
			mVDVideoViewController.setVideoList(info);
		
		// The parent check keeps the same view from being added to the holder twice.
		if (((View) mVideoView).getParent() == null) {
			addVideoView(mVideoView);
		}
	}

	public void open(Context context, VDVideoInfo info) {
		VDSDKLogData.getInstance().clearVID();
		if (mVideoView == null) {
			mVideoView = VDAudioViewController.create(context);

			VDAudioViewController mVDVideoViewController = VDAudioViewController
					.getInstance(context);
			if (mVDVideoViewController != null)
				mVDVideoViewController.setContext(context);
		}
		initAudio();

		// Wraps the single item in a one-entry list so the controller always receives a list.
		VDVideoListInfo listInfo = new VDVideoListInfo();
		listInfo.addVideoInfo(info);

		VDAudioViewController mVDVideoViewController = VDAudioViewController
				.getInstance(context);
		if (mVDVideoViewController != null)
			mVDVideoViewController.setVideoList(listInfo);

		if (((View) mVideoView).getParent() == null) {
			addVideoView(mVideoView);
		}
	}

	/**
	 * Keeps the current item selected when switching lists: its key in the new list becomes the
	 * index, or 0 when the key is negative. Example: the current video at key 3 in the new list
	 * gives index 3. Requires a registered controller for context.
	 */
	public void reOpen(Context context, VDVideoListInfo info) {

		VDAudioViewController audioController = VDAudioViewController
				.getInstance(context);
		VDVideoInfo cInfo =audioController.getCurrentVideo();
		int i = info.getVideoInfoKey(cInfo);
		if(i < 0){
			i = 0;
		}
		
		audioController.setVideoList(info);
		
		info.setIndex(i);
		
		
		
	}

	/**
	 * 播放视频方法
	 * 
	 * @param index
	 *            新浪视频列表中的索引
	 */
	public void play(int index) {
		VDAudioViewController audioController = VDAudioViewController
				.getInstance(mContext);
		// Does nothing when the controller has no list yet; with no controller, playVideo is not
		// reached either.
		if (audioController != null && audioController.mVDVideoListInfo == null) {
			return;
		}
		initAudio();
		if (audioController != null)
			audioController.playVideo(index);
	}

	/**
	 * 播放视频方法
	 * 
	 * @param index
	 *            新浪视频列表中的索引
	 * @param msec
	 *            seek 毫秒值
	 */
	public void play(int index, long msec) {
		// A positive msec marks the controller's current video to seek to msec; the flags are set
		// before play(index) runs. Zero or negative leaves those fields untouched.
		if (msec > 0) {
			VDAudioViewController audioController = VDAudioViewController
					.getInstance(mContext);
			if (audioController != null)
				audioController.getCurrentVideo().mNeedSeekTo = true;
			if (audioController != null)
				audioController.getCurrentVideo().mVideoPosition = msec;
		}
		play(index);
	}

	/**
	 * 退出播放器，释放内存资源
	 * @param isOnlyReloadVideo ：true：restart video player,
	 * false: exit video player
	 */
	public void release(boolean isOnlyReloadVideo) {
		VDAudioViewController audioController = VDAudioViewController
				.getInstance(mContext);
		// true calls release2 and drops the view but keeps the controller registered for a later
		// open; false calls release and then unregisters the controller.
		if (isOnlyReloadVideo) {
			if (audioController != null)
				audioController.release2();
			mVideoView = null;
		} else {
			if (audioController != null)
				audioController.release();
		}
		if (!isOnlyReloadVideo) {
			unRegisterController(mContext);
		}
	}

	public void start() {
		VDAudioViewController mVDVideoViewController = VDAudioViewController
				.getInstance(mContext);
		if (mVDVideoViewController != null)
			mVDVideoViewController.start();
	}

	/**
	 * 暂停视频，仅仅暂停视频不退出播放器资源
	 * */
	public void pause() {
		VDAudioViewController mVDVideoViewController = VDAudioViewController
				.getInstance(mContext);
		if (mVDVideoViewController != null)
			mVDVideoViewController.pause();
	}

	/**
	 * 继续播放
	 * */
	public void resume() {
		VDAudioViewController mVDVideoViewController = VDAudioViewController
				.getInstance(mContext);
		if (mVDVideoViewController != null)
			mVDVideoViewController.resume();

	}

	public void stop() {
		VDAudioViewController mVDVideoViewController = VDAudioViewController
				.getInstance(mContext);
		if (mVDVideoViewController != null)
			mVDVideoViewController.stop();
	}

	public VDVideoInfo getCurrentVideo() {
		VDAudioViewController mVDVideoViewController = VDAudioViewController
				.getInstance(mContext);
		if (mVDVideoViewController != null)
			return mVDVideoViewController.getCurrentVideo();
		else
			return null;
	}

	public void seekTo(long msec) {
		VDAudioViewController mVDVideoViewController = VDAudioViewController
				.getInstance(mContext);
		if (mVDVideoViewController != null)
			mVDVideoViewController.seekTo(msec);
	}

	public void dragSoundSeekTo(int curVol){
		VDAudioViewController mVDVideoViewController = VDAudioViewController
				.getInstance(mContext);
		if (mVDVideoViewController != null)
			mVDVideoViewController.dragSoundSeekTo(curVol);
	}
	
	public boolean getIsPlaying() {
		VDAudioViewController mVDVideoViewController = VDAudioViewController
				.getInstance(mContext);
		if (mVDVideoViewController != null)
			return mVDVideoViewController.getIsPlaying();
		// false when no controller is registered.
		return false;
	}

	public int getPlayerStatus() {
		VDAudioViewController mVDVideoViewController = VDAudioViewController
				.getInstance(mContext);
		if (mVDVideoViewController != null)
			return mVDVideoViewController.getPlayerStatus();
		// 0 when no controller is registered.
		return 0;
	}

	/**
	 * Each listener setter stores the listener on the controller's extension listeners; without a
	 * registered controller the call is dropped.
	 */
	public void setCompletionListener(VDVideoExtListeners.OnVDVideoCompletionListener l) {
		VDAudioViewController mVDVideoViewController = VDAudioViewController
				.getInstance(mContext);
		if (mVDVideoViewController != null)
			mVDVideoViewController.getExtListener()
					.setOnVDVideoCompletionListener(l);
	}

	public void setPreparedListener(VDVideoExtListeners.OnVDVideoPreparedListener l) {
		VDAudioViewController mVDVideoViewController = VDAudioViewController
				.getInstance(mContext);
		if (mVDVideoViewController != null)
			mVDVideoViewController.getExtListener().setOnVDVideoPreparedListener(
					l);
	}

	public void setErrorListener(VDVideoExtListeners.OnVDVideoErrorListener l) {
		VDAudioViewController mVDVideoViewController = VDAudioViewController
				.getInstance(mContext);
		if (mVDVideoViewController != null)
			mVDVideoViewController.getExtListener().setOnVDVideoErrorListener(l);
	}

	public void setInfoListener(VDVideoExtListeners.OnVDVideoInfoListener l) {
		VDAudioViewController mVDVideoViewController = VDAudioViewController
				.getInstance(mContext);
		if (mVDVideoViewController != null)
			mVDVideoViewController.getExtListener().setOnVDVideoInfoListener(l);
	}

	public void setOnProgressUpdateListener(VDVideoExtListeners.OnProgressUpdateListener l) {
		VDAudioViewController mVDVideoViewController = VDAudioViewController
				.getInstance(mContext);
		if (mVDVideoViewController != null)
			mVDVideoViewController.getExtListener().setOnProgressUpdateListener(l);
	}

	public VDVideoListInfo getListInfo() {
		VDAudioViewController mVDVideoViewController = VDAudioViewController
				.getInstance(mContext);
		if (mVDVideoViewController != null)
			return mVDVideoViewController.getVideoList();
		else
			return null;
	}

	public void setVLive(String g) {
		VDAudioViewController mVDVideoViewController = VDAudioViewController
				.getInstance(mContext);
		if (mVDVideoViewController != null)
			mVDVideoViewController.setVLive(g);
	}

	/**
	 * Creates the invisible WRAP_CONTENT holder once, attaches it under the first child of
	 * android.R.id.content on first use, then adds the player view to it. Requires mContext to be
	 * an Activity and that first child to be a ViewGroup.
	 */
	private void addVideoView(ISinaVideoView iSinaVideoView) {
		if (iSinaVideoView != null) {
			if (hideViewGroup == null) {
				hideViewGroup = new FrameLayout(mContext);
				hideViewGroup.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				hideViewGroup.setVisibility(View.INVISIBLE);
			}
			if (hideViewGroup.getParent() == null) {
				ViewGroup vgContent = (ViewGroup) ((Activity) mContext)
						.findViewById(android.R.id.content);
				ViewGroup vgLastRoot = (ViewGroup) vgContent.getChildAt(0);
				vgLastRoot.addView(hideViewGroup);
			}
			hideViewGroup.addView((View) iSinaVideoView);
		}

	}

	// 网络监听
	public void registerNetworkReceiver(Context context) {
		// Registers with the given context but finds the controller through mContext.
		VDAudioViewController videoController = VDAudioViewController
				.getInstance(mContext);
		if (videoController != null) {
			videoController.registerNetworkReceiver(context);
		}
	}

	public void unRegisterNetworkReceiver() {
		VDAudioViewController videoController = VDAudioViewController
				.getInstance(mContext);
		if (videoController != null) {
			videoController.unRegisterNetworkReceiver();
		}
	}

}
