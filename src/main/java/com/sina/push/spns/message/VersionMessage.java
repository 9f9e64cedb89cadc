/*
 * Builds the protocol version message of type 0. protocolversion has no setter and is always 0.
 */
package com.sina.push.spns.message;

import com.sina.push.spns.socket.BinMessage;
import com.sina.push.spns.socket.SocketManager;

public class VersionMessage {

    private static final byte MSGTYPE = 0;
    private int               protocolversion = 0;

    public BinMessage getBinMessage() {
        // Passes 0 as the flag instead of SocketManager.flag. It still uses up a shared serial
        // number, and the version goes out as a 4-byte field.
        BinMessage.Builder builder = new BinMessage.Builder((byte) 0, (byte) MSGTYPE,(byte)SocketManager.serial++);
        builder.addData(protocolversion, 4);
        return builder.create();
    }

    @Override
    public String toString() {
        return "VersionMessage [protocolversion=" + protocolversion + "]";
    }

}
