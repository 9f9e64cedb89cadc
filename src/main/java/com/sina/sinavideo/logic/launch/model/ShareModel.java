/*
 * Share texts for a video and for an item. Each ShareItem holds a text, a download url and an
 * image url, and the pair crosses a Parcel as two Java-serialized objects.
 */
package com.sina.sinavideo.logic.launch.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.sinavideo.core.v2.struct.VDBaseModel;

import java.io.Serializable;

/**
 * 分享出去的文字: 分享视频(video)和分享栏目(item)
 */
public class ShareModel extends VDBaseModel implements Parcelable {

    private static final long serialVersionUID = 1118790006911018427L;

    public ShareItem video;
    public ShareItem item;

    /**
     * ShareItem is Serializable rather than Parcelable, which is what lets writeToParcel store it
     * with writeSerializable.
     */
    public static class ShareItem implements Serializable {

        private static final long serialVersionUID = 8254606002815546125L;

        public String share_text;
        public String download_url;
        public String image_url;
    }

    public ShareModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.video);
        dest.writeSerializable(this.item);
    }

    private ShareModel(Parcel in) {
        // Read back in the order they were written, video then item, and cast to ShareItem.
        this.video = (ShareItem) in.readSerializable();
        this.item = (ShareItem) in.readSerializable();
    }

    public static final Parcelable.Creator<ShareModel> CREATOR = new Parcelable.Creator<ShareModel>() {
        public ShareModel createFromParcel(Parcel source) {
            return new ShareModel(source);
        }

        public ShareModel[] newArray(int size) {
            return new ShareModel[size];
        }
    };
}
