/*
 * Holds the periodically refreshed state of live items: a server time string, the refresh interval
 * and a list of LiveVideoData that LiveStatusRequest fills. The model can be packed into an
 * Android Parcel and rebuilt through CREATOR. writeToParcel and the private Parcel constructor
 * must handle the fields in the same order (time, next_refresh, live_list), or the values read
 * back are shifted.
 */
package com.sina.sinavideo.logic.picked.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 直播动态数据<br/>
 */
public class LiveDynamicDataModel extends VDBaseResponseModel {

    private static final long serialVersionUID = -3908312184501403323L;
    public String time;
    /**
     * Set from "next_refresh" with optInt, so it is 0 when the key is missing.
     */
    public int next_refresh;//刷新的间隔时间

    /*
     * live_list 直播列表
     */
    public List<LiveVideoData> live_list;

    /**
     * Both methods hand off to the private Parcel constructor or allocate an empty array.
     */
    public static final Parcelable.Creator<LiveDynamicDataModel> CREATOR = new Parcelable.Creator<LiveDynamicDataModel>() {
        @Override
        public LiveDynamicDataModel createFromParcel(Parcel in) {
            return new LiveDynamicDataModel(in);
        }

        @Override
        public LiveDynamicDataModel[] newArray(int size) {
            return new LiveDynamicDataModel[size];
        }
    };

    /** Constructor Function */
    public LiveDynamicDataModel() {
    }

    /**
     * 打包
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.time);
        out.writeInt(this.next_refresh);
        // The cast requires the list implementation to be Serializable; the ArrayList built by
        // LiveStatusRequest is.
        out.writeSerializable((Serializable) this.live_list);
    }

    /* 解包，反序列化 */
    private LiveDynamicDataModel(Parcel in) {
        // Reads in the exact order used by writeToParcel.
        this.time = in.readString();
        this.next_refresh = in.readInt();
        this.live_list = (List<LiveVideoData>) in.readSerializable();

    }

    @Override
    public String toString() {
        return "LiveDynamicDataModel{" + "live_list=" + live_list + ", time='" + time + '\''
                + ", next_refresh=" + next_refresh + ",live_list= " + live_list + "}";
    }

}
