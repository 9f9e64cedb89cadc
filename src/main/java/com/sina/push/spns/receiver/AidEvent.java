/*
 * Wraps an aid string received from the service as an event whose payload is that string.
 */
package com.sina.push.spns.receiver;

/** 推送事件接口:Service返回的aid事件 */
public class AidEvent implements IEvent<String>{
	
	private String aid;
	
	public String getPayload() {
		return aid;
	}

	public AidEvent(String aid) {
		this.aid = aid;
	}
}
