/*
 * Holds one video of a module list: picture, ids, H5 link and flag, titles, length and rank. Its
 * ui_type is the value ComplexData.getVideo_list1 compares to sort items into the head, double or
 * tri grids.
 */
package com.sina.sinavideo.common.model;

import java.io.Serializable;

/**
 * 模块列表中的一个视频<br/>
 * ui_type 决定它显示在哪一种网格里(head/double/tri)
 */
public class VideoListItem implements Serializable {

    private static final long serialVersionUID = 8066425212370521385L;

    private String image_url;
    private String video_id;
    private String h5_url;
    /**
     * Compared with equals by ComplexData.getVideo_list1; a null value here never matches any
     * style.
     */
    private String ui_type;
    private String title_tip;
    private String title;
    private String subtitle;
    private boolean is_h5_play;
    /**
     * length and rank have setters only, so they are filled but never read through this class.
     */
    private long length;
    private String rank;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getUi_type() {
        return ui_type;
    }

    public void setUi_type(String ui_type) {
        this.ui_type = ui_type;
    }

    public String getTitle_tip() {
        return title_tip;
    }

    public void setTitle_tip(String title_tip) {
        this.title_tip = title_tip;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean is_h5_play() {
        return is_h5_play;
    }

    public void setIs_h5_play(boolean is_h5_play) {
        this.is_h5_play = is_h5_play;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
