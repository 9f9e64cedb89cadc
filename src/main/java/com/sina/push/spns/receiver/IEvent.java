package com.sina.push.spns.receiver;

/** 推送事件接口  */
public interface IEvent<T> {
	
	/** 获取事件有效数据 */
	T getPayload();
}
