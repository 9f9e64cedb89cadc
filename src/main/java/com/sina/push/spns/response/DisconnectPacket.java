/*
 * Holds the fields of a disconnect notice: a reason code and two wait values, one for closing and
 * one for reconnecting. toString gives a bracketed one-line summary for logs. It adds only these
 * accessors to Packet.
 */
package com.sina.push.spns.response;

public class DisconnectPacket extends Packet {

	private int reason;

	private int	closeWait;

	private int reconnectWait;

	public int getReason() {
		return reason;
	}

	public void setReason(int reason) {
		this.reason = reason;
	}

	public int getCloseWait() {
		return closeWait;
	}

	public void setCloseWait(int closeWait) {
		this.closeWait = closeWait;
	}

	public int getReconnectWait() {
		return reconnectWait;
	}

	public void setReconnectWait(int reconnectWait) {
		this.reconnectWait = reconnectWait;
	}

	@Override
	public String toString() {
		StringBuilder strb = new StringBuilder();
		strb.append("[closeWait:").append(closeWait).append("; reconnectWait:")
				.append(reconnectWait).append("; reason:").append(reason)
				.append("]");
		return strb.toString();
	}

}
