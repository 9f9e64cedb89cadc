/*
 * Wraps an opaque byte payload as a BinMessage of type 27. The constructor and setData keep the
 * caller's array reference, not a copy. Any change made to that array before getBinMessage is
 * called shows up in the built message.
 */
package com.sina.push.spns.message;

import com.sina.push.spns.socket.BinMessage;
import com.sina.push.spns.socket.SocketManager;

import java.util.Arrays;

public class BusinessData {
    private static final byte MSGTYPE       = 27;
    
    private byte[]              data;
    
    
    
    public BusinessData(byte[] data) {
        super();
        this.data = data;
    }



    /**
     * Reads data at call time and takes the next value of the shared serial counter. Calling it
     * twice gives two messages with different serials.
     */
    public BinMessage getBinMessage(){
        BinMessage.Builder builder = new BinMessage.Builder((byte) SocketManager.flag, (byte) MSGTYPE,(byte)SocketManager.serial++);
        builder.addData(data);
        return builder.create();
    }
    
    
    
    public byte[] getData() {
        return data;
    }



    public void setData(byte[] data) {
        this.data = data;
    }



    @Override
    public String toString() {
        return "BusinessData [ block=" + Arrays.toString(data) + " ]";
    }
}
