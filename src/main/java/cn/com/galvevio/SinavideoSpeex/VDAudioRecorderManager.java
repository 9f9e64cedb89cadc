/*
 * Records audio to a Speex file through SpeexRecorder, which runs on its own thread, and feeds
 * progress to an outside delegate. startRecording needs a path set by setAudioPath, then runs two
 * timers: one posts a level reading every 100 ms and one posts a timeout. Both go through the
 * Handler, which forwards levels to the delegate or calls stopRecording. stopRecording and
 * cancelRecording tear down the recorder and both timers, so the next start builds a new recorder
 * and thread. Begin and completion events from the recorder pass straight through to the delegate.
 */
package cn.com.galvevio.SinavideoSpeex;

import android.annotation.SuppressLint;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gauss.recorder.SpeexRecorder;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音管理类 *******可以申明为单列模式****
 * 
 */
@SuppressLint("HandlerLeak")
public class VDAudioRecorderManager implements VDAudioRecorderDelegate {
	
	public VDAudioRecorderDelegate delegate;
	
	public static final int mAudioFormat = 2;
	public static final int mChannel = 1;
	public static final int[] mSamplerateList = new int[] { 8000, 11025, 22050, 32000, 44100 }; // 采样率
	public static int mSampleRate = 8000;
	public static int mSpeexMode = 0; // 采用模式 0:窄带 1：宽带 2：超宽带

	/** 录音实例 */
	private SpeexRecorder recorderInstance = null;
	/** 录音路径 */
	private String mPath = null;
	
	private Handler mHandler = null;

	public VDAudioRecorderManager() {
		// Timer tasks run on timer threads, so they reach this Handler by message, and the
		// delegate call and stopRecording then run on the Handler's thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.getData().containsKey(mLevelKey)) {
					float levelMeter = msg.getData().getFloat(mLevelKey);
					levelMeterChanged(levelMeter);
				} else if (msg.getData().containsKey(mTimeoutKey)) {
					stopRecording();
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 检测最佳的采样率
	 */
	public static void checkSamplerate() {
		// Rates are tried in ascending list order and the first with a positive minimum buffer
		// size is kept. 8000 wins whenever it is supported and gives mode 0. If only 11025 and up
		// work, 11025 gives mode 1, and 22050 or higher gives mode 2. If no rate works, the
		// previous values stay.
		for (int samplerate : mSamplerateList) {
			int size = AudioRecord.getMinBufferSize(samplerate, mChannel, mAudioFormat);
			if (size <= 0){
				continue;
			}
			mSampleRate = samplerate;
			if (samplerate <= 8000) {
				mSpeexMode = 0;
			} else if (samplerate > 8000 && samplerate <= 16000) {
				mSpeexMode = 1;
			} else if (samplerate > 16000) {
				mSpeexMode = 2;
			}
			break;
		}
	}

	protected final String mLevelKey = "levelMeter";
	protected final String mTimeoutKey = "timeout";
	private final int mMaxDBNum = 70;

	protected Timer mTimer = null;
	protected Timer mTimeoutTimer = null;

	/**
	 * 开始录制
	 * 
	 * @param timeout录制最大时长
	 */
	public void startRecording(int timeout) throws VDSinavideoSpeexException {
		if (mPath == null || mPath.equals("")) {
			throw new VDSinavideoSpeexException("mpath is null or empty,pls use setAudioPath");
		}
		// A recorder and its thread are created only when none exists; a repeated start reuses the
		// running one and just turns recording back on.
		if (recorderInstance == null) {
			recorderInstance = new SpeexRecorder(mPath);
			recorderInstance.delegate = this;
			Thread th = new Thread(recorderInstance);
			th.start();
		}
		recorderInstance.setRecording(true);
		// Any earlier timeout timer is cancelled first so an old deadline cannot stop the new
		// recording.
		if (mTimeoutTimer != null) {
			mTimeoutTimer.cancel();
			mTimeoutTimer.purge();
			mTimeoutTimer = null;
		}
		mTimeoutTimer = new Timer();
		// timeout is in seconds; for 60 this task fires once after 60000 ms.
		mTimeoutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Bundle bundle = new Bundle();
				bundle.putString(mTimeoutKey, "");
				Message msg = new Message();
				msg.setData(bundle);
				mHandler.sendMessage(msg);
				Log.e("timerout", "mTimeoutTimer.schedule");
			}
		}, timeout * 1000);

		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}

		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// 可以使用二次函数 功率级别是非线性的
				float curDb = (float) (SpeexRecorder.mDbNum - 20.0);
				if (curDb < 0) {
					curDb = 0;
				}
				// Example: a reading of 55 dB gives (55 - 20) / 70 = 0.5, and any reading at or
				// below 20 gives 0.
				float levelMeter = curDb / mMaxDBNum;
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putFloat(mLevelKey, levelMeter);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
				Log.e("timerout", "mTimer.schedule");
			}
		}, 0, 100);

	}

	/**
	 * 停止录制
	 */
	public void stopRecording() {
		if (recorderInstance != null) {
			recorderInstance.stopRecording();
			recorderInstance = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}

		if (mTimeoutTimer != null) {
			mTimeoutTimer.cancel();
			mTimeoutTimer.purge();
			mTimeoutTimer = null;
		}
	}

	/**
	 * 取消录制
	 */
	public void cancelRecording() {
		if (recorderInstance != null) {
			// Same teardown as stopRecording, but the recorder is ended with
			// stopRecordingNoDelegate instead.
			recorderInstance.stopRecordingNoDelegate();
			recorderInstance = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}

		if (mTimeoutTimer != null) {
			mTimeoutTimer.cancel();
			mTimeoutTimer.purge();
			mTimeoutTimer = null;
		}
	}

	/**
	 * 设置录音存储路径
	 * 
	 * @param path
	 */
	public void setAudioPath(String path) throws Exception {
		if (path == null || path.equals("")) {
			throw new Exception("path is null or empty");
		}
		// The file must already exist; a missing path is rejected here rather than later at
		// startRecording.
		if (!new File(path).exists()) {
			throw new Exception("path is not exists");
		}
		mPath = path;
	}

	@Override
	public void recorderCompleted(int errorCode, String path) {
		if (delegate != null) {
			delegate.recorderCompleted(errorCode, path);
		}
	}

	@Override
	public void recorderBegin() {
		if (delegate != null) {
			delegate.recorderBegin();
		}
	}

	@Override
	public void levelMeterChanged(float levelMeter) {
		if (delegate != null) {
			delegate.levelMeterChanged(levelMeter);
		}
	}
}
