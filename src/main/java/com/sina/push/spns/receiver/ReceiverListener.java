package com.sina.push.spns.receiver;

/** 数据接收事件* */
public interface ReceiverListener {

	/** Receiver接收到新消息事件* */
	public void onReceiveEvent(IEvent<?> event);
}
