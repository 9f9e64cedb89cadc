/*
 * Tests the QR scan screen opened from the search screen by showing its camera an image file. scan
 * renders a QR code of the given text into a 240 by 240 PNG, names that file through the
 * CameraManager image property, opens search and then scan, and reports the preview surface as
 * created. The first test expects a video link to start the player at the link's time; the second
 * expects plain text to bring a tip toast and no new screen.
 */
package com.sina.sinavideo.logic.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.camera.CameraManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sina.sinavideo.AppRule;
import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.MainActivity;
import com.sina.sinavideo.logic.video.ui.VideoPlayActitity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** The QR scan that the search screen opens, its camera seeing a printed code */
@RunWith(RobolectricTestRunner.class)
public class QRCodeScanActivityTest {

	@Rule
	public AppRule mApp = new AppRule();

	@After
	public void tearDown() {
		// Cleared after each test so that a later test's camera is not pointed at this test's
		// image.
		System.clearProperty(CameraManager.PROPERTY_IMAGE);
	}

	/** the search screen's scan button, the camera held over a QR code of this text */
	private QRCodeScanActivity scan(String text) throws Exception {
		// The writer scales the code to fill 240 by 240, matching the image drawn below.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				// Set bits become black pixels and the rest white.
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
			}
		}
		File file = File.createTempFile("qrcode", ".png");
		ImageIO.write(image, "png", file);
		// Set before the scan screen is built, so its camera is given this file's path.
		System.setProperty(CameraManager.PROPERTY_IMAGE, file.getPath());

		MainActivity main = mApp.launch();
		main.onMenuItemClick(new RoboMenuItem(R.id.menu_item_search));
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, AppRule.next(main)).setup().get();
		search.findViewById(R.id.qrscan_btn).performClick();
		QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class, AppRule.next(search)).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.preview_view))
				.getFakeSurfaceHolder();
		// Every callback the scan screen registered on the fake holder is told that the surface
		// exists.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder); // the preview's surface is up
		}
		return scan;
	}

	@Test
	public void aCodeWithAVideoLinkOpensThatVideoAtItsTime() throws Exception {
		// A video page link with id 131003 and a pt_30 fragment.
		QRCodeScanActivity scan = scan("http://video.sina.cn/view/131003.html#pt_30");

		Intent video = AppRule.next(scan);
		assertEquals(VideoPlayActitity.class.getName(), video.getComponent().getClassName());
		assertEquals("131003", video.getStringExtra("video_info_video_id"));
		// pt_30 is 30 seconds, passed on as 30000 milliseconds.
		assertEquals(30000L, video.getLongExtra("video_info_play_time", 0));
		// The play intent names the scan as its source tab.
		assertEquals("扫码", video.getStringExtra("video_from_sub_tab"));
	}

	@Test
	public void aCodeWithNoVideoLinkIsAnsweredWithATip() throws Exception {
		final QRCodeScanActivity scan = scan("hello, not a link");

		// The tip is not shown at once, so the test waits for any toast before reading its text.
		AppRule.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals(scan.getString(R.string.qrcode_invalidate), ShadowToast.getTextOfLatestToast());
		// After a code that is not a video link the screen stays open and starts nothing.
		assertFalse(scan.isFinishing());
		assertEquals(null, shadowOf(scan).getNextStartedActivity());
	}
}
