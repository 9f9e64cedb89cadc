package com.sina.sinavideo.sdk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sina.sinavideo.coreplayer.ISinaVideoView;
import com.sina.sinavideo.coreplayer.splayer.SystemVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginManagerTest {

	@Test(timeout = 20000)
	public void withoutPluginTheSystemPlayerPlays() {
		Application app = RuntimeEnvironment.getApplication();
		ISinaVideoView view = VDVideoViewController.create(app);
		assertTrue(view instanceof SystemVideoView);
		// 没有插件apk：插件内核的View拿不到
		assertNull(PluginManager.getInstance(app).getRemoteView(VDVideoConfig.eVDDecodingType.eVDDecodingTypeSoft));
		assertNull(PluginManager.getInstance(app).getSinaDLNA());
		assertNull(PluginManager.getInstance(app).getResource());
	}
}
