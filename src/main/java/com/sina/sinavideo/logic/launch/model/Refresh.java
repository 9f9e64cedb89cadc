/*
 * Holds refresh display settings (start and end time strings, a drag image, a period and a list of
 * animated images) and moves them through a Parcel. The write and read sequences must stay in step
 * field by field: three strings, then one float, then the list.
 */
package com.sina.sinavideo.logic.launch.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.sinavideo.core.v2.struct.VDBaseModel;

import java.util.ArrayList;
import java.util.List;

public class Refresh extends VDBaseModel {

    public String start_time;
    public String end_time;
    public String drag_image;
    public float period;
    public List<String> animated_image;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeString(this.drag_image);
        dest.writeFloat(this.period);
        dest.writeList(this.animated_image);
    }

    public Refresh() {
    }

    private Refresh(Parcel in) {
        this.start_time = in.readString();
        this.end_time = in.readString();
        this.drag_image = in.readString();
        this.period = in.readFloat();
        // readList appends into a list the caller supplies, so one is created first;
        // animated_image is therefore a non-null ArrayList after unparceling.
        this.animated_image = new ArrayList<String>();
        in.readList(this.animated_image, String.class.getClassLoader());
    }

    public static final Parcelable.Creator<Refresh> CREATOR = new Parcelable.Creator<Refresh>() {
        public Refresh createFromParcel(Parcel source) {
            return new Refresh(source);
        }

        public Refresh[] newArray(int size) {
            return new Refresh[size];
        }
    };
}
