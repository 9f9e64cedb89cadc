/*
 * Wraps a seek record through two handles: its own, kept in swigCPtr here, and an upcast one
 * handed to LogPlayerCommon, from which it inherits the ownership flag. Beyond the inherited
 * members it adds getUrl, a numeric drps field and the drgt_enum code. Each of these is forwarded
 * to dacJNI with this class's own handle rather than the upcast one.
 */
package com.sina.crossplt.dac;

public class LogPlayerSeek extends LogPlayerCommon {
  /**
   * Own handle, kept apart from the upcast handle that LogPlayerCommon receives; the two need not
   * be equal.
   */
  private long swigCPtr;

  public LogPlayerSeek(long cPtr, boolean cMemoryOwn) {
    // The base receives the upcast handle together with the same cMemoryOwn value.
    super(dacJNI.LogPlayerSeek_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(LogPlayerSeek obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears the inherited flag and frees through the Seek-specific call, so super.delete() runs
   * with the flag already false. The Seek handle is zeroed even when it was not owned, so a second
   * call skips this free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dacJNI.delete_LogPlayerSeek(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public LogPlayerSeek() {
    this(dacJNI.new_LogPlayerSeek(), true);
  }

  public String getUrl() {
    return dacJNI.LogPlayerSeek_getUrl(swigCPtr, this);
  }

  public void setDrps(long value) {
    dacJNI.LogPlayerSeek_drps_set(swigCPtr, this, value);
  }

  public long getDrps() {
    return dacJNI.LogPlayerSeek_drps_get(swigCPtr, this);
  }

  public void setDrgt(LogPlayerSeek.drgt_enum value) {
    dacJNI.LogPlayerSeek_drgt_set(swigCPtr, this, value.swigValue());
  }

  public LogPlayerSeek.drgt_enum getDrgt() {
    return LogPlayerSeek.drgt_enum.swigToEnum(dacJNI.LogPlayerSeek_drgt_get(swigCPtr, this));
  }

  /**
   * Codes are drgt_unknow 0 and drgt_livesync 1; swigToEnum throws IllegalArgumentException for
   * any other code, so getDrgt does too.
   */
  public final static class drgt_enum {
    public final static LogPlayerSeek.drgt_enum drgt_unknow = new LogPlayerSeek.drgt_enum("drgt_unknow");
    public final static LogPlayerSeek.drgt_enum drgt_livesync = new LogPlayerSeek.drgt_enum("drgt_livesync");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    public static drgt_enum swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + drgt_enum.class + " with value " + swigValue);
    }

    private drgt_enum(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private drgt_enum(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private drgt_enum(String swigName, drgt_enum swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    private final int swigValue;
    private final String swigName;
    private static int swigNext = 0;
    private static drgt_enum[] swigValues = { drgt_unknow, drgt_livesync };
  }

}
