/*
 * Holds the fields of an authentication request and serialises them into a BinMessage of type 12.
 * getBinMessage takes the connection flag and the next serial number from the shared static
 * counters in SocketManager. Each call therefore uses up one serial number, and the value it
 * writes depends on how many messages of any kind were built before it.
 */
package com.sina.push.spns.message;

import com.sina.push.spns.socket.BinMessage;
import com.sina.push.spns.socket.SocketManager;

public class AuthMessage {

    private static final byte MSGTYPE           = 12;

    private static final int  LENGTH_UID        = 4;
    private static final int  LENGTH_MASTER     = 1;
    private static final int  LENGTH_APPID      = 2;

    
    private String            gdid;
    private String            aid;
    private String            client_ua;
    private String tokenid;
    private int               appid;
    private String            gsid;
    private int               uid;
    private int               master;


    
    public AuthMessage(String aid, String gdid, String client_ua, String tokenid, int appid, String gsid, int uid, int master) {
        super();
        this.aid = aid;
        this.gdid = gdid;
        this.client_ua = client_ua;
        this.tokenid = tokenid;
        this.appid = appid;
        this.gsid = gsid;
        this.uid = uid;
        this.master = master;
    }



    /**
     * Post-increments the shared serial counter, then narrows it to a byte, so the serial wraps: a
     * counter of 255 is sent as -1 and 256 as 0. The field order is aid, gdid, client_ua, tokenid,
     * appid in 2 bytes, gsid, uid in 4 bytes and master in 1 byte, and a receiver reads them back
     * by position.
     */
    public BinMessage getBinMessage() {
        BinMessage.Builder builder = new BinMessage.Builder((byte) SocketManager.flag, (byte) MSGTYPE,(byte)SocketManager.serial++);
        builder.addData(aid).addData(gdid).addData(client_ua).addData(tokenid).addData(appid, LENGTH_APPID).addData(gsid).addData(uid, LENGTH_UID).addData(master, LENGTH_MASTER);
        return builder.create();
    }



    @Override
    public String toString() {
        return "AuthMessage [gdid=" + gdid + ", aid=" + aid + ", client_ua=" + client_ua + ", tokenid=" + tokenid + ", appid=" + appid + ", gsid=" + gsid + ", uid=" + uid + ", master=" + master + "]";
    }
}
