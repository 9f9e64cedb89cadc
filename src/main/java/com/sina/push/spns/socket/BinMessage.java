/*
 * Frames binary protocol messages as a variable-length size prefix followed by a flag byte, a
 * message-type byte, a serial-number byte and a body. The nested Builder writes the three header
 * bytes and then the body fields, and create() puts a size prefix encoded by
 * BinMessageUtil.getIntArray in front of them. The resulting object only reads offsets out of one
 * backing array. In the prefix, the top two bits of the first byte give the prefix length minus
 * one, and the remaining bits, read big-endian, give the count of bytes after the prefix.
 * getAllData hands out that same array, so changes a caller makes in place show up in every later
 * getter.
 */
package com.sina.push.spns.socket;

import com.sina.push.spns.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class BinMessage {
	/**
	 * 0xC0 written in octal: it selects the two top bits of a prefix byte, which hold the prefix
	 * length minus one.
	 */
	private static final char FLAG_MASK = '\300';
	/**
	 * 0xFF written in octal; shifted right by two it becomes 0x3F, the payload bits of the first
	 * prefix byte.
	 */
	private static final char LENGTH_MASK = '\377';
	private int sizeLength = 1;
	private final int msgtypeLength = 1;
	private final int serialnoLength = 1;
	private final int flagLength = 1;
	private int bodyLength = 0;
	/**
	 * This default counts only the three header bytes, which matches an empty body; both
	 * constructors overwrite it.
	 */
	private int dataLength = msgtypeLength + serialnoLength + flagLength;

	private byte[] totalData;

	/**
	 * Used by Builder.create, it derives the data and body lengths from the array size. For
	 * example, a 1-byte prefix plus 3 header bytes and 5 body bytes gives dataLength 8 and
	 * bodyLength 5.
	 */
	private BinMessage(int sizeLength1, byte[] totalData) {
		sizeLength = sizeLength1;
		dataLength = totalData.length - sizeLength;
		bodyLength = dataLength - msgtypeLength - serialnoLength - flagLength;
		this.totalData = totalData;
	}

	/**
	 * Wraps bytes read from the socket. dataLength is taken as decoded from the prefix, while
	 * bodyLength is recomputed from the array length, so both describe the same message only when
	 * the array holds exactly one whole frame.
	 */
	public BinMessage(byte[] totoalData_, int sizeLength, int dataLength) {
		this.totalData = totoalData_;
		this.sizeLength = sizeLength;
		this.dataLength = dataLength;
		this.bodyLength = totalData.length - sizeLength - msgtypeLength
				- serialnoLength - flagLength;
	}

	/**
	 * Decodes the prefix again from the array. The first byte contributes only its low six bits,
	 * because LENGTH_MASK >> 2 is evaluated before the &. Each byte is shifted left by 8 times the
	 * number of prefix bytes after it, so 0x40 0x64 gives (0x00 << 8) | 0x64 = 100.
	 */
	public int getSize() {
		int size = 0;
		for (int i = 0; i < sizeLength; i++) {
			if (i == 0)
				size = (size | (totalData[i] & LENGTH_MASK >> 2) << 8
						* (sizeLength - 1 - i));
			else
				size = (size | (totalData[i] & LENGTH_MASK) << 8
						* (sizeLength - 1 - i));

		}
		return size;
	}

	/**
	 * Header bytes follow the prefix in the order flag, type, serial number, as Builder writes
	 * them, so the type sits one byte past the prefix.
	 */
	public int getMsgType() {

		return totalData[sizeLength + 1];
	}

	/**
	 * The serial number is the third header byte, at sizeLength + 2.
	 */
	public int getSerialNo() {
		return totalData[sizeLength + msgtypeLength + serialnoLength];
	}

	public int getFlag() {
		return totalData[sizeLength];
	}

	public int getSizeLength() {
		return this.sizeLength;
	}

	/**
	 * Offset of the first body byte. SocketManager encrypts only from here on, leaving the prefix
	 * and header readable.
	 */
	public int getCipherDataStart() {
		return this.sizeLength + this.msgtypeLength + this.serialnoLength
				+ this.flagLength;
	}

	public byte[] getBody() {
		byte[] body = null;
		// The body starts after the prefix and the three header bytes. If that start is below 4,
		// which means no prefix at all, null is returned instead of a copy.
		int location = totalData.length - bodyLength;
		if (location < 4) {
		} else {
			body = new byte[bodyLength];
			System.arraycopy(totalData, location, body, 0, bodyLength);
		}
		return body;
	}

	/**
	 * Copies the same span as getBody, but without the null case; SocketManager encrypts or
	 * decrypts this copy and writes it back.
	 */
	public byte[] getCipherData() {
		int length = this.bodyLength;
		int start = getCipherDataStart();
		byte[] buf = new byte[length];
		System.arraycopy(this.totalData, start, buf, 0, length);
		return buf;
	}

	/**
	 * Returns the backing array itself rather than a copy, so SocketManager's in-place encryption
	 * and decryption change this message.
	 */
	public byte[] getAllData() {
		return totalData;
	}

	public static class BinMessageUtil {

		/**
		 * Picks the smallest size, 1 to 4 bytes, whose payload bits hold the value. It sets the
		 * top two bits of the leading byte to that size minus one, then writes the low bytes
		 * big-endian. For example, 100 exceeds 0x3f, so 0x4000 is ORed in to give 0x4064, which is
		 * emitted as 0x40 0x64.
		 */
		public static byte[] getIntArray(int a) {
			int length = 0;
			if (a > 0x3fffff) {
				a |= 0xc0000000;
				length = 4;
			} else if (a > 0x3fff) {
				a |= 0x800000;
				length = 3;
			} else if (a > 0x3f) {
				a |= 0x4000;
				length = 2;
			} else
				length = 1;
			byte[] result = new byte[length];
			for (int i = length - 1; i >= 0; i--)
				result[i] = (byte) ((a >> 8 * (length - 1 - i)) & 0xff);

			return result;
		}

		/**
		 * Produces a createFlag size prefix followed by the string's bytes in the platform default
		 * charset.
		 */
		public static byte[] createStrData(String msg) {
			byte[] bytes = msg.getBytes();
			int length = bytes.length;
			byte[] bytesLength = BinMessageUtil.createFlag(length);
			byte[] result = BinMessageUtil.concatByteArr(bytesLength, bytes);

			return result;
		}

		/**
		 * Builds the getIntArray prefix format from the big-endian bytes of length. The first
		 * nonzero byte sets how many bytes follow it, one more if its top two bits are in use, and
		 * later bytes are copied after it. For 256 (00 00 01 00), mark is 1 at index 2, giving
		 * 0x41 0x00. For 0 no byte is nonzero, so null is returned.
		 */
		public static byte[] createFlag(int length) {
			byte[] result = null;
			byte mark = 0;
			byte[] lengthBytes = int2Byte(length);
			for (int i = 0; i < 4; i++) {
				if (mark == 0 && lengthBytes[i] != 0) {
					mark = (byte) (3 - i);
					if ((lengthBytes[i] & FLAG_MASK) != 0)
						mark++;
					result = new byte[mark + 1];
					result[0] = (byte) (mark << 6);
					result[i + mark - 3] |= lengthBytes[i];
				} else if (mark != 0)
					result[i + mark - 3] = lengthBytes[i];
			}

			return result;
		}

		private static byte[] int2Byte(int num) {
			byte[] b = new byte[4];
			for (int i = 0; i < 4; i++)
				b[i] = (byte) ((num >> 8 * (3 - i)) & 0xFF);
			return b;
		}

		/**
		 * Writes the low type bytes of num most significant first and drops the higher bytes; num
		 * 0x1234 with type 2 gives 0x12 0x34.
		 */
		public static byte[] int2Byte(int num, int type) {
			byte[] b = new byte[type];
			for (int i = type - 1; i >= 0; i--)
				b[i] = (byte) ((num >> 8 * (type - 1 - i)) & 0xFF);
			return b;
		}

		/**
		 * Eight bytes, most significant first.
		 */
		public static byte[] long2Byte(long num) {
			byte[] b = new byte[8];
			for (int i = 0; i < 8; i++)
				b[i] = (byte) (num >>> (56 - i * 8));
			return b;

		}

		/**
		 * Joins the arrays in argument order; null is returned only if the stream reports an
		 * IOException.
		 */
		public static byte[] concatByteArr(byte[]... args) {
			byte[] ret_arr = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			try {
				for (byte[] arg : args) {
					baos.write(arg);
				}
				ret_arr = baos.toByteArray();
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return ret_arr;
		}

	}

	/**
	 * The constructor writes flag, type and serial first, so addData calls append after them in
	 * call order. create() then prefixes the total length.
	 */
	public static class Builder {
		private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		private int bufferSize = 0;

		public Builder(byte f, byte t, byte serialno) {
			setFlag(f);
			setMsgType(t);
			setSerialNo(serialno);
		}

		private Builder setMsgType(byte t) {
			addByte(t);
			return this;
		}

		private Builder setSerialNo(byte serialno) {
			addByte(serialno);
			return this;
		}

		private Builder setFlag(byte f) {
			addByte(f);
			return this;
		}

		public Builder addData(int data, int type) {
			byte[] bytes = BinMessage.BinMessageUtil.int2Byte(data, type);
			addByteArrays(bytes);
			return this;
		}

		public Builder addLongData(long data) {
			byte[] bytes = BinMessage.BinMessageUtil.long2Byte(data);
			addByteArrays(bytes);
			return this;
		}

		/**
		 * Null or empty writes the single byte 0, the same byte getIntArray(0) would emit, so
		 * readers see a zero-length field.
		 */
		public Builder addData(String data) {
			if ((data == null) || (data.length() == 0))
				addByte((byte) 0);
			else {
				byte[] bytes = data.getBytes();
				byte[] length = BinMessage.BinMessageUtil
						.getIntArray(bytes.length);
				addByteArrays(length);
				addByteArrays(bytes);
			}
			return this;
		}

		/**
		 * Unlike the String overload, null adds nothing, not even a zero-length prefix.
		 */
		public Builder addData(byte[] data) {
			if (data != null) {
				byte[] length = BinMessage.BinMessageUtil
						.getIntArray(data.length);
				addByteArrays(length);
				addByteArrays(data);
			}
			return this;
		}

		/**
		 * With only the constructor called, the buffer holds 3 bytes, head is 0x03, and the
		 * message is 4 bytes with an empty body.
		 */
		public BinMessage create() {
			byte[] buf = buffer.toByteArray();
			int bufferLength = buf.length;
			byte[] head = BinMessage.BinMessageUtil.getIntArray(bufferLength);
			int headLength = head.length;
			byte[] totalData = new byte[headLength + bufferLength];
			System.arraycopy(head, 0, totalData, 0, headLength);
			System.arraycopy(buf, 0, totalData, headLength, bufferLength);
			try {
				buffer.close();
			} catch (IOException e) {
				LogUtil.error(e.getMessage());
			}
			return new BinMessage(headLength, totalData);
		}

		private void addByteArrays(byte[] bytes) {
			int length = bytes.length;
			try {
				buffer.write(bytes);
				bufferSize += length;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		private void addByte(byte data) {
			buffer.write(data);
			bufferSize += 1;
		}
	}
}
