/*
 * Wraps a LogPlayerOnlineStatus object through dacJNI with a single LogString field, shno, plus
 * getUrl. The superclass holds an upcast address and this class keeps the original. delete()
 * releases this level, if owned, before LogPlayerCommon does.
 */
package com.sina.crossplt.dac;

public class LogPlayerOnlineStatus extends LogPlayerCommon {
  private long swigCPtr;

  public LogPlayerOnlineStatus(long cPtr, boolean cMemoryOwn) {
    super(dacJNI.LogPlayerOnlineStatus_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(LogPlayerOnlineStatus obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing ownership before the release keeps a second delete(), including the one from
        // finalize(), from releasing again.
        swigCMemOwn = false;
        dacJNI.delete_LogPlayerOnlineStatus(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public LogPlayerOnlineStatus() {
    this(dacJNI.new_LogPlayerOnlineStatus(), true);
  }

  public String getUrl() {
    return dacJNI.LogPlayerOnlineStatus_getUrl(swigCPtr, this);
  }

  public void setShno(LogString value) {
    dacJNI.LogPlayerOnlineStatus_shno_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getShno() {
    long cPtr = dacJNI.LogPlayerOnlineStatus_shno_get(swigCPtr, this);
    // Each call builds a new LogString wrapper marked as not owning; a 0 address returns null.
    return (cPtr == 0) ? null : new LogString(cPtr, false);
  }

}
