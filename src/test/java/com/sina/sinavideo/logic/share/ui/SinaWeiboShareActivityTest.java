/*
 * Drives the Weibo share screen against a local API stub that each test starts on a free port. The
 * login identity comes from system properties set in setUp, before open() builds the activity. The
 * test counts the stub user's statuses first, then checks that a 141-character text is refused
 * with a toast. It then shares empty text and expects the screen to finish with the completed
 * toast and exactly one new status. tearDown logs out and clears every property, so the singleton
 * AccountManager does not carry this login into other tests.
 */
package com.sina.sinavideo.logic.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sina.sinavideo.R;
import com.sina.sinavideo.logic.account.AccountManager;
import com.sina.sinavideo.request.VDRequestConfig;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.Scanner;

import server.ApiServer;

/**
 * 分享到微博：未登录时先由 SsoHandler 登录，超过140字的文字被拒，空文字照代码的规矩带着链接发到 API 替身
 */
@RunWith(RobolectricTestRunner.class)
public class SinaWeiboShareActivityTest {

	private ApiServer mServer;
	private String mBase;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the stub pick a free port; getPort then reports the real one, which mBase is
		// built from.
		mServer = new ApiServer(0, new File("stubs/server/data"));
		mServer.start();
		mBase = "http://127.0.0.1:" + mServer.getPort();
		// Points the app's requests at the stub.
		System.setProperty(VDRequestConfig.PROPERTY_API_BASE, mBase);
		// The login identity for the SSO step; statuses() queries the same uid and token, so they
		// must change together.
		System.setProperty(SsoHandler.PROPERTY_UID, "1002");
		System.setProperty(SsoHandler.PROPERTY_ACCESS_TOKEN, "token-1002");
		System.setProperty(SsoHandler.PROPERTY_EXPIRES_IN, "3600");
	}

	@After
	public void tearDown() {
		AccountManager.getInstance().logout();
		System.clearProperty(VDRequestConfig.PROPERTY_API_BASE);
		System.clearProperty(SsoHandler.PROPERTY_UID);
		System.clearProperty(SsoHandler.PROPERTY_ACCESS_TOKEN);
		System.clearProperty(SsoHandler.PROPERTY_EXPIRES_IN);
		mServer.stop();
	}

	/**
	 * Reads the stub user's statuses_count over plain HTTP. The "\\A" delimiter makes Scanner
	 * return the whole body as one token. The count is accepted either inside a data object or at
	 * the top level.
	 */
	private int statuses() throws Exception {
		Scanner in = new Scanner(new URL(mBase + "/weibo/user?uid=1002&access_token=token-1002").openStream(), "UTF-8");
		JSONObject o = new JSONObject(in.useDelimiter("\\A").next());
		in.close();
		return (o.has("data") ? o.getJSONObject("data") : o).getInt("statuses_count");
	}

	/**
	 * Polls for up to 10 s, idling the main looper every 10 ms, until the finishing state equals
	 * finished and, when toast is non-null, the latest toast has that text. A timeout returns
	 * silently, so callers assert afterwards.
	 */
	private void waitUntil(ActivityController<SinaWeiboShareActivity> c, boolean finished, String toast)
			throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && !(c.get().isFinishing() == finished
				&& (toast == null || toast.equals(ShadowToast.getTextOfLatestToast())))) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/**
	 * Login finishes asynchronously after setup, so this waits up to 10 s for AccountManager to
	 * hold user info; a timeout does not throw, and the test's isLoginWeibo assertion catches it.
	 */
	private ActivityController<SinaWeiboShareActivity> open() throws InterruptedException {
		Intent intent = new Intent().putExtra(SinaWeiboShareActivity.DATA_BUNDLE_TYPE, 0)
				.putExtra(SinaWeiboShareActivity.DATA_BUNDLE_TITLE, "新闻联播")
				.putExtra(SinaWeiboShareActivity.DATA_BUNDLE_SUMMARY, "今日要闻")
				.putExtra(SinaWeiboShareActivity.DATA_BUNDLE_VIDEO_URL, mBase + "/share/video/131001");
		ActivityController<SinaWeiboShareActivity> c = Robolectric
				.buildActivity(SinaWeiboShareActivity.class, intent).setup();
		long end = System.currentTimeMillis() + 10000;
		while (AccountManager.getInstance().getUserInfo() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return c;
	}

	@Test
	public void tooLongTextRefusedEmptyTextSharedWithTheLinks() throws Exception {
		int before = statuses();
		ActivityController<SinaWeiboShareActivity> c = open();
		assertTrue(AccountManager.getInstance().isLoginWeibo());
		EditText text = (EditText) c.get().findViewById(R.id.share_status);

		// new char[141] holds 141 NUL chars, and replace turns them into 141 copies of one
		// character, one over the 140 limit.
		text.setText(new String(new char[141]).replace('\0', '好'));
		c.get().findViewById(R.id.textview_right).performClick();
		// The refusal is synchronous: the toast is already there straight after the click, with no
		// looper idle.
		assertEquals(c.get().getString(R.string.share_text_content_too_long), ShadowToast.getTextOfLatestToast());

		// 空文字照样分享：内容只剩客户端下载地址和视频地址
		text.setText("");
		c.get().findViewById(R.id.textview_right).performClick();
		// The share goes out over HTTP, so wait for both finishing and the completed toast.
		waitUntil(c, true, c.get().getString(R.string.share_completed));

		assertEquals(c.get().getString(R.string.share_completed), ShadowToast.getTextOfLatestToast());
		assertTrue(c.get().isFinishing());
		// Exactly one more status than before proves that one post reached the stub, not zero or
		// two.
		assertEquals(before + 1, statuses());
	}
}
