/*
 * A channel entry with public fields and a few getters. It can be passed by Java serialization or
 * as an Android Parcelable.
 */
package com.sina.sinavideo.logic.channel;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 频道, key 为 live 的是直播频道
 */
public class ChannelItem implements Serializable, Parcelable {

    private static final long serialVersionUID = -4917402869117802612L;

    public int channel_id;
    public String name;
    public String key;
    public String icon;

    public ChannelItem() {
    }

    public int getChannel_id() {
        return channel_id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor below. Parcel values carry no
        // names, so swapping two writes would silently mix up name, key and icon.
        dest.writeInt(this.channel_id);
        dest.writeString(this.name);
        dest.writeString(this.key);
        dest.writeString(this.icon);
    }

    private ChannelItem(Parcel in) {
        this.channel_id = in.readInt();
        this.name = in.readString();
        this.key = in.readString();
        this.icon = in.readString();
    }

    /**
     * Required by Parcelable; Android calls it to rebuild single items and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ChannelItem> CREATOR = new Parcelable.Creator<ChannelItem>() {
        public ChannelItem createFromParcel(Parcel source) {
            return new ChannelItem(source);
        }

        public ChannelItem[] newArray(int size) {
            return new ChannelItem[size];
        }
    };
}
