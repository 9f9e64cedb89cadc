package com.sina.sinavideo.dynamicload;

/**
 * 插件Activity接口
 */
public interface DLPlugin {
}
