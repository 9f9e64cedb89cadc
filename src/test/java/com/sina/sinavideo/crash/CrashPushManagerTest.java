package com.sina.sinavideo.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sina.sinavideo.AppRule;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 崩溃：启动时装上的处理者把线程上的崩溃报给 crossplt、写成 files/crash 下的日志、交给原来的处理者；
 * 下次启动时 CrashPushManager 把它发到 API 替身后删除
 */
@RunWith(RobolectricTestRunner.class)
public class CrashPushManagerTest {

	private static final List<Throwable> sHandedOn = new ArrayList<Throwable>();

	@Rule
	public AppRule rule = new AppRule();

	/** 应用启动前进程原有的处理者（真机上它结束进程）：这里只记下交给它的崩溃 */
	@BeforeClass
	public static void previousHandler() {
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				sHandedOn.add(ex);
			}
		});
	}

	@Test
	public void aCrashIsReportedKeptAndSentAtTheNextLaunch() throws Exception {
		rule.launch();
		Thread thread = new Thread() {
			@Override
			public void run() {
				throw new IllegalStateException("播放器崩溃");
			}
		};
		thread.start();
		thread.join();
		assertEquals("播放器崩溃", sHandedOn.get(0).getMessage());
		Application app = RuntimeEnvironment.getApplication();
		List<String> errors = Files.readAllLines(new File(app.getCacheDir(), "crossplt_err.log").toPath(),
				StandardCharsets.UTF_8);
		JSONObject report = new JSONObject(errors.get(errors.size() - 1)).getJSONObject("param");
		assertEquals("0", report.getString("code"));
		assertEquals("java.lang.IllegalStateException: 播放器崩溃", report.getString("message"));
		final File[] logs = new File(app.getFilesDir(), CrashPushManager.CRASH_DIR).listFiles();
		assertEquals(1, logs.length);

		// 下次启动
		app.onCreate();
		AppRule.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !logs[0].exists();
			}
		});
		List<Map<String, Object>> sent = ReflectionHelpers.getField(rule.server, "mCrashLogs");
		String content = (String) sent.get(0).get("content");
		assertTrue(content, content.startsWith("java.lang.IllegalStateException: 播放器崩溃"));
		assertTrue(content, content.contains("at " + getClass().getName()));
	}
}
