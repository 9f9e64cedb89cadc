/*
 * Static entry points that forward straight to dacJNI; setGlobalConfig passes the info's native
 * pointer, zero when info is null.
 */
package com.sina;

public class dac {
  public static void sendDac(String keyType) {
    dacJNI.sendDac(keyType);
  }

  public static void setHttpProxy(String address) {
    dacJNI.setHttpProxy(address);
  }

  public static void setGlobalConfig(LogGlobalInfo info) {
    dacJNI.setGlobalConfig(LogGlobalInfo.getCPtr(info), info);
  }

  public static String getVersion() {
    return dacJNI.getVersion();
  }

}
