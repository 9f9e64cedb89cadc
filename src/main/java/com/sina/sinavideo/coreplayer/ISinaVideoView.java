/*
 * Playback contract for a video view that a player plugin supplies: setting the path, transport
 * control, position and duration queries, volume, and the prepared, completion, error and info
 * listeners.
 */
package com.sina.sinavideo.coreplayer;

/**
 * 播放器内核（插件）提供的视频View接口，实现类同时是一个View
 */
public interface ISinaVideoView {

	public void setVideoPath(String path);

	public void start();

	public void pause();

	public void stopPlayback();

	public void seekTo(long msec);

	public boolean isPlaying();

	public long getCurrentPosition();

	public long getDuration();

	public void setVolume(float leftVolume, float rightVolume);

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l);

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l);

	public void setOnErrorListener(IMediaPlayer.OnErrorListener l);

	public void setOnInfoListener(IMediaPlayer.OnInfoListener l);
}
