/*
 * Checks that the player plugin is kept when the version the server offers does not call for an
 * upgrade. setUp points the SDK's API base at a local ApiServer that serves files from
 * stubs/server/data, and reports a connected Wi-Fi network. It also writes a marker plugin file,
 * records its path, and clears the PluginDownloadManager singleton so that each test gets a
 * manager built on these settings.
 */
package com.sina.sinavideo.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sina.sinavideo.request.VDRequestConfig;
import com.sina.sinavideo.sdk.utils.VDSharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import server.ApiServer;

/**
 * 播放器插件升级：从接口服务器取插件配置，有新版本时下载替换本地插件
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginDownloadManagerTest {

	private ApiServer mServer;
	private Application mApp;
	private File mPlugin;

	@Before
	public void setUp() throws Exception {
		mServer = new ApiServer(0, new File("stubs/server/data"));
		mServer.start();
		System.setProperty(VDRequestConfig.PROPERTY_API_BASE, "http://127.0.0.1:" + mServer.getPort());

		mApp = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Gives the connectivity service an active, connected Wi-Fi network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		mPlugin = new File(mApp.getFilesDir(), "sinaplugin/MINIplayercore.apk");
		mPlugin.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(mPlugin);
		// The known content lets the test tell whether the file was overwritten.
		out.write("old plugin".getBytes());
		out.close();
		VDSharedPreferencesUtil.setPluginPath(mApp, mPlugin.getAbsolutePath());
		// Clears the cached instance so getInstance builds a new one with this test's application.
		PluginDownloadManager.instance = null;
	}

	@After
	public void tearDown() {
		mServer.stop();
		System.clearProperty(VDRequestConfig.PROPERTY_API_BASE);
	}

	/** 等后台升级任务把key写进sdk的设置 */
	private void upgradeAndWaitFor(String key) throws Exception {
		// The upgrade runs in the background, so this polls vd_sdk_pref for up to 10 s until the
		// key appears; on timeout it returns quietly and leaves the failure to the assertions.
		PluginDownloadManager.getInstance(mApp).downloadPluginInfo("sinavideo");
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end
				&& !mApp.getSharedPreferences("vd_sdk_pref", Context.MODE_PRIVATE).contains(key)) {
			Thread.sleep(50);
		}
	}

	@Test
	public void pluginAlreadyUpToDateIsKept() throws Exception {
		// Installed plugin version 2 is what the served config must not replace.
		VDSharedPreferencesUtil.setPluginVersion(mApp, 2);
		upgradeAndWaitFor("plugin_upgrade_version");
		// Extra wait so that a download started after the key was written would have time to
		// overwrite the file before the check.
		Thread.sleep(200);
		assertEquals("old plugin", new String(Files.readAllBytes(mPlugin.toPath())));
	}
}
