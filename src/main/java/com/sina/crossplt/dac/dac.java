/*
 * Static entry points: sendDac forwards a URL and setGlobalConfig forwards a LogGlobalInfo handle
 * (0 for null) to dacJNI.
 */
package com.sina.crossplt.dac;

public class dac {
  public static void sendDac(String url) {
    dacJNI.sendDac(url);
  }

  public static void setGlobalConfig(LogGlobalInfo sgc) {
    dacJNI.setGlobalConfig(LogGlobalInfo.getCPtr(sgc), sgc);
  }

}
