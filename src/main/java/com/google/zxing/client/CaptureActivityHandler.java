package com.google.zxing.client;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.sina.sinavideo.R;
import com.sina.sinavideo.logic.search.QRCodeScanActivity;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * This class handles all the messaging which comprises the state machine for capture: it asks the camera for preview
 * frames, decodes them on its decode thread and hands the code found to QRCodeScanActivity.
 */
public final class CaptureActivityHandler extends Handler {

	private final QRCodeScanActivity activity;
	private final CameraManager cameraManager;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private State state;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	public CaptureActivityHandler(QRCodeScanActivity activity, CameraManager cameraManager) {
		this.activity = activity;
		this.cameraManager = cameraManager;
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new DecodeHandler(decodeThread.getLooper(), this, cameraManager);
		state = State.SUCCESS;
		// Start ourselves capturing previews and decoding.
		cameraManager.startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.qrscan_restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.qrscan_decode_succeeded) {
			state = State.SUCCESS;
			activity.handleDecode((Result) message.obj);
		} else if (message.what == R.id.qrscan_decode_failed) {
			// We're decoding as fast as possible, so when one decode fails, start another.
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeHandler, R.id.qrscan_decode);
		}
	}

	public void quitSynchronously() {
		state = State.DONE;
		cameraManager.stopPreview();
		decodeThread.quit();
		try {
			// Wait at most half a second; should be enough time, and onPause() will timeout quickly
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		// Be absolutely sure we don't send any queued up messages
		removeMessages(R.id.qrscan_decode_succeeded);
		removeMessages(R.id.qrscan_decode_failed);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeHandler, R.id.qrscan_decode);
			activity.drawViewfinder();
		}
	}

	/** Decodes the preview frames on the decode thread and answers the capture handler. */
	private static final class DecodeHandler extends Handler {

		private final Handler resultHandler;
		private final CameraManager cameraManager;
		private final MultiFormatReader multiFormatReader;

		DecodeHandler(Looper looper, Handler resultHandler, CameraManager cameraManager) {
			super(looper);
			this.resultHandler = resultHandler;
			this.cameraManager = cameraManager;
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
			multiFormatReader = new MultiFormatReader();
			multiFormatReader.setHints(hints);
		}

		@Override
		public void handleMessage(Message message) {
			if (message.what == R.id.qrscan_decode) {
				decode((byte[]) message.obj, message.arg1, message.arg2);
			}
		}

		private void decode(byte[] data, int width, int height) {
			Result rawResult = null;
			PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
			if (source != null) {
				BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
				try {
					rawResult = multiFormatReader.decodeWithState(bitmap);
				} catch (ReaderException re) {
					// continue
				} finally {
					multiFormatReader.reset();
				}
			}
			if (rawResult != null) {
				Message.obtain(resultHandler, R.id.qrscan_decode_succeeded, rawResult).sendToTarget();
			} else {
				Message.obtain(resultHandler, R.id.qrscan_decode_failed).sendToTarget();
			}
		}
	}
}
