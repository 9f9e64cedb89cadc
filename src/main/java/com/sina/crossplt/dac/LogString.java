/*
 * Wraps a text value reached through a long handle; set and get pass strings to and from it
 * through dacJNI. delete() frees it only when this wrapper owns the handle.
 */
package com.sina.crossplt.dac;

public class LogString {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  public LogString(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LogString obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dacJNI.delete_LogString(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Each of the three public constructors creates a new object through dacJNI and owns it.
   */
  public LogString() {
    this(dacJNI.new_LogString__SWIG_0(), true);
  }

  public LogString(String pszz) {
    this(dacJNI.new_LogString__SWIG_1(pszz), true);
  }

  /**
   * Copies from the handle of pszz; a null pszz is sent as handle 0.
   */
  public LogString(LogString pszz) {
    this(dacJNI.new_LogString__SWIG_2(LogString.getCPtr(pszz), pszz), true);
  }

  public void set(String key) {
    dacJNI.LogString_set(swigCPtr, this, key);
  }

  public String get() {
    return dacJNI.LogString_get(swigCPtr, this);
  }

}
