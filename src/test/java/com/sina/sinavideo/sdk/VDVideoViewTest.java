package com.sina.sinavideo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.sina.sinavideo.sdk.data.VDVideoInfo;
import com.sina.sinavideo.sdk.data.VDVideoListInfo;
import com.sina.sinavideo.sdk.utils.VDVideoFullModeController;
import com.sina.sinavideo.sdk.widgets.VDVideoResolutionButton;
import com.sina.sinavideo.sdk.widgets.VDVideoResolutionListButton;
import com.sina.sinavideo.sdk.widgets.playlist.VDVideoPlayListView;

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
 * 播放器View与控件，按详情页的用法：open、play、清晰度按钮、全屏
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VDVideoViewTest {

	private static final String URL = "http://127.0.0.1/v1.mp4";
	private static final String URL_HD = "http://127.0.0.1/v1_hd.mp4";

	private Activity mActivity;
	private FrameLayout mContainer;
	private FrameLayout mFullContainer;
	private VDVideoView mVideoView;
	private VDVideoViewController mController;
	private final List<String> mEvents = new ArrayList<String>();

	@Before
	public void setUp() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The HD URL must be registered too, since switching resolution loads it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL_HD), new ShadowMediaPlayer.MediaInfo(60000, 0));
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(mActivity);
		mContainer = new FrameLayout(mActivity);
		mFullContainer = new FrameLayout(mActivity);
		// Both containers sit under one root so the player can move between them.
		root.addView(mContainer);
		root.addView(mFullContainer);
		mVideoView = new VDVideoView(mActivity);
		mContainer.addView(mVideoView);
		mActivity.setContentView(root);

		// The view gets its normal and full-screen containers; the full-screen test checks that it
		// moves between them.
		mVideoView.setVDVideoViewContainer(mContainer);
		mVideoView.setExternalFullContainer(mFullContainer);
		mController = VDVideoViewController.getInstance(mActivity);
		mController.addOnPreparedListener(new VDVideoViewListeners.OnPreparedListener() {
			@Override
			public void onPrepared() {
				mEvents.add("prepared");
			}
		});
		mController.addOnResolutionListener(new VDVideoViewListeners.OnResolutionListener() {
			@Override
			public void onResolutionChanged(String resolution) {
				mEvents.add("resolution " + resolution);
			}
		});
		mController.addOnScreenOrientationSwitchListener(new VDVideoViewListeners.OnScreenOrientationSwitchListener() {
			@Override
			public void onScreenOrientationSwitch(boolean isFull) {
				mEvents.add("full " + isFull);
			}
		});

		VDVideoInfo info = new VDVideoInfo();
		info.mTitle = "新闻";
		info.mPlayUrl = URL;
		// The HD entry maps to URL_HD; the button tagged with RESOLUTION_HD selects it.
		info.mResolutionList.put(VDVideoConfig.RESOLUTION_HD, URL_HD);
		VDVideoListInfo list = new VDVideoListInfo();
		list.addVideoInfo(info);
		mVideoView.open(mActivity, list);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void resolutionButtonSwitchesTheVideoAtTheSamePlace() {
		VDVideoResolutionButton current = new VDVideoResolutionButton(mActivity);
		// resolutionTag decides which resolution this button picks when clicked.
		VDVideoResolutionListButton hd = new VDVideoResolutionListButton(mActivity,
				Robolectric.buildAttributeSet()
						.addAttribute(com.sina.video_playersdkv2.R.attr.resolutionTag, VDVideoConfig.RESOLUTION_HD)
						.build());
		mVideoView.play(0);
		// 5 s into the 60 s clip, so the saved position is above 0.
		idle(5000);
		long position = mController.getCurrentVideo().mVideoPosition;
		assertTrue(position > 0);

		hd.performClick();
		idle(100);
		// Prepared twice: once for the normal source, once for the HD source.
		assertEquals("[prepared, resolution hd, prepared]", mEvents.toString());
		assertEquals("高清", current.getText().toString());
		assertTrue(hd.isSelected());
		assertTrue(mController.getIsPlaying());
		// After the switch playback goes on from the saved place, not from the start.
		assertTrue(mController.getVideoView().getCurrentPosition() >= position);
	}

	@Test
	public void fullScreenMovesThePlayerAndBackKeyLeavesIt() {
		mVideoView.setIsFullScreen(true);
		assertSame(mFullContainer, mVideoView.getParent());
		assertTrue(VDVideoFullModeController.getInstance().getIsFullScreen());

		// In full screen the first back key is consumed and puts the player back in its normal
		// container.
		assertTrue(mController.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertSame(mContainer, mVideoView.getParent());
		assertFalse(VDVideoFullModeController.getInstance().getIsFullScreen());
		// Out of full screen back is not consumed, so the activity can handle it.
		assertFalse(mController.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("[full true, full false]", mEvents.toString());
	}

	@Test
	public void controllerBarShowsAndHidesItselfAfterTheDelay() {
		mController.addOnShowHideControllerListener(new VDVideoViewListeners.OnShowHideControllerListener() {
			public void onPreShow() { mEvents.add("preShow"); }
			public void onPostShow() { mEvents.add("postShow"); }
			public void onPreHide() { mEvents.add("preHide"); }
			public void onPostHide() { mEvents.add("postHide"); }
			// Left empty; only the callbacks that record events are checked.
			public void showControllerBar(boolean delayHide) { }
			public void hideControllerBar(long delay) { }
			public void doNotHideControllerBar() { mEvents.add("keep"); }
		});
		mController.notifyShowControllerBar(true);
		// DEFAULT_DELAY plus 100 ms lets the automatic hide fire.
		idle(VDVideoViewController.DEFAULT_DELAY + 100);
		assertEquals("[preShow, postShow, preHide, postHide]", mEvents.toString());

		mEvents.clear();
		mController.notifyShowControllerBar(true);
		// Cancels the pending hide, so no preHide or postHide follows.
		mController.notifyNotHideControllerBar();
		idle(VDVideoViewController.DEFAULT_DELAY + 100);
		assertEquals("[preShow, postShow, keep]", mEvents.toString());
	}

	@Test
	public void playListShowsTheVideosAndTellsTheScreenWhichOneWasClicked() {
		VDVideoPlayListView listView = new VDVideoPlayListView(mActivity,
				Robolectric.buildAttributeSet().build());
		mController.getExtListener().setPlaylistListener(new VDVideoExtListeners.OnVDVideoPlaylistListener() {
			@Override
			public void onPlaylistClick(VDVideoInfo info, int position) {
				mEvents.add("click " + info.mTitle + " " + position);
			}
		});
		VDVideoListInfo list = new VDVideoListInfo();
		VDVideoInfo ad = new VDVideoInfo();
		ad.mIsInsertAD = true;
		list.addVideoInfo(ad);
		list.addVideoInfo(mController.getCurrentVideo());
		mVideoView.open(mActivity, list);
		// The inserted ad is left out of the play list view, so only one row shows.
		assertEquals(1, listView.getAdapter().getCount());

		listView.performItemClick(null, 0, 0);
		// The reported position is the row in the view (0), not the video's place in the list (1).
		assertEquals("[click 新闻 0]", mEvents.toString());
	}
}
