/*
 * Runs the push client end to end against a local PushGateway. The app calls initialize and start
 * on PushSystemMethod, the test builds the SinaPushService that start asked for, and an
 * AppRecvService bound to it collects the aid and the messages the app handles itself. The gateway
 * then pushes messages whose display field chooses a notification, a dialog or a toast, and the
 * test reads the result from the Robolectric shadows. It also checks the heartbeat interval, the
 * feedback and click events, and the HTTP fetch used when the socket is down. setUp must run
 * first: it reports a connected Wi-Fi network and publishes the gateway's addresses as system
 * properties, and tearDown undoes both after the service is destroyed.
 */
package com.sina.push.spns.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.sina.push.spns.PushSystemMethod;
import com.sina.push.spns.connection.HttpPushTask;
import com.sina.push.spns.receiver.AidEvent;
import com.sina.push.spns.receiver.IEvent;
import com.sina.push.spns.receiver.PacketEvent;
import com.sina.push.spns.receiver.PushMsgRecvService;
import com.sina.push.spns.response.PushDataPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import server.push.PushGateway;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SinaPushServiceTest {

	/**
	 * The start intent recorded after push.start() must carry this action, and the binding
	 * registered for AppRecvService is keyed on an intent with the same action.
	 */
	private static final String SERVICE_ACTION = "com.sina.sinavideo.action.push.service";
	private static final String MSG_RECV_ACTION = "com.sina.sinavideo.action.push.msgrecv";

	/**
	 * A fresh gateway is started for each test and stopped in tearDown, so events from one run
	 * never appear in the next run's log.
	 */
	private PushGateway gateway;
	/**
	 * This stays null until the test builds the service, so tearDown destroys it only if that step
	 * was reached.
	 */
	private ServiceController<SinaPushService> service;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// This builds a connected Wi-Fi NetworkInfo so the client finds an active network before
		// it tries to connect.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The type name is written straight into the field because newInstance takes no name
		// argument.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		// The gateway is started before the properties are set, because both property values are
		// read from the running gateway.
		gateway = new PushGateway(PushGateway.MODE_RC4);
		gateway.start(0, 0);
		// The two property names are cleared again in tearDown, so a later test never sees this
		// run's addresses.
		System.setProperty("sinapush.gateway", gateway.getGatewayAddress());
		System.setProperty("sinapush.api.base", gateway.getApiBase());
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		// The service is destroyed before the gateway stops, so the gateway is still up while the
		// service shuts down.
		gateway.stop();
		System.clearProperty("sinapush.gateway");
		System.clearProperty("sinapush.api.base");
	}

	@Test
	public void theAppRegistersAndEachMessageReachesTheAppOrShowsAsItsDisplayTypeSays() throws Exception {
		PushSystemMethod push = PushSystemMethod.getInstance(app);
		// The values here must match what the gateway expects: the appid 6004 reappears in the
		// expected "login 6004" event and in every pushed JSON message.
		push.initialize("6004", app.getPackageName(), "sinavideo_android", SERVICE_ACTION, MSG_RECV_ACTION, "b244", "from");
		push.start();
		// Robolectric records startService calls instead of running them, so the test takes the
		// recorded intent and builds the service from it.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(SERVICE_ACTION, start.getAction());
		// The service is built from the same intent and given a first start command (flags 0,
		// startId 1), as the system would do for startService.
		service = Robolectric.buildService(SinaPushService.class, start).create().startCommand(0, 1);
		// the app's receive service binds to the push service and gets what the app handles itself
		Intent bind = new Intent(SERVICE_ACTION).setPackage(app.getPackageName());
		// Robolectric does not connect bindService calls to services on its own. Registering the
		// binder from onBind makes any bind with this intent receive the push service's binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, SinaPushService.class), service.get().onBind(bind));
		// The receive service is created only after the binding is registered, so its bind finds
		// the push service.
		Robolectric.buildService(AppRecvService.class).create();
		// The 20-second wait covers the whole connect and login; the event text ends with the aid
		// the gateway issued.
		assertNotNull(gateway.awaitEvent("login 6004", 20000));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !AppRecvService.events.isEmpty();
			}
		});
		// The first collected event must be the AidEvent: onPush keeps only AidEvent and
		// PacketEvent, and no packet has been pushed yet.
		String aid = ((AidEvent) AppRecvService.events.get(0)).getPayload();
		// A timeout of 0 reads the login event that was already recorded. Its trailing aid must
		// equal the one the app received.
		assertTrue(gateway.awaitEvent("login 6004", 0).endsWith(aid));
		// push returns the message id. Because the message has handle_by_app set to "1", it is
		// expected to reach the app as a PacketEvent carrying its extra, not to be shown on
		// screen.
		String appMsg = gateway.push("{\"appid\":6004,\"mps\":{\"t\":0,\"display\":\"1\",\"data\":\"x\"},"
				+ "\"extra\":{\"handle_by_app\":\"1\",\"type\":\"2\",\"type_data\":\"v1\"}}");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return AppRecvService.events.size() == 2;
			}
		});
		// Index 1 holds the packet because index 0 is the aid event.
		PushDataPacket toApp = ((PacketEvent) AppRecvService.events.get(1)).getPayload();
		assertEquals(appMsg, toApp.getMsgID());
		assertEquals("v1", toApp.getExtra().getString("type_data"));

		// the heartbeat keeps the connection, at the interval the gateway sets
		gateway.setHeartBeatSeconds(120);
		// The heartbeat reply carries the 120 seconds set above. The task stores the interval in
		// milliseconds, so the await below expects 120 × 1000 = 120000.
		service.get().getPushTaskManager().sendHeartBeat();
		assertNotNull(gateway.awaitEvent("heartbeat " + aid, 5000));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return service.get().getPushTaskManager().getSocketPushTask().getHeartBeatActiveInteval() == 120000;
			}
		});

		// display 1: a notification that opens the video
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification check starts from zero, so the size of 1 awaited below comes from this
		// push alone.
		assertEquals(0, shadowOf(nm).size());
		String msgid = gateway.push(message("1", "新片上线"));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(nm).size() == 1;
			}
		});
		assertEquals("新片上线", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
		// Showing the notification must also send a feedback event for the same message id back to
		// the gateway.
		assertNotNull(gateway.awaitEvent("feedback " + msgid, 5000));

		// a notification whose act opens the store without a package: the store page of this app
		gateway.push("{\"appid\":6004,\"mps\":{\"t\":0,\"display\":\"1\",\"data\":\"去评分\","
				+ "\"title_args\":[\"新浪视频\"]},\"acts\":[{\"t\":\"3\",\"x\":[\"\"]}]}");
		// The check always reads the first notification in the shadow's list, whichever one is
		// there, and waits until its text belongs to this message.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "去评分".equals(shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
			}
		});
		// An act of type "3" with an empty package string must produce a content intent whose data
		// is the store details URI of this app's own package.
		assertEquals("market://details?id=" + app.getPackageName(),
				shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent().getDataString());

		// display 2: a dialog
		gateway.push(message("2", "直播开始了"));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// ShadowAlertDialog keeps the most recently shown dialog; it is captured here so it can be
		// told apart from the next one.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("直播开始了", shadowOf(dialog).getMessage().toString());

		// a one-button dialog after it: only its close button, and it can be cancelled
		gateway.push("{\"appid\":6004,\"mps\":{\"t\":0,\"display\":\"2\",\"data\":\"欢迎收看\","
				+ "\"act_button\":\"\",\"title_args\":[\"新浪视频\"]}}");
		// The await below waits for a different dialog object, because the first dialog is still
		// the latest until the second one is shown.
		final AlertDialog twoButtons = dialog;
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != twoButtons;
			}
		});
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("欢迎收看", shadowOf(dialog).getMessage().toString());
		// With act_button empty, the positive button must not be visible, which leaves only the
		// close button.
		assertTrue("positive button shown", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() != View.VISIBLE);
		// The string in this assertion is only the failure message; the assertion itself requires
		// the dialog to be cancelable.
		assertTrue("not cancelable", shadowOf(dialog).isCancelable());

		// any other display: a toast
		gateway.push(message("3", "欢迎回来"));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "欢迎回来".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// the notification tapped: its click feedback reaches the gateway
		push.sendClickFeedBack(push.rebuildNotifyActionIntent(new Intent(), msgid));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(gateway.awaitEvent("click " + msgid, 5000));

		// without the socket, the HTTP fallback fetches the message waiting at the gateway
		service.get().getPushTaskManager().stopSocketPush();
		assertNotNull(gateway.awaitEvent("logout 6004", 5000));
		// The message is pushed while no socket is open, so the gateway holds it until the HTTP
		// fetch asks for messages.
		gateway.push(message("1", "离线消息"));
		service.get().getPushTaskManager().startHttpPush(HttpPushTask.TYPE_USER_SWITCH);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// the app's notification, now with this message
				return "离线消息".equals(shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
			}
		});
		// A timeout of 0 is enough here, because the notification text can only have changed after
		// the request was recorded.
		assertNotNull(gateway.awaitEvent("http sc_get_msgs", 0));
		// its thread ends once the request is done
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ("HttpPush-task".equals(t.getName())) {
				t.join(5000);
				assertFalse("HttpPush-task still alive", t.isAlive());
			}
		}

		// an aid the gateway never gave out: it says so, and the app asks again at its next round, not at once
		service.get().getPreferenceUtil().setAid("SPNS0");
		// The count includes all earlier requests in the gateway's log, so the test compares
		// against this baseline and not against zero.
		final int asked = requests("http sc_get_msgs");
		service.get().getPushTaskManager().startHttpPush(HttpPushTask.TYPE_USER_SWITCH);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return requests("http sc_get_msgs") > asked;
			}
		});
		// After a one-second pause the count must be exactly one above the baseline, which shows
		// no immediate second request followed the refusal.
		Thread.sleep(1000);
		assertEquals(asked + 1, requests("http sc_get_msgs"));
	}

	/**
	 * Counts every event in the gateway's whole log that starts with the prefix. For example, if
	 * two sc_get_msgs requests were logged earlier and one is logged now, it returns 3.
	 */
	private int requests(String prefix) {
		int n = 0;
		for (String e : gateway.getEvents()) {
			if (e.startsWith(prefix)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Builds a message for appid 6004 with the given display value and text, the same title_args,
	 * and one act of type "4" that points at a video URL. The text is inserted into the JSON as it
	 * is, without escaping.
	 */
	private static String message(String display, String text) {
		return "{\"appid\":6004,\"mps\":{\"t\":0,\"display\":\"" + display + "\",\"data\":\"" + text
				+ "\",\"title_args\":[\"新浪视频\"]},\"acts\":[{\"t\":\"4\",\"x\":[\"http://video.sina.cn/v/1\"]}]}";
	}

	/** the app's receive service, as SinaPushMsgRecvService extends it */
	public static class AppRecvService extends PushMsgRecvService {
		/**
		 * The list is static because Robolectric creates the service instance itself. It is a
		 * CopyOnWriteArrayList because onPush may add events on the service's threads while the
		 * test thread reads the list.
		 */
		static final List<IEvent<?>> events = new CopyOnWriteArrayList<IEvent<?>>();

		@Override
		public IBinder onBind(Intent intent) {
			// Nothing in the test binds to the receive service itself, so onBind returns no
			// binder.
			return null;
		}

		/**
		 * Only aid and packet events are kept, so the indexes the test reads (0 for the aid, 1 for
		 * the app's packet) stay fixed whatever other events arrive.
		 */
		public void onPush(IEvent<?> event) {
			if (event instanceof AidEvent || event instanceof PacketEvent) {
				events.add(event);
			}
		}
	}

	/** runs the main looper until the condition holds (the push service works on its own threads) */
	private static void await(Callable<Boolean> condition) throws Exception {
		// The deadline is 30 seconds of wall time; once it passes, the assertion fails with "timed
		// out".
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each round advances the main looper's clock by 100 ms so posted and delayed UI work
			// runs. The short real sleep gives the service's own threads time to make progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}
}
