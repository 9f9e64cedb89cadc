/*
 * Holds the videos of the top carousel and reports item type 0 for the list. It can be serialized
 * or written to a Parcel, and the Parcel form holds the ui_type followed by the video list.
 */
package com.sina.sinavideo.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 精选/频道顶部轮播显示数据的类<br/>
 */
public class SuggestData implements VideoListItemType.IGetDataItemType, Serializable, Parcelable {

    private static final long serialVersionUID = -2760281694532190462L;

    private String ui_type;
    private List<WheelVideo> video_list;

    public SuggestData() {
    }

    public void setUi_type(String ui_type) {
        this.ui_type = ui_type;
    }

    public List<WheelVideo> getVideo_list() {
        return video_list;
    }

    public void setVideo_list(List<WheelVideo> video_list) {
        this.video_list = video_list;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ui_type);
        // Each WheelVideo is written as a Serializable value, and the private constructor reads
        // the two fields back in this same order.
        dest.writeList(video_list);
    }

    private SuggestData(Parcel in) {
        ui_type = in.readString();
        // A null list written by writeList comes back here as an empty list, not null.
        video_list = new ArrayList<WheelVideo>();
        in.readList(video_list, WheelVideo.class.getClassLoader());
    }

    public static final Parcelable.Creator<SuggestData> CREATOR = new Parcelable.Creator<SuggestData>() {

        @Override
        public SuggestData createFromParcel(Parcel source) {
            return new SuggestData(source);
        }

        @Override
        public SuggestData[] newArray(int size) {
            return new SuggestData[size];
        }
    };
}
