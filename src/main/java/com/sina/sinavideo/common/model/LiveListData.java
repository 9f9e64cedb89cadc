/*
 * Holds the merged live list together with the server time and the recommended ids, and reports
 * item type 1 for the list.
 */
package com.sina.sinavideo.common.model;

import com.sina.sinavideo.logic.picked.model.LiveVideoData;

import java.io.Serializable;
import java.util.List;

/**
 * 合并了静态和动态数据之后的直播列表<br/>
 */
public class LiveListData implements VideoListItemType.IGetDataItemType, Serializable {

    private static final long serialVersionUID = -4430373836012364183L;

    /**
     * Null until setData is called.
     */
    private List<LiveVideoData> data;
    public String time; // 服务器时间
    public List<Integer> recommend_ids; // 推荐id列表

    public List<LiveVideoData> getData() {
        return data;
    }

    public void setData(List<LiveVideoData> data) {
        this.data = data;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
