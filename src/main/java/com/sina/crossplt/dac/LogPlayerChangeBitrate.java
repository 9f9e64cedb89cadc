/*
 * Wraps a native bitrate-change record that extends LogPlayerCommon. It exposes a URL and the new
 * quality level and kbps value.
 */
package com.sina.crossplt.dac;

public class LogPlayerChangeBitrate extends LogPlayerCommon {
  private long swigCPtr;

  public LogPlayerChangeBitrate(long cPtr, boolean cMemoryOwn) {
    // The superclass gets the pointer converted by the upcast call, while this class keeps the
    // original pointer for its own accessors.
    super(dacJNI.LogPlayerChangeBitrate_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(LogPlayerChangeBitrate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * If owned, frees through this class's deleter after clearing the inherited ownership flag, then
   * always calls super.delete() so the superclass drops its pointer too.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dacJNI.delete_LogPlayerChangeBitrate(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public LogPlayerChangeBitrate() {
    this(dacJNI.new_LogPlayerChangeBitrate(), true);
  }

  public String getUrl() {
    return dacJNI.LogPlayerChangeBitrate_getUrl(swigCPtr, this);
  }

  public void setNvqual(LogPlayerPublic.vqual_enum value) {
    dacJNI.LogPlayerChangeBitrate_nvqual_set(swigCPtr, this, value.swigValue());
  }

  public LogPlayerPublic.vqual_enum getNvqual() {
    return LogPlayerPublic.vqual_enum.swigToEnum(dacJNI.LogPlayerChangeBitrate_nvqual_get(swigCPtr, this));
  }

  public void setNkbps(long value) {
    dacJNI.LogPlayerChangeBitrate_nkbps_set(swigCPtr, this, value);
  }

  public long getNkbps() {
    return dacJNI.LogPlayerChangeBitrate_nkbps_get(swigCPtr, this);
  }

}
