/*
 * A launch screen image with its click target and a platform value. Its ints and strings move
 * through a Parcel in one fixed order.
 */
package com.sina.sinavideo.logic.launch.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 启动页图片, 点击后按 type/target/target_type 跳转
 */
public class Splash implements Serializable, Parcelable {

    private static final long serialVersionUID = -3500711004811521906L;

    public int flash_id;
    public String image_url;
    public String type; // 点击事件类型
    public String target;
    public String target_type;
    /**
     * Only stored here; this class does no filtering by platform.
     */
    public int platform; // 0: 全部, 1: iOS, 2: Android
    /**
     * Kept as strings; no time parsing or checking happens here.
     */
    public String start_time;
    public String end_time;

    public Splash() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is an int, four strings, an int and two strings. The Parcel constructor
        // must read exactly this sequence, since reading a string where an int was written shifts
        // every later field.
        dest.writeInt(this.flash_id);
        dest.writeString(this.image_url);
        dest.writeString(this.type);
        dest.writeString(this.target);
        dest.writeString(this.target_type);
        dest.writeInt(this.platform);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
    }

    private Splash(Parcel in) {
        this.flash_id = in.readInt();
        this.image_url = in.readString();
        this.type = in.readString();
        this.target = in.readString();
        this.target_type = in.readString();
        this.platform = in.readInt();
        this.start_time = in.readString();
        this.end_time = in.readString();
    }

    public static final Parcelable.Creator<Splash> CREATOR = new Parcelable.Creator<Splash>() {
        public Splash createFromParcel(Parcel source) {
            return new Splash(source);
        }

        public Splash[] newArray(int size) {
            return new Splash[size];
        }
    };
}
