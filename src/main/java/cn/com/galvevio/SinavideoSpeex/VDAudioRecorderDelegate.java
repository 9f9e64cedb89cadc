package cn.com.galvevio.SinavideoSpeex;

/**
 * VDAudioRecorderManager posts levelMeterChanged from its Handler about every 100 ms.
 */
public interface VDAudioRecorderDelegate {

	/**
	 * 录制完成
	 * @param errorCode
	 * @param path
	 */
	public abstract void recorderCompleted(int errorCode, String path);

	/**
	 * 开始录制
	 */
	public abstract void recorderBegin();
	
	/**
	 * 录制时音量级别改变
	 * @param meter
	 */
	public abstract void levelMeterChanged(float meter);
}
