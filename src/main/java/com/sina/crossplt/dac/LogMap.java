/*
 * Wraps a native string map that add fills one key-value pair at a time. The no-argument and copy
 * constructors own the new native map and free it on delete or finalization, while the pointer
 * constructor takes ownership as told.
 */
package com.sina.crossplt.dac;

public class LogMap {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public LogMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LogMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dacJNI.delete_LogMap(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public LogMap() {
    this(dacJNI.new_LogMap__SWIG_0(), true);
  }

  public LogMap(LogMap pszz) {
    this(dacJNI.new_LogMap__SWIG_1(LogMap.getCPtr(pszz), pszz), true);
  }

  public void add(String key, String value) {
    dacJNI.LogMap_add(swigCPtr, this, key, value);
  }

}
