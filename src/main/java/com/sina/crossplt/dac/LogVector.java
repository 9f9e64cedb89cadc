/*
 * Wraps a list object reached through a long handle, created empty or from another LogVector.
 * addLong and addString pass values to it through dacJNI, and delete() frees it only when owned.
 */
package com.sina.crossplt.dac;

public class LogVector {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  public LogVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LogVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dacJNI.delete_LogVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public LogVector() {
    this(dacJNI.new_LogVector__SWIG_0(), true);
  }

  /**
   * A null pszz is passed as handle 0.
   */
  public LogVector(LogVector pszz) {
    this(dacJNI.new_LogVector__SWIG_1(LogVector.getCPtr(pszz), pszz), true);
  }

  public void addLong(long _Val) {
    dacJNI.LogVector_addLong(swigCPtr, this, _Val);
  }

  public void addString(String _Val) {
    dacJNI.LogVector_addString(swigCPtr, this, _Val);
  }

}
