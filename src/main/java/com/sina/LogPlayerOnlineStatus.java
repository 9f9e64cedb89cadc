/*
 * Holds a record with a URL getter and one numeric field, shno, read and written through dacJNI on
 * this class's handle, while LogPlayerCommon keeps an upcast handle of the same object.
 */
package com.sina;

public class LogPlayerOnlineStatus extends LogPlayerCommon
{
  private long swigCPtr;

  protected LogPlayerOnlineStatus(long cPtr, boolean cMemoryOwn)
  {
        super(dacJNI.LogPlayerOnlineStatus_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
  }

  protected static long getCPtr(LogPlayerOnlineStatus obj)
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
                            // Clearing the flag first leaves the base delete only zeroing its
                            // handle.
                            this.swigCMemOwn = false;
                            dacJNI.delete_LogPlayerOnlineStatus(this.swigCPtr);
                  }

                  this.swigCPtr = 0L;
        }
        super.delete();
  }

  public LogPlayerOnlineStatus()
  {
        // Owns the object new_LogPlayerOnlineStatus returns, so finalize releases it if delete()
        // was never called.
        this(dacJNI.new_LogPlayerOnlineStatus(), true);
  }

  public String getUrl() {
        return dacJNI.LogPlayerOnlineStatus_getUrl(this.swigCPtr, this);
  }

  public void setShno(long value) {
        dacJNI.LogPlayerOnlineStatus_shno_set(this.swigCPtr, this, value);
  }

  public long getShno() {
        return dacJNI.LogPlayerOnlineStatus_shno_get(this.swigCPtr, this);
  }
}
