package com.sina.push.spns.receiver;

/** 消息接收推送接口:观察者 */
public interface IPushObserver {
	/** IPushClient接收到新的推送内容 */
	void onPush(IEvent<?> event);
}
