package com.sina.sinavideo.util;

import java.util.Locale;

/**
 * 字符串格式化
 */
public class StringUtil {

    /**
     * 播放次数: 一万以下原样, 一万以上"x.x万", 一亿以上"x.x亿"
     */
    public static String formatPlayCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else if (count < 100000000) {
            return formatUnit(count / 10000.0) + "万";
        }
        return formatUnit(count / 100000000.0) + "亿";
    }

    private static String formatUnit(double value) {
        String s = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        if (s.endsWith(".0")) {
            s = s.substring(0, s.length() - 2);
        }
        return s;
    }

    /**
     * 播放时间(毫秒)转成 mm:ss, 超过一小时为 HH:mm:ss
     */
    public static String generatePlayTime(long time) {
        long totalSeconds = time / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
