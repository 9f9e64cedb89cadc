/*
 * Forwards media-player events and settings to dacJNI. Static methods act without an instance and
 * pass only their arguments, while instance methods pass this object's handle together with the
 * object itself. Map arguments are sent both as a handle from LogMap.getCPtr and as the object. An
 * instance holds its handle from construction until delete(), which is reached by an explicit call
 * or by finalize.
 */
package com.sina;

public class LogMediaPlayer {

        /**
         * Handle sent with every instance call; 0 means none, which is also its value after
         * delete().
         */
        private long swigCPtr;
        /**
         * Decides whether delete() releases the handle: the public constructor sets it to true,
         * and the protected one takes it from the caller.
         */
        protected boolean swigCMemOwn;

        protected LogMediaPlayer(long cPtr, boolean cMemoryOwn)
        {
                this.swigCMemOwn = cMemoryOwn;
                this.swigCPtr = cPtr;
        }

        protected static long getCPtr(LogMediaPlayer obj)
        {
                return obj == null ? 0 : obj.swigCPtr;
        }

        protected void finalize()
        {
                delete();
        }

        public synchronized void delete()
        {
                if(this.swigCPtr != 0L)
                {
                        if(this.swigCMemOwn)
                        {
                                // The flag is cleared before the release call and the handle is
                                // zeroed below, so any later delete() does nothing, including
                                // finalize after an explicit call. Because the method is
                                // synchronized, two threads cannot both pass the check.
                                this.swigCMemOwn = false;
                                dacJNI.delete_LogMediaPlayer(this.swigCPtr);
                        }

                        // Zeroed even when this wrapper did not own the handle, so later instance
                        // calls on it send 0.
                        this.swigCPtr = 0L;
                }
        }
  /*
在程序启动的时候调用，用于设定开启上下线时长
nReportSecond 上报时长/秒
比如传入30代表30秒上报一次
*/
public static void setOnlineTimeInterval(long nReportSecond)
  {
    dacJNI.LogMediaPlayer_setOnlineTimeInterval(nReportSecond);
  }

  /*
在程序启动的时候调用,用于启动监控
*/
public static void startOnlineStatusReport()
  {
    dacJNI.LogMediaPlayer_startOnlineStatusReport();
  }

  /*
在程序关闭的时候调用,用于结束监控
*/
  public static void stopOnlineStatusReport()
  {
    dacJNI.LogMediaPlayer_stopOnlineStatusReport();
  }

  /*
        随时通知当前网络是否可用
    true 网络可用
    false 网络不可用
        */
  public static void setCurNetType(boolean bnet) {
    dacJNI.LogMediaPlayer_setCurNetType(bnet);
  }

  public static void ReportErrorEx(String strModuleName, String strErrorInfo, LogMap extInfoMap) {
    dacJNI.LogMediaPlayer_ReportErrorEx(strModuleName, strErrorInfo, LogMap.getCPtr(extInfoMap), extInfoMap);
  }

  public LogMediaPlayer()
  {
        // Creates the underlying object through dacJNI and makes this wrapper its owner, so
        // delete() or finalize releases it.
        this(dacJNI.new_LogMediaPlayer(), true);
  }
        /*
        设定服务器参数
    */
        public void setLogPlayerPublic(LogPlayerPublic logPlayerPublicValue) {
          dacJNI.LogMediaPlayer_setLogPlayerPublic(this.swigCPtr, this, LogPlayerPublic.getCPtr(logPlayerPublicValue), logPlayerPublicValue);
        }

  /*
     动态修改p参数
 */
public void updatepPrameter(String key, String value) {
    dacJNI.LogMediaPlayer_updatepPrameter(this.swigCPtr, this, key, value);
  }
  

  public void setDataSource(String strUrl, LogPlayerPublic.vqual_enum evqualValue)
  {
        // swigValue() is called on evqualValue before the dacJNI call, so a null quality throws
        // NullPointerException and nothing is sent.
        dacJNI.LogMediaPlayer_setDataSource(this.swigCPtr, this, strUrl, evqualValue.swigValue());
  }

  public void prepareAsync() {
    dacJNI.LogMediaPlayer_prepareAsync(this.swigCPtr, this);
  }

  public void play(){
    dacJNI.LogMediaPlayer_play(this.swigCPtr, this);
  }

  public void seek(long stime)
  {
        dacJNI.LogMediaPlayer_seek(this.swigCPtr, this, stime);
  }

  public void pause() {
    dacJNI.LogMediaPlayer_pause(this.swigCPtr, this);
  }

  public void stop(LogMap extInfoMap)
  {
        dacJNI.LogMediaPlayer_stop(this.swigCPtr, this, LogMap.getCPtr(extInfoMap), extInfoMap);
  }
  
  public void release() {
    dacJNI.LogMediaPlayer_release(this.swigCPtr, this);
  }

  public void reset()
  {
        dacJNI.LogMediaPlayer_reset(this.swigCPtr, this);
  }
  
  public void onPrepared()
  {
        dacJNI.LogMediaPlayer_onPrepared(this.swigCPtr, this);
  }

  public void onSeekComplete() {
    dacJNI.LogMediaPlayer_onSeekComplete(this.swigCPtr, this);
  }

  public void onPlayComplete(LogMap extInfoMap)
  {
        dacJNI.LogMediaPlayer_onPlayComplete(this.swigCPtr, this, LogMap.getCPtr(extInfoMap), extInfoMap);
  }

  public void onError(String strErrorCode, String strErrorMsg, LogMap extInfoMap) {
    dacJNI.LogMediaPlayer_onError(this.swigCPtr, this, strErrorCode, strErrorMsg, LogMap.getCPtr(extInfoMap), extInfoMap);
  }

  public void onBufferBegin()
  {
        dacJNI.LogMediaPlayer_onBufferBegin(this.swigCPtr, this);
  }

  public void onBufferEnd() {
    dacJNI.LogMediaPlayer_onBufferEnd(this.swigCPtr, this);
  }
  
  public void onPlayPostion(long ntime)
  {
        dacJNI.LogMediaPlayer_onPlayPostion(this.swigCPtr, this, ntime);
  }
}
