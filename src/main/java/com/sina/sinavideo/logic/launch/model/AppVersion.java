/*
 * Record of the latest version for one platform, which can be sent between components as a Parcel.
 */
package com.sina.sinavideo.logic.launch.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.sinavideo.core.v2.struct.VDBaseModel;

/**
 * 某个平台的最新版本
 */
public class AppVersion extends VDBaseModel implements Parcelable {

    private static final long serialVersionUID = 6993326530961585046L;

    /**
     * Kept as text; nothing in this class compares versions.
     */
    public String current_version;
    public String download_url;
    public String qrcode_url;
    public String description;
    public int is_force; // 1: 强制更新

    public AppVersion() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four strings, then the int. The constructor below reads in the same order, so any
        // reordering must change both places.
        dest.writeString(this.current_version);
        dest.writeString(this.download_url);
        dest.writeString(this.qrcode_url);
        dest.writeString(this.description);
        dest.writeInt(this.is_force);
    }

    private AppVersion(Parcel in) {
        this.current_version = in.readString();
        this.download_url = in.readString();
        this.qrcode_url = in.readString();
        this.description = in.readString();
        this.is_force = in.readInt();
    }

    /**
     * Required by Parcelable; Android uses it to rebuild objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<AppVersion> CREATOR = new Parcelable.Creator<AppVersion>() {
        public AppVersion createFromParcel(Parcel source) {
            return new AppVersion(source);
        }

        public AppVersion[] newArray(int size) {
            return new AppVersion[size];
        }
    };
}
