/*
 * Holds one carousel video: picture, video or activity id, H5 link and flag, tag and title.
 * SuggestData writes lists of these to a Parcel as Serializable values.
 */
package com.sina.sinavideo.common.model;

import java.io.Serializable;

/**
 * 顶部轮播的视频<br/>
 */
public class WheelVideo implements Serializable {

    private static final long serialVersionUID = 3825816310467128071L;

    private String image_url;
    private String video_id;
    private int activity_id;
    private String h5_url;
    private String tag;
    private String title;
    private boolean is_h5_play;
    /**
     * video_type is public with no accessors, so other code reads and writes it directly.
     */
    public int video_type;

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

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean is_h5_play() {
        return is_h5_play;
    }

    public void setIs_h5_play(boolean is_h5_play) {
        this.is_h5_play = is_h5_play;
    }
}
