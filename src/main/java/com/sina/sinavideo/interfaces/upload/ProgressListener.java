/*
 * Reports the start of an upload with its total size, then progress against that total.
 */
package com.sina.sinavideo.interfaces.upload;

/**
 * A callback interface.
 *
 */
public interface ProgressListener {

	public abstract void transferred(long num, long totalSize);

	public abstract void uploadStart(long totalSize);

}
