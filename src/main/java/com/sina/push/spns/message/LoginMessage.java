/*
 * Builds a login request of type 14 from gdid, appid, aid and master. Its serialisation order
 * matches the constructor argument order.
 */
package com.sina.push.spns.message;

import com.sina.push.spns.socket.BinMessage;
import com.sina.push.spns.socket.SocketManager;

public class LoginMessage {
	
	private static final byte MSGTYPE = 14;
	
	private static final int LENGTH_APPID = 2;
	private static final int LENGTH_MASTER = 1;
	private static final int LENGTH_UID = 4;
	private String gdid;
	private String aid;
	private int appid;
	private int master;
	
	public LoginMessage(String gdid, int appid, String aid, int master) {
		this.aid = aid;
		this.gdid = gdid;
		this.appid = appid;
		this.master = master;
	}

	/**
	 * It writes gdid, then appid in 2 bytes, then aid, then master in 1 byte. Like the other
	 * builders, it post-increments the shared SocketManager serial and narrows it to a byte.
	 */
	public BinMessage getBinMessage() {
		BinMessage.Builder builder = new BinMessage.Builder((byte) SocketManager.flag, (byte) MSGTYPE,(byte)SocketManager.serial++);
		builder.addData(gdid).addData(appid, LENGTH_APPID).addData(aid).addData(master, LENGTH_MASTER);
		return builder.create();
	}

    @Override
    public String toString() {
        return "LoginMessage [gdid=" + gdid + ", appid=" + appid + ", aid=" + aid + ", master=" + master + "]";
    }
}
