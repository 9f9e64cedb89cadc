package com.sina.push.spns.response;

/** answer to HeartBeatMessage: the heartbeat interval the gateway wants, in seconds */
public class HeartBeatPacket extends Packet {

	private int heartBeatTime;

	public int getHeartBeatTime() {
		return heartBeatTime;
	}

	public void setHeartBeatTime(int heartBeatTime) {
		this.heartBeatTime = heartBeatTime;
	}

	@Override
	public String toString() {
		return "HeartBeatPacket [heartBeatTime=" + heartBeatTime + "]";
	}
}
