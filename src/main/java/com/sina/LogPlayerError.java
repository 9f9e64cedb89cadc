/*
 * Holds an error record with a boolean cnp field, seven string fields and two map fields, each
 * read or written through dacJNI on this class's own handle, plus a URL getter. LogPlayerCommon
 * holds an upcast handle of the same object, and delete() releases this level before handing on to
 * the base. String and map getters return null for handle 0 and otherwise a new wrapper built with
 * ownership false.
 */
package com.sina;

public class LogPlayerError extends LogPlayerCommon
{
  private long swigCPtr;

  protected LogPlayerError(long cPtr, boolean cMemoryOwn)
  {
        // The base gets the upcast handle, and the original stays in swigCPtr for every accessor
        // here.
        super(dacJNI.LogPlayerError_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
  }

  protected static long getCPtr(LogPlayerError obj)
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
                            // Clearing the inherited flag first means LogPlayerCommon's delete,
                            // which tests it, only zeroes its handle rather than releasing again.
                            this.swigCMemOwn = false;
                            dacJNI.delete_LogPlayerError(this.swigCPtr);
                  }

                  this.swigCPtr = 0L;
        }
        super.delete();
  }

  public LogPlayerError() {
        // Owns what new_LogPlayerError returns, so delete() or finalize releases it exactly once.
        this(dacJNI.new_LogPlayerError(), true);
  }

  public String getUrl() {
        return dacJNI.LogPlayerError_getUrl(this.swigCPtr, this);
  }

  public void setCnp(boolean value) {
        dacJNI.LogPlayerError_cnp_set(this.swigCPtr, this, value);
  }

  public boolean getCnp() {
        // Booleans cross directly, with no wrapper object.
        return dacJNI.LogPlayerError_cnp_get(this.swigCPtr, this);
  }

  public void setErrd(LogString value) {
        dacJNI.LogPlayerError_errd_set(this.swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getErrd() {
        long cPtr = dacJNI.LogPlayerError_errd_get(this.swigCPtr, this);
        // Builds a new LogString on each call, so two calls never return the same object; a 0
        // handle from dacJNI yields null instead.
        return cPtr == 0L ? null : new LogString(cPtr, false);
  }

  public void setErr(LogString value) {
        // The argument is passed both as its handle from LogString.getCPtr and as the object.
        dacJNI.LogPlayerError_err_set(this.swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getErr() {
        long cPtr = dacJNI.LogPlayerError_err_get(this.swigCPtr, this);
        return cPtr == 0L ? null : new LogString(cPtr, false);
  }

  public void setEurl(LogString value) {
        dacJNI.LogPlayerError_eurl_set(this.swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getEurl() {
        long cPtr = dacJNI.LogPlayerError_eurl_get(this.swigCPtr, this);
        return cPtr == 0L ? null : new LogString(cPtr, false);
  }

  public void setPurl(LogString value) {
        dacJNI.LogPlayerError_purl_set(this.swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getPurl() {
        long cPtr = dacJNI.LogPlayerError_purl_get(this.swigCPtr, this);
        return cPtr == 0L ? null : new LogString(cPtr, false);
  }

  public void setPcfr(LogString value) {
        dacJNI.LogPlayerError_pcfr_set(this.swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getPcfr() {
        long cPtr = dacJNI.LogPlayerError_pcfr_get(this.swigCPtr, this);
        return cPtr == 0L ? null : new LogString(cPtr, false);
  }

  public void setVurl(LogString value) {
        dacJNI.LogPlayerError_vurl_set(this.swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getVurl() {
        long cPtr = dacJNI.LogPlayerError_vurl_get(this.swigCPtr, this);
        return cPtr == 0L ? null : new LogString(cPtr, false);
  }

  public void setEurc(LogString value) {
        dacJNI.LogPlayerError_eurc_set(this.swigCPtr, this, LogString.getCPtr(value), value);
  }

  public LogString getEurc() {
        long cPtr = dacJNI.LogPlayerError_eurc_get(this.swigCPtr, this);
        return cPtr == 0L ? null : new LogString(cPtr, false);
  }

  public void setEinfo(LogMap value) {
        dacJNI.LogPlayerError_einfo_set(this.swigCPtr, this, LogMap.getCPtr(value), value);
  }

  public LogMap getEinfo() {
        long cPtr = dacJNI.LogPlayerError_einfo_get(this.swigCPtr, this);
        // Map fields follow the string pattern: null for handle 0, otherwise a fresh LogMap built
        // with ownership false.
        return cPtr == 0L ? null : new LogMap(cPtr, false);
  }

  public void setSctx(LogMap value) {
        dacJNI.LogPlayerError_sctx_set(this.swigCPtr, this, LogMap.getCPtr(value), value);
  }

  public LogMap getSctx() {
        long cPtr = dacJNI.LogPlayerError_sctx_get(this.swigCPtr, this);
        return cPtr == 0L ? null : new LogMap(cPtr, false);
  }
}
