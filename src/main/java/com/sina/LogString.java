/*
 * Wraps a native string object held by a raw pointer, forwarding each accessor to dacJNI with that
 * pointer and the Java object itself.
 */
package com.sina;

public class LogString {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected LogString(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(LogString obj) {
    // A null wrapper maps to a zero pointer.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the native object only when this wrapper owns it, then zeroes the pointer, so a second
   * call or a later finalize does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dacJNI.delete_LogString(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public LogString() {
    this(dacJNI.new_LogString__SWIG_0(), true);
  }

  public LogString(String value) {
    this(dacJNI.new_LogString__SWIG_1(value), true);
  }

  public LogString(LogString rhv) {
    this(dacJNI.new_LogString__SWIG_2(LogString.getCPtr(rhv), rhv), true);
  }

  public void set(String value) {
    dacJNI.LogString_set(swigCPtr, this, value);
  }

  public String get() {
    return dacJNI.LogString_get(swigCPtr, this);
  }

  public boolean isEmpty() {
    return dacJNI.LogString_isEmpty(swigCPtr, this);
  }

}
