package com.sina.push.spns.utils;

public class PushConfig {
	
	/**
	 * not allow adapt special phone model's register strategy currently
	 */
	public static final boolean			IS_ADAPTER_VERSION				= false;

	/**
	 * local heart beat frequency
	 */
	public static final long		LocalHeartBeatInterval			= 5 * 60 * 1000;		// 5min

}
