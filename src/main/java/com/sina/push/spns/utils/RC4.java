/*
 * Implements the RC4 stream cipher with one key schedule for encryption and a separate one for
 * decryption, both built from the same key. Each schedule keeps its position between calls, so
 * successive calls continue one keystream. Data must therefore be decrypted in the same byte order
 * it was encrypted, starting from a schedule built from the same key.
 */
package com.sina.push.spns.utils;

public class RC4 {

    private TRc4key encryptRc4key;
    private TRc4key decryptRc4key;
    private byte[] key;

    public RC4(byte[] AKey){
        key = AKey;
        encryptRc4key = new TRc4key();
        decryptRc4key = new TRc4key();
        prepareKey(encryptRc4key);
        prepareKey(decryptRc4key);
    }

    /**
     * Key scheduling fills state with 0..255, then for each i adds the next key byte (cycling
     * through the key) and state[i] to the running index modulo 256, and swaps. An empty key
     * throws on key[0].
     */
    private void prepareKey(TRc4key Rc4Key) {
        int i, index1, index2, KeyLength;
        KeyLength = key.length;
        for (i = 0; i < 256; i++)
            Rc4Key.state[i] = (byte) i;
        Rc4Key.x = 0;
        Rc4Key.y = 0;
        index1 = 0;
        index2 = 0;
        for (i = 0; i < 256; i++) {
            index2 = ((key[index1] & 0xff) + (Rc4Key.state[i] & 0xff) + index2)
                    % 256;
            SwapByte(Rc4Key.state, i, index2);
            index1 = (index1 + 1) % KeyLength;
        }
    }

    private void SwapByte(byte[] state, int i, int j) {
        byte tmp = state[i];
        state[i] = state[j];
        state[j] = tmp;
    }

	/**
	 * outChar must be at least as long as inputData; the input array is left unchanged.
	 */
	public void rc4Encrypt(byte[] inputData, byte[] outChar) {
        int len = inputData.length;
        byte[] buf = new byte[len];
        System.arraycopy(inputData, 0, buf, 0, len);
        rc4(buf, len, encryptRc4key);
        System.arraycopy(buf, 0, outChar, 0, len);
    }

	public  void rc4Decrypt(byte[] inputData, byte[] outChar) {
        int len = inputData.length;
        byte[] buf = new byte[len];
        System.arraycopy(inputData, 0, buf, 0, len);
        rc4(buf, len, decryptRc4key);
        System.arraycopy(buf, 0, outChar, 0, len);
    }
    
    /**
     * XORs each byte with the next keystream byte, working on a copy of the state, then stores the
     * state and indices back so the next call resumes the stream.
     */
    private void rc4(byte[] InputChar, int Len, TRc4key Rc4Key) {
        int i, XorIndex;
        byte[] State = new byte[256];
        int x, y;
        x = Rc4Key.x;
        y = Rc4Key.y;
        System.arraycopy(Rc4Key.state, 0, State, 0, 256);
        for (i = 0; i < Len; i++) {
            x = (x + 1) % 256;
            y = ((State[x] & 0xff) + y) % 256;
            SwapByte(State, x, y);
            XorIndex = ((State[x] & 0xff) + (State[y] & 0xff)) % 256;
            InputChar[i] = (byte) (InputChar[i] ^ State[XorIndex]);
        }
        System.arraycopy(State, 0, Rc4Key.state, 0, 256);
        Rc4Key.x = x;
        Rc4Key.y = y;
    }
}
