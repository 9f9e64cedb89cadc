/*
 * Serializable data holder for one series: image URL, series id, title, a finish flag,
 * description, rank and brief, kept as plain strings and ints.
 */
package com.sina.sinavideo.logic.video.model;

import java.io.Serializable;

/**
 * 剧集信息
 */
public class SeriesDetailInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable as long as the field
     * set stays compatible.
     */
    private static final long serialVersionUID = -4001925512467018711L;

    private String image_url;
    private String series_id;
    private String title;
    /**
     * This field is public and read directly, unlike the other fields, which are private.
     */
    public int finish; // 0: 更新中, 1: 已完结
    private String description;
    private int rank;
    private String brief;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getSeries_id() {
        return series_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}
