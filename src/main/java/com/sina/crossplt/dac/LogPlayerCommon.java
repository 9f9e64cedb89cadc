/*
 * Native player record created from a log type, extending LogPlayerPublic. It owns or borrows its
 * native object like the other wrappers.
 */
package com.sina.crossplt.dac;

public class LogPlayerCommon extends LogPlayerPublic {
  private long swigCPtr;

  public LogPlayerCommon(long cPtr, boolean cMemoryOwn) {
    super(dacJNI.LogPlayerCommon_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(LogPlayerCommon obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native free, so the superclass delete that runs afterwards
   * sees the object as not owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dacJNI.delete_LogPlayerCommon(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public LogPlayerCommon(long logType) {
    this(dacJNI.new_LogPlayerCommon(logType), true);
  }

}
