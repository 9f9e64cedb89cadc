package com.sina.push.spns.response;

/** answer to LoginMessage: 0 when the gateway took the login */
public class LoginPacket extends Packet {

	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "LoginPacket [result=" + result + "]";
	}
}
