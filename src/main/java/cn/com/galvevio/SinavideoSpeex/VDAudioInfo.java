package cn.com.galvevio.SinavideoSpeex;

/**
 * 音频媒体信息
 * 
 */
public class VDAudioInfo{

	/**
	 * 测试
	 * @return
	 */
	@Deprecated
	public String getTimeDuration() {
		return "";
	}

	public int mSpeexMode = 0; // 采用模式
	public int mChannel = 0; // 采样通道
	public int mSampleRate = 0; // 采样率
	
	public int mFrameSize = 0; // 帧大小
	public int mFrameNum = 0; // 帧总数

}
