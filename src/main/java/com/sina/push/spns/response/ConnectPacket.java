/*
 * Holds a connect answer as BinMessageParser reads it: one-byte result and needAuth values, then
 * the next server's address and two-byte port.
 */
package com.sina.push.spns.response;

/** answer to ConnectMessage: where to go next (the auth server, or straight to a gateway) */
public class ConnectPacket extends Packet {

	private int result;
	/**
	 * Kept as the raw byte read, 0 to 255; this class gives it no meaning.
	 */
	private int needAuth;
	private String serverIp;
	/**
	 * Read as an unsigned two-byte value, so 0 to 65535.
	 */
	private int serverPort;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getNeedAuth() {
		return needAuth;
	}

	public void setNeedAuth(int needAuth) {
		this.needAuth = needAuth;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	@Override
	public String toString() {
		return "ConnectPacket [result=" + result + ", needAuth=" + needAuth + ", server=" + serverIp + ":" + serverPort + "]";
	}
}
