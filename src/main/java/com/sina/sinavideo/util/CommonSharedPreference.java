/*
 * Static getters and setters for a few app-wide settings, all stored through
 * VDSharedPreferencesUtil under fixed keys.
 */
package com.sina.sinavideo.util;

import com.sina.sinavideo.core.v2.util.VDSharedPreferencesUtil;

public final class CommonSharedPreference {
    
    private static final String SETTING_ALLOW_MOBILE_NETWORK = "allow_mobile_network";
    
    private static final String SETTING_ALLOW_PUSH = "allow_push";

    /**
     * 是否使用移动网络
     */
    public static final boolean isAllowMobileNetwork() {
        return VDSharedPreferencesUtil.getBoolean(SETTING_ALLOW_MOBILE_NETWORK);
    }

    public static final void setAllowMobileNetwork(boolean isChecked) {
        VDSharedPreferencesUtil.putBoolean(SETTING_ALLOW_MOBILE_NETWORK, isChecked);
    }
    
    /**
     * 是否使用提示推送
     */
    public static final boolean isAllowPush() {
        // Push defaults to true when it has never been saved, unlike the mobile network flag,
        // which uses the one-argument getter.
        return VDSharedPreferencesUtil.getBoolean(SETTING_ALLOW_PUSH, true);
    }
    
    public static final void setAllowPush(boolean isChecked) {
        VDSharedPreferencesUtil.putBoolean(SETTING_ALLOW_PUSH, isChecked);
    }
    
    /**
     * 获取频道请求的时间
     */
    public static long getChannelRequestTime() {
        // The key is spelled time_channle; the reader and the writer must keep the same spelling
        // or the saved time is not found.
        return VDSharedPreferencesUtil.getLong("time_channle");
    }
    
    /**
     * 保存频道请求的时间
     */
    public static void saveChannelRequestTime(long time) {
    	VDSharedPreferencesUtil.putLong("time_channle", time);
    }
}
