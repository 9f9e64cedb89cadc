/*
 * Callbacks for playback start and finish, with an error code on finish.
 */
package cn.com.galvevio.SinavideoSpeex;

public interface VDAudioPlayerDelegate {
	
	/**
	 * 播放完成
	 * @param errorCode
	 */
	public abstract void playFinish(int errorCode);
	
	/**
	 * 开始播放
	 */
	public abstract void playBegin();
}
