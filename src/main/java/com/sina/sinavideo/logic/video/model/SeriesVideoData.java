/*
 * Serializable record for one video in a series or related list. The view holders read title,
 * image_url, play_count and order_id from it, and VideoDetailDataWrapper builds one from a
 * VideoDetailInfo. Most fields are public, so they are set both directly and through the few
 * accessors.
 */
package com.sina.sinavideo.logic.video.model;

import java.io.Serializable;

public class SeriesVideoData implements Serializable{

    private static final long serialVersionUID = 3284984545343720286L;

    public String             guid;
    public String             video_id;
    public String             title;
    /**
     * Starts out true on every new instance.
     */
    public boolean            mIsVisible       = true;

    public String             image_url;

    public String             share_url;

    public String             description;
    public String             pubDate;
    public String             category;

    public String             comments;
    /**
     * CacheLinearViewHolder passes this count to StringUtil.formatPlayCount before showing it.
     */
    public int                play_count;

    public String             playlength;
    public String             playtime;

    public String             ipadurl;
    public String             link;

    public String             module;
    public String             algorithm;
    public String             expirement;

    public String             author;

    public String             m3u8_url;
    public String             vids;

    public String             story;

    /**
     * Defaults to 0, and GridViewHolder shows this number as the cell label, so an entry that has
     * no order set shows "0".
     */
    public int                order_id         = 0;

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

}
