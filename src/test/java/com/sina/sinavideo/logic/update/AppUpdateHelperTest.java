/*
 * Walks the update flow against a local API stub. The app config is fetched on Wi-Fi,
 * AppUpdateHelper finds a newer version and shows a dialog, and confirming it enqueues a
 * DownloadManager request for the APK. The test then plays the download service's part: it fetches
 * the APK to the requested destination and hands ApkDownCompleteReceiver the completion broadcast.
 * Finally it expects an install Intent for that file. The property and the server are cleaned up
 * in finally, so a failed assertion does not leave them for later tests.
 */
package com.sina.sinavideo.logic.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.receiver.ApkDownCompleteReceiver;
import com.sina.sinavideo.logic.launch.AppConfigPreference;
import com.sina.sinavideo.logic.launch.LaunchManager;
import com.sina.sinavideo.request.VDRequestConfig;
import com.sina.sinavideo.util.AppUpdateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import server.ApiServer;

/**
 * 升级：APP配置里有新版本时弹出升级框，APK 从 API 替身下载，下载完成后发出安装 Intent
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateHelperTest {

	@Test
	public void updateOfferedDownloadedAndInstallRaised() throws Exception {
		ApiServer server = new ApiServer(0, new File("stubs/server/data"));
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getPort();
			System.setProperty(VDRequestConfig.PROPERTY_API_BASE, base);
			Application app = RuntimeEnvironment.getApplication();
			AppUpdateUtil.init(app); // VideoApplication does not yet
			// a device on Wi-Fi: its NetworkInfo names its type
			NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
			// newInstance takes only the numeric type; mTypeName is set by reflection so that
			// getTypeName returns "WIFI", as it does on a device.
			ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
			shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
			// The config request completes asynchronously. idleFor runs main-looper work due
			// within 600 ms, then the loop polls up to 500 times, 10 ms apart (about 5 s), until
			// app_version is stored. A timeout does not throw; the dialog assertions fail instead.
			LaunchManager.getInstance().requestConfig();
			shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
			for (int i = 0; i < 500 && AppConfigPreference.getAppConfigField("app_version") == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}

			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			new AppUpdateHelper(activity).checkUpdate();
			// The flag is already true and the dialog is read without idling, so checkUpdate shows
			// it synchronously.
			assertTrue(AppUpdateUtil.hasOrNotNewVersion());
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The title is the resource prefix followed by the version 4.1.0 from the stub's
			// config.
			assertEquals(app.getString(R.string.new_app_version) + "4.1.0",
					((TextView) dialog.findViewById(R.id.title)).getText().toString());
			dialog.findViewById(R.id.button_sure).performClick();

			// 系统的下载服务：取 APK 写到请求的位置，然后广播下载完成
			long id = AppUpdateUtil.getDownTaskId();
			DownloadManager dm = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
			ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
			assertEquals(base + "/files/sinavideo-update.apk", request.getUri().toString());
			File apk = new File(request.getDestination().getPath());
			// The test sandbox may lack the destination's folders, so they are created before
			// writing.
			apk.getParentFile().mkdirs();
			InputStream in = new URL(request.getUri().toString()).openStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			// Copies in 8 KB chunks; read on a non-empty buffer returns at least 1 byte or -1, so
			// > 0 stops only at end of stream.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			assertTrue(apk.length() > 0);

			// Plays the system's completion broadcast with the same id, so the receiver can match
			// the finished download.
			new ApkDownCompleteReceiver().onReceive(app, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
					.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
			// The receiver starts the installer on the application context, so the Intent is taken
			// from the application's shadow.
			Intent install = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// Only the path is compared; the URI's scheme is not checked.
			assertEquals(Uri.fromFile(apk).getPath(), install.getData().getPath());
		} finally {
			System.clearProperty(VDRequestConfig.PROPERTY_API_BASE);
			server.stop();
		}
	}
}
