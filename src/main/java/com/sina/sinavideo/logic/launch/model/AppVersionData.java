/*
 * Pairs the version records for the android and ios platforms and moves them through a Parcel.
 * Both are written as Parcelables, android first and then ios. The Parcel constructor reads them
 * back in that order with AppVersion's class loader, and a null record comes back as null.
 */
package com.sina.sinavideo.logic.launch.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.sinavideo.core.v2.struct.VDBaseModel;

public class AppVersionData extends VDBaseModel {

    public AppVersion android;
    public AppVersion ios;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.android, 0);
        dest.writeParcelable(this.ios, 0);
    }

    public AppVersionData() {
    }

    protected AppVersionData(Parcel in) {
        this.android = in.readParcelable(AppVersion.class.getClassLoader());
        this.ios = in.readParcelable(AppVersion.class.getClassLoader());
    }

    public static final Parcelable.Creator<AppVersionData> CREATOR = new Parcelable.Creator<AppVersionData>() {
        public AppVersionData createFromParcel(Parcel source) {
            return new AppVersionData(source);
        }

        public AppVersionData[] newArray(int size) {
            return new AppVersionData[size];
        }
    };
}
