/*
 * Wraps a LogPlayerFirstKeyframe object through dacJNI and adds only getUrl to what
 * LogPlayerCommon provides. Construction hands an upcast address to the superclass and keeps the
 * original here, and delete() releases this level before the superclass.
 */
package com.sina.crossplt.dac;

public class LogPlayerFirstKeyframe extends LogPlayerCommon {
  private long swigCPtr;

  public LogPlayerFirstKeyframe(long cPtr, boolean cMemoryOwn) {
    super(dacJNI.LogPlayerFirstKeyframe_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(LogPlayerFirstKeyframe obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      // The release runs only for an owning instance, and the flag is cleared first so that
      // repeated delete() calls release once.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dacJNI.delete_LogPlayerFirstKeyframe(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public LogPlayerFirstKeyframe() {
    this(dacJNI.new_LogPlayerFirstKeyframe(), true);
  }

  public String getUrl() {
    return dacJNI.LogPlayerFirstKeyframe_getUrl(swigCPtr, this);
  }

}
