/*
 * Holds a record with a quality field, an nkbps field and a URL, all read or written through
 * dacJNI on this class's own handle. LogPlayerCommon keeps a second handle, upcast from the same
 * one.
 */
package com.sina;

public class LogPlayerChangeBitrate extends LogPlayerCommon
{
  private long swigCPtr;

  protected LogPlayerChangeBitrate(long cPtr, boolean cMemoryOwn)
  {
        // The upcast handle goes to the base and the original stays here, so every accessor below
        // uses the subclass handle.
        super(dacJNI.LogPlayerChangeBitrate_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
  }

  protected static long getCPtr(LogPlayerChangeBitrate obj)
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
                            // Clearing the inherited flag before super.delete() means
                            // LogPlayerCommon's delete, which tests the same flag, only zeroes its
                            // handle.
                            this.swigCMemOwn = false;
                            dacJNI.delete_LogPlayerChangeBitrate(this.swigCPtr);
                  }

                  this.swigCPtr = 0L;
        }
        super.delete();
  }

  public LogPlayerChangeBitrate() {
        this(dacJNI.new_LogPlayerChangeBitrate(), true);
  }

  public String getUrl()
  {
        return dacJNI.LogPlayerChangeBitrate_getUrl(this.swigCPtr, this);
  }

  public void setNvqual(LogPlayerPublic.vqual_enum value) {
        // A null value throws NullPointerException at swigValue() before any dacJNI call.
        dacJNI.LogPlayerChangeBitrate_nvqual_set(this.swigCPtr, this, value.swigValue());
  }

  public LogPlayerPublic.vqual_enum getNvqual() {
        return LogPlayerPublic.vqual_enum.swigToEnum(dacJNI.LogPlayerChangeBitrate_nvqual_get(this.swigCPtr, this));
  }

  public void setNkbps(long value)
  {
        dacJNI.LogPlayerChangeBitrate_nkbps_set(this.swigCPtr, this, value);
  }

  public long getNkbps()
  {
        return dacJNI.LogPlayerChangeBitrate_nkbps_get(this.swigCPtr, this);
  }
}
