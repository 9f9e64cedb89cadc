/*
 * Hands jumptosinavideo links to SinaVideoHubActivity and checks which activity it starts. hub
 * builds the hub with an ACTION_VIEW intent and waits until it finishes. opened waits for the
 * application's next started activity. A running app is faked by giving the ActivityManager shadow
 * a task topped by MainActivity; with it, a video link goes straight to the player. With no task
 * set, a live link goes through SplashActivity, which forwards to the live details. A link with no
 * jumptype opens the main screen, and a video link without vid starts nothing.
 */
package com.sina.sinavideo.logic.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sina.sinavideo.AppRule;
import com.sina.sinavideo.common.ui.MainActivity;
import com.sina.sinavideo.common.ui.SplashActivity;
import com.sina.sinavideo.logic.live.ui.V2LiveDetailsActivity;
import com.sina.sinavideo.logic.video.ui.VideoPlayActitity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;
import java.util.concurrent.Callable;

/** Links that web pages and other apps hand to the hub (jumptosinavideo://...) open the screen they name */
@RunWith(RobolectricTestRunner.class)
public class SinaVideoHubActivityTest {

	@Rule
	public AppRule mApp = new AppRule();

	/** the hub handed this link; it closes once it has passed the link on */
	private static Activity hub(String link) throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		// setup runs the lifecycle up to resume, where the hub reads the link.
		final Activity hub = Robolectric.buildActivity(SinaVideoHubActivity.class, view).setup().get();
		// Waiting for the hub to finish means it has already passed the link on.
		AppRule.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hub.isFinishing();
			}
		});
		return hub;
	}

	private static Intent opened() throws Exception {
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		AppRule.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Peek, so the intent stays queued for getNextStartedActivity below.
				return app.peekNextStartedActivity() != null;
			}
		});
		return app.getNextStartedActivity();
	}

	@Test
	public void aVideoLinkOpensTheVideoInTheRunningApp() throws Exception {
		MainActivity main = mApp.launch();
		// A task with MainActivity on top makes the hub treat the app as already running.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(main, MainActivity.class);
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));

		// jumptype 2 with a vid: a video link.
		hub("jumptosinavideo://?from=2&jumptype=2&vid=131003");

		Intent video = opened();
		assertEquals(VideoPlayActitity.class.getName(), video.getComponent().getClassName());
		// The vid is passed on as a string extra.
		assertEquals("131003", video.getStringExtra("video_info_video_id"));
	}

	@Test
	public void aLiveLinkStartsTheAppAtThatLive() throws Exception {
		hub("jumptosinavideo://?from=1&jumptype=3&newsid=2001");

		Intent splash = opened();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		// Building the splash from its intent lets it forward the link to the next screen.
		Activity start = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
		Intent live = AppRule.next(start);
		assertEquals(V2LiveDetailsActivity.class.getName(), live.getComponent().getClassName());
		// newsid 2001 arrives as an int extra on the live details intent.
		assertEquals(2001, live.getIntExtra("extra.platform.living.vid", 0));
	}

	@Test
	public void aLinkOfNoKnownTypeOpensTheMainScreen() throws Exception {
		// No jumptype at all.
		hub("jumptosinavideo://?from=4");

		Intent main = opened();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The main screen is opened with the default flag set.
		assertTrue(main.getBooleanExtra("default", false));
	}

	@Test
	public void aVideoLinkWithoutItsVideoOpensNothing() throws Exception {
		hub("jumptosinavideo://?from=2&jumptype=2");

		AppRule.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
		// With no vid, nothing was started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
