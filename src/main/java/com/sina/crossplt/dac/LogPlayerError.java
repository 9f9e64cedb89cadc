/*
 * Wraps a LogPlayerError object through dacJNI in the same way as the other LogPlayerCommon
 * subclasses. An upcast address goes to the superclass and the original is kept here, and delete()
 * releases this level first. Apart from the boolean cnp, the fields are LogString values and one
 * LogMap. Each object getter builds a fresh non-owning wrapper, or returns null for a 0 address.
 */
package com.sina.crossplt.dac;

public class LogPlayerError extends LogPlayerCommon {
  private long swigCPtr;

  public LogPlayerError(long cPtr, boolean cMemoryOwn) {
    // LogPlayerCommon gets the converted address, while this class keeps the unconverted one for
    // its own dacJNI calls.
    super(dacJNI.LogPlayerError_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(LogPlayerError obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Only an owning instance releases the object. The flag is cleared first, so a later
      // delete(), including the one from finalize(), skips the release.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dacJNI.delete_LogPlayerError(swigCPtr);
      }
      swigCPtr = 0;
    }
    // The superclass release runs whether or not this level had anything to free.
    super.delete();
  }

  public LogPlayerError() {
    // The no-argument form owns the object it creates.
    this(dacJNI.new_LogPlayerError(), true);
  }

  public String getUrl() {
    return dacJNI.LogPlayerError_getUrl(swigCPtr, this);
  }

  public void setCnp(boolean value) {
    // A boolean passes straight through with no wrapper involved.
    dacJNI.LogPlayerError_cnp_set(swigCPtr, this, value);
  }

  public boolean getCnp() {
    return dacJNI.LogPlayerError_cnp_get(swigCPtr, this);
  }

  public void setErrd(LogString value) {
    dacJNI.LogPlayerError_errd_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getErrd() {
    long cPtr = dacJNI.LogPlayerError_errd_get(swigCPtr, this);
    // Each call wraps the address anew with ownership false, so the result is only a view into
    // this error record; a 0 address yields null.
    return (cPtr == 0) ? null : new LogString(cPtr, false);
  }

  public void setErr(LogString value) {
    dacJNI.LogPlayerError_err_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getErr() {
    long cPtr = dacJNI.LogPlayerError_err_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogString(cPtr, false);
  }

  public void setEurl(LogString value) {
    dacJNI.LogPlayerError_eurl_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getEurl() {
    long cPtr = dacJNI.LogPlayerError_eurl_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogString(cPtr, false);
  }

  public void setPurl(LogString value) {
    dacJNI.LogPlayerError_purl_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getPurl() {
    long cPtr = dacJNI.LogPlayerError_purl_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogString(cPtr, false);
  }

  public void setPcfr(LogString value) {
    dacJNI.LogPlayerError_pcfr_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getPcfr() {
    long cPtr = dacJNI.LogPlayerError_pcfr_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogString(cPtr, false);
  }

  public void setVurl(LogString value) {
    dacJNI.LogPlayerError_vurl_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getVurl() {
    long cPtr = dacJNI.LogPlayerError_vurl_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogString(cPtr, false);
  }

  public void setEurc(LogString value) {
    dacJNI.LogPlayerError_eurc_set(swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getEurc() {
    long cPtr = dacJNI.LogPlayerError_eurc_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LogString(cPtr, false);
  }

  public void setEinfo(LogMap value) {
    dacJNI.LogPlayerError_einfo_set(swigCPtr, this, LogMap.getCPtr(value), value);
  }

  public LogMap getEinfo() {
    long cPtr = dacJNI.LogPlayerError_einfo_get(swigCPtr, this);
    // Same rule as the string getters: a new non-owning LogMap on each call, or null for 0.
    return (cPtr == 0) ? null : new LogMap(cPtr, false);
  }

}
