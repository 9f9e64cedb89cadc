/*
 * Wraps one native global-info record in a Java object that holds only a native pointer and an
 * ownership flag; every accessor forwards through dacJNI. String fields cross as LogString
 * wrappers, and the aif and tpxi fields as LogMap wrappers. Three fields are int-backed enum
 * classes that translate between Java constants and native integers. Objects made with the
 * no-argument constructor own their native memory and free it on delete or finalization. Wrappers
 * returned by getters never own what they point to.
 */
package com.sina.crossplt.dac;

/**
 * 全局日志信息的本地对象包装。
 */
public class LogGlobalInfo {

    /** dv_enum - 设备分类 */
    public static final class dv_enum
    {
        /**
         * Constants are numbered in declaration order from swigNext, so dv_unknow is 0 and
         * dv_phone is 1.
         */
        public static final dv_enum dv_unknow = new dv_enum("dv_unknow");
        public static final dv_enum dv_phone  = new dv_enum("dv_phone");
        /**
         * Takes the fast path when the array slot at that index holds that value, and otherwise
         * scans for constants given explicit values; an unknown value throws. For example, 1
         * returns dv_phone straight from index 1, while 5 fails the bounds check, matches nothing
         * in the scan and throws IllegalArgumentException.
         */
        public static final dv_enum swigToEnum(int swigValue) {
            if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
              return swigValues[swigValue];
            for (int i = 0; i < swigValues.length; i++)
              if (swigValues[i].swigValue == swigValue)
                return swigValues[i];
            throw new IllegalArgumentException("No enum " + dv_enum.class + " with value " + swigValue);
          }

          public final int swigValue() {
            return swigValue;
          }

          public String toString() {
            return swigName;
          }

          private dv_enum(String swigName) {
            this.swigName = swigName;
            this.swigValue = swigNext++;
          }

          /**
           * An explicit value moves swigNext to value+1, so a later auto-numbered constant
           * continues from it: ("a", 5) followed by ("b") would give b the value 6.
           */
          private dv_enum(String swigName, int swigValue) {
            this.swigName = swigName;
            this.swigValue = swigValue;
            swigNext = swigValue+1;
          }

          /**
           * Reuses an existing constant's value, and numbering continues after it.
           */
          private dv_enum(String swigName, dv_enum swigEnum) {
            this.swigName = swigName;
            this.swigValue = swigEnum.swigValue;
            swigNext = this.swigValue+1;
          }

          /**
           * May list only constants declared above it; static fields initialize in source order,
           * so a constant declared below would appear here as null.
           */
          private static dv_enum[] swigValues = { dv_unknow, dv_phone };
          /**
           * Runs after the constants above were numbered, so they counted up from Java's default
           * zero; the counter then returns to 0.
           */
          private static int swigNext = 0;
          private final int swigValue;
          private final String swigName;
    }
    
    /** ape_enum - 应用引擎*/
    public static final class ape_enum
    {
        /**
         * Numbered 0 to 3 in declaration order, which matches their positions in swigValues, so
         * swigToEnum(2) returns ape_native via the fast path.
         */
        public static final ape_enum ape_unknow  = new ape_enum("ape_unknow");
        public static final ape_enum ape_flash   = new ape_enum("ape_flash");
        public static final ape_enum ape_native  = new ape_enum("ape_native");
        public static final ape_enum ape_browser = new ape_enum("ape_browser");
        public static final ape_enum swigToEnum(int swigValue) {
            if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
              return swigValues[swigValue];
            for (int i = 0; i < swigValues.length; i++)
              if (swigValues[i].swigValue == swigValue)
                return swigValues[i];
            throw new IllegalArgumentException("No enum " + ape_enum.class + " with value " + swigValue);
          }

          public final int swigValue() {
            return swigValue;
          }

          public String toString() {
            return swigName;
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
     * Seven constants numbered 0 to 6. swigToEnum(7) fails the bounds check, matches nothing in
     * the scan and throws IllegalArgumentException.
     */
    public static final class os_enum
    {
        public static final os_enum os_unknow   = new os_enum("os_unknow");
        public static final os_enum os_android  = new os_enum("os_android");
        public static final os_enum os_ios      = new os_enum("os_ios");
        public static final os_enum os_windows  = new os_enum("os_windows");
        public static final os_enum os_winphone = new os_enum("os_winphone");
        public static final os_enum os_macos    = new os_enum("os_macos");
        public static final os_enum os_linux    = new os_enum("os_linux");
        
        public static final os_enum swigToEnum(int swigValue) {
            if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
              return swigValues[swigValue];
            for (int i = 0; i < swigValues.length; i++)
              if (swigValues[i].swigValue == swigValue)
                return swigValues[i];
            throw new IllegalArgumentException("No enum " + os_enum.class + " with value " + swigValue);
          }

          public final int swigValue() {
            return swigValue;
          }

          public String toString() {
            return swigName;
          }

          private os_enum(String swigName) {
            this.swigName = swigName;
            this.swigValue = swigNext++;
          }

          private os_enum(String swigName, int swigValue) {
            this.swigName = swigName;
            this.swigValue = swigValue;
            swigNext = swigValue+1;
          }

          private os_enum(String swigName, os_enum swigEnum) {
            this.swigName = swigName;
            this.swigValue = swigEnum.swigValue;
            swigNext = this.swigValue+1;
          }

          private static os_enum[] swigValues = { os_unknow, os_android, os_ios, os_windows, os_winphone, os_macos, os_linux };
          private static int swigNext = 0;
          private final int swigValue;
          private final String swigName;
    }
    
  
  
    
  /**
   * Address of the native object; it becomes 0 once delete has run.
   */
  private long swigCPtr;
  /**
   * True when this wrapper is responsible for freeing the native object.
   */
  protected boolean swigCMemOwn;

  public LogGlobalInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper maps to pointer 0, which is how setters send null values.
   */
  public static long getCPtr(LogGlobalInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Lets garbage collection free an owned native object that was never deleted explicitly.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and repeatable. Ownership is cleared before the native free and the pointer is
   * zeroed afterwards, so a second call, including the one from finalize, does nothing. A
   * non-owning wrapper only drops its pointer.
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
   * Allocates a new native object and takes ownership of it.
   */
  public LogGlobalInfo() {
    this(dacJNI.new_LogGlobalInfo(), true);
  }

  public void setApp(LogString value) {
    // Passes the Java wrapper along with its pointer so it stays reachable during the native call;
    // a null value is sent as pointer 0 through getCPtr.
    dacJNI.LogGlobalInfo_app_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getApp() {
    long cPtr = dacJNI.LogGlobalInfo_app_get(swigCPtr, this);
    // Returns null when the native field pointer is 0. Otherwise it returns a new wrapper with
    // ownership false, so deleting or collecting it never frees the field's memory.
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

  public void setLogv(LogString value) {
    dacJNI.LogGlobalInfo_logv_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getLogv() {
    long cPtr = dacJNI.LogGlobalInfo_logv_get(swigCPtr, this);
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

  public void setDv(LogGlobalInfo.dv_enum value) {
    // Only the constant's integer code reaches native code; a null value throws
    // NullPointerException before the call.
    dacJNI.LogGlobalInfo_dv_set(swigCPtr, this, value.swigValue());
  }

  public LogGlobalInfo.dv_enum getDv() {
    // A native integer that the enum does not define makes swigToEnum throw
    // IllegalArgumentException.
    return LogGlobalInfo.dv_enum.swigToEnum(dacJNI.LogGlobalInfo_dv_get(swigCPtr, this));
  }

  public void setApe(LogGlobalInfo.ape_enum value) {
    dacJNI.LogGlobalInfo_ape_set(swigCPtr, this, value.swigValue());
  }

  public LogGlobalInfo.ape_enum getApe() {
    return LogGlobalInfo.ape_enum.swigToEnum(dacJNI.LogGlobalInfo_ape_get(swigCPtr, this));
  }

  public void setOs(LogGlobalInfo.os_enum value) {
    dacJNI.LogGlobalInfo_os_set(swigCPtr, this, value.swigValue());
  }

  public LogGlobalInfo.os_enum getOs() {
    return LogGlobalInfo.os_enum.swigToEnum(dacJNI.LogGlobalInfo_os_get(swigCPtr, this));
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
    // Same pointer convention as the LogString setters; LogMap.getCPtr turns null into 0.
    dacJNI.LogGlobalInfo_aif_set(swigCPtr, this, LogMap.getCPtr(value), value);
  }

  public LogMap getAif() {
    long cPtr = dacJNI.LogGlobalInfo_aif_get(swigCPtr, this);
    // Non-owning LogMap wrapper, or null when the native pointer is 0.
    return (cPtr == 0) ? null : new LogMap(cPtr, false);
  }

  public void setTpxi(LogMap value) {
    dacJNI.LogGlobalInfo_tpxi_set(swigCPtr, this, LogMap.getCPtr(value), value);
  }

  public LogMap getTpxi() {
    long cPtr = dacJNI.LogGlobalInfo_tpxi_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogMap(cPtr, false);
  }

}
