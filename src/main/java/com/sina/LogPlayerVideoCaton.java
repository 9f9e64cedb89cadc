/*
 * Wraps a native object held by address, exposing a URL, the bfe enum, the bfms and dwb numbers
 * and the bydrag flag through static dacJNI calls that take swigCPtr and this wrapper. The
 * superclass keeps an upcast address of the same object, and delete() releases this level before
 * calling the superclass delete().
 */
package com.sina;

public class LogPlayerVideoCaton extends LogPlayerCommon {
	private long swigCPtr;

	protected LogPlayerVideoCaton(long cPtr, boolean cMemoryOwn) {
		// The superclass needs the upcast address; swigCPtr keeps the original, which every
		// accessor below uses.
		super(dacJNI.LogPlayerVideoCaton_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	protected static long getCPtr(LogPlayerVideoCaton obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			// Cleared first so that a second delete(), such as the one from finalize(), skips the
			// native free.
			if (swigCMemOwn) {
				swigCMemOwn = false;
				dacJNI.delete_LogPlayerVideoCaton(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	public LogPlayerVideoCaton() {
		this(dacJNI.new_LogPlayerVideoCaton(), true);
	}

	public String getUrl() {
		return dacJNI.LogPlayerVideoCaton_getUrl(swigCPtr, this);
	}

	public void setBfe(bfe_enum value) {
		dacJNI.LogPlayerVideoCaton_bfe_set(swigCPtr, this, value.swigValue());
	}

	public bfe_enum getBfe() {
		// The native int is mapped through bfe_enum.swigToEnum, which throws
		// IllegalArgumentException for values other than 0 and 1.
		return bfe_enum.swigToEnum(dacJNI.LogPlayerVideoCaton_bfe_get(swigCPtr,
				this));
	}

	public void setBfms(long value) {
		dacJNI.LogPlayerVideoCaton_bfms_set(swigCPtr, this, value);
	}

	public long getBfms() {
		return dacJNI.LogPlayerVideoCaton_bfms_get(swigCPtr, this);
	}

	public void setDwb(long value) {
		dacJNI.LogPlayerVideoCaton_dwb_set(swigCPtr, this, value);
	}

	public long getDwb() {
		return dacJNI.LogPlayerVideoCaton_dwb_get(swigCPtr, this);
	}

	public void setBydrag(boolean value) {
		dacJNI.LogPlayerVideoCaton_bydrag_set(swigCPtr, this, value);
	}

	public boolean getBydrag() {
		return dacJNI.LogPlayerVideoCaton_bydrag_get(swigCPtr, this);
	}

	public final static class bfe_enum {
		/**
		 * Values come from swigNext in declaration order, starting at its default 0 because its
		 * initializer runs after these constants: bfe_begin is 0 and bfe_end is 1.
		 */
		public final static bfe_enum bfe_begin = new bfe_enum("bfe_begin");
		public final static bfe_enum bfe_end = new bfe_enum("bfe_end");

		public final int swigValue() {
			return swigValue;
		}

		public String toString() {
			return swigName;
		}

		public static bfe_enum swigToEnum(int swigValue) {
			if (swigValue < swigValues.length && swigValue >= 0
					&& swigValues[swigValue].swigValue == swigValue)
				return swigValues[swigValue];
			for (int i = 0; i < swigValues.length; i++)
				if (swigValues[i].swigValue == swigValue)
					return swigValues[i];
			throw new IllegalArgumentException("No enum " + bfe_enum.class
					+ " with value " + swigValue);
		}

		private bfe_enum(String swigName) {
			this.swigName = swigName;
			this.swigValue = swigNext++;
		}

		private bfe_enum(String swigName, int swigValue) {
			this.swigName = swigName;
			this.swigValue = swigValue;
			swigNext = swigValue + 1;
		}

		private bfe_enum(String swigName, bfe_enum swigEnum) {
			this.swigName = swigName;
			this.swigValue = swigEnum.swigValue;
			swigNext = this.swigValue + 1;
		}

		private static bfe_enum[] swigValues = { bfe_begin, bfe_end };
		private static int swigNext = 0;
		private final int swigValue;
		private final String swigName;
	}

}
