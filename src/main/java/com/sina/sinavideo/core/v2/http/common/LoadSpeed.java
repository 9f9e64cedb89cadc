/*
 * Reports download throughput in KB/s as a two-decimal string. startLoad must run first to set the
 * baseline time and byte count; each calculateLoadingSpeed call measures against that baseline and
 * moves it forward when new bytes arrive.
 */
package com.sina.sinavideo.core.v2.http.common;

import android.os.SystemClock;

/***
 * 计算下载加载速度 加载速度的单位是KB/S，只返回数值.
 * <p>
 * 保留两位小数
 * 
 */
public class LoadSpeed {

    private static final String FORMAT = "%.2f";

    private static final String TAG = "LoadSpeed";

    private static final int UINT = 1024;

    // 开始加载的时间
    private long startTime, currentTime;

    // 开始加载的字节
    private long startLoadingSize;

    // 当前loading的速度
    private String speed = "0.00";

    // 加载耗费的时间
    private int usedTime = 0;

    // 字节大小的差
    private long diffLoadingSize;

    public void startLoad(long startByte) {
        startTime = SystemClock.elapsedRealtime();
        startLoadingSize = startByte;
    }

    /**
     * 根据距上次计算以来加载的字节数和耗时（秒，至少为1）计算加载速度.
     * 字节数没有变化时沿用上次的字节差.
     * 
     * @param loadingByteSize 当前实时加载的字节数目
     * @return 计算后得出的速度大小. {@link #speed}
     */
    public String calculateLoadingSpeed(long loadingByteSize) {
        currentTime = SystemClock.elapsedRealtime();
        // Whole seconds, truncated, with a floor of 1 so the division never hits zero; 2048 new
        // bytes after 2.7 s count as 2 s and give "1.00".
        usedTime = (int) ((currentTime - startTime) / 1000);
        if (usedTime == 0) {
            usedTime = 1;
        }
        long byteTemp = loadingByteSize - startLoadingSize;
        // With no new bytes the baseline stays put and the last difference is reused, so the
        // figure decays over time: 2048 bytes over 4 s reads "0.50".
        if (byteTemp == 0) {
            byteTemp = diffLoadingSize;
        } else {
            startLoadingSize = loadingByteSize;
            startTime = currentTime;
            diffLoadingSize = byteTemp;
        }

        double speedSize = (double)(byteTemp * 1.0 / usedTime) / UINT;
        speed = String.format(FORMAT, speedSize);
        return speed;
    }

    public String getSpeed() {
        return speed;
    }

}
