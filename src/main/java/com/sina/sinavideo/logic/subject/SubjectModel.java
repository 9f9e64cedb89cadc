/*
 * One page of a subject video list: last_id is the paging cursor, title is the server's heading,
 * and video_list holds the entries. Both the page and each SubjectVideo entry can be written to a
 * Parcel and rebuilt from one. Each writeToParcel writes fields in exactly the order its private
 * Parcel constructor reads them back.
 */
package com.sina.sinavideo.logic.subject;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.sinavideo.base.model.VDBaseResponseModel;
import com.sina.sinavideo.core.v2.struct.VDBaseModel;

import java.util.ArrayList;
import java.util.List;

public class SubjectModel extends VDBaseResponseModel {

    public String last_id;
    public String title;

    public List<SubjectVideo> video_list;

    /**
     * Starts with an empty list so a response without entries still has a list to read.
     */
    public SubjectModel() {
        video_list = new ArrayList<>();
    }

    /**
     * One video entry as parsed by SubjectListRequest and shown by SubjectListAdapter; h5_url and
     * is_h5_play are passed to playback for link-type videos.
     */
    static class SubjectVideo extends VDBaseModel {
        public String image_url;
        public String video_id;
        public int video_type;
        public String mark;
        public String title;
        public String subtitle;
        public String title_tip;
        public long length;
        public String rank;
        public String h5_url;
        public boolean is_h5_play;//用于超链接视频的字段信息补充，允许为空


        public static final Parcelable.Creator<SubjectVideo> CREATOR = new Parcelable.Creator<SubjectVideo>() {

            @Override
            public SubjectVideo createFromParcel(Parcel source) {
                return new SubjectVideo(source);
            }

            @Override
            public SubjectVideo[] newArray(int size) {
                return new SubjectVideo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(image_url);
            dest.writeString(video_id);
            dest.writeInt(video_type);
            dest.writeString(mark);
            dest.writeString(title);
            dest.writeString(subtitle);
            dest.writeString(title_tip);
            dest.writeString(rank);
            dest.writeLong(length);
            dest.writeString(h5_url);
            dest.writeInt(is_h5_play ? 1 : 0);
        }

        public SubjectVideo() {}

        /**
         * Used only through CREATOR, and reads in the order writeToParcel wrote.
         */
        private SubjectVideo(Parcel in) {
            image_url = in.readString();
            video_id = in.readString();
            video_type = in.readInt();
            mark = in.readString();
            title = in.readString();
            subtitle = in.readString();
            title_tip = in.readString();
            rank = in.readString();
            length = in.readLong();
            h5_url = in.readString();
            is_h5_play = (in.readInt() == 1);
        }
    }

    public static final Parcelable.Creator<SubjectModel> CREATOR = new Parcelable.Creator<SubjectModel>() {

        @Override
        public SubjectModel createFromParcel(Parcel source) {
            return new SubjectModel(source);
        }

        @Override
        public SubjectModel[] newArray(int size) {
            return new SubjectModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(last_id);
        dest.writeString(title);
        // Each SubjectVideo in the list is written through its own writeToParcel.
        dest.writeList(video_list);
    }

    /**
     * Always builds a fresh list and fills it with readList, using SubjectVideo's class loader to
     * recreate the entries.
     */
    private SubjectModel(Parcel in) {
        last_id = in.readString();
        title = in.readString();
        video_list = new ArrayList<>();
        in.readList(video_list, SubjectVideo.class.getClassLoader());
    }
}
