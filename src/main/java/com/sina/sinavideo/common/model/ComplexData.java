/*
 * Holds one module of a list screen: its type and name, its video data, its more action and its
 * videos. It reports item type 2 so the list can choose a layout for it. getVideo_list1 splits the
 * videos by their own ui_type.
 */
package com.sina.sinavideo.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 娱乐与其它模块显示数据的类<br/>
 * ui_type 为 horizon 时只有 video_data, 否则是带"更多"的视频列表
 */
public class ComplexData implements VideoListItemType.IGetDataItemType, Serializable {

    private static final long serialVersionUID = -6212744395226826400L;

    private String ui_type;
    private String module_name;
    private int mark_type;
    private VideoData video_data;
    private VideoData.MoreAction more_action;
    private List<VideoListItem> video_list;

    public String getUi_type() {
        return ui_type;
    }

    public void setUi_type(String ui_type) {
        this.ui_type = ui_type;
    }

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public void setMark_type(int mark_type) {
        this.mark_type = mark_type;
    }

    public VideoData getVideo_data() {
        return video_data;
    }

    public void setVideo_data(VideoData video_data) {
        this.video_data = video_data;
    }

    public VideoData.MoreAction getMore_action() {
        return more_action;
    }

    public void setMore_action(VideoData.MoreAction more_action) {
        this.more_action = more_action;
    }

    public List<VideoListItem> getVideo_list() {
        return video_list;
    }

    public void setVideo_list(List<VideoListItem> video_list) {
        this.video_list = video_list;
    }

    /**
     * 取出列表中 ui_type 为指定样式(head/double/tri)的视频
     */
    public List<VideoListItem> getVideo_list1(String uiType) {
        // Returns a new list on each call, empty rather than null when video_list is null; the
        // stored list is left unchanged.
        List<VideoListItem> list = new ArrayList<VideoListItem>();
        if (video_list != null) {
            for (VideoListItem item : video_list) {
                // uiType is the receiver of equals, so it must not be null, while items with a
                // null ui_type simply don't match. For "double", only items marked "double" are
                // kept, in their original order.
                if (uiType.equals(item.getUi_type())) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    @Override
    public int getItemType() {
        // 2 is the module type in VideoListItemType's numbering, beside 0 for SuggestData and 1
        // for LiveListData.
        return 2;
    }
}
