// Part of the stand-in for com.gauss.recorder (the Speex codec): the stand-ins keep voice as 16-bit mono PCM in a WAV file.
package com.gauss.recorder;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

final class Wav {

	final int sampleRate;
	final int channels;
	final int dataLength;
	private final DataInputStream in;
	private int left;

	private Wav(DataInputStream in, int sampleRate, int channels, int dataLength) {
		this.in = in;
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.dataLength = dataLength;
		this.left = dataLength;
	}

	/** Opens a 16-bit PCM WAV file at its samples; IOException when it is none. */
	static Wav open(String path) throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(path));
		try {
			byte[] id = new byte[4];
			in.readFully(id);
			if (!"RIFF".equals(new String(id, "US-ASCII"))) {
				throw new IOException("not a WAV file: " + path);
			}
			readIntLE(in);
			in.readFully(id);
			if (!"WAVE".equals(new String(id, "US-ASCII"))) {
				throw new IOException("not a WAV file: " + path);
			}
			int rate = 0;
			int channels = 0;
			int bits = 0;
			while (true) {
				in.readFully(id);
				int size = readIntLE(in);
				String chunk = new String(id, "US-ASCII");
				if ("fmt ".equals(chunk)) {
					int format = readShortLE(in);
					channels = readShortLE(in);
					rate = readIntLE(in);
					readIntLE(in);
					readShortLE(in);
					bits = readShortLE(in);
					in.skipBytes(size - 16);
					if (format != 1 || bits != 16) {
						throw new IOException("not 16-bit PCM: " + path);
					}
				} else if ("data".equals(chunk)) {
					if (rate == 0) {
						throw new IOException("no format before the samples: " + path);
					}
					return new Wav(in, rate, channels, size);
				} else {
					in.skipBytes(size + (size & 1));
				}
			}
		} catch (EOFException e) {
			in.close();
			throw new IOException("truncated WAV file: " + path);
		} catch (IOException e) {
			in.close();
			throw e;
		}
	}

	/** Reads up to frame.length samples (of the first channel); returns how many, 0 at the end. */
	int read(short[] frame) throws IOException {
		int n = 0;
		while (n < frame.length && left >= 2 * channels) {
			frame[n++] = (short) readShortLE(in);
			in.skipBytes(2 * (channels - 1));
			left -= 2 * channels;
		}
		return n;
	}

	void close() {
		try {
			in.close();
		} catch (IOException e) {
			// nothing to do
		}
	}

	/** Writes the 44-byte header of a mono 16-bit PCM file with dataLength bytes of samples. */
	static void writeHeader(RandomAccessFile out, int sampleRate, int dataLength) throws IOException {
		out.seek(0);
		out.writeBytes("RIFF");
		writeIntLE(out, 36 + dataLength);
		out.writeBytes("WAVEfmt ");
		writeIntLE(out, 16);
		writeShortLE(out, 1);
		writeShortLE(out, 1);
		writeIntLE(out, sampleRate);
		writeIntLE(out, sampleRate * 2);
		writeShortLE(out, 2);
		writeShortLE(out, 16);
		out.writeBytes("data");
		writeIntLE(out, dataLength);
	}

	static void writeShortLE(RandomAccessFile out, int v) throws IOException {
		out.write(v & 0xff);
		out.write((v >> 8) & 0xff);
	}

	private static void writeIntLE(RandomAccessFile out, int v) throws IOException {
		writeShortLE(out, v);
		writeShortLE(out, v >> 16);
	}

	private static int readShortLE(InputStream in) throws IOException {
		int lo = in.read();
		int hi = in.read();
		if ((lo | hi) < 0) {
			throw new EOFException();
		}
		return (short) ((hi << 8) | lo);
	}

	private static int readIntLE(InputStream in) throws IOException {
		int lo = readShortLE(in) & 0xffff;
		return (readShortLE(in) << 16) | lo;
	}

	/** The level of a frame in dB: 10 log10 of its mean square, 0 for silence. */
	static double level(short[] frame, int n) {
		double sum = 0;
		for (int i = 0; i < n; i++) {
			sum += (double) frame[i] * frame[i];
		}
		return sum <= 0 ? 0 : 10 * Math.log10(sum / n);
	}
}
