/*
 * Exposes a device id that is computed by the native library loaded when this class initialises.
 */
package com.sina.deviceidjnisdk;

import android.content.Context;

public class DeviceId
{
    static {
        System.loadLibrary("weiboGetDeviceId");
    }

    //context 为Android中上下文变量
    public static native String getDeviceId(Context context);
}
