/*
 * Holds connection parameters and serialises them into a BinMessage of type 21. Unlike
 * AuthMessage, it keeps uid as a long, writes it through addLongData and puts tokenid after uid
 * rather than before appid. A receiver depends on this exact order.
 */
package com.sina.push.spns.message;

import com.sina.push.spns.socket.BinMessage;
import com.sina.push.spns.socket.SocketManager;

public class ConnectMessage {

    private static final byte MSGTYPE        = 21;
    private static final int  LENGTH_UID     = 8;
    private static final int  LENGTH_MASTER  = 1;
    private static final int  LENGTH_APPID   = 2;

    private String            aid;
    private String            gdid;
    private String            client_ua;
    private int               appid;
    private String            gsid;
    private long              uid;

    private String            tokenid;
    private int               master;

    public ConnectMessage(String aid, String gdid, String clientUA, int appid, String gsid, long uid, String tokenid,
            int master) {
        super();
        this.aid = aid;
        this.gdid = gdid;
        this.client_ua = clientUA;
        this.appid = appid;
        this.gsid = gsid;
        this.uid = uid;
        this.tokenid = tokenid;
        this.master = master;
    }

    /**
     * The field order is aid, gdid, client_ua, appid in 2 bytes, gsid, uid written by addLongData,
     * tokenid, then master in 1 byte. The serial is the shared counter, post-incremented and then
     * cast to byte.
     */
    public BinMessage getBinMessage() {
        BinMessage.Builder builder = new BinMessage.Builder((byte) SocketManager.flag, (byte) MSGTYPE,(byte)SocketManager.serial++);
        builder.addData(aid).addData(gdid).addData(client_ua).addData(appid, LENGTH_APPID).addData(gsid)
                .addLongData(uid).addData(tokenid).addData(master, LENGTH_MASTER);
        return builder.create();
    }

    @Override
    public String toString() {
        return "ConnectMessage [aid=" + aid + ", gdid=" + gdid + ", client_ua=" + client_ua + ", appid=" + appid
                + ", gsid=" + gsid + ", uid=" + uid + ", tokenid=" + tokenid + ", master=" + master + "]";
    }

}
