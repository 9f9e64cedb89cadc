/*
 * Wraps a native list that accepts long and string items, holding its address and an ownership
 * flag; each method passes dacJNI that address plus this object.
 */
package com.sina;

public class LogVector {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected LogVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(LogVector obj) {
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
   * Builds a new owned native vector from other's pointer; a null other is passed as a zero
   * pointer.
   */
  public LogVector(LogVector other) {
    this(dacJNI.new_LogVector__SWIG_1(LogVector.getCPtr(other), other), true);
  }

  public void addLong(long item) {
    dacJNI.LogVector_addLong(swigCPtr, this, item);
  }

  public void addString(String item) {
    dacJNI.LogVector_addString(swigCPtr, this, item);
  }

  public void clear() {
    dacJNI.LogVector_clear(swigCPtr, this);
  }

}
