// Stand-in for com.gauss.recorder.SpeexPlayer, the Speex decoder on the speaker (no speaker here): plays back a file that
// SpeexRecorder wrote (16-bit mono PCM in WAV) by reading it one 20 ms frame at a time, telling its delegate when playing
// began and when it ended (0), was stopped (0), or the file could not be read (-1).
package com.gauss.recorder;

import cn.com.galvevio.SinavideoSpeex.VDAudioInfo;
import cn.com.galvevio.SinavideoSpeex.VDAudioPlayerDelegate;

import java.io.IOException;

public class SpeexPlayer {

	private static final int FRAME_MS = 20;

	public VDAudioPlayerDelegate delegate;

	private final String fileName;
	private volatile float volume = 1f;
	private volatile boolean isPlaying = false;

	public SpeexPlayer(String fileName) {
		this.fileName = fileName;
	}

	public void startPlay() {
		isPlaying = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int errorCode = 0;
				Wav wav = null;
				try {
					wav = Wav.open(fileName);
					if (delegate != null) {
						delegate.playBegin();
					}
					short[] frame = new short[wav.sampleRate * FRAME_MS / 1000];
					while (isPlaying && wav.read(frame) > 0) {
						Thread.sleep(FRAME_MS);
					}
				} catch (IOException e) {
					errorCode = -1;
				} catch (InterruptedException e) {
					errorCode = -1;
				} finally {
					if (wav != null) {
						wav.close();
					}
				}
				isPlaying = false;
				if (delegate != null) {
					delegate.playFinish(errorCode);
				}
			}
		}, "SpeexPlayer").start();
	}

	public void stopPlay() {
		isPlaying = false;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public VDAudioInfo getAudioInfo() throws Exception {
		Wav wav = Wav.open(fileName);
		wav.close();
		VDAudioInfo info = new VDAudioInfo();
		info.mSampleRate = wav.sampleRate;
		info.mChannel = wav.channels;
		info.mSpeexMode = wav.sampleRate <= 8000 ? 0 : (wav.sampleRate <= 16000 ? 1 : 2);
		info.mFrameSize = wav.sampleRate * FRAME_MS / 1000;
		info.mFrameNum = wav.dataLength / 2 / wav.channels / info.mFrameSize;
		return info;
	}
}
