/*
 * Wraps a LogPlayerPause object through dacJNI. It has a pse_enum field, pse, and a long field,
 * psms, alongside getUrl. The enum setter sends the constant's integer code, and the getter maps
 * the returned code back through pse_enum.swigToEnum. Lifetime follows the other LogPlayerCommon
 * subclasses: the superclass gets an upcast address, and delete() releases this level first, only
 * when owned.
 */
package com.sina.crossplt.dac;

public class LogPlayerPause extends LogPlayerCommon {
  private long swigCPtr;

  public LogPlayerPause(long cPtr, boolean cMemoryOwn) {
    super(dacJNI.LogPlayerPause_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(LogPlayerPause obj) {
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
        swigCMemOwn = false;
        // Ownership is dropped before the release, so repeated delete() calls reach it at most
        // once.
        dacJNI.delete_LogPlayerPause(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public LogPlayerPause() {
    this(dacJNI.new_LogPlayerPause(), true);
  }

  public String getUrl() {
    return dacJNI.LogPlayerPause_getUrl(swigCPtr, this);
  }

  public void setPse(pse_enum value) {
    // A null argument throws NullPointerException before dacJNI is called.
    dacJNI.LogPlayerPause_pse_set(swigCPtr, this, value.swigValue());
  }

  public pse_enum getPse() {
    // A returned code other than 0 or 1 makes swigToEnum throw IllegalArgumentException.
    return pse_enum.swigToEnum(dacJNI.LogPlayerPause_pse_get(swigCPtr, this));
  }

  public void setPsms(long value) {
    dacJNI.LogPlayerPause_psms_set(swigCPtr, this, value);
  }

  public long getPsms() {
    return dacJNI.LogPlayerPause_psms_get(swigCPtr, this);
  }

  public final static class pse_enum {
    /**
     * pse_start gets code 0 and pse_stop code 1 from the counter. The counter's own initializer
     * below runs only after both constants are built, and its reset to 0 does not change them.
     */
    public final static pse_enum pse_start = new pse_enum("pse_start");
    public final static pse_enum pse_stop = new pse_enum("pse_stop");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    public static pse_enum swigToEnum(int swigValue) {
      // With codes 0 and 1 at positions 0 and 1, lookups index directly, so 1 returns pse_stop. A
      // code of 2 fails the bounds check, finds no match in the scan, and throws.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + pse_enum.class + " with value " + swigValue);
    }

    private pse_enum(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private pse_enum(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private pse_enum(String swigName, pse_enum swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Order matches the codes, which keeps the direct-index path hit for both constants.
     */
    private static pse_enum[] swigValues = { pse_start, pse_stop };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

}
