/*
 * Builds a click-feedback report of type 22 from a message id, an aid and an int time. getMsgid
 * exposes the id so callers can tell which report this is.
 */
package com.sina.push.spns.message;

import com.sina.push.spns.socket.BinMessage;
import com.sina.push.spns.socket.SocketManager;

public class ClickFeedBackMessage {

    private static final byte MSGTYPE     = 22;

    private static final int  LENGTH_TIME = 4;

    private String            msgid;
    private String            aid;
    private int               time;

    public ClickFeedBackMessage(String msgid, String aid, int time) {
        super();
        this.msgid = msgid;
        this.aid = aid;
        this.time = time;
    }

    /**
     * The field order is msgid, aid, then time as a 4-byte value. Each call uses up one shared
     * serial number.
     */
    public BinMessage getBinMessage() {
        BinMessage.Builder builder = new BinMessage.Builder((byte) SocketManager.flag, (byte) MSGTYPE,(byte)SocketManager.serial++);
        builder.addData(msgid).addData(aid).addData(time, LENGTH_TIME);
        return builder.create();
    }

    public String getMsgid() {
        return msgid;
    }

    @Override
    public String toString() {
        return "ClickFeedBackMessage [msgid=" + msgid + ", aid=" + aid + ",time=" + time + "]";
    }
}
