// Stand-in for the player core plugin MINIplayercore.apk (com.sina.sinavideo.coreplayer.splayer.SystemVideoView): plays with android.media.MediaPlayer.
package com.sina.sinavideo.coreplayer.splayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sina.sinavideo.coreplayer.IMediaPlayer;
import com.sina.sinavideo.coreplayer.ISinaVideoView;

import java.io.IOException;

/**
 * 系统播放器的视频View（插件中的IMediaPlayer不在这里，回调里的播放器参数为null）
 */
public class SystemVideoView extends SurfaceView implements ISinaVideoView, SurfaceHolder.Callback {

	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	private boolean mPrepared = false;
	private IMediaPlayer.OnPreparedListener mOnPreparedListener;
	private IMediaPlayer.OnCompletionListener mOnCompletionListener;
	private IMediaPlayer.OnErrorListener mOnErrorListener;
	private IMediaPlayer.OnInfoListener mOnInfoListener;

	public SystemVideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	@Override
	public void setVideoPath(String path) {
		release();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(null);
				}
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(null);
				}
			}
		});
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return mOnErrorListener != null && mOnErrorListener.onError(null, what, extra);
			}
		});
		mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return mOnInfoListener != null && mOnInfoListener.onInfo(null, what, extra);
			}
		});
		try {
			mMediaPlayer.setDataSource(path);
			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			mMediaPlayer.prepareAsync();
		} catch (IOException e) {
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(null, IMediaPlayer.MEDIA_ERROR_IO, 0);
			}
		} catch (RuntimeException e) {
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(null, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	private void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPrepared = false;
	}

	@Override
	public void start() {
		if (mPrepared) {
			mMediaPlayer.start();
		}
	}

	@Override
	public void pause() {
		if (mPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	@Override
	public void stopPlayback() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
		release();
	}

	@Override
	public void seekTo(long msec) {
		if (mPrepared) {
			mMediaPlayer.seekTo((int) msec);
		}
	}

	@Override
	public boolean isPlaying() {
		return mPrepared && mMediaPlayer.isPlaying();
	}

	@Override
	public long getCurrentPosition() {
		return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public long getDuration() {
		return mPrepared ? mMediaPlayer.getDuration() : 0;
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setVolume(leftVolume, rightVolume);
		}
	}

	@Override
	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	@Override
	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	@Override
	public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	@Override
	public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceHolder = null;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(null);
		}
	}
}
