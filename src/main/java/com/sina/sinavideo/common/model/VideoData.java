/*
 * Holds one video or activity of a horizon-style module: links, picture, tag, title, ids, type and
 * whether it plays in H5. The nested MoreAction holds what a module's more entry opens.
 */
package com.sina.sinavideo.common.model;

import java.io.Serializable;

/**
 * 横向(horizon)模块的视频/活动<br/>
 */
public class VideoData implements Serializable {

    private static final long serialVersionUID = -1405623337104616052L;

    private String h5_url;
    private String image_url;
    private boolean is_h5_play;
    private String tag;
    private String title;
    private String video_id;
    /**
     * video_type is public and has no accessors, so other code reads and writes it directly.
     */
    public int video_type;
    /**
     * Stays 0 when the answer gives no activity id, as int fields default to 0.
     */
    private int activity_id;

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public boolean is_h5_play() {
        return is_h5_play;
    }

    public void setIs_h5_play(boolean is_h5_play) {
        this.is_h5_play = is_h5_play;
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

    /**
     * 模块"更多"的跳转: type 为跳转类型, data 为频道或专题的id
     */
    public static class MoreAction implements Serializable {

        private static final long serialVersionUID = 6418027351265640723L;

        private String type;
        /**
         * An int id of a channel or topic, 0 when never set.
         */
        private int data;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getData() {
            return data;
        }

        public void setData(int data) {
            this.data = data;
        }
    }
}
