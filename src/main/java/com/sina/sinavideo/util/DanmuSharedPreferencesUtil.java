/*
 * Reads and writes the danmu on/off switch, stored under KEY_DANMU_SWITCH in the preference file
 * named danmu_switch, through a SharePreferenceUtil created per instance.
 */
package com.sina.sinavideo.util;

import android.content.Context;

public class DanmuSharedPreferencesUtil {

    public static final String PREFERENCES_DANMU_SWITCH = "danmu_switch";
    public static final String PREFERENCES_DANMU_INDICATER = "danmu_indicater";
    public static final String KEY_DANMU_SWITCH = "key_danmu_switch";
    
    private SharePreferenceUtil mCommonUtil;
    public DanmuSharedPreferencesUtil(Context ctt) {
        mCommonUtil = new SharePreferenceUtil(ctt, DanmuSharedPreferencesUtil.PREFERENCES_DANMU_SWITCH);
    }
    
    /**
     * 返回弹幕是否开启
     * @return 
     *  true 开启
     *  false 不开启
     */
    public boolean danmuIsOpen(){
        // When nothing has been saved yet, danmu counts as off.
        return mCommonUtil.getBooleanValue(KEY_DANMU_SWITCH, false);
    }
    
    /**
     * 设置弹幕开启关闭值
     * @param isOpen
     */
    public void setDanmuSwitch(boolean isOpen){
        mCommonUtil.writeBooleanValue(KEY_DANMU_SWITCH, isOpen);
    }
    
}
