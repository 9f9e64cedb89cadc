/*
 * Holds a record whose counters and whose vector, string, map and enum fields are read and written
 * through dacJNI on this class's handle, while LogPlayerCommon keeps an upcast handle of the same
 * object. Setters pass the argument's handle and the argument itself. Getters wrap any nonzero
 * handle in a fresh LogVector, LogString or LogMap built with ownership false, and return null for
 * 0. Two nested enum classes map between named constants and the ints that cross to dacJNI,
 * numbering them 0, 1, 2 and so on in declaration order.
 */
package com.sina;

public class LogPlayerComplete extends LogPlayerCommon
{
  private long swigCPtr;

  protected LogPlayerComplete(long cPtr, boolean cMemoryOwn)
  {
        // Keeps both handles: the upcast one for the base levels and the original for the
        // accessors here.
        super(dacJNI.LogPlayerComplete_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
  }

  protected static long getCPtr(LogPlayerComplete obj)
  {
        return obj == null ? 0 : obj.swigCPtr;
  }

  protected void finalize()
  {
        delete();
  }

  public synchronized void delete()
  {
        if (this.swigCPtr != 0L)
        {
                  if (this.swigCMemOwn)
                  {
                            // Clearing the inherited flag before super.delete() stops
                            // LogPlayerCommon's delete, which tests the same flag, from releasing
                            // again; that delete only zeroes its handle.
                            this.swigCMemOwn = false;
                            dacJNI.delete_LogPlayerComplete(this.swigCPtr);
                  }

                  this.swigCPtr = 0L;
        }
        super.delete();
  }

  public LogPlayerComplete() {
        // Creates the object through dacJNI and owns it, so delete() or finalize releases it once,
        // at this level.
        this(dacJNI.new_LogPlayerComplete(), true);
  }

  public String getUrl() {
        return dacJNI.LogPlayerComplete_getUrl(this.swigCPtr, this);
  }

  public void setPuc(long value) {
        dacJNI.LogPlayerComplete_puc_set(this.swigCPtr, this, value);
  }

  public long getPuc() {
        return dacJNI.LogPlayerComplete_puc_get(this.swigCPtr, this);
  }

  public void setBfc(long value) {
        dacJNI.LogPlayerComplete_bfc_set(this.swigCPtr, this, value);
  }

  public long getBfc() {
        return dacJNI.LogPlayerComplete_bfc_get(this.swigCPtr, this);
  }

  public void setDbfc(long value) {
        dacJNI.LogPlayerComplete_dbfc_set(this.swigCPtr, this, value);
  }

  public long getDbfc() {
        return dacJNI.LogPlayerComplete_dbfc_get(this.swigCPtr, this);
  }

  public void setSbfc(long value) {
        dacJNI.LogPlayerComplete_sbfc_set(this.swigCPtr, this, value);
  }

  public long getSbfc()
  {
        return dacJNI.LogPlayerComplete_sbfc_get(this.swigCPtr, this);
  }

  public void setPds(LogVector value) {
        dacJNI.LogPlayerComplete_pds_set(this.swigCPtr, this, LogVector.getCPtr(value), value);
  }

  public LogVector getPds() {
        long cPtr = dacJNI.LogPlayerComplete_pds_get(this.swigCPtr, this);
        // Each call builds a new wrapper, so two calls give different objects for the same data.
        // The false argument matches the ownership flag that, in this file's delete(), keeps a
        // wrapper from releasing what it did not create.
        return cPtr == 0L ? null : new LogVector(cPtr, false);
  }

  public void setPus(LogVector value) {
        dacJNI.LogPlayerComplete_pus_set(this.swigCPtr, this, LogVector.getCPtr(value), value);
  }

  public LogVector getPus() {
        long cPtr = dacJNI.LogPlayerComplete_pus_get(this.swigCPtr, this);
        return cPtr == 0L ? null : new LogVector(cPtr, false);
  }

  public void setBfms(LogVector value) {
        dacJNI.LogPlayerComplete_bfms_set(this.swigCPtr, this, LogVector.getCPtr(value), value);
  }

  public LogVector getBfms() {
        long cPtr = dacJNI.LogPlayerComplete_bfms_get(this.swigCPtr, this);
        return cPtr == 0L ? null : new LogVector(cPtr, false);
  }

  public void setDbfms(LogVector value) {
        dacJNI.LogPlayerComplete_dbfms_set(this.swigCPtr, this, LogVector.getCPtr(value), value);
  }

  public LogVector getDbfms() {
        long cPtr = dacJNI.LogPlayerComplete_dbfms_get(this.swigCPtr, this);
        return cPtr == 0L ? null : new LogVector(cPtr, false);
  }

  public void setSbfms(LogVector value) {
        dacJNI.LogPlayerComplete_sbfms_set(this.swigCPtr, this, LogVector.getCPtr(value), value);
  }

  public LogVector getSbfms() {
        long cPtr = dacJNI.LogPlayerComplete_sbfms_get(this.swigCPtr, this);
        return cPtr == 0L ? null : new LogVector(cPtr, false);
  }

  public void setCdns(LogVector value) {
        dacJNI.LogPlayerComplete_cdns_set(this.swigCPtr, this, LogVector.getCPtr(value), value);
  }

  public LogVector getCdns() {
        long cPtr = dacJNI.LogPlayerComplete_cdns_get(this.swigCPtr, this);
        return cPtr == 0L ? null : new LogVector(cPtr, false);
  }

  public void setPsrc(LogString value) {
        dacJNI.LogPlayerComplete_psrc_set(this.swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getPsrc() {
        long cPtr = dacJNI.LogPlayerComplete_psrc_get(this.swigCPtr, this);
        // Same pattern as the vector getters: 0 becomes null, and any other handle becomes a new
        // LogString built with ownership false.
        return cPtr == 0L ? null : new LogString(cPtr, false);
  }

  public void setEndt(endt_enum value) {
        // A null value throws NullPointerException at swigValue() before anything is sent.
        dacJNI.LogPlayerComplete_endt_set(this.swigCPtr, this, value.swigValue());
  }

  public endt_enum getEndt() {
        // An int with no matching constant makes swigToEnum throw IllegalArgumentException here.
        return endt_enum.swigToEnum(dacJNI.LogPlayerComplete_endt_get(this.swigCPtr, this));
  }

  public void setFrps(frps_enum value) {
        dacJNI.LogPlayerComplete_frps_set(this.swigCPtr, this, value.swigValue());
  }

  public frps_enum getFrps() {
        return frps_enum.swigToEnum(dacJNI.LogPlayerComplete_frps_get(this.swigCPtr, this));
  }

  public void setEvts(LogMap value) {
        dacJNI.LogPlayerComplete_evts_set(this.swigCPtr, this, LogMap.getCPtr(value), value);
  }

  public LogMap getEvts() {
        long cPtr = dacJNI.LogPlayerComplete_evts_get(this.swigCPtr, this);
        // Returns null, not an empty map wrapper, when dacJNI reports handle 0.
        return cPtr == 0L ? null : new LogMap(cPtr, false);
  }

  public void setPctx(LogMap value) {
        dacJNI.LogPlayerComplete_pctx_set(this.swigCPtr, this, LogMap.getCPtr(value), value);
  }

  public LogMap getPctx() {
        long cPtr = dacJNI.LogPlayerComplete_pctx_get(this.swigCPtr, this);
        return cPtr == 0L ? null : new LogMap(cPtr, false);
  }

  public void setSctx(LogMap value) {
        dacJNI.LogPlayerComplete_sctx_set(this.swigCPtr, this, LogMap.getCPtr(value), value);
  }

  public LogMap getSctx() {
        long cPtr = dacJNI.LogPlayerComplete_sctx_get(this.swigCPtr, this);
        return cPtr == 0L ? null : new LogMap(cPtr, false);
  }

  /**
   * Enum written as a final class: each constant carries a name for toString and an int for
   * dacJNI. The constants here take 0 to 6 in the order written, so frps_unknow is 0 and
   * frps_playbegin is 6.
   */
  public static final class frps_enum
  {
        public static final frps_enum frps_unknow = new frps_enum("frps_unknow");
        public static final frps_enum frps_play = new frps_enum("frps_play");
        public static final frps_enum frps_pause = new frps_enum("frps_pause");
        public static final frps_enum frps_buffering = new frps_enum("frps_buffering");
        public static final frps_enum frps_dragbuf = new frps_enum("frps_dragbuf");
        public static final frps_enum frps_switchbuf = new frps_enum("frps_switchbuf");
        public static final frps_enum frps_playbegin = new frps_enum("frps_playbegin");

        /**
         * Array order matches the ints, which lets swigToEnum index it directly.
         */
        private static frps_enum[] swigValues = { frps_unknow, frps_play, frps_pause, frps_buffering, frps_dragbuf, frps_switchbuf, frps_playbegin };
        /**
         * This initializer runs after the constants above, which counted up from the field's
         * default of 0. It therefore resets the counter to 0 only once they already hold 0 to 6.
         */
        private static int swigNext = 0;
        private final int swigValue;
        private final String swigName;

        public final int swigValue()
        {
                  return this.swigValue;
        }

        public String toString()
        {
                  return this.swigName;
        }

        public static frps_enum swigToEnum(int swigValue)
        {
                  // Fast path: swigToEnum(3) finds swigValues[3], frps_buffering, whose int is 3,
                  // and returns it without scanning.
                  if ((swigValue < swigValues.length) && (swigValue >= 0) && (swigValues[swigValue].swigValue == swigValue)) {
                            return swigValues[swigValue];
                  }
                  // Fallback scan for arrays whose positions and ints disagree. With 0 to 6 in
                  // order, a value such as 7 or -1 gets here, finds nothing and throws.
                  for (int i = 0; i < swigValues.length; i++) {
                            if (swigValues[i].swigValue == swigValue) {
                                      return swigValues[i];
                            }
                  }
                  throw new IllegalArgumentException("No enum " + frps_enum.class + " with value " + swigValue);
        }

        private frps_enum(String swigName)
        {
                  this.swigName = swigName;
                  // Post-increment gives this constant the current counter value and then moves
                  // the counter on by one.
                  this.swigValue = (swigNext++);
        }

        private frps_enum(String swigName, int swigValue) {
                  this.swigName = swigName;
                  this.swigValue = swigValue;
                  // An explicit value also moves the counter, so a constant declared after it gets
                  // value + 1; for example, 10 is followed by 11.
                  swigNext = swigValue + 1;
        }

        private frps_enum(String swigName, frps_enum swigEnum) {
                  this.swigName = swigName;
                  this.swigValue = swigEnum.swigValue;
                  // Copies another constant's int, making this constant an alias; the next
                  // auto-numbered constant follows it.
                  swigNext = this.swigValue + 1;
        }
  }

  /**
   * Same pattern with three constants: endt_unknow is 0, endt_playfinish is 1 and endt_byclose is
   * 2.
   */
  public static final class endt_enum
  {
        public static final endt_enum endt_unknow = new endt_enum("endt_unknow");
        public static final endt_enum endt_playfinish = new endt_enum("endt_playfinish");
        public static final endt_enum endt_byclose = new endt_enum("endt_byclose");

        private static endt_enum[] swigValues = { endt_unknow, endt_playfinish, endt_byclose };
        /**
         * As in frps_enum, this resets the counter to 0 only after the three constants have been
         * numbered.
         */
        private static int swigNext = 0;
        private final int swigValue;
        private final String swigName;

        public final int swigValue()
        {
                  return this.swigValue;
        }

        public String toString()
        {
                  return this.swigName;
        }

        public static endt_enum swigToEnum(int swigValue)
        {
                  // swigToEnum(2) returns endt_byclose from here; 3 or a negative value falls
                  // through to the scan and then to the exception.
                  if ((swigValue < swigValues.length) && (swigValue >= 0) && (swigValues[swigValue].swigValue == swigValue)) {
                            return swigValues[swigValue];
                  }
                  for (int i = 0; i < swigValues.length; i++) {
                            if (swigValues[i].swigValue == swigValue) {
                                      return swigValues[i];
                            }
                  }
                  throw new IllegalArgumentException("No enum " + endt_enum.class + " with value " + swigValue);
        }

        private endt_enum(String swigName)
        {
                  this.swigName = swigName;
                  this.swigValue = (swigNext++);
        }

        private endt_enum(String swigName, int swigValue) {
                  this.swigName = swigName;
                  this.swigValue = swigValue;
                  swigNext = swigValue + 1;
        }

        private endt_enum(String swigName, endt_enum swigEnum) {
                  this.swigName = swigName;
                  this.swigValue = swigEnum.swigValue;
                  swigNext = this.swigValue + 1;
        }
  }
}
