/*
 * Wraps a LogPlayerComplete object reached through dacJNI. The object's address is kept as a long,
 * and every getter and setter forwards to a dacJNI call keyed by that address. The constructor
 * hands an upcast address to LogPlayerCommon and keeps the original here, and delete() releases
 * this level before passing on to the superclass. Numeric fields pass straight through as long,
 * object fields come back as fresh non-owning LogVector, LogString or LogMap wrappers, and the two
 * nested enum classes translate between integer codes and named constants. Calls made after
 * delete() pass an address of 0.
 */
package com.sina.crossplt.dac;

public class LogPlayerComplete extends LogPlayerCommon {
  /**
   * Address of the object as this class's own type; delete() sets it to 0.
   */
  private long swigCPtr;

  public LogPlayerComplete(long cPtr, boolean cMemoryOwn) {
    // The superclass receives the address converted by LogPlayerComplete_SWIGUpcast, so base-class
    // calls and this class's calls may use different address values for the same object.
    super(dacJNI.LogPlayerComplete_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(LogPlayerComplete obj) {
    // Returns 0 for a null argument, so an absent object becomes a zero address.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    // Collection runs the same release as an explicit delete(). Because delete() zeroes the
    // address the first time, a finalizer that runs after an explicit delete() releases nothing
    // again.
    delete();
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before delete_LogPlayerComplete runs, and the address is zeroed
        // below, so a second delete() does nothing at this level. A wrapper built with cMemoryOwn
        // false only drops its address and never calls the release.
        swigCMemOwn = false;
        dacJNI.delete_LogPlayerComplete(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs even when this level had nothing to release, so LogPlayerCommon always gets its own
    // turn.
    super.delete();
  }

  public LogPlayerComplete() {
    // An instance made with no arguments owns the newly created object, so delete() or
    // finalization will release it.
    this(dacJNI.new_LogPlayerComplete(), true);
  }

  public String getUrl() {
    return dacJNI.LogPlayerComplete_getUrl(swigCPtr, this);
  }

  public void setPpos(long value) {
    dacJNI.LogPlayerComplete_ppos_set(swigCPtr, this, value);
  }

  public long getPpos() {
    return dacJNI.LogPlayerComplete_ppos_get(swigCPtr, this);
  }

  public void setPuc(long value) {
    dacJNI.LogPlayerComplete_puc_set(swigCPtr, this, value);
  }

  public long getPuc() {
    return dacJNI.LogPlayerComplete_puc_get(swigCPtr, this);
  }

  public void setBfc(long value) {
    dacJNI.LogPlayerComplete_bfc_set(swigCPtr, this, value);
  }

  public long getBfc() {
    return dacJNI.LogPlayerComplete_bfc_get(swigCPtr, this);
  }

  public void setDbfc(long value) {
    dacJNI.LogPlayerComplete_dbfc_set(swigCPtr, this, value);
  }

  public long getDbfc() {
    return dacJNI.LogPlayerComplete_dbfc_get(swigCPtr, this);
  }

  public void setSbfc(long value) {
    dacJNI.LogPlayerComplete_sbfc_set(swigCPtr, this, value);
  }

  public long getSbfc() {
    return dacJNI.LogPlayerComplete_sbfc_get(swigCPtr, this);
  }

  public void setPds(long value) {
    dacJNI.LogPlayerComplete_pds_set(swigCPtr, this, value);
  }

  public long getPds() {
    return dacJNI.LogPlayerComplete_pds_get(swigCPtr, this);
  }

  public void setPus(long value) {
    dacJNI.LogPlayerComplete_pus_set(swigCPtr, this, value);
  }

  public long getPus() {
    return dacJNI.LogPlayerComplete_pus_get(swigCPtr, this);
  }

  public void setBfms(long value) {
    dacJNI.LogPlayerComplete_bfms_set(swigCPtr, this, value);
  }

  public long getBfms() {
    return dacJNI.LogPlayerComplete_bfms_get(swigCPtr, this);
  }

  public void setDbfms(long value) {
    dacJNI.LogPlayerComplete_dbfms_set(swigCPtr, this, value);
  }

  public long getDbfms() {
    return dacJNI.LogPlayerComplete_dbfms_get(swigCPtr, this);
  }

  public void setSbfms(long value) {
    dacJNI.LogPlayerComplete_sbfms_set(swigCPtr, this, value);
  }

  public long getSbfms() {
    return dacJNI.LogPlayerComplete_sbfms_get(swigCPtr, this);
  }

  public void setCdns(LogVector value) {
    dacJNI.LogPlayerComplete_cdns_set(swigCPtr, this, LogVector.getCPtr(value), value);
  }

  public LogVector getCdns() {
    long cPtr = dacJNI.LogPlayerComplete_cdns_get(swigCPtr, this);
    // Each call builds a new wrapper marked as not owning, pointing into this object; a 0 address
    // comes back as null rather than as a wrapper.
    return (cPtr == 0) ? null : new LogVector(cPtr, false);
  }

  public void setPsrc(LogString value) {
    dacJNI.LogPlayerComplete_psrc_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getPsrc() {
    long cPtr = dacJNI.LogPlayerComplete_psrc_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogString(cPtr, false);
  }

  public void setEndt(endt_enum value) {
    // Calling value.swigValue() on a null argument throws NullPointerException before dacJNI is
    // reached.
    dacJNI.LogPlayerComplete_endt_set(swigCPtr, this, value.swigValue());
  }

  public endt_enum getEndt() {
    // An integer code with no matching constant makes swigToEnum throw IllegalArgumentException.
    return endt_enum.swigToEnum(dacJNI.LogPlayerComplete_endt_get(swigCPtr, this));
  }

  public void setFrps(frps_enum value) {
    dacJNI.LogPlayerComplete_frps_set(swigCPtr, this, value.swigValue());
  }

  public frps_enum getFrps() {
    return frps_enum.swigToEnum(dacJNI.LogPlayerComplete_frps_get(swigCPtr, this));
  }

  public void setEvts(LogMap value) {
    dacJNI.LogPlayerComplete_evts_set(swigCPtr, this, LogMap.getCPtr(value), value);
  }

  public LogMap getEvts() {
    long cPtr = dacJNI.LogPlayerComplete_evts_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogMap(cPtr, false);
  }

  public void setPctx(LogMap value) {
    dacJNI.LogPlayerComplete_pctx_set(swigCPtr, this, LogMap.getCPtr(value), value);
  }

  public LogMap getPctx() {
    long cPtr = dacJNI.LogPlayerComplete_pctx_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogMap(cPtr, false);
  }

  /**
   * Each constant carries a name and an integer code, and conversion from code to constant goes
   * through the swigValues table.
   */
  public final static class frps_enum {
    public final static frps_enum frps_unknow = new frps_enum("frps_unknow");
    public final static frps_enum frps_play = new frps_enum("frps_play");
    public final static frps_enum frps_pause = new frps_enum("frps_pause");
    public final static frps_enum frps_buffering = new frps_enum("frps_buffering");
    public final static frps_enum frps_dragbuf = new frps_enum("frps_dragbuf");
    public final static frps_enum frps_switchbuf = new frps_enum("frps_switchbuf");
    public final static frps_enum frps_playbegin = new frps_enum("frps_playbegin");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    public static frps_enum swigToEnum(int swigValue) {
      // Fast path: when a code equals its array position, the code is used directly as the index,
      // so 3 returns frps_buffering. Otherwise a linear scan looks for a match, and a code such as
      // 7 or -1 reaches the exception.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + frps_enum.class + " with value " + swigValue);
    }

    private frps_enum(String swigName) {
      this.swigName = swigName;
      // Codes come from the shared counter in declaration order: frps_unknow gets 0, frps_play
      // gets 1, and so on up to frps_playbegin at 6.
      this.swigValue = swigNext++;
    }

    private frps_enum(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      // An explicit code moves the counter, so any constant declared after it continues from
      // value+1.
      swigNext = swigValue+1;
    }

    private frps_enum(String swigName, frps_enum swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      // An alias shares the code of the given constant, and numbering continues after that code.
      swigNext = this.swigValue+1;
    }

    /**
     * This table is declared after the constants, so static initialization finds them already
     * built. Its order matches the codes, which keeps the index fast path hit for every constant.
     */
    private static frps_enum[] swigValues = { frps_unknow, frps_play, frps_pause, frps_buffering, frps_dragbuf, frps_switchbuf, frps_playbegin };
    /**
     * Static initializers run in textual order, so the constants above have already advanced this
     * counter from its default 0 before this line resets it to 0. The reset leaves every assigned
     * code unchanged.
     */
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }


  public final static class endt_enum {
    public final static endt_enum endt_unknow = new endt_enum("endt_unknow");
    public final static endt_enum endt_playfinish = new endt_enum("endt_playfinish");
    public final static endt_enum endt_byclose = new endt_enum("endt_byclose");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    public static endt_enum swigToEnum(int swigValue) {
      // For endt_enum the codes are endt_unknow 0, endt_playfinish 1 and endt_byclose 2, so 0 to 2
      // are served by indexing and any other value throws.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + endt_enum.class + " with value " + swigValue);
    }

    private endt_enum(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private endt_enum(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private endt_enum(String swigName, endt_enum swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Listed in code order so that each constant's position equals its code.
     */
    private static endt_enum[] swigValues = { endt_unknow, endt_playfinish, endt_byclose };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

}
