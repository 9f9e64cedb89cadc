/*
 * Holds an auth answer as BinMessageParser reads it: a one-byte result, the aid string, the
 * gateway address and its port.
 */
package com.sina.push.spns.response;

/** answer to AuthMessage: the device's aid and the gateway to log in to */
public class AuthPacket extends Packet {

	private int result;
	private String aid;
	private String gatewayIp;
	/**
	 * Read as an unsigned two-byte value, so 0 to 65535.
	 */
	private int gatewayPort;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getGatewayIp() {
		return gatewayIp;
	}

	public void setGatewayIp(String gatewayIp) {
		this.gatewayIp = gatewayIp;
	}

	public int getGatewayPort() {
		return gatewayPort;
	}

	public void setGatewayPort(int gatewayPort) {
		this.gatewayPort = gatewayPort;
	}

	@Override
	public String toString() {
		return "AuthPacket [result=" + result + ", aid=" + aid + ", gateway=" + gatewayIp + ":" + gatewayPort + "]";
	}
}
