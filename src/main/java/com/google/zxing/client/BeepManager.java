package com.google.zxing.client;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.util.Log;

/**
 * Manages the beep and the vibration that tell the user a code was scanned: a beep when the ringer is on, a vibration
 * when the ringer is set to vibrate.
 */
public final class BeepManager {

	private static final String TAG = BeepManager.class.getSimpleName();

	private static final int BEEP_VOLUME = 50;
	private static final int BEEP_DURATION = 200;
	private static final long VIBRATE_DURATION = 200L;

	private final Activity activity;
	private ToneGenerator toneGenerator;
	private boolean playBeep;
	private boolean vibrate;

	public BeepManager(Activity activity) {
		this.activity = activity;
		updatePrefs();
	}

	public synchronized void updatePrefs() {
		int ringerMode = ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
		playBeep = ringerMode == AudioManager.RINGER_MODE_NORMAL;
		vibrate = ringerMode == AudioManager.RINGER_MODE_VIBRATE;
		if (playBeep && toneGenerator == null) {
			// The volume on STREAM_SYSTEM is not adjustable, and users found it too loud,
			// so we now play on the music stream.
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			try {
				toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, BEEP_VOLUME);
			} catch (RuntimeException e) {
				Log.w(TAG, "no tone generator", e);
				toneGenerator = null;
			}
		}
	}

	public synchronized void playBeepSoundAndVibrate() {
		if (playBeep && toneGenerator != null) {
			toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION);
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	public synchronized void close() {
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
	}
}
