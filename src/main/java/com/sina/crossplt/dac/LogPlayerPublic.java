/*
 * Wraps an object reached through the long handle swigCPtr and exposes each of its fields as a
 * get/set pair that forwards the handle and this object to a matching dacJNI call. Text fields
 * travel as LogString wrappers. Coded fields use the nested enum classes, which map between their
 * constants and the int codes sent to dacJNI. Once delete() has run the handle is 0, so any later
 * accessor call passes 0 to dacJNI.
 */
package com.sina.crossplt.dac;

public class LogPlayerPublic {
  /**
   * When true, delete() frees the underlying object through dacJNI.delete_LogPlayerPublic; it is
   * protected, so subclass code can read and clear it.
   */
  protected boolean swigCMemOwn;
  /**
   * Handle passed to every dacJNI call; 0 means none, either because the wrapper was built with 0
   * or because delete() has run.
   */
  private long swigCPtr;

  /**
   * Adopts an existing handle; with cMemoryOwn false the wrapper never frees it, which is how the
   * LogString getters below wrap the handles they receive.
   */
  public LogPlayerPublic(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null so callers can pass a missing object straight to dacJNI; for example,
   * set_public_object(null) sends handle 0.
   */
  public static long getCPtr(LogPlayerPublic obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Calls delete() when the garbage collector finalizes the wrapper, so an owned handle left
   * undeleted is freed if finalization runs.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Repeated calls are harmless: the flag is cleared before the free call and the handle is zeroed
   * after it, so a second call (explicit, then from finalize) does nothing. The method is
   * synchronized so two threads cannot both pass the checks and free twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dacJNI.delete_LogPlayerPublic(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Creates a new underlying object through dacJNI and owns it, so delete() or finalization frees
   * it.
   */
  public LogPlayerPublic() {
    this(dacJNI.new_LogPlayerPublic(), true);
  }

  /**
   * Passes both the handle and the Java object for each side; a null obj goes as handle 0.
   */
  public void set_public_object(LogPlayerPublic obj) {
    dacJNI.LogPlayerPublic_set_public_object(swigCPtr, this, LogPlayerPublic.getCPtr(obj), obj);
  }

  /**
   * value must be non-null, because value.swigValue() on null throws NullPointerException before
   * dacJNI is reached.
   */
  public void setCont(LogPlayerPublic.cont_enum value) {
    dacJNI.LogPlayerPublic_cont_set(swigCPtr, this, value.swigValue());
  }

  /**
   * Maps the int code back to a constant; a code with no cont_enum constant makes swigToEnum throw
   * IllegalArgumentException.
   */
  public LogPlayerPublic.cont_enum getCont() {
    return LogPlayerPublic.cont_enum.swigToEnum(dacJNI.LogPlayerPublic_cont_get(swigCPtr, this));
  }

  /**
   * Passes the LogString's handle, or 0 when value is null; the ownership flag of value is left as
   * it was.
   */
  public void setSid(LogString value) {
    dacJNI.LogPlayerPublic_sid_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getSid() {
    long cPtr = dacJNI.LogPlayerPublic_sid_get(swigCPtr, this);
    // Each call builds a fresh non-owning wrapper over the returned handle, so deleting that
    // wrapper never frees the string; a 0 handle gives null.
    return (cPtr == 0) ? null : new LogString(cPtr, false);
  }

  public void setTs(long value) {
    dacJNI.LogPlayerPublic_ts_set(swigCPtr, this, value);
  }

  public long getTs() {
    return dacJNI.LogPlayerPublic_ts_get(swigCPtr, this);
  }

  public void setSno(long value) {
    dacJNI.LogPlayerPublic_sno_set(swigCPtr, this, value);
  }

  public long getSno() {
    return dacJNI.LogPlayerPublic_sno_get(swigCPtr, this);
  }

  public void setSts(long value) {
    dacJNI.LogPlayerPublic_sts_set(swigCPtr, this, value);
  }

  public long getSts() {
    return dacJNI.LogPlayerPublic_sts_get(swigCPtr, this);
  }

  public void setVpid(LogString value) {
    dacJNI.LogPlayerPublic_vpid_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getVpid() {
    long cPtr = dacJNI.LogPlayerPublic_vpid_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogString(cPtr, false);
  }

  public void setFcid(LogString value) {
    dacJNI.LogPlayerPublic_fcid_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getFcid() {
    long cPtr = dacJNI.LogPlayerPublic_fcid_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogString(cPtr, false);
  }

  public void setVtl(LogString value) {
    dacJNI.LogPlayerPublic_vtl_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getVtl() {
    long cPtr = dacJNI.LogPlayerPublic_vtl_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogString(cPtr, false);
  }

  public void setLov(LogPlayerPublic.lov_enum value) {
    dacJNI.LogPlayerPublic_lov_set(swigCPtr, this, value.swigValue());
  }

  public LogPlayerPublic.lov_enum getLov() {
    return LogPlayerPublic.lov_enum.swigToEnum(dacJNI.LogPlayerPublic_lov_get(swigCPtr, this));
  }

  public void setVot(LogPlayerPublic.vot_enum value) {
    dacJNI.LogPlayerPublic_vot_set(swigCPtr, this, value.swigValue());
  }

  public LogPlayerPublic.vot_enum getVot() {
    return LogPlayerPublic.vot_enum.swigToEnum(dacJNI.LogPlayerPublic_vot_get(swigCPtr, this));
  }

  public void setLt(LogPlayerPublic.lt_enum value) {
    dacJNI.LogPlayerPublic_lt_set(swigCPtr, this, value.swigValue());
  }

  public LogPlayerPublic.lt_enum getLt() {
    return LogPlayerPublic.lt_enum.swigToEnum(dacJNI.LogPlayerPublic_lt_get(swigCPtr, this));
  }

  public void setVqual(LogPlayerPublic.vqual_enum value) {
    dacJNI.LogPlayerPublic_vqual_set(swigCPtr, this, value.swigValue());
  }

  public LogPlayerPublic.vqual_enum getVqual() {
    return LogPlayerPublic.vqual_enum.swigToEnum(dacJNI.LogPlayerPublic_vqual_get(swigCPtr, this));
  }

  public void setVd(long value) {
    dacJNI.LogPlayerPublic_vd_set(swigCPtr, this, value);
  }

  public long getVd() {
    return dacJNI.LogPlayerPublic_vd_get(swigCPtr, this);
  }

  public void setVwd(long value) {
    dacJNI.LogPlayerPublic_vwd_set(swigCPtr, this, value);
  }

  public long getVwd() {
    return dacJNI.LogPlayerPublic_vwd_get(swigCPtr, this);
  }

  public void setVht(long value) {
    dacJNI.LogPlayerPublic_vht_set(swigCPtr, this, value);
  }

  public long getVht() {
    return dacJNI.LogPlayerPublic_vht_get(swigCPtr, this);
  }

  public void setAtq(long value) {
    dacJNI.LogPlayerPublic_atq_set(swigCPtr, this, value);
  }

  public long getAtq() {
    return dacJNI.LogPlayerPublic_atq_get(swigCPtr, this);
  }

  public void setKbps(long value) {
    dacJNI.LogPlayerPublic_kbps_set(swigCPtr, this, value);
  }

  public long getKbps() {
    return dacJNI.LogPlayerPublic_kbps_get(swigCPtr, this);
  }

  /**
   * Constants get codes 0 to 5 in declaration order (vqual_unknow 0, vqual_cif 1, vqual_sd 2,
   * vqual_hd 3, vqual_xhd 4, vqual_raw 5). These codes are what setVqual sends and what getVqual
   * maps back.
   */
  public final static class vqual_enum {
    public final static LogPlayerPublic.vqual_enum vqual_unknow = new LogPlayerPublic.vqual_enum("vqual_unknow");
    public final static LogPlayerPublic.vqual_enum vqual_cif = new LogPlayerPublic.vqual_enum("vqual_cif");
    public final static LogPlayerPublic.vqual_enum vqual_sd = new LogPlayerPublic.vqual_enum("vqual_sd");
    public final static LogPlayerPublic.vqual_enum vqual_hd = new LogPlayerPublic.vqual_enum("vqual_hd");
    public final static LogPlayerPublic.vqual_enum vqual_xhd = new LogPlayerPublic.vqual_enum("vqual_xhd");
    public final static LogPlayerPublic.vqual_enum vqual_raw = new LogPlayerPublic.vqual_enum("vqual_raw");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * The fast path indexes swigValues by the code, which works while each constant's code equals
     * its array position; otherwise a linear scan runs, and a code found nowhere throws. Example:
     * 3 returns vqual_hd at once, while 6 or -1 fails the range test, matches nothing in the scan
     * and throws IllegalArgumentException.
     */
    public static vqual_enum swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + vqual_enum.class + " with value " + swigValue);
    }

    /**
     * Takes the next code from swigNext, so declaration order fixes the codes.
     */
    private vqual_enum(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    /**
     * Sets an explicit code and moves swigNext past it, so a constant declared after it would
     * continue from that value plus 1.
     */
    private vqual_enum(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    /**
     * Reuses another constant's code as an alias and continues numbering after that code.
     */
    private vqual_enum(String swigName, vqual_enum swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    private final int swigValue;
    private final String swigName;
    /**
     * Static initializers run in textual order, so the constants above are built while this field
     * still holds its default 0. This line then sets it to 0 again.
     */
    private static int swigNext = 0;
    /**
     * Must stay below the constants; if declared earlier, it would be filled while they are still
     * null. Its order must match the codes for swigToEnum's fast path.
     */
    private static vqual_enum[] swigValues = { vqual_unknow, vqual_cif, vqual_sd, vqual_hd, vqual_xhd, vqual_raw };
  }

  /**
   * Codes are lt_unknow 0, lt_realtime 1 and lt_premade 2; construction and lookup work as in
   * vqual_enum.
   */
  public final static class lt_enum {
    public final static LogPlayerPublic.lt_enum lt_unknow = new LogPlayerPublic.lt_enum("lt_unknow");
    public final static LogPlayerPublic.lt_enum lt_realtime = new LogPlayerPublic.lt_enum("lt_realtime");
    public final static LogPlayerPublic.lt_enum lt_premade = new LogPlayerPublic.lt_enum("lt_premade");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * Example: 2 returns lt_premade directly; 3 matches nothing and throws
     * IllegalArgumentException.
     */
    public static lt_enum swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + lt_enum.class + " with value " + swigValue);
    }

    private lt_enum(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private lt_enum(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private lt_enum(String swigName, lt_enum swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    private final int swigValue;
    private final String swigName;
    private static int swigNext = 0;
    private static lt_enum[] swigValues = { lt_unknow, lt_realtime, lt_premade };
  }

  /**
   * Codes are vot_unknow 0 and vot_endedlive 1, built and looked up as in vqual_enum.
   */
  public final static class vot_enum {
    public final static LogPlayerPublic.vot_enum vot_unknow = new LogPlayerPublic.vot_enum("vot_unknow");
    public final static LogPlayerPublic.vot_enum vot_endedlive = new LogPlayerPublic.vot_enum("vot_endedlive");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * Example: 1 returns vot_endedlive directly; any value other than 0 or 1 throws.
     */
    public static vot_enum swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + vot_enum.class + " with value " + swigValue);
    }

    private vot_enum(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private vot_enum(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private vot_enum(String swigName, vot_enum swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    private final int swigValue;
    private final String swigName;
    private static int swigNext = 0;
    private static vot_enum[] swigValues = { vot_unknow, vot_endedlive };
  }

  /**
   * Codes are lov_unknow 0, lov_live 1 and lov_vod 2, the values setLov sends and getLov maps
   * back.
   */
  public final static class lov_enum {
    public final static LogPlayerPublic.lov_enum lov_unknow = new LogPlayerPublic.lov_enum("lov_unknow");
    public final static LogPlayerPublic.lov_enum lov_live = new LogPlayerPublic.lov_enum("lov_live");
    public final static LogPlayerPublic.lov_enum lov_vod = new LogPlayerPublic.lov_enum("lov_vod");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    public static lov_enum swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + lov_enum.class + " with value " + swigValue);
    }

    private lov_enum(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private lov_enum(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private lov_enum(String swigName, lov_enum swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    private final int swigValue;
    private final String swigName;
    private static int swigNext = 0;
    private static lov_enum[] swigValues = { lov_unknow, lov_live, lov_vod };
  }

  /**
   * Codes are cont_unknow 0, cont_3g 1 and cont_4g 2, the values setCont sends and getCont maps
   * back.
   */
  public final static class cont_enum {
    public final static LogPlayerPublic.cont_enum cont_unknow = new LogPlayerPublic.cont_enum("cont_unknow");
    public final static LogPlayerPublic.cont_enum cont_3g = new LogPlayerPublic.cont_enum("cont_3g");
    public final static LogPlayerPublic.cont_enum cont_4g = new LogPlayerPublic.cont_enum("cont_4g");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * Example: a negative code skips the fast path, scans all three constants without a match and
     * throws.
     */
    public static cont_enum swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + cont_enum.class + " with value " + swigValue);
    }

    private cont_enum(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private cont_enum(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private cont_enum(String swigName, cont_enum swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    private final int swigValue;
    private final String swigName;
    private static int swigNext = 0;
    private static cont_enum[] swigValues = { cont_unknow, cont_3g, cont_4g };
  }

}
