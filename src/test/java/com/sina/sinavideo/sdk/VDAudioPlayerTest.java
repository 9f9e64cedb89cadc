/*
 * Exercises playback control through VDAudioPlayer on top of Robolectric's ShadowMediaPlayer.
 * setUp registers both URLs as 10-second media, opens a two-item list in the player, and hooks the
 * controller's prepared event so that mEvents logs the current title at each prepare. Time moves
 * only when idle advances the main looper, so each test steps the clock to drive preparation,
 * progress, completion and seeks.
 */
package com.sina.sinavideo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.sina.sinavideo.sdk.data.VDPlayerInfo;
import com.sina.sinavideo.sdk.data.VDVideoInfo;
import com.sina.sinavideo.sdk.data.VDVideoListInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放控制，经由sdk自己的VDAudioPlayer（界面就是这样用它的）
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VDAudioPlayerTest {

	private static final String URL_1 = "http://127.0.0.1/v1.mp4";
	private static final String URL_2 = "http://127.0.0.1/v2.mp4";

	private Activity mActivity;
	private VDAudioPlayer mPlayer;
	private VDVideoListInfo mList;
	private final List<String> mEvents = new ArrayList<String>();

	@Before
	public void setUp() {
		for (String url : new String[] { URL_1, URL_2 }) {
			// MediaInfo(10000, 0): each clip lasts 10000 ms and prepares with no delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
					new ShadowMediaPlayer.MediaInfo(10000, 0));
		}
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mActivity.setContentView(new FrameLayout(mActivity));

		mList = new VDVideoListInfo();
		mList.addVideoInfo(video("第一集", URL_1));
		mList.addVideoInfo(video("第二集", URL_2));

		mPlayer = new VDAudioPlayer(mActivity);
		mPlayer.open(mActivity, mList);
		// Registered after open, on the controller that VDAudioViewController returns for this
		// activity; each prepare logs the title that is current at that moment.
		VDVideoViewController controller = VDAudioViewController.getInstance(mActivity);
		controller.addOnPreparedListener(new VDVideoViewListeners.OnPreparedListener() {
			@Override
			public void onPrepared() {
				mEvents.add("prepared " + mPlayer.getCurrentVideo().mTitle);
			}
		});
	}

	private static VDVideoInfo video(String title, String url) {
		VDVideoInfo info = new VDVideoInfo();
		info.mTitle = title;
		info.mPlayUrl = url;
		return info;
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void playsTheListItemThenTakesTheNextOneWhenItEnds() {
		final List<Long> progress = new ArrayList<Long>();
		mPlayer.setOnProgressUpdateListener(new VDVideoExtListeners.OnProgressUpdateListener() {
			@Override
			public void onProgressUpdate(long current, long duration) {
				progress.add(current);
			}
		});
		mPlayer.setCompletionListener(new VDVideoExtListeners.OnVDVideoCompletionListener() {
			@Override
			public void onVDVideoCompletion(VDVideoInfo info, int status) {
				mEvents.add("completion " + info.mTitle);
				// 界面在播完时接着播下一个
				mPlayer.play(mList.getVideoInfoKey(info) + 1);
			}
		});

		mPlayer.play(0);
		// 3 s into a 10 s clip: it must still be playing, with at least two progress callbacks and
		// a positive latest position.
		idle(3000);
		assertTrue(mPlayer.getIsPlaying());
		assertSame(mList.getVideoList().get(0), mPlayer.getCurrentVideo());
		assertTrue("progress told while playing", progress.size() >= 2 && progress.get(progress.size() - 1) > 0);

		// Another 8 s brings the total to 11 s, past the first clip's 10 s end, so completion
		// fires and the second clip prepares and plays.
		idle(8000);
		assertEquals("[prepared 第一集, completion 第一集, prepared 第二集]", mEvents.toString());
		assertSame(mList.getVideoList().get(1), mPlayer.getCurrentVideo());
		// The list's mIndex follows the player to the second item.
		assertEquals(1, mList.mIndex);
		assertTrue(mPlayer.getIsPlaying());
	}

	@Test
	public void pauseResumeSeekAndStopKeepTheState() {
		// Starts at 4000 ms, so after 100 ms the stored position is at least 4000.
		mPlayer.play(0, 4000);
		idle(100);
		assertTrue(mPlayer.getCurrentVideo().mVideoPosition >= 4000);

		mPlayer.pause();
		assertFalse(mPlayer.getIsPlaying());
		assertEquals(VDPlayerInfo.PLAYER_PAUSED, mPlayer.getPlayerStatus());
		mPlayer.resume();
		assertTrue(mPlayer.getIsPlaying());

		// After a seek to 7000, stop must keep that position in mVideoPosition.
		mPlayer.seekTo(7000);
		idle(100);
		mPlayer.stop();
		assertEquals(VDPlayerInfo.PLAYER_STOPPED, mPlayer.getPlayerStatus());
		assertTrue(mPlayer.getCurrentVideo().mVideoPosition >= 7000);
	}
}
