/*
 * Wraps a plain status string reported by a receiver as an event.
 */
package com.sina.push.spns.receiver;

/** 推送事件接口:Service返回的普通String事件 */
public class StrEvent implements IEvent<String> {

	private String str;

	public String getPayload() {
		return str;
	}

	public StrEvent(String str) {
		this.str = str;
	}
}
