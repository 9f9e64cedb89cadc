/*
 * Holds the string keys under which app config values are saved, grouped in nested classes.
 */
package com.sina.sinavideo.common.constant;

/**
 * 常量
 */
public class Const {

    /**
     * APP配置(AppConfigPreference)中保存的键
     */
    public static class AppConfigKey {
        public static final String APP_DOWNLOAD_URL = "app_download_url";
        public static final String QRCODE_URL = "qrcode_url";
    }
}
