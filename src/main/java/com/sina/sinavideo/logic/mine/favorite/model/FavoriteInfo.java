/*
 * Models one favorite video. It can be read from a cursor row and written to ContentValues using
 * the same column names, and it implements Serializable.
 */
package com.sina.sinavideo.logic.mine.favorite.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class FavoriteInfo implements Serializable{

    public int mId;

    public String mVideoId;

    public String mVideoName;

    public String mImageUrl;

    public int mVideoType;

    /**
     * Epoch milliseconds; updateSaveTime sets it to the current time.
     */
    public long mSaveTime;

    public FavoriteInfo() {

    }

    public FavoriteInfo(String vid, String name, String imageUrl) {
        mVideoId = vid;
        mVideoName = name;
        mImageUrl = imageUrl;
    }

    /**
     * The cursor must already be on a row that contains all six columns read below.
     */
    public FavoriteInfo(Cursor cursor) {

        getFromContentValues(cursor);
    }

    public void setVideoType(int type){
        mVideoType=type;
    }


    public void updateSaveTime() {
        mSaveTime = System.currentTimeMillis();
    }

    public void getFromContentValues(Cursor cursor) {

        mId = cursor.getInt(cursor.getColumnIndex("_id"));
        mVideoId = cursor.getString(cursor.getColumnIndex("video_id"));
        mVideoName = cursor.getString(cursor.getColumnIndex("video_name"));
        mImageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
        mVideoType = cursor.getInt(cursor.getColumnIndex("video_type"));
        mSaveTime = cursor.getLong(cursor.getColumnIndex("collect_time"));
    }

    public ContentValues getContentValues() {
        // _id is not written, so an insert leaves it to the database, and mId is not stored by
        // this path.
        ContentValues values = new ContentValues();
        values.put("video_id",mVideoId);
        values.put("video_name",mVideoName);
        values.put("image_url", mImageUrl);
        values.put("video_type", mVideoType);
        values.put("collect_time", mSaveTime);
        return values;
    }

    public String getSelectionById() {
        // The video id is added without quotes; for example, mVideoId "123" gives video_id=123.
        return "video_id" + "=" + mVideoId;
    }
}
