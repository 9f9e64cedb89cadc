/*
 * Forwards commands and events for one native media-player object built around a LogPlayerPublic
 * record. Each method passes this object's pointer and its arguments to dacJNI and does nothing
 * more in Java. The public constructor owns the native object and frees it on delete or
 * finalization, which is separate from release, a plain native call.
 */
package com.sina.crossplt.dac;

public class LogMediaPlayer {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public LogMediaPlayer(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LogMediaPlayer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dacJNI.delete_LogMediaPlayer(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Builds a new native player from obj's pointer; this wrapper owns the result.
   */
  public LogMediaPlayer(LogPlayerPublic obj) {
    this(dacJNI.new_LogMediaPlayer(LogPlayerPublic.getCPtr(obj), obj), true);
  }

  /**
   * Only the quality constant's integer code reaches native code, so vqual must not be null.
   */
  public void setDataSource(String url, LogPlayerPublic.vqual_enum vqual) {
    dacJNI.LogMediaPlayer_setDataSource(swigCPtr, this, url, vqual.swigValue());
  }

  public void prepareAsync() {
    dacJNI.LogMediaPlayer_prepareAsync(swigCPtr, this);
  }

  public void play() {
    dacJNI.LogMediaPlayer_play(swigCPtr, this);
  }

  public void seek(long pos) {
    dacJNI.LogMediaPlayer_seek(swigCPtr, this, pos);
  }

  public void pause() {
    dacJNI.LogMediaPlayer_pause(swigCPtr, this);
  }

  public void resume() {
    dacJNI.LogMediaPlayer_resume(swigCPtr, this);
  }

  public void stop() {
    dacJNI.LogMediaPlayer_stop(swigCPtr, this);
  }

  public void release() {
    dacJNI.LogMediaPlayer_release(swigCPtr, this);
  }

  public void reset() {
    dacJNI.LogMediaPlayer_reset(swigCPtr, this);
  }

  /**
   * The on-methods report player events to the native side; none of them registers a listener.
   */
  public void onPrepared() {
    dacJNI.LogMediaPlayer_onPrepared(swigCPtr, this);
  }

  public void onSeekComplete() {
    dacJNI.LogMediaPlayer_onSeekComplete(swigCPtr, this);
  }

  public void onPlayComplete() {
    dacJNI.LogMediaPlayer_onPlayComplete(swigCPtr, this);
  }

  public void onError(long erroCode) {
    dacJNI.LogMediaPlayer_onError(swigCPtr, this, erroCode);
  }

  public void onBufferBegin() {
    dacJNI.LogMediaPlayer_onBufferBegin(swigCPtr, this);
  }

  public void onBufferEnd() {
    dacJNI.LogMediaPlayer_onBufferEnd(swigCPtr, this);
  }

  public void onPlayPostion(long pos) {
    dacJNI.LogMediaPlayer_onPlayPostion(swigCPtr, this, pos);
  }

}
