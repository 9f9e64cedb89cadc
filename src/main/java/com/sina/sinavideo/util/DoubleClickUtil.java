package com.sina.sinavideo.util;

/**
 * 防止快速重复点击
 */
public class DoubleClickUtil {

    private static final long MIN_CLICK_INTERVAL = 500;

    private static long sLastClickTime;

    /**
     * 距离上次点击不到 500 毫秒时返回 true
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - sLastClickTime;
        if (interval >= 0 && interval < MIN_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = time;
        return false;
    }
}
