package com.sina.sinavideo.dynamicload;

/**
 * 插件Service接口
 */
public interface DLServicePlugin {
}
