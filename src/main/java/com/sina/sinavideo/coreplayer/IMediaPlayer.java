package com.sina.sinavideo.coreplayer;

import android.content.Context;
import android.media.TimedText;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Map;

/**
 * Listener callbacks pass IMediaPlayer rather than android.media.MediaPlayer, so handlers work
 * with any implementation of this interface.
 */
public interface IMediaPlayer {
	/**
	 * Interface definition of a callback to be invoked when the media source is
	 * ready for playback.
	 */
	public interface OnPreparedListener
	{
		/**
		 * Called when the media file is ready for playback.
		 *
		 * @param mp the MediaPlayer that is ready for playback
		 */
		void onPrepared(IMediaPlayer mp);
	}
	
	/**
	 * Interface definition of a callback to be invoked when video player open succeed.
	 */
	public interface OnVideoOpenedListener
	{
		/**
		 * Called when video player open succeed.
		 *
		 * @param mp the MediaPlayer result after open
		 */
		void onVideoOpened(IMediaPlayer mp);
	}
	
	/**
	 * Interface definition of a callback to be invoked when playback of a media
	 * source has completed.
	 */
	public interface OnCompletionListener
	{
		/**
		 * Called when the end of a media source has been reached during playback.
		 *
		 * @param mp the MediaPlayer that reached the end of the file
		 */
		void onCompletion(IMediaPlayer mp);
	}

	/**
	 * Interface definition of a callback to be invoked indicating buffering
	 * status of a media resource being streamed over the network.
	 */
	public interface OnBufferingUpdateListener
	{
		/**
		 * Called to update status in buffering a media stream received through
		 * progressive HTTP download.
		 *
		 * @param mp      the MediaPlayer the update pertains to
		 * @param percent the percentage (0-100) of the content that has been
		 *                buffered or played thus far
		 */
		void onBufferingUpdate(IMediaPlayer mp, int percent);
	}

	/**
	 * Interface definition of a callback to be invoked indicating
	 * the completion of a seek operation.
	 */
	public interface OnSeekCompleteListener
	{
		/**
		 * Called to indicate the completion of a seek operation.
		 *
		 * @param mp the MediaPlayer that issued the seek operation
		 */
		public void onSeekComplete(IMediaPlayer mp);
	}

	/**
	 * Lowercase name unlike the other listener types; setOnProgressUpdateListener refers to this
	 * exact spelling, so renaming means touching both.
	 */
	public interface onProgressUpdateListener
	{
		/**
		 * current and total are long, while getCurrentPosition and getDuration return int;
		 * narrowing them back needs a cast.
		 */
		public void onProgressUpdate(IMediaPlayer mp, long current, long total);
	}

	/**
	 * Interface definition of a callback to be invoked when the
	 * video size is first known or updated
	 */
	public interface OnVideoSizeChangedListener
	{
		/**
		 * Called to indicate the video size
		 *
		 * The video size (width and height) could be 0 if there was no video,
		 * no display surface was set, or the value was not determined yet.
		 *
		 * @param mp        the MediaPlayer associated with this callback
		 * @param width     the width of the video
		 * @param height    the height of the video
		 */
		void onVideoSizeChanged(IMediaPlayer mp, int width, int height);
	}

	/**
	 * Interface definition of a callback to be invoked to communicate some
	 * info and/or warning about the media or its playback.
	 */
	public interface OnInfoListener
	{
		/**
		 * Called to indicate an info or a warning.
		 *
		 * @param mp    the MediaPlayer the info pertains to.
		 * @param what  the type of info or warning.
		 * <ul>
		 * <li>{@link #MEDIA_INFO_UNKNOWN},
		 * <li>{@link #MEDIA_INFO_VIDEO_TRACK_LAGGING},
		 * <li>{@link #MEDIA_INFO_VIDEO_RENDERING_START},
		 * <li>{@link #MEDIA_INFO_BUFFERING_START},
		 * <li>{@link #MEDIA_INFO_BUFFERING_END},
		 * <li>{@link #MEDIA_INFO_BAD_INTERLEAVING},
		 * <li>{@link #MEDIA_INFO_NOT_SEEKABLE},
		 * <li>{@link #MEDIA_INFO_METADATA_UPDATE},
		 * </ul>
		 * @param extra an extra code, specific to the info.
		 *
		 * @return True if the method handled the info, false if it didn't.
		 */
		public boolean onInfo(IMediaPlayer mp, int what, int extra);
	}

	/**
	 * Interface definition of a callback to be invoked when there
	 * has been an error during the media playback.
	 */
	public interface OnErrorListener
	{
		/**
		 * Called to indicate an error.
		 *
		 * @param mp    the MediaPlayer the error pertains to
		 * @param what  the type of error that has occurred:
		 * <ul>
		 * <li>{@link #MEDIA_ERROR_UNKNOWN}
		 * <li>{@link #MEDIA_ERROR_SERVER_DIED}
		 * </ul>
		 * @param extra an extra code, specific to the error. Typically
		 * implementation dependant.
		 * <ul>
		 * <li>{@link #MEDIA_ERROR_IO}
		 * <li>{@link #MEDIA_ERROR_MALFORMED}
		 * <li>{@link #MEDIA_ERROR_UNSUPPORTED}
		 * <li>{@link #MEDIA_ERROR_TIMED_OUT}
		 * </ul>
		 * @return True if the method handled the error, false if it didn't.
		 */
		public boolean onError(IMediaPlayer mp, int what, int extra);
	}
	
	/**
	 * Interface definition of a callback to be invoked when a
	 * timedtext is available for display.
	 *
	 */
	interface OnTimedTextListener
	{
		/**
		 * TimedText is an Android platform class added in API level 16.
		 */
		public void onTimedText(IMediaPlayer mp, TimedText text);
	}
	
	/**
	 * Unspecified media player error.
	 * @see MediaPlayer.OnErrorListener
	 */
	int MEDIA_ERROR_UNKNOWN = 1;

	/**
	 * Not listed among OnErrorListener's documented what or extra values; a handler that matches
	 * only those codes falls through for it.
	 */
	int MEDIA_ERROR_DECODER_FAIL = -2000;
	/**
	 * Media server died. In this case, the application must release the
	 * MediaPlayer object and instantiate a new one.
	 * @see MediaPlayer.OnErrorListener
	 */
	int MEDIA_ERROR_SERVER_DIED = 100;

	/**
	 * The video is streamed and its container is not valid for progressive
	 * playback i.e the video's index (e.g moov atom) is not at the start of the
	 * file.
	 * @see MediaPlayer.OnErrorListener
	 */
	int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

	/** File or network related operation errors. */
	int MEDIA_ERROR_IO = -1004;
	/** Bitstream is not conforming to the related coding standard or file spec. */
	int MEDIA_ERROR_MALFORMED = -1007;
	/**
	 * Bitstream is conforming to the related coding standard or file spec, but
	 * the media framework does not support the feature.
	 */
	int MEDIA_ERROR_UNSUPPORTED = -1010;
	/** Some operation takes too long to complete. */
	int MEDIA_ERROR_TIMED_OUT = -110;

	/**
	 * Unspecified media player info.
	 * @see MediaPlayer.OnInfoListener
	 */
	int MEDIA_INFO_UNKNOWN = 1;

	/**
	 * 3, 700, 701 and 702 equal the android.media.MediaPlayer MEDIA_INFO constants of the same
	 * names, so platform codes can be passed through unchanged.
	 */
	int MEDIA_INFO_VIDEO_RENDERING_START = 3;

	int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;

	/**
	 * Shares value 1 with MEDIA_INFO_UNKNOWN, so a handler cannot tell the two apart by number
	 * alone.
	 */
	int MEDIA_INFO_BUFFERING_LOAD = 1;

	/**
	 * With LOAD and NETWORK this gives 1, 2 and 4, all distinct from the 701 and 702 start and end
	 * codes.
	 */
	int MEDIA_INFO_BUFFERING_SEEKTO = 2;

	int MEDIA_INFO_BUFFERING_NETWORK = 4;

	int MEDIA_INFO_BUFFERING_START = 701;

	int MEDIA_INFO_BUFFERING_END = 702;

	/**
	 * Bad interleaving means that a media has been improperly interleaved or not
	 * interleaved at all, e.g has all the video samples first then all the audio
	 * ones. Video is playing but a lot of disk seek may be happening.
	 * @see MediaPlayer.OnInfoListener
	 */
	int MEDIA_INFO_BAD_INTERLEAVING = 800;

	/**
	 * The media cannot be seeked (e.g live stream)
	 * @see MediaPlayer.OnInfoListener
	 */
	int MEDIA_INFO_NOT_SEEKABLE = 801;

	/**
	 * A new set of metadata is available.
	 * @see MediaPlayer.OnInfoListener
	 */
	int MEDIA_INFO_METADATA_UPDATE = 802;

	/*
	 ************************  public methods *********************************
	 */
	
	void setDisplay(SurfaceView sh);

    /**
     * Sets the {link Surface} to be used as the sink for the video portion of
     * the media.
     */
    void setSurface(Surface surface);

    /**
     * sets data source(URL).
     * {@see  android.media.MediaPlayer#setDataSource(Context,Uri)}
     */
	void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException,
	    SecurityException, IllegalStateException;
	
	
	void setDataSource(Context context, Uri uri,
			Map<String, String> headers) throws IOException,
			IllegalArgumentException, SecurityException,
			IllegalStateException;
	
	/**
	 * local or online filepath
	 */
	void setDataSource(String path) throws IOException,
			IllegalArgumentException, SecurityException,
			IllegalStateException;
	
	void setDataSource(String path, Map<String, String> headers)
			throws IOException, IllegalArgumentException, SecurityException,
			IllegalStateException;

	/**
	 * Only prepare declares IOException; prepareAsync declares none, so a failure there cannot
	 * reach the caller as a checked exception.
	 */
	void prepare() throws IOException, IllegalStateException;

	void prepareAsync() throws IllegalStateException;

	boolean isPlaying();

	void start() throws IllegalStateException;

	void stop() throws IllegalStateException;

	void pause() throws IllegalStateException;

	/**
	 * The position is an int, like getCurrentPosition and getDuration; Integer.MAX_VALUE
	 * milliseconds is about 24.8 days.
	 */
	void seekTo(int msec) throws IllegalStateException;

	int getCurrentPosition();

	int getDuration();
	
	int getVideoWidth();
	
	int getVideoHeight();

	float getVideoAspectRatio();

	void setVolume(float leftVolume, float rightVolume);

	void setScreenOnWhilePlaying(boolean screenOn);

	/**
	 * Declared without checked exceptions, so cleanup code can call it without a try block.
	 */
	void release();
	void reset();
	
	void setOnPreparedListener(
			IMediaPlayer.OnPreparedListener listener);

	void setOnBufferingUpdateListener(
			IMediaPlayer.OnBufferingUpdateListener listener);

	void setOnSeekCompleteListener(
			IMediaPlayer.OnSeekCompleteListener listener);

	void setOnProgressUpdateListener(
			IMediaPlayer.onProgressUpdateListener listener);
	
	void setOnVideoSizeChangedListener(
			IMediaPlayer.OnVideoSizeChangedListener listener);
	void setOnErrorListener(
			IMediaPlayer.OnErrorListener listener);
	
	/**
	 * Register a callback to be invoked when an info/warning is available.
	 * @param listener
	 */
	void setOnInfoListener(
			IMediaPlayer.OnInfoListener listener);
	
	/**
	 * Register a callback to be invoked when a timed text is available for display.
	 * @param listener
	 *
	 */
	public void setOnTimedTextListener(IMediaPlayer.OnTimedTextListener listener);	
	void setOnCompletionListener(
			IMediaPlayer.OnCompletionListener listener);
	
}
