/*
 * Drives Weibo sign-in and logout through AccountManager against a local ApiServer serving
 * stubs/server/data. The SSO answer is supplied through SsoHandler system properties. The listener
 * registered in setUp records each callback as a short word in mEvents, and waitFor pumps the main
 * looper until a word appears, so tests can check both which callbacks fired and in what order.
 * tearDown unregisters, logs out, clears the properties and stops the server, so the
 * AccountManager singleton starts each test signed out.
 */
package com.sina.sinavideo.logic.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.logic.mine.main.ui.MineMainFragment;
import com.sina.sinavideo.logic.mine.setting.SettingActivity;
import com.sina.sinavideo.request.VDRequestConfig;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/**
 * 微博登录（我的页点头像，SsoHandler 交回运行所指定的帐号，用户信息和 cookie 取自 API 替身，名字和头像显示出来）与退出登录（设置页的退出按钮）
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

	/**
	 * Started per test; its port is read back after start.
	 */
	private ApiServer mServer;
	/**
	 * Callback words in arrival order, compared as a whole string such as "[auth, userinfo,
	 * cookie]".
	 */
	private final List<String> mEvents = new ArrayList<String>();
	/**
	 * Each callback appends one word; failures carry their type, so a type 1 failure shows up as
	 * "fail1".
	 */
	private final AccountReceiver mReceiver = new AccountReceiver(new AccountReceiver.AccountReceiverListener() {
		public void onAccountFail(int failType, String errMsg) {
			mEvents.add("fail" + failType);
		}

		public void onAuthSuccess() {
			mEvents.add("auth");
		}

		public void onRequestUserInfoSuccess() {
			mEvents.add("userinfo");
		}

		public void onGetCookieSuccess() {
			mEvents.add("cookie");
		}

		public void onLogoutSuccess() {
			mEvents.add("logout");
		}
	});

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server pick a free port, read back with getPort.
		mServer = new ApiServer(0, new File("stubs/server/data"));
		mServer.start();
		// Points the app's API requests at the local server; set before any request is made.
		System.setProperty(VDRequestConfig.PROPERTY_API_BASE, "http://127.0.0.1:" + mServer.getPort());
		// Registered before any login starts so no callback is missed.
		AccountManager.getInstance().registerReceiver(mReceiver);
	}

	@After
	public void tearDown() {
		AccountManager.getInstance().unregisterReceiver(mReceiver);
		// Logging out here keeps the singleton's user and the stored token from leaking into the
		// next test.
		AccountManager.getInstance().logout();
		System.clearProperty(VDRequestConfig.PROPERTY_API_BASE);
		System.clearProperty(SsoHandler.PROPERTY_UID);
		System.clearProperty(SsoHandler.PROPERTY_ACCESS_TOKEN);
		System.clearProperty(SsoHandler.PROPERTY_EXPIRES_IN);
		mServer.stop();
	}

	/**
	 * Polls for up to ten seconds. Each round runs queued main-looper tasks and sleeps 10 ms so
	 * replies from background threads can post. Failure lists the events seen so far.
	 */
	private void waitFor(String event) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!mEvents.contains(event) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(event + " never came: " + mEvents, mEvents.contains(event));
	}

	@Test
	public void loginTakesUserAndCookieThenLogoutFromSettings() throws Exception {
		// The SSO handler hands back this account: uid 1001, token-1001, expiring in 3600.
		System.setProperty(SsoHandler.PROPERTY_UID, "1001");
		System.setProperty(SsoHandler.PROPERTY_ACCESS_TOKEN, "token-1001");
		System.setProperty(SsoHandler.PROPERTY_EXPIRES_IN, "3600");
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MineMainFragment mine = new MineMainFragment();
		// Executing the transaction at once makes the fragment's view available to getView below.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commit();
		activity.getSupportFragmentManager().executePendingTransactions();

		// Tapping the avatar while signed out starts the login.
		mine.getView().findViewById(R.id.user_avatar).performClick();
		// Cookie comes last of the three steps, so waiting for it also covers auth and user info.
		waitFor("cookie");
		TextView name = (TextView) mine.getView().findViewById(R.id.user_nickname);
		// The stub's nickname followed by the male sign, as the page renders it.
		assertEquals("小浪\u2642", name.getText().toString());
		ImageView avatar = (ImageView) mine.getView().findViewById(R.id.user_avatar);
		// The avatar loads asynchronously: up to 500 rounds of 10 ms until a bitmap replaces the
		// placeholder.
		for (int i = 0; i < 500 && !(avatar.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(avatar.getDrawable() instanceof BitmapDrawable); // the avatar fetched from the replacement

		// Exact order, with no failure between the steps.
		assertEquals("[auth, userinfo, cookie]", mEvents.toString());
		assertTrue(AccountManager.getInstance().isLoginWeibo());
		assertEquals("小浪", AccountManager.getInstance().getUserInfo().getShowName());
		// The keeper stored the uid from the SSO answer.
		assertEquals("1001", AccessTokenKeeper.readAccessToken().getUid());

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.frame_logout).performClick();
		waitFor("logout");

		assertFalse(AccountManager.getInstance().isLoginWeibo());
		assertNull(AccountManager.getInstance().getUserInfo());
		assertEquals("", AccessTokenKeeper.readAccessToken().getToken());
		// Asks the stub directly for a cookie with the old token; the 401 shows the logout reached
		// the server too.
		HttpURLConnection cookie = (HttpURLConnection) new URL("http://127.0.0.1:" + mServer.getPort()
				+ "/weibo/cookie?access_token=token-1001").openConnection();
		assertEquals(401, cookie.getResponseCode()); // the replacement logged the token out
	}

	@Test
	public void logoutBeforeTheUserInfoCameKeepsTheUserOut() throws Exception {
		System.setProperty(SsoHandler.PROPERTY_UID, "1001");
		System.setProperty(SsoHandler.PROPERTY_ACCESS_TOKEN, "token-1001");
		System.setProperty(SsoHandler.PROPERTY_EXPIRES_IN, "3600");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// Login started directly, without any page.
		AccountManager.getInstance().loginWithSSO(activity);
		// runOneTask stops as soon as auth is recorded, before the user-info reply is handled;
		// bounded at 100 tasks.
		for (int i = 0; i < 100 && !mEvents.contains("auth"); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask(); // one at a time: the user info's reply is not let in yet
		}
		// Logout while the user-info request is still outstanding.
		AccountManager.getInstance().logout();
		// About a second of pumping, so a late reply has time to arrive and be handled.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		// No userinfo or cookie after the logout: the late reply did not sign the user back in.
		assertEquals("[auth, logout]", mEvents.toString());
		assertNull(AccountManager.getInstance().getUserInfo());
	}

	@Test
	public void noAccountNamedCancelsTheLogin() throws Exception {
		// No SSO properties are set, so the handler names no account.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		AccountManager.getInstance().loginWithSSO(activity);
		// The login reports failure type 1 when no account is named.
		waitFor("fail1");

		assertFalse(AccountManager.getInstance().isLoginWeibo());
		assertNull(AccountManager.getInstance().getUserInfo());
	}
}
