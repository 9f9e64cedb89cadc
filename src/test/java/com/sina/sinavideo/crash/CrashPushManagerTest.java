package com.sina.sinavideo.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sina.crossplt.CpltUtil;
import com.sina.sinavideo.crossplt.CrashCrosspltHelper;
import com.sina.sinavideo.crossplt.CrosspltApi;
import com.sina.sinavideo.request.VDRequestConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;

import server.ApiServer;

/**
 * 崩溃：异常报给 crossplt，留下的崩溃日志由 CrashPushManager 发到 API 替身后删除
 */
@RunWith(RobolectricTestRunner.class)
public class CrashPushManagerTest {

	@Test
	public void crashReportedAndItsLogSent() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CpltUtil.isSetup = false;
		CrosspltApi.init(activity, null);
		CrashCrosspltHelper.exceptionHandle(new IllegalStateException("播放器崩溃"), "1001");
		List<String> errors = Files.readAllLines(new File(activity.getCacheDir(), "crossplt_err.log").toPath(),
				StandardCharsets.UTF_8);
		assertTrue(errors.get(errors.size() - 1), errors.get(errors.size() - 1).contains("播放器崩溃"));

		ApiServer server = new ApiServer(0, new File("stubs/server/data"));
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getPort();
			System.setProperty(VDRequestConfig.PROPERTY_API_BASE, base);
			File log = new File(new File(activity.getFilesDir(), CrashPushManager.CRASH_DIR), "1.log");
			log.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(log);
			out.write("java.lang.IllegalStateException: 播放器崩溃".getBytes("UTF-8"));
			out.close();

			new CrashPushManager(activity);
			for (int i = 0; i < 1000 && log.exists(); i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertFalse(log.exists());

			// the replacement kept it: the next report is its second
			HttpURLConnection c = (HttpURLConnection) new URL(base + "/crash/report").openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write("content=x".getBytes("UTF-8"));
			Scanner in = new Scanner(c.getInputStream(), "UTF-8");
			JSONObject answer = new JSONObject(in.useDelimiter("\\A").next());
			in.close();
			assertEquals(2, (answer.has("data") ? answer.getJSONObject("data") : answer).getInt("crash_id"));
		} finally {
			System.clearProperty(VDRequestConfig.PROPERTY_API_BASE);
			server.stop();
		}
	}
}
