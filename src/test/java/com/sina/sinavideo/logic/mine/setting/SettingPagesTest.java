/*
 * Checks the settings pages. The feedback screen must load the feedback address built from the API
 * base property, and the feedback endpoint served by ApiServer must refuse an empty post and list
 * a non-empty one. When that address is loaded again, the screen must finish. A second test
 * launches the main screen first, then checks the about screen's version line and new-version tip,
 * the agreement page loaded from the app's assets, and the app recommendation page, which must be
 * loaded over https.
 */
package com.sina.sinavideo.logic.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sina.sinavideo.AppRule;
import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.util.VDApkUtil;
import com.sina.sinavideo.logic.mine.apprecommend.APPRecommendActivity;
import com.sina.sinavideo.request.VDRequestConfig;
import com.sina.sinavideo.util.AppUpdateUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import server.ApiServer;

/**
 * 意见反馈页取自 API 替身（空反馈被拒，页面回到反馈地址时关闭）；关于、协议、应用推荐页的显示
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {

	/**
	 * setDoOutput turns the request into a POST carrying the body. getResponseCode returns the
	 * status even for 4xx responses, so the 400 for an empty post comes back as a value and is not
	 * thrown.
	 */
	private static int post(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes("UTF-8"));
		return c.getResponseCode();
	}

	@Test
	public void feedbackPageComesFromTheServer() throws Exception {
		// This test starts and stops its own server inside try/finally instead of using the server
		// from setUp.
		ApiServer server = new ApiServer(0, new File("stubs/server/data"));
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getPort() + "/feedback";
			// The property must be set before REQUEST_URL is compared, and that field must then
			// equal this server's feedback address.
			System.setProperty(VDRequestConfig.PROPERTY_API_BASE, "http://127.0.0.1:" + server.getPort());
			assertEquals(url, SettingFeedbackActivity.REQUEST_URL);
			SettingFeedbackActivity activity = Robolectric.buildActivity(SettingFeedbackActivity.class).setup().get();
			WebView web = (WebView) activity.findViewById(R.id.setting_main_other_webview);
			assertEquals(url, shadowOf(web).getLastLoadedUrl());

			// 页面上的表单：空反馈被拒，写了内容的收下并列出
			assertEquals(400, post(url, "content=&contact="));
			// The content is sent percent-encoded in UTF-8 and must then appear as a list item on
			// the page fetched next.
			assertEquals(200, post(url, "content=%E5%BE%88%E5%A5%BD&contact=qq"));
			// With the delimiter set to "\A", next() returns the whole response body as one
			// string.
			Scanner page = new Scanner(new URL(url).openStream(), "UTF-8");
			assertTrue(page.useDelimiter("\\A").next().contains("<li>很好</li>"));
			page.close();

			// Passing the feedback address to the web view client's URL check must finish the
			// activity.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
			assertTrue(activity.isFinishing());
		} finally {
			System.clearProperty(VDRequestConfig.PROPERTY_API_BASE);
			server.stop();
		}
	}

	@Rule
	public AppRule mApp = new AppRule();

	@Test
	public void aboutAgreementAndAppRecommendShown() throws Exception {
		mApp.launch(); // 服务器的配置里有新版本（4.1.0），主界面查过更新
		AppUpdateUtil.init(RuntimeEnvironment.getApplication()); // VideoApplication does not yet
		SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
		// The version line must read "Android V" followed by the version VDApkUtil reports.
		assertEquals("Android V" + VDApkUtil.getAppVersion(),
				((TextView) about.findViewById(R.id.setting_about_version)).getText().toString());
		TextView tip = (TextView) about.findViewById(R.id.setting_about_new_version);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals(about.getString(R.string.new_app_version), tip.getText().toString());
		// The tip must be visible, show the new_app_version string, and have a background.
		assertTrue(tip.getBackground() != null);

		about.findViewById(R.id.user_agreement).performClick();
		// The agreement click is recorded as a started activity, and the test builds that activity
		// from the recorded intent.
		Intent agreement = shadowOf(about).getNextStartedActivity();
		assertEquals(SinaAgreementActivity.class.getName(), agreement.getComponent().getClassName());
		SinaAgreementActivity page = Robolectric.buildActivity(SinaAgreementActivity.class, agreement).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.setting_main_user_agreement_webview)).getLastLoadedUrl();
		assertEquals("file:///android_asset/html/sinaAgreement.html", url);
		InputStream html = page.getAssets().open("html/sinaAgreement.html");
		// The asset must exist and contain the agreement's title text.
		assertTrue(new Scanner(html, "UTF-8").useDelimiter("\\A").next().contains("新浪网络服务使用协议"));
		html.close();

		APPRecommendActivity apps = Robolectric.buildActivity(APPRecommendActivity.class).setup().get();
		WebView web = (WebView) apps.findViewById(R.id.mine_main_apprecommend_webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("app.d.html"));
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://")); // 页面不走明文连接
	}
}
