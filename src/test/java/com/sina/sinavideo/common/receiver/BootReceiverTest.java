/*
 * Checks that a live reminder saved before a shutdown is scheduled again on boot. The test stores
 * one reminder two hours ahead, runs the shutdown receiver and then the boot receiver, in that
 * order, on the same application. It then reads the next alarm from Robolectric's shadow alarm
 * manager and checks four things: the alarm's type and delay, the receiver and extras it will
 * deliver, and the remaining time written back to the stored row.
 */
package com.sina.sinavideo.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import com.sina.sinavideo.db.operator.LiveVideoOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 开机：关机前预约的直播提醒按剩余时间重新设好闹钟
 */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	@Test
	public void bootSetsTheReservedLiveAlarmAgain() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		long now = System.currentTimeMillis();
		// The formatted start time and the second argument (now / 1000 + 7200, in epoch seconds)
		// both name the same moment two hours ahead.
		String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now + 2 * 3600 * 1000L));
		LiveVideoOperator.saveAlarm(app, "7", String.valueOf(now / 1000 + 7200), start, "体育直播", now);

		// Shutdown runs first, so boot has something recorded before power-off to reschedule from.
		new ShutDownReceiver().onReceive(app, new Intent(Intent.ACTION_SHUTDOWN));
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		// The alarm counts elapsed realtime, so the remaining delay is its trigger time minus the
		// current elapsed clock.
		long wait = alarm.triggerAtTime - SystemClock.elapsedRealtime();
		// The delay must be at most 7,200,000 ms and less than a minute shorter, which allows for
		// the time spent between saving and asserting and for the seconds rounding in now / 1000.
		assertTrue(String.valueOf(wait), wait > 7200 * 1000L - 60000 && wait <= 7200 * 1000L);
		Intent remind = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), remind.getComponent().getClassName());
		assertEquals("7", remind.getStringExtra(ClickNotifyReceiver.EXTRA_VID));
		assertEquals("体育直播", remind.getStringExtra(ClickNotifyReceiver.EXTRA_TITLE));
		// The first stored row must hold the same remaining time that was scheduled, written as a
		// decimal string.
		assertEquals(String.valueOf(wait), LiveVideoOperator.queryAll(app).get(0).get("surplus_elapsed_time"));
	}
}
