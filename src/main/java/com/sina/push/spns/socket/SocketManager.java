/*
 * Opens a TCP connection to a push server, runs a version and key-exchange handshake in the
 * constructor, then sends and receives BinMessage frames. Each frame is read by decoding its size
 * prefix first and then reading exactly the remaining bytes. The handshake moves mStatus from
 * plain to RSA or RC4; from then on, bodies are RC4-encrypted in place before sending and
 * decrypted in place after reading. Request/response calls arm a timer that closes the socket
 * after ten seconds, which makes a blocked read fail. The static serial and flag fields are reset
 * for each connection.
 */
package com.sina.push.spns.socket;

import android.content.Context;

import com.sina.push.spns.message.C2SRC4KeyMessage;
import com.sina.push.spns.message.VersionMessage;
import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.utils.LogUtil;
import com.sina.push.spns.utils.NetUtil;
import com.sina.push.spns.utils.SinaPushUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.PublicKey;
import java.util.Timer;
import java.util.TimerTask;

public final class SocketManager {
	private static final char FLAG_MASK = '\300';

	private static final int SOCKET_CONN_TIMEOUT = 5000;
	private static final long TIMEOUT_DELAY = 10000;

	@SuppressWarnings("unused")
	private static final int HANDSHAKE_FAILED = 0;
	private static final int HANDSHAKE_PLAIN = 1;
	private static final int HANDSHAKE_ENCRYPTION_RSA = 2;
	private static final int HANDSHAKE_ENCRYPTION_RC4 = 3;

	private byte[] mRC4KeyRaw;

	public static final int MAX_RESPONEDATA_LENGTH = 100 * 1024; // responses above 100 KB are rejected

	private Socket mSocket = null;

	private OutputStream mSocketOut = null;

	private BufferedInputStream mSocketIn = null;

	private int mStatus = HANDSHAKE_PLAIN; // 0: failed, 1: plain, 2: RSA-protected RC4 key, 3: RC4

	/**
	 * Static and shared by every instance; each constructor resets it to 0.
	 */
	public static int serial = 0;

	/**
	 * The handshake sets this to 1 once an RC4 key reply arrives, and to 0 when the server picks
	 * mode 2.
	 */
	public static int flag = 0;

	private Context mContext;

	/**
	 * Fails fast with an IOException when the network status is unknown. A read timeout of 0 means
	 * reads block indefinitely, so the timer from timeOutTimer closes the socket instead.
	 * handshake() runs last because it needs both streams.
	 */
	public SocketManager(String ip, int port) throws UnknownHostException,
			IOException {
		if (NetworkState.NetStatus.UNKNOW == NetworkState.netStatus)
			throw new IOException("NoSignalException");
		else {
			serial = 0;
			flag = 0;
			mSocket = new Socket();
			mSocket.setSoTimeout(0);
			mSocket.connect(new InetSocketAddress(ip, port),
					SOCKET_CONN_TIMEOUT);

			mSocketOut = mSocket.getOutputStream();
			mSocketIn = new BufferedInputStream(mSocket.getInputStream());
			handshake();
		}
	}

	/**
	 * With a Context, bytes sent and received are counted through NetUtil; mContext is set before
	 * handshake(), so handshake traffic is counted too.
	 */
	public SocketManager(String ip, int port, Context context)
			throws UnknownHostException, IOException {
		if (NetworkState.NetStatus.UNKNOW == NetworkState.netStatus)
			throw new IOException("NoSignalException");
		else {
			serial = 0;
			flag = 0;
			mSocket = new Socket();
			mSocket.setSoTimeout(0);
			mSocket.connect(new InetSocketAddress(ip, port),
					SOCKET_CONN_TIMEOUT);

			mSocketOut = mSocket.getOutputStream();
			mSocketIn = new BufferedInputStream(mSocket.getInputStream());
			mContext = context;
			handshake();
		}
	}

	/**
	 * Turns a null reply from sendMessageWithResp (a send or read failure, or a timeout) into an
	 * IOException, and decrypts a real reply through handleMessage.
	 */
	public BinMessage sendMessageWithResponse(BinMessage sendMessage)
			throws IOException {
		byte[] raw_ = sendMessageWithResp(sendMessage);
		if ((raw_ != null) && (raw_.length > 0)) {
			SinaPushUtil.printByte2HexString("c2l_link response", raw_);
			return handleMessage(raw_);
		}
		throw new IOException("sendMessageWithResponse raw is null");
	}

	/**
	 * Any IOException, including the one raised when the timer closes the socket mid-read, yields
	 * null. The finally block cancels the timer so it cannot close a connection that answered in
	 * time.
	 */
	public byte[] sendMessageWithResp(BinMessage sendMessage) {
		byte[] raw_ = null;
		Timer monitor = null;
		monitor = timeOutTimer();
		try {
			sendMessageOnly(sendMessage);
			raw_ = getResponseData();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			cancelTimer(monitor);
		}

		return raw_;
	}

	public void sendMessageOnly(BinMessage sendMessage) throws IOException {
		LogUtil.verbose("head.type=" + sendMessage.getMsgType()
				+ " head.size=" + sendMessage.getSize());
		SinaPushUtil.printByte2HexString("sendBinMessage pre encrypt",
				sendMessage.getAllData());
		// During the handshake mStatus is still plain, so the version and key messages go out
		// unencrypted.
		if ((HANDSHAKE_ENCRYPTION_RSA == mStatus)
				|| (HANDSHAKE_ENCRYPTION_RC4 == mStatus)) {
			// Encrypts the message's own array, so the BinMessage passed in holds ciphertext
			// afterwards.
			encryptData(sendMessage);
			SinaPushUtil.printByte2HexString("sendBinMessage after encrypt",
					sendMessage.getAllData());
		}
		byte[] data = sendMessage.getAllData();
		if (null != data && data.length > 0) {
			if (null != mContext) {
				NetUtil.getInstance(mContext).addNetTrafficUpload(data.length);
			}
			mSocketOut.write(data);
			mSocketOut.flush();
		}
	}

	/**
	 * No timer is armed here, so the caller blocks until a frame arrives or the socket is closed.
	 */
	public BinMessage readBinMessage() throws IOException {
		byte[] raw_ = getResponseData();
		if (raw_.length > 0) {
			SinaPushUtil.printByte2HexString("readBinMessage", raw_);
			return handleMessage(raw_);
		} else
			throw new IOException("readBinMessage raw is null");
	}

	/**
	 * Synchronized because the timer thread calls it as well as callers. Setting mSocket to null
	 * makes a later call do nothing, and closing the socket makes any blocked read throw.
	 */
	public synchronized void shutDownConnection() {
		if (null != mSocket) {
			try {
				mSocket.shutdownInput();
				mSocket.shutdownOutput();
				mSocket.close();
				mSocket = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The first read takes up to 4 bytes, which may include bytes past the prefix; c counts them
	 * all, so bufferlength subtracts them. For example, if 4 bytes starting 0x40 0x10 arrive at
	 * once, sizeLength is 2, dataLength is 16, and bufferlength is 2 + 16 - 4 = 14.
	 */
	private byte[] getResponseData() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] head = new byte[4];
		int c = mSocketIn.read(head);
		if (-1 == c)
			throw new IOException("getResponseData reach end");
		else {
			// Keeps reading until the whole prefix has arrived, because its length (1 to 4 bytes)
			// is known only from head[0].
			while (c < getSizeLength(head[0])) {
				int n = mSocketIn.read(head, c, getSizeLength(head[0]) - c);
				if (-1 == n)
					throw new IOException("getResponseData reach end");
				c += n;
			}
			baos.write(head, 0, c);
			int sizeLength = 0;
			int dataLength = 0;
			sizeLength = getSizeLength(head[0]);
			dataLength = getDataLength(head, 0, sizeLength);
			int bufferlength = sizeLength + dataLength - c;
			LogUtil.verbose("getResponseData------sizeLength=" + sizeLength);
			LogUtil.verbose("getResponseData------dataLength=" + dataLength);
			LogUtil.debug("getResponseData------buffer Length=" + bufferlength);
			// Rejects frames whose remaining part exceeds 102400 bytes before allocating the
			// buffer.
			if (bufferlength > MAX_RESPONEDATA_LENGTH)
				throw new IOException("getResponseData overload");
			else {
				byte[] buffer = new byte[bufferlength];
				int offset = 0;
				int readlen = bufferlength;
				// read may return fewer bytes than asked, so this loop continues until exactly
				// bufferlength bytes are collected; end of stream in mid-frame raises an
				// IOException.
				while (readlen > 0) {
					c = mSocketIn.read(buffer, offset, readlen);
					if (c != -1) {
						LogUtil.verbose("getResponseData.read------offset="
								+ offset);
						LogUtil.verbose("getResponseData.read------read size="
								+ c);
						baos.write(buffer, offset, c);
						offset += c;
						readlen = bufferlength - offset;
						LogUtil.verbose("getResponseData.read------remaining size="
								+ readlen);
					} else
						throw new IOException("getResponseData reach end");
				}
				baos.flush();
			}
		}
		if (null != mContext && baos.size() > 0) {
			NetUtil.getInstance(mContext).addNetTrafficDownload(baos.size());
		}
		return baos.toByteArray();
	}

	private byte[] sendVersion() throws IOException {
		VersionMessage versionMsg = new VersionMessage();
		LogUtil.debug("sendVersion :" + versionMsg);
		return sendMessageWithResp(versionMsg.getBinMessage());
	}

	/**
	 * Creates a fresh RC4 key, which is sent RSA-encrypted when both RSA parts are given and raw
	 * otherwise. Success means only that some reply arrived; its content is logged, not checked.
	 */
	private boolean sendRC4Key(byte[] rsakey_n, byte[] rsakey_e)
			throws IOException {
		boolean success = false;
		mRC4KeyRaw = CipherHelper.generateRC4Key();
		LogUtil.verbose("rc4key_raw length=" + mRC4KeyRaw.length);
		byte[] rc4key = mRC4KeyRaw;
		if ((null != rsakey_n) && (null != rsakey_e)) {
			PublicKey rsakey = CipherHelper
					.generateRsaPublicKey(rsakey_n, rsakey_e);
			rc4key = CipherHelper.rsaEncrypt(mRC4KeyRaw, rsakey);
			SinaPushUtil.printByte2HexString("rc4key", rc4key);
		}
		C2SRC4KeyMessage msg = new C2SRC4KeyMessage(rc4key);
		BinMessage rc4keyMsg = msg.getBinMessage();

		byte[] all = rc4keyMsg.getAllData();
		SinaPushUtil.printByte2HexString("all", all);
		byte[] respondeData = sendMessageWithResp(rc4keyMsg);
		if (null == respondeData)
			LogUtil.info("send rc4key Err!");
		else {
			LogUtil.info("send rc4key OK! " + respondeData[0]);
			success = true;
		}
		return success;
	}

	/**
	 * Returns null for null or empty input. Once encryption is active, it decrypts the body in
	 * place before returning.
	 */
	private BinMessage handleMessage(byte[] rawData) {
		BinMessage handleMessage = null;
		if ((rawData != null) && (rawData.length > 0)) {
			int sizeLength = getSizeLength(rawData[0]);
			int dataLength = getDataLength(rawData, 0, sizeLength);
			handleMessage = new BinMessage(rawData, sizeLength, dataLength);
			if ((mStatus == HANDSHAKE_ENCRYPTION_RSA)
					|| (mStatus == HANDSHAKE_ENCRYPTION_RC4)) {
				decryptData(handleMessage);
				SinaPushUtil.printByte2HexString("decrytData", handleMessage.getAllData());
			}
		}
		return handleMessage;
	}

	/**
	 * Handshake replies arrive while mStatus is plain, so no decryption is applied here.
	 */
	private void handshakeResponseData(byte[] rawData) throws IOException {
		int sizeLength = getSizeLength(rawData[0]);
		int dataLength = getDataLength(rawData, 0, sizeLength);
		BinMessage message = new BinMessage(rawData, sizeLength, dataLength);
		handleBinMessage(message);
	}

	@SuppressWarnings("unused")
	private static byte uniteBytes(byte src0, byte src1) {
		byte _b0 = Byte.decode("0x" + new String(new byte[] { src0 }))
				.byteValue();
		_b0 = (byte) (_b0 << 4);
		byte _b1 = Byte.decode("0x" + new String(new byte[] { src1 }))
				.byteValue();
		byte ret = (byte) (_b0 ^ _b1);
		return ret;
	}

	/**
	 * Type 1 marks the handshake failed. Type 2 carries a 6-byte body: a 4-byte version, an
	 * encryption mode and a compression mode. Mode 0 reads a further frame holding the RSA key,
	 * mode 1 sends the RC4 key unprotected, and mode 2 stays plain. Any other type, body size or
	 * mode leaves mStatus plain.
	 */
	private void handleBinMessage(BinMessage message) throws IOException {
		int type = message.getMsgType();
		LogUtil.debug("\u901a\u77e5\u534f\u8bae\u7248\u672c MsgType = " + type);
		switch (type) {
		case 1:
			LogUtil.debug("\u901a\u77e5\u534f\u8bae\u4e0d\u517c\u5bb9 ");
			this.mStatus = HANDSHAKE_FAILED;
			break;
		case 2:
			byte[] body = message.getBody();
			if (body.length == 6) {
				byte[] v = new byte[4];
				System.arraycopy(body, 0, v, 0, 4);
				int version = SinaPushUtil.byte2Int(v);
				int encrytmode = body[4];
				int compressmode = body[5];
				LogUtil.debug("\u901a\u77e5\u534f\u8bae\u7248\u672c\u3001\u52a0\u5bc6\u65b9\u5f0f ");
				LogUtil.debug("version=" + version + " encrytmode="
						+ encrytmode + " compressmode=" + compressmode);
				switch (encrytmode) {
				case 0:
					// The RSA key frame's body holds two fields, each a size prefix followed by
					// that many bytes: the modulus n first, then the exponent e.
					byte[] data = getResponseData();
					int sizeLength = getSizeLength(data[0]);
					int dataLength = getDataLength(data, 0, sizeLength);
					BinMessage msg = new BinMessage(data, sizeLength,
							dataLength);

					byte[] msgBody = msg.getBody();

					int startIndex = 0;
					sizeLength = getSizeLength(msgBody[startIndex]);
					dataLength = getDataLength(msgBody, startIndex, sizeLength);

					byte[] keyN = null;
					if (dataLength > 0) {
						keyN = new byte[dataLength];
						System.arraycopy(msgBody, startIndex + sizeLength,
								keyN, 0, dataLength);
						SinaPushUtil.printByte2HexString("rsakey n", keyN);
					}
					// Moves past the modulus field to the exponent's prefix.
					startIndex = startIndex + sizeLength + dataLength;
					sizeLength = getSizeLength(msgBody[startIndex]);
					dataLength = getDataLength(msgBody, startIndex, sizeLength);

					byte[] keyE = null;
					if (dataLength > 0) {
						keyE = new byte[dataLength];
						System.arraycopy(msgBody, startIndex + sizeLength,
								keyE, 0, dataLength);
						SinaPushUtil.printByte2HexString("rsakey e", keyE);
					}
					// mStatus changes only after sendRC4Key returns, so the key message itself is
					// sent unencrypted.
					if (sendRC4Key(keyN, keyE)) {// send rsa
						flag = 1;
						this.mStatus = HANDSHAKE_ENCRYPTION_RSA;
					} else
						this.mStatus = HANDSHAKE_FAILED;
					break;
				case 1:
					if (sendRC4Key(null, null)) {
						flag = 1;
						this.mStatus = HANDSHAKE_ENCRYPTION_RC4;
					} else
						this.mStatus = HANDSHAKE_FAILED;
					break;
				case 2:
					flag = 0;
				}
			}
			break;
		}
		// Thrown for type 1 or a failed key send; handshake() turns it into HandShakeException.
		if (this.mStatus == HANDSHAKE_FAILED)
			throw new IOException("handshake failed");
	}

	/**
	 * Top two bits plus one: 0x40 gives 2, 0xC0 gives 4, and anything below 0x40 gives 1.
	 */
	private int getSizeLength(byte data) {
		int flag = 0;
		flag = (data & FLAG_MASK) >> 6 & 0x3;
		return (flag + 1);
	}

	/**
	 * Takes the low six bits of the first byte, then appends each following byte big-endian, so
	 * 0x41 0x00 gives 1 << 8 = 256.
	 */
	private int getDataLength(byte[] data, int startIndex, int sizeLength) {
		int dataLength = 0;
		for (int i = startIndex; i < startIndex + sizeLength; i++) {
			if (i == startIndex)
				dataLength = (data[i]) & 0x3F;
			else {
				dataLength = dataLength << 8;
				dataLength |= (data[i] & 0xFF);
			}
		}
		return dataLength;
	}

	/**
	 * Resets to plain so the version exchange is never encrypted. An empty reply is only logged
	 * and leaves the connection plain; any exception becomes an IOException.
	 */
	private void handshake() throws IOException {
		mStatus = HANDSHAKE_PLAIN;
		try {
			byte[] responseData = sendVersion();
			if ((responseData != null) && (responseData.length > 0))
				handshakeResponseData(responseData);
			else
				LogUtil.debug("handshake responseData Null");
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException("HandShakeException");
		}
	}

	/**
	 * Only the body is encrypted, so the prefix and header stay plain and the frame can still be
	 * framed and typed on arrival.
	 */
	private void encryptData(BinMessage msg) {
		byte[] data = msg.getCipherData();
		byte[] encrypted = CipherHelper.rc4Encrypt(data, this.mRC4KeyRaw);
		int dstPos = msg.getCipherDataStart();
		byte[] all = msg.getAllData();
		if (all.length == dstPos + encrypted.length)
			System.arraycopy(encrypted, 0, all, dstPos, encrypted.length);
	}

	/**
	 * Mirror of encryptData: it overwrites the received body with plaintext.
	 */
	private void decryptData(BinMessage msg) {
		byte[] data = msg.getCipherData();
		byte[] decrypted = CipherHelper.rc4Decrypt(data, mRC4KeyRaw);
		int dstPos = msg.getCipherDataStart();
		byte[] all = msg.getAllData();
		if (all.length == dstPos + decrypted.length)
			System.arraycopy(decrypted, 0, all, dstPos, decrypted.length);
	}

	/**
	 * Each call starts a new Timer thread that closes the connection after 10 s unless cancelled.
	 * If scheduling fails, null is returned, which cancelTimer tolerates.
	 */
	private Timer timeOutTimer() {
		LogUtil.verbose("timeOutTimer");
		Timer timer = null;
		try {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					LogUtil.verbose("TimerTask run");
					shutDownConnection();
				}
			}, TIMEOUT_DELAY);
		} catch (Exception e) {
			e.printStackTrace();
			timer = null;
		}
		return timer;
	}

	private void cancelTimer(Timer timer) {
		LogUtil.verbose("cancelTimer");
		if (null != timer) {
			timer.cancel();
		}
	}
}
