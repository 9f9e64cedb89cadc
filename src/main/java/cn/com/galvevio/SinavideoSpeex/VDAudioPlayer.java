/*
 * Plays a Speex audio file through SpeexPlayer and reports start and finish to an outside
 * delegate. SpeexPlayer calls this object's own playBegin and playFinish, which wrap the event in
 * a Message. The Handler built in the constructor then updates isPlaying and forwards the event on
 * the thread whose Looper it is bound to. Only one player is kept at a time: starting playback
 * stops and replaces the previous one. setVolume needs a player already created by playWithVolume
 * or getAudioInfo.
 */
package cn.com.galvevio.SinavideoSpeex;

import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gauss.recorder.SpeexPlayer;

import java.io.File;

public class VDAudioPlayer implements VDAudioPlayerDelegate {
	
	private static final String mHandlerPlayerFinishKey = "handlerPlayerFinishKey";
	private static final String mHandlerPlayerStartsKey = "handlerPlayerStartKey";
	public VDAudioPlayerDelegate delegate;
	
	private SpeexPlayer splayer = null;
	private Handler mHander = null;
	
	public VDAudioPlayer() {
		
		// The no-argument Handler binds to the constructing thread's Looper, so this object must
		// be built on a thread that has one, such as the main thread.
		mHander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			 if(msg.getData().containsKey(mHandlerPlayerFinishKey)){
				 if(VDAudioPlayer.this.delegate != null){
					 int errCode = msg.getData().getInt(mHandlerPlayerFinishKey);
					 VDAudioPlayer.this.delegate.playFinish(errCode);
				 }
				 // Cleared after the delegate call, so isPlaying() still reads true inside
				 // playFinish; on start it is set before playBegin runs.
				 isPlaying = false;
			 } else if(msg.getData().containsKey(mHandlerPlayerStartsKey)){
				 isPlaying = true;
				 if(VDAudioPlayer.this.delegate != null){
					 VDAudioPlayer.this.delegate.playBegin();
				 }
			 }
			super.handleMessage(msg);
		}};
	}
	
	private boolean isPlaying = false;
	/**
	 * 是否在播放
	 * @return
	 */
	public boolean isPlaying(){
		return isPlaying;
	}
	
	/**
	 * 停止播放
	 * @throws VDSinavideoSpeexException
	 */
	public void stop() throws VDSinavideoSpeexException{
		if (splayer != null) {
			splayer.stopPlay();
		}
	}
	
	/**
	 * 指定音频和音量播放
	 * @param volume 0~1
	 * @param path 音频路径
	 * @throws VDSinavideoSpeexException
	 */
	public void playWithVolume(float volume, String path) throws VDSinavideoSpeexException{
		if (path == null || path.equals("")) {
			throw new VDSinavideoSpeexException("path is null or empty");
		}
		if (!new File(path).exists()) {
			throw new VDSinavideoSpeexException("path is not exists");
		}
		
		// The bounds come from AudioTrack, so the accepted range follows the platform's volume
		// limits rather than fixed numbers.
		if (volume < AudioTrack.getMinVolume() || volume > AudioTrack.getMaxVolume()) {
			throw new VDSinavideoSpeexException("volume is >=" + AudioTrack.getMinVolume() + " or <=" + AudioTrack.getMaxVolume());
		}
		if (splayer != null) {
			splayer.stopPlay();
		}
		splayer = new SpeexPlayer(path);
		splayer.stopPlay();
		splayer.delegate = this;
		splayer.setVolume(volume);
		splayer.startPlay();
	}
	
	/**
	 * 播放时调节音量
	 * @param volume 0~1
	 * @throws VDSinavideoSpeexException
	 */
	public void setVolume(float volume) throws VDSinavideoSpeexException{
		if (volume < 0f || volume > 1.f) {
			throw new VDSinavideoSpeexException("volume is >=0 or <=1");
		}
		splayer.setVolume(volume);
	}
	
	/**
	 * 获取音频媒体信息
	 * @param path 音频路径
	 * @return
	 * @throws Exception
	 */
	public VDAudioInfo getAudioInfo(String path) throws Exception{
		SpeexPlayer infoPlayer = new SpeexPlayer(path);
		// Kept as splayer only when no player exists yet, so a later stop() or setVolume() has a
		// player to act on; an existing player is left in place.
		if (splayer == null) {
			splayer = infoPlayer;
		}
		//播放进度回调代理
		infoPlayer.delegate = this;
		return infoPlayer.getAudioInfo();
	}

	@Override
	public void playFinish(int errorCode) {
		Bundle bundle = new Bundle();
		bundle.putInt(mHandlerPlayerFinishKey, errorCode);
		Message  msg = new Message();
		msg.setData(bundle);
		mHander.sendMessage(msg);
	}

	@Override
	public void playBegin() {
		Bundle bundle = new Bundle();
		bundle.putInt(mHandlerPlayerStartsKey, 0);
		Message  msg = new Message();
		msg.setData(bundle);
		mHander.sendMessage(msg);
	}
}
