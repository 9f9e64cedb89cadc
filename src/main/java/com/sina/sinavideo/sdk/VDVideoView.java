/*
 * A FrameLayout that keeps the player's video surface as its bottom child, under the control
 * layers declared in the layout, and hands all playback to the per-Context VDVideoViewController
 * it fetches when built. It registers itself for full-screen switches. Between onResume and
 * onPause it also reads the accelerometer and requests landscape or portrait on tilt while a video
 * plays. On a full-screen switch it either moves itself into an external container or stretches
 * its portrait container.
 */
package com.sina.sinavideo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sina.sinavideo.coreplayer.ISinaVideoView;
import com.sina.sinavideo.sdk.data.VDSDKLogData;
import com.sina.sinavideo.sdk.data.VDVideoInfo;
import com.sina.sinavideo.sdk.data.VDVideoListInfo;
import com.sina.sinavideo.sdk.utils.VDVideoFullModeController;

/**
 * 播放器View：放视频画面，布局中写在它里面的是各控制层。播放的事交给本界面的VDVideoViewController。
 */
public class VDVideoView extends FrameLayout implements VDVideoViewListeners.OnScreenOrientationSwitchListener {

	private Context mContext;
	/**
	 * Shared with every other caller that asks getInstance for the same Context.
	 */
	private VDVideoViewController mController;
	private ISinaVideoView mVideoView;

	/** 竖屏时放播放器的容器 */
	private ViewGroup mVideoViewContainer;
	/** 全屏时放播放器的容器（可没有） */
	private ViewGroup mExternalFullContainer;
	/**
	 * Portrait container size saved when entering full screen without an external container and
	 * restored when leaving; both 0 means nothing has been saved.
	 */
	private int mContainerWidth;
	private int mContainerHeight;

	private SensorManager mSensorManager;
	private boolean mSensorRegistered = false;
	/**
	 * Set only when onPause paused a playing video, so onStartWithVideoResume never restarts a
	 * video the user paused.
	 */
	private boolean mPausedByLifecycle = false;

	private SensorEventListener mSensorListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Tilt is ignored unless the host is an Activity, a video is playing and the
			// full-screen lock is off.
			if (!(mContext instanceof Activity) || !mController.getIsPlaying()
					|| VDVideoFullModeController.getInstance().getIsFullLock()) {
				return;
			}
			float x = event.values[0];
			float y = event.values[1];
			boolean isFull = mController.getIsFullScreen();
			// Threshold 7 on an axis that must also dominate the other. Not in full screen, x=8
			// and y=3 requests landscape, and x=-8 requests reverse landscape. In full screen, y=9
			// and x=2 requests portrait. Smaller tilts change nothing.
			if (!isFull && Math.abs(x) > 7 && Math.abs(x) > Math.abs(y)) {
				((Activity) mContext).setRequestedOrientation(x > 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						: ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			} else if (isFull && Math.abs(y) > 7 && Math.abs(y) > Math.abs(x)) {
				((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public VDVideoView(Context context) {
		super(context);
		init(context);
	}

	public VDVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VDVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mController = VDVideoViewController.getInstance(context);
		// Registered so full-screen switches reach onScreenOrientationSwitch; release(false)
		// clears the controller's listener lists, including this one.
		mController.addOnScreenOrientationSwitchListener(this);
		// 播放画面随控件一起建好，打开视频之前页面也能问它进度
		createVideoView(context);
	}

	public void setVDVideoViewContainer(ViewGroup container) {
		mVideoViewContainer = container;
	}

	public void setExternalFullContainer(ViewGroup container) {
		mExternalFullContainer = container;
	}

	public void setPlayerChangeListener(VDVideoExtListeners.OnVDVideoPlayerChangeListener l) {
		mController.getExtListener().setOnVDVideoPlayerChangeListener(l);
	}

	public void setFrameADListener(VDVideoExtListeners.OnVDVideoFrameADListener l) {
		mController.getExtListener().setFrameADListener(l);
	}

	public void setInsertADEndListener(VDVideoExtListeners.OnVDVideoInsertADEndListener l) {
		mController.getExtListener().setInsertADEndListener(l);
	}

	public void setInsertADListener(VDVideoExtListeners.OnVDVideoInsertADListener l) {
		mController.getExtListener().setInsertADListener(l);
	}

	// ----------------------------------------------------------------
	// 打开、播放

	private void createVideoView(Context context) {
		// Builds a new surface when none exists or the controller now holds a different one, for
		// example after release or after another view on the same Context set its own.
		if (mVideoView == null || mController.getVideoView() != mVideoView) {
			mVideoView = VDVideoViewController.create(context);
			mController.setVideoView(mVideoView);
		}
		View view = (View) mVideoView;
		// Added only when unattached; a surface that already has a parent is left where it is.
		if (view.getParent() == null) {
			// 视频画面在最下层，控制层在它上面
			addView(view, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
	}

	public void open(Context context, VDVideoListInfo info) {
		// The logged video id is cleared here; playVideo sets it again for the entry it plays.
		VDSDKLogData.getInstance().clearVID();
		createVideoView(context);
		mController.setVideoList(info);
	}

	public void open(Context context, VDVideoInfo info) {
		VDVideoListInfo listInfo = new VDVideoListInfo();
		// A single video is wrapped in a one-entry list.
		listInfo.addVideoInfo(info);
		open(context, listInfo);
	}

	/**
	 * 换播放列表，正在播的视频不停
	 */
	public void reOpen(Context context, VDVideoListInfo info) {
		VDVideoInfo cInfo = mController.getCurrentVideo();
		// For example, while an ad plays, a new list [A, B] becomes [ad, A, B] before the lookup
		// below.
		if (cInfo != null && cInfo.mIsInsertAD) {
			// 正在播的插播广告留在新列表的最前面
			info.addVideoInfo(0, cInfo);
		}
		// A negative index falls back to 0.
		int i = info.getVideoInfoKey(cInfo);
		if (i < 0) {
			i = 0;
		} else {
			// 正在播的视频留在新列表里，连同已换好的地址
			info.getVideoList().set(i, cInfo);
		}
		// The list index is set here without starting playback; the controller plays only when
		// play or playVideo is called.
		info.setIndex(i);
		VDVideoInfo newInfo = info.getVideoInfo(i);
		// Duration and position are copied from the old current video to the entry now at the
		// chosen index.
		if (cInfo != null && newInfo != null) {
			newInfo.mVideoDuration = cInfo.mVideoDuration;
			newInfo.mVideoPosition = cInfo.mVideoPosition;
		}
		// setVideoList only stores the list and notifies list listeners; it neither stops nor
		// restarts playback.
		mController.setVideoList(info);
	}

	public void play(int index) {
		// Ignored without a list; createVideoView restores the surface if release(true) dropped
		// it.
		if (mController.getVideoList() == null) {
			return;
		}
		createVideoView(mContext);
		mController.playVideo(index);
	}

	/**
	 * 播放第index个视频并跳到msec
	 */
	public void play(int index, long msec) {
		// The seek target is stored on the entry and applied once by the controller when the video
		// is prepared; msec of 0 or less leaves the entry's seek fields untouched.
		if (msec > 0 && mController.getVideoList() != null) {
			VDVideoInfo info = mController.getVideoList().getVideoInfo(index);
			if (info != null) {
				info.mNeedSeekTo = true;
				info.mVideoPosition = msec;
			}
		}
		play(index);
	}

	public void stop() {
		mController.stop();
	}

	/**
	 * @param isOnlyReloadVideo true：只丢掉视频View，之后还要open；false：退出播放器
	 */
	public void release(boolean isOnlyReloadVideo) {
		// The sensor is dropped in both modes. With true, the controller keeps its list and
		// listeners, so a later open or play rebuilds the surface. With false, the controller is
		// cleared and removed from the registry, so the next getInstance on this Context builds a
		// new one.
		unRegisterSensorManager();
		if (isOnlyReloadVideo) {
			mController.release2();
			mVideoView = null;
		} else {
			mController.release();
			mVideoView = null;
			VDVideoViewController.unRegister(mContext);
		}
	}

	// ----------------------------------------------------------------
	// 界面的生命周期

	public void onResume() {
		registerSensorManager();
	}

	/**
	 * 回到界面，并接着播被onPause暂停的视频
	 */
	public void onStartWithVideoResume() {
		onResume();
		if (mPausedByLifecycle) {
			mPausedByLifecycle = false;
			mController.resume();
		}
	}

	public void onPause() {
		unRegisterSensorManager();
		// Only a playing video is marked; a paused or preparing one is left as it is.
		if (mController.getIsPlaying()) {
			mPausedByLifecycle = true;
			mController.pause();
		}
	}

	public void onStop() {
		unRegisterSensorManager();
		// A delay of 0 hides the control bar at once.
		mController.notifyHideControllerBar(0);
	}

	private void registerSensorManager() {
		// Guards against double registration, since both onResume and onStartWithVideoResume reach
		// this method.
		if (mSensorRegistered) {
			return;
		}
		if (mSensorManager == null) {
			mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		}
		// On a device without an accelerometer mSensorRegistered stays false and tilt rotation
		// stays off.
		Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			mSensorManager.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			mSensorRegistered = true;
		}
	}

	public void unRegisterSensorManager() {
		if (mSensorRegistered && mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorListener);
		}
		mSensorRegistered = false;
	}

	// ----------------------------------------------------------------
	// 全屏

	public void setIsFullScreen(boolean isFullScreen) {
		// No-op when unchanged, so orientation listeners are not notified twice for the same
		// state.
		if (isFullScreen == mController.getIsFullScreen()) {
			return;
		}
		mController.setIsFullScreen(isFullScreen);
	}

	@Override
	public void onScreenOrientationSwitch(boolean isFullScreen) {
		// The window's full-screen flag follows the switch only when the host is an Activity.
		if (mContext instanceof Activity) {
			if (isFullScreen) {
				((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		if (mExternalFullContainer != null) {
			// 全屏时移到全屏容器里
			ViewGroup target = isFullScreen ? mExternalFullContainer : mVideoViewContainer;
			// Reparents only when the target differs; entering full screen removes this view from
			// the portrait container and adds it to the external one at full size.
			if (target != null && getParent() != target) {
				if (getParent() instanceof ViewGroup) {
					((ViewGroup) getParent()).removeView(this);
				}
				target.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
			}
			// The external container is visible only in full screen.
			mExternalFullContainer.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
		} else if (mVideoViewContainer != null && mVideoViewContainer.getLayoutParams() != null) {
			// 没有全屏容器时把竖屏容器撑满
			ViewGroup.LayoutParams lp = mVideoViewContainer.getLayoutParams();
			if (isFullScreen) {
				// Saves the portrait size, say 720 by 405, before stretching to MATCH_PARENT;
				// leaving full screen restores 720 by 405, and when both saved values are 0 the
				// stretched size stays.
				mContainerWidth = lp.width;
				mContainerHeight = lp.height;
				lp.width = LayoutParams.MATCH_PARENT;
				lp.height = LayoutParams.MATCH_PARENT;
			} else if (mContainerHeight != 0 || mContainerWidth != 0) {
				lp.width = mContainerWidth;
				lp.height = mContainerHeight;
			}
			mVideoViewContainer.setLayoutParams(lp);
		}
	}

	// ----------------------------------------------------------------
	// 点一下显示或隐藏控制栏

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming DOWN makes this view receive the matching UP.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// UP toggles the bar: it hides at once when shown, or shows and auto-hides after
			// DEFAULT_DELAY.
			if (mController.isControllerBarShown()) {
				mController.notifyHideControllerBar(0);
			} else {
				mController.notifyShowControllerBar(true);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
