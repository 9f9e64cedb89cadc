/*
 * Wraps a PushDataPacket delivered by the service as an event, so it travels through the same
 * listener and observer path as string events.
 */
package com.sina.push.spns.receiver;

import com.sina.push.spns.response.PushDataPacket;

/** 推送事件接口:Service返回的推送PushDataPacket事件 */
public class PacketEvent implements IEvent<PushDataPacket>{
	
	private PushDataPacket packet;
	
	public PushDataPacket getPayload() {
		return packet;
	}

	public PacketEvent(PushDataPacket packet) {
		this.packet = packet;
	}
}
