/*
 * Java handle to a native global log-info record, reached through dacJNI with a raw pointer. Each
 * property is a get/set pair that forwards to a native accessor. String fields travel as
 * LogString, the two map fields as LogMap, and three coded fields as the nested enum classes,
 * which convert between constants and int codes. An object made with the public constructor owns
 * its native memory and frees it in delete, or in finalize if delete was never called.
 */
package com.sina;

public class LogGlobalInfo {
  /**
   * Address of the native record; it is 0 once the record is deleted.
   */
  private long swigCPtr;
  /**
   * True only when this object must free the native record. It is cleared before freeing, so the
   * record is released at most once.
   */
  protected boolean swigCMemOwn;

  /**
   * Wraps an existing native pointer; cMemoryOwn decides whether delete will free it.
   */
  protected LogGlobalInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets other wrappers pass this object to native calls; a null object maps to pointer 0.
   */
  protected static long getCPtr(LogGlobalInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases the native memory at garbage collection when delete was never called. If delete
   * already ran, its guards make this call do nothing.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent: it frees the native record only if this object owns it, then
   * zeroes the pointer so later calls do nothing. Accessors called after this pass 0 as the
   * pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dacJNI.delete_LogGlobalInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Allocates a fresh native record and takes ownership of it.
   */
  public LogGlobalInfo() {
    this(dacJNI.new_LogGlobalInfo(), true);
  }

  /**
   * Passes the value's native pointer together with the Java object; a null value sends pointer 0.
   */
  public void setApp(LogString value) {
    dacJNI.LogGlobalInfo_app_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  /**
   * Each call returns a new wrapper around the native field, created with the ownership flag set
   * to false. A 0 pointer comes back as null.
   */
  public LogString getApp() {
    long cPtr = dacJNI.LogGlobalInfo_app_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogString(cPtr, false);
  }

  public void setAppv(LogString value) {
    dacJNI.LogGlobalInfo_appv_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getAppv() {
    long cPtr = dacJNI.LogGlobalInfo_appv_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogString(cPtr, false);
  }

  public void setAsi(LogString value) {
    dacJNI.LogGlobalInfo_asi_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getAsi() {
    long cPtr = dacJNI.LogGlobalInfo_asi_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogString(cPtr, false);
  }

  public void setGusr(LogString value) {
    dacJNI.LogGlobalInfo_gusr_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getGusr() {
    long cPtr = dacJNI.LogGlobalInfo_gusr_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogString(cPtr, false);
  }

  public void setUid(LogString value) {
    dacJNI.LogGlobalInfo_uid_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getUid() {
    long cPtr = dacJNI.LogGlobalInfo_uid_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogString(cPtr, false);
  }

  /**
   * Sends the enum's int code, so a null value throws NullPointerException here.
   */
  public void setDv(dv_enum value) {
    dacJNI.LogGlobalInfo_dv_set(swigCPtr, this, value.swigValue());
  }

  /**
   * Converts the stored code back with swigToEnum, which throws IllegalArgumentException for a
   * code dv_enum does not define.
   */
  public dv_enum getDv() {
    return dv_enum.swigToEnum(dacJNI.LogGlobalInfo_dv_get(swigCPtr, this));
  }

  public void setApe(ape_enum value) {
    dacJNI.LogGlobalInfo_ape_set(swigCPtr, this, value.swigValue());
  }

  public ape_enum getApe() {
    return ape_enum.swigToEnum(dacJNI.LogGlobalInfo_ape_get(swigCPtr, this));
  }

  public void setOs(os_enum value) {
    dacJNI.LogGlobalInfo_os_set(swigCPtr, this, value.swigValue());
  }

  public os_enum getOs() {
    return os_enum.swigToEnum(dacJNI.LogGlobalInfo_os_get(swigCPtr, this));
  }

  public void setDid(LogString value) {
    dacJNI.LogGlobalInfo_did_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getDid() {
    long cPtr = dacJNI.LogGlobalInfo_did_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogString(cPtr, false);
  }

  public void setImei(LogString value) {
    dacJNI.LogGlobalInfo_imei_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getImei() {
    long cPtr = dacJNI.LogGlobalInfo_imei_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogString(cPtr, false);
  }

  public void setImsi(LogString value) {
    dacJNI.LogGlobalInfo_imsi_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getImsi() {
    long cPtr = dacJNI.LogGlobalInfo_imsi_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogString(cPtr, false);
  }

  public void setMac(LogString value) {
    dacJNI.LogGlobalInfo_mac_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getMac() {
    long cPtr = dacJNI.LogGlobalInfo_mac_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogString(cPtr, false);
  }

  public void setAif(LogMap value) {
    dacJNI.LogGlobalInfo_aif_set(swigCPtr, this, LogMap.getCPtr(value), value);
  }

  /**
   * The returned LogMap does not own its memory, so calling its delete only clears its own pointer
   * and leaves the map to this record.
   */
  public LogMap getAif() {
    long cPtr = dacJNI.LogGlobalInfo_aif_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogMap(cPtr, false);
  }

  public void setTpxi(LogMap value) {
    dacJNI.LogGlobalInfo_tpxi_set(swigCPtr, this, LogMap.getCPtr(value), value);
  }

  public LogMap getTpxi() {
    long cPtr = dacJNI.LogGlobalInfo_tpxi_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogMap(cPtr, false);
  }

  /**
   * Enum-like class whose constants carry int codes passed to native code. With the one-argument
   * constructor, codes follow declaration order from 0, so os_unknow is 0 and os_linux is 6.
   */
  public final static class os_enum {
    public final static os_enum os_unknow = new os_enum("os_unknow");
    public final static os_enum os_android = new os_enum("os_android");
    public final static os_enum os_ios = new os_enum("os_ios");
    public final static os_enum os_windows = new os_enum("os_windows");
    public final static os_enum os_winphone = new os_enum("os_winphone");
    public final static os_enum os_macos = new os_enum("os_macos");
    public final static os_enum os_linux = new os_enum("os_linux");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * First tries swigValues at the slot equal to the code, then scans every constant, and throws
     * if no constant matches. For example, 2 returns os_ios from slot 2.
     */
    public static os_enum swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + os_enum.class + " with value " + swigValue);
    }

    /**
     * Takes the next code and advances the counter.
     */
    private os_enum(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    /**
     * Pins an explicit code and makes the next auto-assigned code follow it.
     */
    private os_enum(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    /**
     * Copies another constant's code and continues numbering after it.
     */
    private os_enum(String swigName, os_enum swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Listed in code order, so each slot index equals that constant's code, which the first check
     * in swigToEnum relies on.
     */
    private static os_enum[] swigValues = { os_unknow, os_android, os_ios, os_windows, os_winphone, os_macos, os_linux };
    /**
     * Static fields initialize in text order. The constants above are built first and read this
     * counter at its default of 0, and this line then resets it to 0 after they exist.
     */
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

  /**
   * Codes run from 0 to 3, ape_unknow through ape_browser, in declaration order.
   */
  public final static class ape_enum {
    public final static ape_enum ape_unknow = new ape_enum("ape_unknow");
    public final static ape_enum ape_flash = new ape_enum("ape_flash");
    public final static ape_enum ape_native = new ape_enum("ape_native");
    public final static ape_enum ape_browser = new ape_enum("ape_browser");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * Same lookup as os_enum.swigToEnum: the direct slot first, then a scan, then
     * IllegalArgumentException.
     */
    public static ape_enum swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + ape_enum.class + " with value " + swigValue);
    }

    private ape_enum(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private ape_enum(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private ape_enum(String swigName, ape_enum swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    private static ape_enum[] swigValues = { ape_unknow, ape_flash, ape_native, ape_browser };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

  /**
   * Two codes: dv_unknow is 0 and dv_phone is 1.
   */
  public final static class dv_enum {
    public final static dv_enum dv_unknow = new dv_enum("dv_unknow");
    public final static dv_enum dv_phone = new dv_enum("dv_phone");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * Any code other than 0 or 1 ends in IllegalArgumentException.
     */
    public static dv_enum swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + dv_enum.class + " with value " + swigValue);
    }

    private dv_enum(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private dv_enum(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private dv_enum(String swigName, dv_enum swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    private static dv_enum[] swigValues = { dv_unknow, dv_phone };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

}
