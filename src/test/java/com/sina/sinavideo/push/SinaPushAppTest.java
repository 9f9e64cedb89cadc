/*
 * Drives the push flow end to end against a local PushGateway. setUp starts the gateway and
 * publishes its address and API base through system properties, so the app under test connects to
 * it. The first test takes the service start intent the application issued and builds
 * SinaPushService from it. It then registers binding so that a bind with the same action and
 * package reaches that service. After that it waits for the gateway to record a login, pushes a
 * message, and follows the notification tap through MainActivity to the video screen and the click
 * feedback. The second test hands parsed packets straight to SinaPushMsgRecvService to check which
 * ones produce a notification.
 */
package com.sina.sinavideo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sina.push.spns.parser.PushDataParser;
import com.sina.push.spns.receiver.PacketEvent;
import com.sina.push.spns.service.SinaPushService;
import com.sina.sinavideo.common.ui.MainActivity;
import com.sina.sinavideo.logic.video.ui.VideoPlayActitity;
import com.sina.sinavideo.util.CommonSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import server.push.PushGateway;

/**
 * 推送：启动时注册并连上推送网关；交给应用的消息由 SinaPushMsgRecvService 显示为通知，
 * 点击通知打开视频，点击反馈回到网关
 */
@RunWith(RobolectricTestRunner.class)
public class SinaPushAppTest {

	/**
	 * Created fresh for each test; awaitEvent polls the events it records, such as the login and
	 * the click.
	 */
	private PushGateway gateway;
	/**
	 * Only the first test assigns this, so tearDown checks for null before destroying it.
	 */
	private ServiceController<SinaPushService> service;

	@Before
	public void setUp() throws Exception {
		gateway = new PushGateway(PushGateway.MODE_RC4);
		gateway.start(0, 0);
		// Set in setUp so both properties exist before any test builds the push service.
		System.setProperty("sinapush.gateway", gateway.getGatewayAddress());
		System.setProperty("sinapush.api.base", gateway.getApiBase());
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		gateway.stop();
		// Clearing them keeps a later test class from pointing at this test's stopped gateway.
		System.clearProperty("sinapush.gateway");
		System.clearProperty("sinapush.api.base");
	}

	@Test
	public void launchRegistersAndATappedPushNotificationOpensTheVideoAndFeedsBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// VideoApplication started the push service at launch
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals("com.sina.sinavideo.action.push.service", start.getAction());
		// startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand.
		service = Robolectric.buildService(SinaPushService.class, start).create().startCommand(0, 1);
		// A bindService call with an intent equal to this one (same action and package) now
		// receives the real service's binder.
		Intent bind = new Intent(start.getAction()).setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, SinaPushService.class), service.get().onBind(bind));
		// The receiving service is only created, not started; the test then waits up to 20 s for
		// the gateway to see the app's login.
		Robolectric.buildService(SinaPushMsgRecvService.class).create();
		assertNotNull(gateway.awaitEvent("login 6004", 20000));

		// push returns the message id, which later matches the click event; type_data v7 is the
		// value later checked as the video id extra.
		String msgid = gateway.push("{\"appid\":6004,\"mps\":{\"t\":0,\"display\":\"1\",\"data\":\"x\"},\"extra\":"
				+ "{\"handle_by_app\":\"1\",\"push_id\":\"p9\",\"type\":\"2\",\"type_data\":\"v7\",\"content\":\"新片上线\"}}");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls for up to 30 s: each round advances the main looper 100 ms so posted work runs,
		// then sleeps 20 ms for the background threads to deliver.
		for (long end = System.currentTimeMillis() + 30000; shadowOf(nm).size() == 0;) {
			assertTrue("no notification", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The content field of extra is shown as the ticker text.
		assertEquals("新片上线", n.tickerText.toString());

		// tapped: ClickNotifyReceiver opens MainActivity, which opens the video
		n.contentIntent.send();
		// Sending the PendingIntent only posts it; idling the main looper lets the receiver run
		// and start MainActivity.
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// setup() runs MainActivity through resume, and the activity it starts is read from its
		// own started-activity queue.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayActitity.class.getName(), video.getComponent().getClassName());
		assertEquals("v7", video.getStringExtra("video_info_video_id"));
		// The gateway records the click feedback under the message id that push returned.
		assertNotNull(gateway.awaitEvent("click " + msgid, 5000));
	}

	@Test
	public void anotherAppsMessageOrOneWithPushTurnedOffInSettingsShowsNothing() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// get() without create(): onPush is called directly, so neither the service lifecycle nor
		// the gateway is involved.
		SinaPushMsgRecvService recv = Robolectric.buildService(SinaPushMsgRecvService.class).get();
		String extra = ",\"extra\":{\"handle_by_app\":\"1\",\"type\":\"2\",\"type_data\":\"v7\",\"content\":\"c\"}}";
		// A message for appid 1001 must not produce a notification.
		recv.onPush(new PacketEvent(PushDataParser.parser("1", "{\"appid\":1001" + extra)));
		CommonSharedPreference.setAllowPush(false);
		// With push turned off in settings, even appid 6004 must show nothing; packets 1 and 2
		// together leave zero notifications.
		recv.onPush(new PacketEvent(PushDataParser.parser("2", "{\"appid\":6004" + extra)));
		assertEquals(0, shadowOf(nm).size());
		CommonSharedPreference.setAllowPush(true);
		recv.onPush(new PacketEvent(PushDataParser.parser("3", "{\"appid\":6004" + extra)));
		// Re-enabling push lets packet 3 show exactly one notification.
		assertEquals(1, shadowOf(nm).size());
	}
}
