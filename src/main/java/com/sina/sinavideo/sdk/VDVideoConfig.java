/*
 * Player constants: the decoding-type enum, the resolution keys, and a static decoding type that
 * VDVideoViewController.create passes to the plugin manager when choosing a player view.
 */
package com.sina.sinavideo.sdk;

/**
 * 播放器设置
 */
public class VDVideoConfig {

	/** 解码方式，对应播放器内核中的不同VideoView */
	public enum eVDDecodingType {
		/** 软解 */
		eVDDecodingTypeSoft,
		/** 硬解 */
		eVDDecodingTypeHardWare,
		/** 系统播放器 */
		eVDSystemPlayer,
		/** VR用的系统播放器 */
		eVDVRSystemPlayer
	}

	/** 清晰度：流畅、标清、高清、超清 */
	public static final String RESOLUTION_CIF = "cif";
	public static final String RESOLUTION_SD = "sd";
	public static final String RESOLUTION_HD = "hd";
	public static final String RESOLUTION_FHD = "fhd";

	/** 当前解码方式 */
	public static eVDDecodingType mDecodingType = eVDDecodingType.eVDSystemPlayer;
}
