/*
 * Builds an acknowledgement of type 18 from a message id and an aid. ClickFeedBackMessage adds a
 * time field that this message lacks.
 */
package com.sina.push.spns.message;

import com.sina.push.spns.socket.BinMessage;
import com.sina.push.spns.socket.SocketManager;

public class PushFeedBackMessage {

    private static final byte MSGTYPE     = 18;

    private String            msgid;
    private String            aid;

    public PushFeedBackMessage(String msgid, String aid) {
        super();
        this.msgid = msgid;
        this.aid = aid;
    }
    /**
     * It writes msgid before aid, in that order. Each call uses up one value of the shared serial
     * counter.
     */
    public BinMessage getBinMessage() {
        BinMessage.Builder builder = new BinMessage.Builder((byte) SocketManager.flag, (byte) MSGTYPE,(byte)SocketManager.serial++);
        builder.addData(msgid).addData(aid);
        return builder.create();
    }

    @Override
    public String toString() {
        return "PushFeedBackMessage [msgid=" + msgid + ", aid=" + aid + "]";
    }
}
