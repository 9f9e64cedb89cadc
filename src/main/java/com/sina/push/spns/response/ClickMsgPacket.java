/*
 * Holds a click feedback answer as BinMessageParser reads it: a one-byte result and the id of the
 * message it concerns.
 */
package com.sina.push.spns.response;

/** answer to ClickFeedBackMessage: 0 taken, 1 send it again */
public class ClickMsgPacket extends Packet {

	private int result;
	private String msgID;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	@Override
	public String toString() {
		return "ClickMsgPacket [result=" + result + ", msgID=" + msgID + "]";
	}
}
