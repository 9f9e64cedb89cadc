/*
 * Middle wrapper layer that keeps its own handle and passes an upcast one to LogPlayerPublic; the
 * record classes extend it through the protected constructor.
 */
package com.sina;

public class LogPlayerCommon extends LogPlayerPublic
{
  private long swigCPtr;

  protected LogPlayerCommon(long cPtr, boolean cMemoryOwn)
  {
        super(dacJNI.LogPlayerCommon_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
  }

  protected static long getCPtr(LogPlayerCommon obj)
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
                            this.swigCMemOwn = false;
                            dacJNI.delete_LogPlayerCommon(this.swigCPtr);
                  }

                  // Zeroed whether or not this level owned it, before the base class runs its own
                  // delete.
                  this.swigCPtr = 0L;
        }
        super.delete();
  }

  public LogPlayerCommon(long pLogPlayerPublic) {
        this(dacJNI.new_LogPlayerCommon(pLogPlayerPublic), true);
  }
}
