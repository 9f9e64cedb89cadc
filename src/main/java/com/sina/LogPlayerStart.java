/*
 * Wraps a native object by address, with a public constructor that allocates and owns one, a URL
 * getter through dacJNI, and a delete() that frees this level once and then calls the superclass
 * delete().
 */
package com.sina;

public class LogPlayerStart extends LogPlayerCommon {
	private long swigCPtr;

	protected LogPlayerStart(long cPtr, boolean cMemoryOwn) {
		super(dacJNI.LogPlayerStart_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	protected static long getCPtr(LogPlayerStart obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				dacJNI.delete_LogPlayerStart(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	public LogPlayerStart() {
		this(dacJNI.new_LogPlayerStart(), true);
	}

	public String getUrl() {
		return dacJNI.LogPlayerStart_getUrl(swigCPtr, this);
	}

}
