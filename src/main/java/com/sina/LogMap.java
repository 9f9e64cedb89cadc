/*
 * Java handle to a native string-to-string map reached through dacJNI. It follows LogGlobalInfo's
 * ownership rule: maps built with a public constructor free their native memory in delete, while
 * wrapped pointers do not.
 */
package com.sina;

public class LogMap {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected LogMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(LogMap obj) {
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

  /**
   * Builds a new native map from m's pointer and owns it; a null m passes pointer 0.
   */
  public LogMap(LogMap m) {
    this(dacJNI.new_LogMap__SWIG_1(LogMap.getCPtr(m), m), true);
  }

  public void add(String key, String value) {
    dacJNI.LogMap_add(swigCPtr, this, key, value);
  }

  public String get(String key) {
    return dacJNI.LogMap_get(swigCPtr, this, key);
  }

}
