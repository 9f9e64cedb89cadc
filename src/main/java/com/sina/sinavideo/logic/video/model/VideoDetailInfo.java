/*
 * Serializable description of the video being played: channel, ids, title, image, description,
 * type, total time, play and comment counts, and several playback and share URLs. Private fields
 * go through accessors, while h5_url, m3u8_url, share_url, pid and vids are public.
 * VideoDetailDataWrapper.getDetailVideo reads both kinds, and toString prints every field by name.
 */
package com.sina.sinavideo.logic.video.model;

import java.io.Serializable;

public class VideoDetailInfo implements Serializable{

    private static final long serialVersionUID = 7692923496019041619L;
    private String channel;
    private String video_id;
    private String title;
    private String image_url;
    private String description;

    private String type;
    private long total_time;
    private int play_count;

    private String comment_flag;
    private int comment_count;

    /**
     * ipad_url has no accessor; the only code here that reads it is toString.
     */
    private String ipad_url;
    public String h5_url;
    public String m3u8_url;

    public String share_url;
    /**
     * getDetailVideo copies vids into the list entry but does not copy pid.
     */
    public int pid;
    public String vids;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTotal_time() {
        return total_time;
    }

    public void setTotal_time(long total_time) {
        this.total_time = total_time;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public String getComment_flag() {
        return comment_flag;
    }

    public void setComment_flag(String comment_flag) {
        this.comment_flag = comment_flag;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        // Every field, public or private, appears as name=value. String values are wrapped in
        // single quotes and numbers are not, so a null string prints as 'null'.
        return "VideoDetailInfo{channel='" + channel + "', video_id='" + video_id + "', title='" + title
                + "', image_url='" + image_url + "', description='" + description + "', type='" + type
                + "', total_time=" + total_time + ", play_count=" + play_count + ", comment_flag='" + comment_flag
                + "', comment_count=" + comment_count + ", ipad_url='" + ipad_url + "', h5_url='" + h5_url
                + "', m3u8_url='" + m3u8_url + "', share_url='" + share_url + "', pid=" + pid + ", vids='" + vids + "'}";
    }

}
