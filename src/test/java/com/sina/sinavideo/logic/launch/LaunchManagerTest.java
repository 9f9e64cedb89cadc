/*
 * Checks LaunchManager.getCurSplash's choice from the splash list stored in AppConfigPreference.
 * splash builds entries whose start and end times are offsets from now, formatted as date text, so
 * each entry's validity is fixed relative to the run. Of four entries, only the all-platform one
 * that is current qualifies. Removing it leaves none, and the result is null.
 */
package com.sina.sinavideo.logic.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sina.sinavideo.logic.launch.model.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 起屏图的选择：跳过 iOS 的和不在有效期内的，取第一张有效的；没有时用默认图
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchManagerTest {

	/**
	 * One hour in milliseconds: 3600 * 1000 = 3,600,000.
	 */
	private static final long HOUR = 3600 * 1000L;

	/**
	 * from and to are millisecond offsets from now; -HOUR and HOUR give a window one hour either
	 * side.
	 */
	private static Splash splash(String url, int platform, long from, long to) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		Splash s = new Splash();
		s.image_url = url;
		s.platform = platform;
		s.start_time = df.format(new Date(now + from));
		s.end_time = df.format(new Date(now + to));
		return s;
	}

	@Test
	public void theFirstSplashForAndroidInItsTimeIsShown() {
		ArrayList<Splash> list = new ArrayList<Splash>();
		// Current, but for iOS only.
		list.add(splash("ios", LaunchManager.AppPlatform.IOSPlatform.value(), -HOUR, HOUR));
		// For Android, but ended an hour ago.
		list.add(splash("over", LaunchManager.AppPlatform.AndroidPlatform.value(), -2 * HOUR, -HOUR));
		// For Android, but starts in an hour.
		list.add(splash("later", LaunchManager.AppPlatform.AndroidPlatform.value(), HOUR, 2 * HOUR));
		// All platforms include Android, and now lies in its window.
		list.add(splash("now", LaunchManager.AppPlatform.AllPlatform.value(), -HOUR, HOUR));
		AppConfigPreference.saveSplashInfo(list);
		// The first three are rejected, so the fourth is chosen.
		assertEquals("now", LaunchManager.getInstance().getCurSplash().image_url);

		// Index 3 is "now"; each of the remaining three fails one rule.
		list.remove(3);
		AppConfigPreference.saveSplashInfo(list);
		assertNull(LaunchManager.getInstance().getCurSplash());
	}
}
