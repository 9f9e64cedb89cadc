package com.sina.sinavideo.common.model;

/**
 * 精选/频道列表的条目类型<br/>
 * 0: 轮播图, 1: 直播, 2: 模块
 */
public class VideoListItemType {

    public interface IGetDataItemType {
        int getItemType();
    }
}
