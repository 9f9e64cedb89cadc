/*
 * Holds a record that adds only a URL getter to LogPlayerCommon. The public constructor owns the
 * object dacJNI creates, and delete() releases it at this level before the base zeroes its own
 * handle.
 */
package com.sina;

public class LogPlayerFirstKeyframe extends LogPlayerCommon
{
  private long swigCPtr;

  protected LogPlayerFirstKeyframe(long cPtr, boolean cMemoryOwn)
  {
        super(dacJNI.LogPlayerFirstKeyframe_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
  }

  protected static long getCPtr(LogPlayerFirstKeyframe obj)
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
                            // Cleared before super.delete() so that LogPlayerCommon's delete does
                            // not release the same object again.
                            this.swigCMemOwn = false;
                            dacJNI.delete_LogPlayerFirstKeyframe(this.swigCPtr);
                  }

                  this.swigCPtr = 0L;
        }
        super.delete();
  }

  public LogPlayerFirstKeyframe() {
        this(dacJNI.new_LogPlayerFirstKeyframe(), true);
  }

  public String getUrl() {
        return dacJNI.LogPlayerFirstKeyframe_getUrl(this.swigCPtr, this);
  }
}
