/*
 * Base for response models that adds Parcelable to VDBaseModel; writeToParcel writes nothing, so a
 * subclass that needs its fields in a Parcel must write them itself.
 */
package com.sina.sinavideo.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.sinavideo.core.v2.struct.VDBaseModel;

/**
 * 服务器应答解析出的Model的基类, 可序列化缓存, 也可放进Intent
 */
public class VDBaseResponseModel extends VDBaseModel implements Parcelable {

    private static final long serialVersionUID = -4546546357096640158L;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
