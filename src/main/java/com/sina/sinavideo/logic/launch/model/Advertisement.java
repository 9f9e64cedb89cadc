/*
 * Ad model for the player page. The type string picks the kind through isFrameAD and isVideoAD,
 * and all eight string fields travel through Java serialization or a Parcel.
 */
package com.sina.sinavideo.logic.launch.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 播放页广告: 贴片视频广告(type=video, 播放 video_id)或浮层图片广告(type=web, 显示 image, 点击打开 url)
 */
public class Advertisement implements Serializable, Parcelable {

    private static final long serialVersionUID = -4225186093911347547L;

    /**
     * Matched with equals against the stored type, so case matters: "Web" matches neither
     * constant.
     */
    public static final String TYPE_WEB = "web";
    public static final String TYPE_VIDEO = "video";

    private String advertisement_id;
    private String image;
    private String title;
    private String type;
    private String url; // 点击后打开的地址
    private String video_id;
    private String startTime; // yyyy-MM-dd HH:mm:ss
    /**
     * Like startTime, this is held only as text; nothing here compares either time with the clock.
     */
    private String endTime;

    public Advertisement() {
    }

    public String getAdvertisement_id() {
        return advertisement_id;
    }

    public void setAdvertisement_id(String advertisement_id) {
        this.advertisement_id = advertisement_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isFrameAD() {
        // The constant comes first, so a null type gives false instead of a NullPointerException.
        // With a null type or any other value, both checks are false.
        return TYPE_WEB.equals(type);
    }

    public boolean isVideoAD() {
        return TYPE_VIDEO.equals(type);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight strings, in the same order the Parcel constructor reads them. writeString accepts
        // null, so fields that were never set come back as null.
        dest.writeString(advertisement_id);
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(video_id);
        dest.writeString(startTime);
        dest.writeString(endTime);
    }

    private Advertisement(Parcel in) {
        advertisement_id = in.readString();
        image = in.readString();
        title = in.readString();
        type = in.readString();
        url = in.readString();
        video_id = in.readString();
        startTime = in.readString();
        endTime = in.readString();
    }

    /**
     * Required by Parcelable; Android uses it to rebuild single ads and ad arrays from a Parcel.
     */
    public static final Parcelable.Creator<Advertisement> CREATOR = new Parcelable.Creator<Advertisement>() {
        public Advertisement createFromParcel(Parcel source) {
            return new Advertisement(source);
        }

        public Advertisement[] newArray(int size) {
            return new Advertisement[size];
        }
    };
}
