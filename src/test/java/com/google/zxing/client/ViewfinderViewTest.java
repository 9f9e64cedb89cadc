/*
 * Checks that the viewfinder draws exactly two pieces of text, and that the first one, the scan
 * tips, sits a dimension-resource margin below the camera's framing rectangle. The camera is
 * opened with a blank 64×48 PNG that a system property names, and tearDown clears that property
 * afterwards.
 */
package com.google.zxing.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.client.camera.CameraManager;
import com.sina.sinavideo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The scan screen's viewfinder over the camera (the image that zxing.camera.image names). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewfinderViewTest {

    @After
    public void tearDown() {
        // Clears the image property that the test sets, so cameras in later tests in the same JVM
        // don't read this test's temporary file.
        System.clearProperty(CameraManager.PROPERTY_IMAGE);
    }

    @Test
    public void drawsTheTipsUnderTheCamerasFramingRect() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraManager camera = new CameraManager(activity.getApplication());
        File image = File.createTempFile("scene", ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", image);
        // Set before openDriver, so the driver is opened with this blank image.
        System.setProperty(CameraManager.PROPERTY_IMAGE, image.getPath());
        camera.openDriver(null);
        Rect frame = camera.getFramingRect();
        // The expected position of the tips is derived from this rect, so the rect must be
        // non-empty; the test also requires it to be square.
        assertTrue(frame.width() > 0 && frame.width() == frame.height());

        ViewfinderView view = new ViewfinderView(activity, null);
        view.setCameraManager(camera);
        // A 480×800 layout gives the view a size before it draws, and the canvas bitmap below
        // matches that size.
        view.layout(0, 0, 480, 800);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // Exactly two text draws are expected. The first carries the first tips string, and its y
        // must equal frame.bottom plus the margin; for example, a bottom of 500 and a margin of 40
        // give 540. Half a pixel of tolerance absorbs float rounding.
        assertEquals(2, drawn.getTextHistoryCount());
        assertEquals(activity.getString(R.string.qrcode_scan_tips1), drawn.getDrawnTextEvent(0).text);
        int tipsMargin = activity.getResources().getDimensionPixelSize(R.dimen.qrscan_tips_top_margin);
        assertEquals(frame.bottom + tipsMargin, drawn.getDrawnTextEvent(0).y, 0.5f);
    }
}
