/*
 * An update entry from the app configuration. It pairs the version to replace with the new
 * version's name, notes, download url and force flag.
 */
package com.sina.sinavideo.logic.launch.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.sinavideo.core.v2.struct.VDBaseModel;

/**
 * APP配置中的更新信息
 */
public class Update extends VDBaseModel implements Parcelable {

    private static final long serialVersionUID = -3187795591584926458L;

    public int platform;
    public String version; // 显示的版本名
    public String description;
    public String url; // apk下载地址
    public String app_version; // 需要更新的版本
    public int is_force; // 1: 强制更新

    public Update() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // An int, four strings, then an int. The constructor below must keep exactly this order,
        // or values land in the wrong fields.
        dest.writeInt(this.platform);
        dest.writeString(this.version);
        dest.writeString(this.description);
        dest.writeString(this.url);
        dest.writeString(this.app_version);
        dest.writeInt(this.is_force);
    }

    private Update(Parcel in) {
        this.platform = in.readInt();
        this.version = in.readString();
        this.description = in.readString();
        this.url = in.readString();
        this.app_version = in.readString();
        this.is_force = in.readInt();
    }

    /**
     * Required by Parcelable; Android uses it to rebuild objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Update> CREATOR = new Parcelable.Creator<Update>() {
        public Update createFromParcel(Parcel source) {
            return new Update(source);
        }

        public Update[] newArray(int size) {
            return new Update[size];
        }
    };
}
