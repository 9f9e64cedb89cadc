/*
 * Carries the launch configuration (content version, channels, splash entries, refresh settings,
 * hot word, update, share and app version data, and advertisements) and lets it travel in a
 * Parcel. A Parcel holds no field names, so writeToParcel and the Parcel constructor must handle
 * this class's fields in the same order with matching calls. Adding a field means adding it at the
 * same position in both.
 */
package com.sina.sinavideo.logic.launch.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.sinavideo.base.model.VDBaseResponseModel;
import com.sina.sinavideo.logic.channel.ChannelItem;

import java.util.ArrayList;
import java.util.List;

public class AppConfig extends VDBaseResponseModel {
    public int version;
    public List<ChannelItem> channel_list;
    public ArrayList<Splash> splash_list;
    public Refresh refresh;
    public String hot_word;
    public Update update;
    public ShareModel shareModel;
    public AppVersionData appVersion;
    public ArrayList<Advertisement> advertisementList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes its own data first, ahead of the fields below.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.version);
        // writeTypedList writes a -1 count for a null list and createTypedArrayList turns that
        // back into null, so a missing list stays distinct from an empty one.
        dest.writeTypedList(channel_list);
        dest.writeTypedList(this.splash_list);
        dest.writeParcelable(this.refresh, 0);
        dest.writeString(this.hot_word);
        dest.writeParcelable(this.update, 0);
        dest.writeParcelable(this.shareModel, 0);
        dest.writeParcelable(this.appVersion, 0);
        dest.writeTypedList(this.advertisementList);
    }

    public AppConfig() {
    }

    protected AppConfig(Parcel in) {
        this.version = in.readInt();
        this.channel_list = in.createTypedArrayList(ChannelItem.CREATOR);
        this.splash_list = in.createTypedArrayList(Splash.CREATOR);
        this.refresh = in.readParcelable(Refresh.class.getClassLoader());
        this.hot_word = in.readString();
        this.update = in.readParcelable(Update.class.getClassLoader());
        this.shareModel = in.readParcelable(ShareModel.class.getClassLoader());
        this.appVersion = in.readParcelable(AppVersionData.class.getClassLoader());
        this.advertisementList = in.createTypedArrayList(Advertisement.CREATOR);
    }

    /**
     * Android uses this creator to rebuild an AppConfig from a Parcel, or to allocate an array of
     * them.
     */
    public static final Parcelable.Creator<AppConfig> CREATOR = new Parcelable.Creator<AppConfig>() {
        public AppConfig createFromParcel(Parcel source) {
            return new AppConfig(source);
        }

        public AppConfig[] newArray(int size) {
            return new AppConfig[size];
        }
    };
}
