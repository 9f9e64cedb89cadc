/*
 * Multipart entity that reports upload progress while it is written. writeTo announces the total
 * length, then wraps the output stream in a counter that adds each written byte count to a running
 * total and reports it with the content length after every write. The count starts from the size
 * already uploaded, so a resumed upload reports continuing numbers.
 */
package com.sina.sinavideo.core.upload;

import com.sina.sinavideo.interfaces.upload.ProgressListener;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 上传时可以回调进度的MultipartEntity
 */
public class ProgressMultipartEntity extends MultipartEntity {

	/** 已经上传的字节数（断点续传时的起点） */
	private final long mUploadedSize;
	private ProgressListener mListener;

	public ProgressMultipartEntity(long uploadedSize) {
		super();
		mUploadedSize = uploadedSize;
	}

	public ProgressMultipartEntity(long uploadedSize, HttpMultipartMode mode) {
		super(mode);
		mUploadedSize = uploadedSize;
	}

	public void setListener(ProgressListener listener) {
		mListener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		if (mListener != null) {
			// uploadStart gets this entity's content length before any bytes are sent.
			mListener.uploadStart(getContentLength());
		}
		// Only the stream is wrapped; the parts are written by MultipartEntity, so every byte
		// passes through the counter.
		super.writeTo(new CountingOutputStream(outstream, mListener, mUploadedSize, getContentLength()));
	}

	private static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener mListener;
		private final long mTotalSize;
		private long mTransferred;

		/**
		 * Starting from the previously uploaded size, 1000 bytes earlier plus 500 written now
		 * reports 1500.
		 */
		CountingOutputStream(OutputStream out, ProgressListener listener, long transferred, long totalSize) {
			super(out);
			mListener = listener;
			mTransferred = transferred;
			mTotalSize = totalSize;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			// The count rises only after the underlying write returns, so bytes from a failed
			// write are not counted.
			mTransferred += len;
			if (mListener != null) {
				mListener.transferred(mTransferred, mTotalSize);
			}
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			mTransferred++;
			if (mListener != null) {
				mListener.transferred(mTransferred, mTotalSize);
			}
		}
	}
}
