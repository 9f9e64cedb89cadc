/*
 * Carries one byte block as a BinMessage of type 4. The constructor keeps the caller's array, and
 * getBinMessage writes it as the only field.
 */
package com.sina.push.spns.message;

import com.sina.push.spns.socket.BinMessage;
import com.sina.push.spns.socket.SocketManager;

import java.util.Arrays;

public class C2SRC4KeyMessage {
    
    private static final byte MSGTYPE = 4;
    
    private byte[] block;
    
    
    
    public C2SRC4KeyMessage(byte[] data) {
        super();
        this.block = data;
    }



    /**
     * Like the other builders here, it advances the shared SocketManager serial and uses the
     * current connection flag.
     */
    public BinMessage getBinMessage(){
        BinMessage.Builder builder = new BinMessage.Builder((byte) SocketManager.flag, (byte) MSGTYPE,(byte)SocketManager.serial++);
        builder.addData(block);
        return builder.create();
    }



    @Override
    public String toString() {
        return "C2SRC4KeyMessage [block=" + Arrays.toString(block) + "]";
    }
}
