/*
 * Holds one on-demand video of a program: title, video id, cover image and its type, share link,
 * an H5 link with a flag, and the play count. Only the title, id, cover url and play count have
 * getters.
 */
package com.sina.sinavideo.logic.program.sub.model;

import java.io.Serializable;

/**
 * 栏目的点播视频对象
 */
public class PDPlay implements Serializable {

    private static final long serialVersionUID = -3021675744357012214L;
    /**
     * 视频标题
     */
    private String title;
    /**
     * 视频ID
     */
    private String detail_id;
    /**
     * 封面图地址
     */
    private String image_url;
    /**
     * 封面图类型
     */
    private int image_type;
    /**
     * 分享链接
     */
    private String share_url;
    /**
     * 超链接视频地址
     */
    private String h5_url;
    /**
     * A flag paired with h5_url; it has a setter but no getter here.
     */
    private boolean is_h5_play;
    /**
     * 播放次数
     */
    private long play_count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail_id() {
        return detail_id;
    }

    public void setDetail_id(String detail_id) {
        this.detail_id = detail_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setImage_type(int image_type) {
        this.image_type = image_type;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public void setIs_h5_play(boolean is_h5_play) {
        this.is_h5_play = is_h5_play;
    }

    /**
     * A long, so counts beyond the int range fit; it is 0 when unset.
     */
    public long getPlay_count() {
        return play_count;
    }

    public void setPlay_count(long play_count) {
        this.play_count = play_count;
    }
}
