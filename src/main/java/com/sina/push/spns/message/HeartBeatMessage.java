/*
 * Builds a keep-alive message of type 16 that carries only the aid and the appid.
 */
package com.sina.push.spns.message;

import com.sina.push.spns.socket.BinMessage;
import com.sina.push.spns.socket.SocketManager;

public class HeartBeatMessage {

    private static final byte MSGTYPE = 16;
    private String aid;
    private int appid;
    
    
    public HeartBeatMessage(String aid, int appid) {
        super();
        this.aid = aid;
        this.appid = appid;
    }



    public BinMessage getBinMessage() {
        BinMessage.Builder builder = new BinMessage.Builder((byte) SocketManager.flag, (byte) MSGTYPE,(byte)SocketManager.serial++);
        // The literal 2 gives the appid the same 2-byte width that the other messages use through
        // their LENGTH_APPID constants.
        builder.addData(aid).addData(appid, 2);
        return builder.create();
    }



    @Override
    public String toString() {
        return "HeartBeatMessage [aid=" + aid + ", appid=" + appid + "]";
    }
}
