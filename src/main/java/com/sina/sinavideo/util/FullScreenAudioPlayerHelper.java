/*
 * Plays a voice chat message tapped in the full-screen scrolling message view and mutes the video
 * while it plays. A tap downloads the voice file through ChatVoiceDownloadManager and hands it to
 * VDAudioPlayer. As the player's delegate, this object then receives playBegin and playFinish.
 * mIsPreparing blocks new taps from download start until playback begins or the download or start
 * fails, and the view stops flipping while a clip is prepared or playing. stopPlay lets an adapter
 * stop the clip and receive its own finish callback instead of having the video volume restored.
 */
package com.sina.sinavideo.util;

import android.content.Context;
import android.view.View;

import cn.com.galvevio.SinavideoSpeex.VDAudioPlayer;
import cn.com.galvevio.SinavideoSpeex.VDAudioPlayerDelegate;
import cn.com.galvevio.SinavideoSpeex.VDSinavideoSpeexException;
import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.coreplayer.ISinaVideoView;
import com.sina.sinavideo.logic.live.LiveChatMsgAdapter;
import com.sina.sinavideo.logic.live.V2LiveChatMsgAdapter;
import com.sina.sinavideo.logic.live.model.LiveChatMsg;
import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.view.AnimateView;
import com.sina.sinavideo.view.SoundImageView;

public class FullScreenAudioPlayerHelper implements
		VDAudioPlayerDelegate, AnimateView.OnItemClick {

	private static final String TAG = "FullScreenAudioPlayerHelper";

	private AnimateView mFullScreenAudioTransView;
	private boolean mIsPreparing;
	private VDAudioPlayer mPlayer = new VDAudioPlayer();
	private ChatVoiceDownloadManager mDownloadManager;
	private boolean mIsPlayingAudio = false;
	private SoundImageView mSoundIcon;
	private LiveChatMsgAdapter.AudioCallback mAudioCallback;
	private V2LiveChatMsgAdapter.AudioCallback mV2AudioCallback;

	/**
	 * When set, playFinish leaves the video volume alone.
	 */
	private boolean mIsLiveFinish;//直播已经结束

	private VDVideoViewController mVDVideoViewController;

	public FullScreenAudioPlayerHelper(Context context, AnimateView fullScreenAudioTransView,VDVideoViewController controller) {
		mFullScreenAudioTransView = fullScreenAudioTransView;
		this.mVDVideoViewController=controller;
		mDownloadManager = new ChatVoiceDownloadManager(context);

		mFullScreenAudioTransView.setOnItemClick(this);
		mPlayer.delegate = this;
	}

	public boolean isPlayingAudio() {
		return mIsPlayingAudio;
	}

	@Override
	public void onItemClick(int position, View convertView) {
		VDLog.d(TAG, "position:" + position+ " count:" + mFullScreenAudioTransView.getAdapter().getCount());
		// Taps outside the adapter's range are ignored.
		if (position >= 0 && position < mFullScreenAudioTransView.getAdapter().getCount()) {
			// A tap while a clip plays only stops it, and playFinish then restarts flipping. If
			// stop throws, flipping resumes and the tap goes on to start the tapped clip.
			if (mPlayer.isPlaying()) {
				try {
					mPlayer.stop();
					return;
				} catch (Exception e) {
					e.printStackTrace();
					VDLog.d(TAG,"===== stop Exception", e);
					mFullScreenAudioTransView.startFlipping();
				}
			}
			// Ignores taps while a clip is still downloading or starting.
			if (mIsPreparing) {
				return;
			}
			
			LiveChatMsg msg = (LiveChatMsg) mFullScreenAudioTransView
					.getAdapter().getItem(position);
			mFullScreenAudioTransView.stopFlipping();
			mSoundIcon = (SoundImageView) convertView.findViewById(R.id.text);

			mIsPreparing = true;

			downloadFile(msg.getSetting().getVapp_aurl());

			// Set as soon as the download starts, so isPlayingAudio is true before any audio is
			// heard.
			mIsPlayingAudio = true;
		}
	}

	private void downloadFile(String voiceUrl) {
		mDownloadManager.downloadFile(voiceUrl, new ChatVoiceDownloadManager.Callback() {

			@Override
			public void onSuccess(final String filePath) {
				VDLog.d("play_audio", "onSuccess --> " + filePath);
				LogEventsManager.logChatRoomEvent("playaudio");
				try {
					// If the player rejects the file, the preparing flag is cleared and flipping
					// resumes, so a later tap can be handled.
					mPlayer.playWithVolume(1, filePath);
				} catch (VDSinavideoSpeexException e) {
					e.printStackTrace();
					mIsPreparing = false;
					mFullScreenAudioTransView.startFlipping();
				}
			}

			@Override
			public void onFail() {
				VDLog.d("play_audio", "下载失败 --> ");
				mIsPreparing = false;
				mFullScreenAudioTransView.startFlipping();
			}
		});
	}

	/**
	 * Stores the callback so that playFinish calls it in place of restoring the video volume; if
	 * stop throws, the callback runs at once. Does nothing when no clip is playing.
	 */
	public void stopPlay(LiveChatMsgAdapter.AudioCallback audioCallback) {
		if (mPlayer.isPlaying()) {
			mAudioCallback = audioCallback;
			try {
				mPlayer.stop();
			} catch (Exception e) {
				VDLog.e(TAG, "VDAudioPlayer stop() throw Exception!", e);
				if (mAudioCallback != null) {
					mAudioCallback.playFinish();
					mAudioCallback = null;
				}
			}
		}
	}
	
	/**
	 * Works like the other overload, for the V2 adapter's callback.
	 */
	public void stopPlay(V2LiveChatMsgAdapter.AudioCallback audioCallback) {
		if (mPlayer.isPlaying()) {
			mV2AudioCallback = audioCallback;
			try {
				mPlayer.stop();
			} catch (Exception e) {
				VDLog.e(TAG, "VDAudioPlayer stop() throw Exception!", e);
				if (mV2AudioCallback != null) {
					mV2AudioCallback.playFinish();
					mV2AudioCallback = null;
				}
			}
		}
	}

	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	@Override
	public void playFinish(int errorCode) {
		VDLog.i("play_audio", "playFinish --> ");
		mIsPlayingAudio = false;
		if (mSoundIcon != null) {
			mSoundIcon.stop();
		}
		
		mFullScreenAudioTransView.startFlipping();
		
		// At most one callback runs per finish, the older adapter's first, and each is cleared so
		// it fires only once.
		if (mAudioCallback != null) {
			mAudioCallback.playFinish();
			mAudioCallback = null;
		} else if(mV2AudioCallback != null){
			mV2AudioCallback.playFinish();
			mV2AudioCallback = null;
		}else {
			// With no stop request pending, restores full video volume unless the live show has
			// ended.
			ISinaVideoView sinaVideoView = mVDVideoViewController.getVideoView();
			if (sinaVideoView != null && !mIsLiveFinish) {
				// A playing video is paused and restarted around the volume change, while a paused
				// one only has its volume set.
				if (sinaVideoView.isPlaying()) {
					sinaVideoView.pause();
					sinaVideoView.setVolume(1f, 1f);
					sinaVideoView.start();
				} else {
					sinaVideoView.setVolume(1f, 1f);
				}
			}
		}
	}

	@Override
	public void playBegin() {
		VDLog.i("play_audio", "playBegin --> ");
		if (mSoundIcon != null) {
			mSoundIcon.startPlaySound();
		}
		
		// Playback has started, so taps are no longer blocked by the preparing check.
		mIsPreparing = false;
		
		// Mutes the video for the length of the clip; playFinish undoes this.
		ISinaVideoView sinaVideoView = mVDVideoViewController.getVideoView();
		if (sinaVideoView != null) {
			if (sinaVideoView.isPlaying()) {
				sinaVideoView.pause();
				sinaVideoView.setVolume(0f, 0f);
				sinaVideoView.start();
			} else {
				sinaVideoView.setVolume(0f, 0f);
			}
		}
	}

	public void setLiveFinish(boolean liveFinish) {
		mIsLiveFinish=liveFinish;
	}
	
}
