package com.sina.push.spns.parser;

import com.sina.push.spns.exception.PushParseException;
import com.sina.push.spns.response.AuthPacket;
import com.sina.push.spns.response.ClickMsgPacket;
import com.sina.push.spns.response.ConnectPacket;
import com.sina.push.spns.response.DisconnectPacket;
import com.sina.push.spns.response.HeartBeatPacket;
import com.sina.push.spns.response.LoginPacket;
import com.sina.push.spns.response.Packet;
import com.sina.push.spns.response.PushMsgPacket;
import com.sina.push.spns.socket.BinMessage;

import java.io.UnsupportedEncodingException;

/**
 * Reads a message of the gateway into its Packet. The body holds its fields in the order below, as
 * BinMessage.Builder writes them: numbers big-endian of a fixed width, strings after their length
 * (one to four bytes, the top two bits of the first byte giving the number of bytes that follow).
 * An answer has the type of its request plus one.
 */
public class BinMessageParser {

	/** result(1) aid(str) gatewayIp(str) gatewayPort(2) */
	public static final int TYPE_AUTH = 13;
	/** result(1) */
	public static final int TYPE_LOGIN = 15;
	/** heartBeatTime(2), seconds */
	public static final int TYPE_HEARTBEAT = 17;
	/** feedBack(1) msgID(str) msgData(str) */
	public static final int TYPE_PUSH_MSG = 19;
	/** reason(1) closeWait(2) reconnectWait(2, signed: -1 = don't reconnect) */
	public static final int TYPE_DISCONNECT = 20;
	/** result(1) needAuth(1) serverIp(str) serverPort(2) */
	public static final int TYPE_CONNECT = 22;
	/** result(1) msgID(str) */
	public static final int TYPE_CLICK_MSG = 23;

	public static Packet parse(BinMessage msg) throws PushParseException {
		if (msg == null) {
			throw new PushParseException("no message");
		}
		Reader r = new Reader(msg.getBody());
		int type = msg.getMsgType();
		switch (type) {
		case TYPE_AUTH: {
			AuthPacket p = new AuthPacket();
			p.setResult(r.readInt(1));
			p.setAid(r.readString());
			p.setGatewayIp(r.readString());
			p.setGatewayPort(r.readInt(2));
			return p;
		}
		case TYPE_LOGIN: {
			LoginPacket p = new LoginPacket();
			p.setResult(r.readInt(1));
			return p;
		}
		case TYPE_HEARTBEAT: {
			HeartBeatPacket p = new HeartBeatPacket();
			p.setHeartBeatTime(r.readInt(2));
			return p;
		}
		case TYPE_PUSH_MSG: {
			PushMsgPacket p = new PushMsgPacket();
			p.setFeedBack(r.readInt(1));
			p.setMsgID(r.readString());
			p.setMsgData(r.readString());
			return p;
		}
		case TYPE_DISCONNECT: {
			DisconnectPacket p = new DisconnectPacket();
			p.setReason(r.readInt(1));
			p.setCloseWait(r.readInt(2));
			p.setReconnectWait((short) r.readInt(2));
			return p;
		}
		case TYPE_CONNECT: {
			ConnectPacket p = new ConnectPacket();
			p.setResult(r.readInt(1));
			p.setNeedAuth(r.readInt(1));
			p.setServerIp(r.readString());
			p.setServerPort(r.readInt(2));
			return p;
		}
		case TYPE_CLICK_MSG: {
			ClickMsgPacket p = new ClickMsgPacket();
			p.setResult(r.readInt(1));
			p.setMsgID(r.readString());
			return p;
		}
		default:
			throw new PushParseException("unknown message type " + type);
		}
	}

	private static class Reader {
		private final byte[] body;
		private int pos = 0;

		Reader(byte[] body) {
			this.body = body == null ? new byte[0] : body;
		}

		int readInt(int width) throws PushParseException {
			need(width);
			int v = 0;
			for (int i = 0; i < width; i++) {
				v = (v << 8) | (body[pos++] & 0xff);
			}
			return v;
		}

		String readString() throws PushParseException {
			need(1);
			int extra = (body[pos] & 0xc0) >> 6;
			int len = body[pos++] & 0x3f;
			need(extra);
			for (int i = 0; i < extra; i++) {
				len = (len << 8) | (body[pos++] & 0xff);
			}
			need(len);
			try {
				String s = new String(body, pos, len, "UTF-8");
				pos += len;
				return s;
			} catch (UnsupportedEncodingException e) {
				throw new PushParseException(e);
			}
		}

		private void need(int n) throws PushParseException {
			if (pos + n > body.length) {
				throw new PushParseException("message body too short: " + body.length + " bytes");
			}
		}
	}
}
