// Stand-in for the zxing Android client's com.google.zxing.client.camera.CameraManager (a device: the camera). The
// "camera" sees the image file that the system property zxing.camera.image names: opening it reads that image, and each
// preview frame requested is that image as an NV21 frame (its luminance, neutral chroma), sent after one frame interval.
package com.google.zxing.client.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.Arrays;

public final class CameraManager {

	public static final String PROPERTY_IMAGE = "zxing.camera.image";

	private static final long FRAME_INTERVAL_MS = 50L;

	private final Context context;
	private byte[] frame;
	private int frameWidth;
	private int frameHeight;
	private boolean previewing;
	private boolean torch;
	private Rect framingRect;

	public CameraManager(Context context) {
		this.context = context;
	}

	/** Opens the camera: reads the image it sees. IOException when none is named or it can't be read. */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		String path = System.getProperty(PROPERTY_IMAGE);
		if (path == null) {
			throw new IOException("no camera: " + PROPERTY_IMAGE + " names no image");
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			throw new IOException("the camera can't read " + path);
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		bitmap.recycle();
		byte[] nv21 = new byte[width * height * 3 / 2];
		Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			nv21[i] = (byte) ((299 * ((p >> 16) & 0xff) + 587 * ((p >> 8) & 0xff) + 114 * (p & 0xff)) / 1000);
		}
		frame = nv21;
		frameWidth = width;
		frameHeight = height;
	}

	public synchronized boolean isOpen() {
		return frame != null;
	}

	public synchronized void closeDriver() {
		frame = null;
		previewing = false;
		torch = false;
		framingRect = null;
	}

	public synchronized void startPreview() {
		previewing = frame != null;
	}

	public synchronized void stopPreview() {
		previewing = false;
	}

	/** Sends the next preview frame to the handler as message.what, arg1 width, arg2 height, obj the NV21 bytes. */
	public synchronized void requestPreviewFrame(Handler handler, int message) {
		if (previewing) {
			handler.sendMessageDelayed(handler.obtainMessage(message, frameWidth, frameHeight, frame.clone()),
					FRAME_INTERVAL_MS);
		}
	}

	/** The square on screen that the user aims at the code: 5/8 of the screen's narrower side, centred. */
	public synchronized Rect getFramingRect() {
		if (framingRect == null) {
			if (frame == null) {
				return null;
			}
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
			int left = (metrics.widthPixels - side) / 2;
			int top = (metrics.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	public synchronized void setTorch(boolean newSetting) {
		torch = newSetting && frame != null;
	}

	/** The camera sees just the image, so the whole frame is read. */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}
}
