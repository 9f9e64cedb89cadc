/*
 * Plain serializable record for one live entry in a detail tab. PDLiveRequest fills it field by
 * field from a list element and its optional red_team and blue_team objects. It carries no logic,
 * and each getter returns exactly what the matching setter stored.
 */
package com.sina.sinavideo.logic.program.sub.model;

import java.io.Serializable;

/**
 * 综艺的直播对象
 */
public class PDLive implements Serializable {
    /**
     * 直播的标题
     */
    private String title;
    /**
     * 直播索引
     */
    private String live_id;
    /**
     * 节目分享链接
     */
    private String share_url;
    /**
     * 直播时关联的录播ID
     */
    private long record_id;
    /**
     * 直播封面图地址
     */
    private String image_url;

    /**
     * 红队图标
     */
    private String red_logo;
    /**
     * 红队名字
     */
    private String red_name;
    /**
     * 红队比分
     */
    private int red_score;

    /**
     * 蓝队图标
     */
    private String blue_logo;
    /**
     * 蓝队名字
     */
    private String blue_name;
    /**
     * 蓝队比分
     */
    private int blue_score;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Kept as a string while record_id is a long; PDLiveRequest reads it with optString, so a
     * missing key gives an empty string.
     */
    public String getLive_id() {
        return live_id;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    /**
     * Stays 0 when the element has no record_id, since PDLiveRequest uses optLong.
     */
    public long getRecord_id() {
        return record_id;
    }

    public void setRecord_id(long record_id) {
        this.record_id = record_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    /**
     * The red and blue fields stay null when the element lacks that team object, but become empty
     * strings when the object exists without the key.
     */
    public String getRed_logo() {
        return red_logo;
    }

    public void setRed_logo(String red_logo) {
        this.red_logo = red_logo;
    }

    public String getRed_name() {
        return red_name;
    }

    public void setRed_name(String red_name) {
        this.red_name = red_name;
    }

    /**
     * Scores are ints that default to 0, so a missing team and a real score of 0 look the same.
     */
    public int getRed_score() {
        return red_score;
    }

    public void setRed_score(int red_score) {
        this.red_score = red_score;
    }

    public String getBlue_logo() {
        return blue_logo;
    }

    public void setBlue_logo(String blue_logo) {
        this.blue_logo = blue_logo;
    }

    public String getBlue_name() {
        return blue_name;
    }

    public void setBlue_name(String blue_name) {
        this.blue_name = blue_name;
    }

    public int getBlue_score() {
        return blue_score;
    }

    public void setBlue_score(int blue_score) {
        this.blue_score = blue_score;
    }
}
