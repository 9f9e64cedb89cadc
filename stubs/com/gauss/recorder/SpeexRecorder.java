// Stand-in for com.gauss.recorder.SpeexRecorder, the Speex encoder on the microphone (no microphone here): while
// recording it writes the file it is given, 16-bit mono PCM in WAV at VDAudioRecorderManager.mSampleRate, one frame of
// 20 ms at a time, from the WAV file that the system property speex.microphone names (silence when none or at its end),
// keeps each frame's level in mDbNum and tells its delegate, on the main thread, that recording began and ended.
package com.gauss.recorder;

import android.os.Handler;
import android.os.Looper;

import cn.com.galvevio.SinavideoSpeex.VDAudioRecorderDelegate;
import cn.com.galvevio.SinavideoSpeex.VDAudioRecorderManager;

import java.io.IOException;
import java.io.RandomAccessFile;

public class SpeexRecorder implements Runnable {

	public static final String PROPERTY_MICROPHONE = "speex.microphone";

	private static final int FRAME_MS = 20;

	/** The level of the last frame heard, in dB. */
	public static volatile double mDbNum = 0;

	public VDAudioRecorderDelegate delegate;

	private final String fileName;
	private final Object mutex = new Object();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile boolean isRecording = false;
	private volatile boolean isStopped = false;
	private volatile boolean tellDelegate = true;

	public SpeexRecorder(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public void run() {
		synchronized (mutex) {
			while (!isRecording && !isStopped) {
				try {
					mutex.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		if (isStopped) {
			return;
		}
		int sampleRate = VDAudioRecorderManager.mSampleRate;
		short[] frame = new short[sampleRate * FRAME_MS / 1000];
		Wav microphone = openMicrophone();
		int errorCode = 0;
		RandomAccessFile out = null;
		try {
			out = new RandomAccessFile(fileName, "rw");
			out.setLength(0);
			Wav.writeHeader(out, sampleRate, 0);
			post(true, 0);
			int dataLength = 0;
			while (isRecording) {
				int n = microphone != null ? microphone.read(frame) : 0;
				for (int i = n; i < frame.length; i++) {
					frame[i] = 0;
				}
				mDbNum = Wav.level(frame, frame.length);
				for (short sample : frame) {
					Wav.writeShortLE(out, sample);
				}
				dataLength += 2 * frame.length;
				Thread.sleep(FRAME_MS);
			}
			Wav.writeHeader(out, sampleRate, dataLength);
		} catch (IOException e) {
			errorCode = -1;
		} catch (InterruptedException e) {
			errorCode = -1;
		} finally {
			mDbNum = 0;
			if (microphone != null) {
				microphone.close();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					errorCode = -1;
				}
			}
		}
		post(false, errorCode);
	}

	private Wav openMicrophone() {
		String path = System.getProperty(PROPERTY_MICROPHONE);
		if (path == null) {
			return null;
		}
		try {
			return Wav.open(path);
		} catch (IOException e) {
			return null;
		}
	}

	private void post(final boolean begin, final int errorCode) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				VDAudioRecorderDelegate d = delegate;
				if (d == null || !tellDelegate) {
					return;
				}
				if (begin) {
					d.recorderBegin();
				} else {
					d.recorderCompleted(errorCode, fileName);
				}
			}
		});
	}

	public void setRecording(boolean isRecording) {
		synchronized (mutex) {
			this.isRecording = isRecording;
			if (isRecording) {
				mutex.notify();
			}
		}
	}

	/** Stops; the delegate is told that recording ended. */
	public void stopRecording() {
		synchronized (mutex) {
			isStopped = true;
			isRecording = false;
			mutex.notify();
		}
	}

	/** Stops without telling the delegate (a cancelled recording). */
	public void stopRecordingNoDelegate() {
		tellDelegate = false;
		stopRecording();
	}
}
