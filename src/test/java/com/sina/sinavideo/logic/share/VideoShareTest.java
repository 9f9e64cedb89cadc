/*
 * Shares videos through VideoShare and reads what the share SDK classes recorded:
 * WXAPIFactory.lastSentReq for sends of type SendMessageToWX.Req and QQShare.lastSharedParams for
 * the QQ parameters. The test checks four things: before com.tencent.mm is installed a share only
 * shows a toast; after it is installed, a friends-circle share sends a timeline request with the
 * title, description and video URL. The WXEntryActivity started with the answer shows the success
 * toast and finishes. A live share sets its own title, and the QQ share passes title, target and
 * image URLs.
 */
package com.sina.sinavideo.logic.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.sina.sinavideo.R;
import com.sina.sinavideo.wxapi.WXEntryActivity;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXVideoObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 分享到微信和QQ：替身收下代码拼好的消息，微信的应答由 WXEntryActivity 处理
 */
@RunWith(RobolectricTestRunner.class)
public class VideoShareTest {

	private Application mApp;
	private Activity mActivity;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		VideoShare.init(mApp);
		// Both static fields are reset so that a value left by an earlier share cannot be mistaken
		// for this test's request.
		WXAPIFactory.lastSentReq = null;
		QQShare.lastSharedParams = null;
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * The PackageInfo holds only a package name, which is enough for the app to find the package
	 * by name.
	 */
	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(mApp.getPackageManager()).installPackage(info);
	}

	/**
	 * The box has two slots. When slot 1 is null, the wait reads lastSentReq; otherwise it reads
	 * lastSharedParams. The value goes into slot 0, checked every 10 ms for up to 10 s, and the
	 * wait fails if slot 0 is still null. For example, new Object[] { null, "qq" } waits for the
	 * QQ parameters.
	 */
	private void waitFor(Object[] box) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (box[0] == null && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			box[0] = box[1] == null ? WXAPIFactory.lastSentReq : QQShare.lastSharedParams;
		}
		assertNotNull(box[0]);
	}

	@Test
	public void weixinAndQqGetTheVideoAndWeixinsAnswerIsShown() throws Exception {
		// com.tencent.mm is not installed yet, so the share must stop at the not-installed toast
		// and send nothing.
		VideoShare.getInstance().doShare(mActivity, VideoShare.SHARE_TYPE_WEIXIN, "http://127.0.0.1/v/1", "新闻联播",
				"今日要闻", "", VideoShare.SHARE_FROM_VIDEO);
		assertEquals(mApp.getString(R.string.share_video_not_install_app), ShadowToast.getTextOfLatestToast());

		install("com.tencent.mm");
		VideoShare.getInstance().doShare(mActivity, VideoShare.SHARE_TYPE_WXFRIENDS, "http://127.0.0.1/v/1", "新闻联播",
				"今日要闻", "", VideoShare.SHARE_FROM_VIDEO);
		Object[] box = new Object[2];
		waitFor(box);
		SendMessageToWX.Req req = (SendMessageToWX.Req) box[0];
		// SHARE_TYPE_WXFRIENDS must map to the timeline scene.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("新闻联播", req.message.title);
		assertEquals("今日要闻", req.message.description);
		assertEquals("http://127.0.0.1/v/1", ((WXVideoObject) req.message.mediaObject).videoUrl);

		Intent answer = null;
		// The answer activity is started asynchronously, so the test tries up to 100 times, 10 ms
		// apart, idling the main looper each time.
		for (int i = 0; i < 100 && answer == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			answer = shadowOf(mApp).getNextStartedActivity();
		}
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		// Building the entry activity from the answer intent must show the success toast and
		// finish it.
		assertEquals(mApp.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());

		// 没有h5地址的直播：微信消息的标题是直播的状态和名字
		WXAPIFactory.lastSentReq = null;
		// Both address arguments are empty, and the expected title is "正在直播：" followed by the
		// live's name.
		VideoShare.getInstance().doShareInLive(mActivity, VideoShare.SHARE_TYPE_WEIXIN, "红队 vs 蓝队", "足球联赛", true,
				"", "");
		Object[] live = new Object[2];
		waitFor(live);
		assertEquals("正在直播：红队 vs 蓝队", ((SendMessageToWX.Req) live[0]).message.title);

		install("com.tencent.mobileqq");
		VideoShare.getInstance().doShare(mActivity, VideoShare.SHARE_TYPE_QQ, "http://127.0.0.1/v/1", "新闻联播",
				"今日要闻", "http://127.0.0.1/p.jpg", VideoShare.SHARE_FROM_VIDEO);
		// The non-null slot 1 makes waitFor read the QQ parameters instead of the WX request.
		Object[] qq = new Object[] { null, "qq" };
		waitFor(qq);
		Bundle params = (Bundle) qq[0];
		assertEquals("新闻联播", params.getString(QQShare.SHARE_TO_QQ_TITLE));
		assertEquals("http://127.0.0.1/v/1", params.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
		assertEquals("http://127.0.0.1/p.jpg", params.getString(QQShare.SHARE_TO_QQ_IMAGE_URL));
	}
}
