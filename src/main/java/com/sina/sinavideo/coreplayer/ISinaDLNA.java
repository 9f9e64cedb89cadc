package com.sina.sinavideo.coreplayer;

/**
 * 播放器内核（插件）中的DLNA投屏接口
 */
public interface ISinaDLNA {
}
