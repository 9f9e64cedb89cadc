package com.sina.sinavideo.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/**
 * 播放数、播放时长、评论时间和剧集号的显示规则
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DisplayRulesTest {

    @Test
    public void playCountAndPlayTime() {
        assertEquals("9999", StringUtil.formatPlayCount(9999));
        assertEquals("1万", StringUtil.formatPlayCount(10000));
        assertEquals("12.3万", StringUtil.formatPlayCount(123456));
        assertEquals("1.5亿", StringUtil.formatPlayCount(150000000L));
        assertEquals("01:05", StringUtil.generatePlayTime(65000));
        assertEquals("01:00:01", StringUtil.generatePlayTime(3601000));
    }

    @Test
    public void commentTimeAndEpisodeNumber() {
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        assertEquals("刚刚", SinaUtil.getCommentTime(new Date(now - 20 * 1000), format));
        assertEquals("5分钟前", SinaUtil.getCommentTime(new Date(now - 5 * 60 * 1000), format));
        assertEquals("3小时前", SinaUtil.getCommentTime(new Date(now - 3 * 3600 * 1000), format));
        Date old = new Date(now - 3L * 24 * 3600 * 1000);
        assertEquals(format.format(old), SinaUtil.getCommentTime(old, format));

        assertEquals("一", SinaUtil.numToChina(1));
        assertEquals("十", SinaUtil.numToChina(10));
        assertEquals("十二", SinaUtil.numToChina(12));
        assertEquals("二十", SinaUtil.numToChina(20));
        assertEquals("一百零五", SinaUtil.numToChina(105));
        assertEquals("一千零一十", SinaUtil.numToChina(1010));
    }
}
