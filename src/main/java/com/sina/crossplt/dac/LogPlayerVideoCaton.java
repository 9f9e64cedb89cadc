/*
 * Wraps a caton record through its own handle plus an upcast one held by LogPlayerCommon. It adds
 * getUrl and the bfe, bfms, dwb and bydrag fields, each forwarded to dacJNI with this class's own
 * handle.
 */
package com.sina.crossplt.dac;

public class LogPlayerVideoCaton extends LogPlayerCommon {
  private long swigCPtr;

  public LogPlayerVideoCaton(long cPtr, boolean cMemoryOwn) {
    super(dacJNI.LogPlayerVideoCaton_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(LogPlayerVideoCaton obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears the inherited ownership flag before the VideoCaton-specific free, so super.delete()
   * afterwards finds it false. The handle is zeroed, so a second call skips this free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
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

  public void setBfe(long value) {
    dacJNI.LogPlayerVideoCaton_bfe_set(swigCPtr, this, value);
  }

  public long getBfe() {
    return dacJNI.LogPlayerVideoCaton_bfe_get(swigCPtr, this);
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

}
