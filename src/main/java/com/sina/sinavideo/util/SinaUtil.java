package com.sina.sinavideo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 新浪视频的显示工具
 */
public class SinaUtil {

    private static final SimpleDateFormat sTIMEFORMAT = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    private static final String[] CHINA_NUM = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] CHINA_UNIT = {"", "十", "百", "千"};

    /**
     * 评论/聊天的发送时间: 一分钟内"刚刚", 一小时内"N分钟前", 一天内"N小时前", 否则按 format 显示
     */
    public static String getCommentTime(Date sendTime, SimpleDateFormat format) {
        int minutes = (int) (System.currentTimeMillis() / 1000 - sendTime.getTime() / 1000) / 60;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return String.format("%1$s分钟前", String.valueOf(minutes));
        } else if (minutes < 1440) {
            return String.format("%1$s小时前", String.valueOf(minutes / 60));
        }
        return format != null ? format.format(sendTime) : sTIMEFORMAT.format(sendTime);
    }

    /**
     * 阿拉伯数字转中文数字(剧集的第几集), 如 10 -> 十, 21 -> 二十一, 105 -> 一百零五
     */
    public static String numToChina(int num) {
        if (num == 0) {
            return CHINA_NUM[0];
        }
        if (num < 0 || num >= 10000) {
            return String.valueOf(num);
        }
        String digits = String.valueOf(num);
        int len = digits.length();
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int i = 0; i < len; i++) {
            int d = digits.charAt(i) - '0';
            int unit = len - 1 - i;
            if (d == 0) {
                zero = true;
                continue;
            }
            if (zero) {
                sb.append(CHINA_NUM[0]);
                zero = false;
            }
            // 10~19 读作"十几"
            if (!(d == 1 && unit == 1 && i == 0)) {
                sb.append(CHINA_NUM[d]);
            }
            sb.append(CHINA_UNIT[unit]);
        }
        return sb.toString();
    }
}
