/*
 * Holds the first, full list of live items and the recommended ids that LiveDataRequest parses.
 * The model is also a list item of type 1 through IGetDataItemType. It parcels its two lists as
 * Serializable values, data first and then recommend_ids, and the private constructor reads them
 * back in that order.
 */
package com.sina.sinavideo.logic.picked.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.sinavideo.base.model.VDBaseResponseModel;
import com.sina.sinavideo.common.model.VideoListItemType;

import java.io.Serializable;
import java.util.List;

/**
 * 直播静态数据<br/>
 */
public class LiveStaticDataModel extends VDBaseResponseModel implements VideoListItemType.IGetDataItemType {
    private static final long serialVersionUID = 1212833119653226570L;
    /**
     * Whenever the response has a "data" object, LiveDataRequest sets this list, empty if
     * "live_list" is absent; it stays null only when "data" is missing.
     */
    private List<LiveVideoData> data;
    /**
     * Stays null when the response has no "recommend_ids" array.
     */
    public List<Integer> recommend_ids;//推荐id列表

    public static final Parcelable.Creator<LiveStaticDataModel> CREATOR = new Parcelable.Creator<LiveStaticDataModel>() {
        @Override
        public LiveStaticDataModel createFromParcel(Parcel in) {
            return new LiveStaticDataModel(in);
        }

        @Override
        public LiveStaticDataModel[] newArray(int size) {
            return new LiveStaticDataModel[size];
        }
    };

    /** Constructor Function */
    public LiveStaticDataModel() {
    }

    /**
     * @return the data
     */
    public List<LiveVideoData> getData() {
        return data;
    }

    /**
     * @param data
     *            the data to set
     */
    public void setData(List<LiveVideoData> data) {
        this.data = data;
    }

    @Override
    public int getItemType() {
        // Returns the same type 1 as PickedModel.LiveData.
        return 1;
    }

    /**
     * 打包
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Both casts need Serializable list implementations; the order must match the Parcel
        // constructor.
        out.writeSerializable((Serializable) this.data);
        out.writeSerializable((Serializable) this.recommend_ids);
    }

    /* 解包，反序列化 */
    private LiveStaticDataModel(Parcel in) {
        // Must read data before recommend_ids, as written.
        this.data = (List<LiveVideoData>) in.readSerializable();
        this.recommend_ids = (List<Integer>) in.readSerializable();

    }
}
