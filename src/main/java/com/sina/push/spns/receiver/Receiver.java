/*
 * Base for data sources that hold a single listener, which must be set before startReceive, and
 * report received events to it.
 */
package com.sina.push.spns.receiver;

/** 数据接收:启动停止, 注册监听ReceiverListener */
public abstract class Receiver {

	protected ReceiverListener mListener = null;

	/** 注册监听器 */
	public void registerListener(ReceiverListener listener) {
		mListener = listener;
	}
	/** 反注册监听器 */
	public void unregisterListener() {
		mListener = null;
	}
	/**启动数据接收*/
	public abstract void startReceive();
	
	/**停止数据接收*/
	public abstract  void stopReceive() ;
}
