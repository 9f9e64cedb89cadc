/*
 * Response model for the sub-channel request, holding an optional suggestion block, a list of
 * complex blocks and a list of live recommendations. It is Parcelable: writeToParcel and the
 * private Parcel constructor must handle the three fields in the same order, suggest_data,
 * complex_data, live_recommend, and CREATOR rebuilds instances through that constructor.
 */
package com.sina.sinavideo.logic.channel.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.sinavideo.base.model.VDBaseResponseModel;
import com.sina.sinavideo.common.model.ComplexData;
import com.sina.sinavideo.common.model.LiveRecommend;
import com.sina.sinavideo.common.model.SuggestData;

import java.util.ArrayList;
import java.util.List;

public class ChannelSubItem extends VDBaseResponseModel {

    private static final long serialVersionUID = -33350475239915157L;

    public SuggestData suggest_data;
    /**
     * Left null by the public constructor until filled, which is why ChannelSubActivity checks it;
     * a parcel-built instance always has both lists non-null.
     */
    public List<ComplexData> complex_data;

    public List<LiveRecommend> live_recommend;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(suggest_data, flags);
        dest.writeList(complex_data);
        dest.writeList(live_recommend);
    }

    public ChannelSubItem() {
    }

    /**
     * Reads mirror writeToParcel exactly; reordering either side would read one list's data into
     * another field.
     */
    private ChannelSubItem(Parcel in) {
        suggest_data = in.readParcelable(SuggestData.class.getClassLoader());
        complex_data = new ArrayList<ComplexData>();
        live_recommend = new ArrayList<LiveRecommend>();
        in.readList(complex_data, ComplexData.class.getClassLoader());
        in.readList(live_recommend, LiveRecommend.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChannelSubItem> CREATOR = new Parcelable.Creator<ChannelSubItem>() {

        @Override
        public ChannelSubItem createFromParcel(Parcel source) {
            return new ChannelSubItem(source);
        }

        @Override
        public ChannelSubItem[] newArray(int size) {
            return new ChannelSubItem[size];
        }

    };
}
