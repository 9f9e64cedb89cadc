/*
 * Shows rows of a favorites cursor as RecyclerView items, filling each row's thumbnail, title and
 * collection date. It also stores the row's _id and video_id on the holder. After each bind it
 * calls the bindHolder hook, so a subclass can add its own per-item work.
 */
package com.sina.sinavideo.logic.mine.favorite;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.utils.BaseViewHolder;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.logic.mine.RecyclerViewCursorAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FavoriteAdapter extends RecyclerViewCursorAdapter<FavoriteVideoHolder> {

    private static final String TAG = "FavoriteAdapter";
    /**
     * Reused for every bind to turn collect_time, read as epoch milliseconds, into text such as
     * 2020/01/31.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private BaseViewHolder.IViewHolderListener mListener;

    public FavoriteAdapter(Context context, Cursor c) {
        super(context,c,2);
    }

    public void setIViewHolderListener(BaseViewHolder.IViewHolderListener listener) {
        mListener = listener;
    }

    @Override
    public FavoriteVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FavoriteVideoHolder holder;
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_favorite_video_adapter_item, parent, false);
        // Each holder keeps the listener it gets here, so setIViewHolderListener must run before
        // the first holder is created; a later call does not reach holders that already exist.
        holder = new FavoriteVideoHolder(v,mListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(FavoriteVideoHolder holder, Cursor cursor) {
        // The cursor's projection must include _id, video_name, video_id, image_url and
        // collect_time, because each is looked up by name on every bind.
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        String videoName = cursor.getString(cursor.getColumnIndex("video_name"));
        String vid = cursor.getString(cursor.getColumnIndex("video_id"));
        String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
        VDImageLoader.getInstance().displayImage(holder.favorite_video_adapter_item_thumb,imageUrl, R.drawable.channel_item_default);
        holder.id = id;
        holder.vid = vid;
        long saveTime = cursor.getLong(cursor.getColumnIndex("collect_time"));
        // A null or empty name shows the placeholder string instead of a blank title.
        if (TextUtils.isEmpty(videoName)) {
            holder.favorite_video_adapter_item_title.setText(R.string.video_title_not_get);
        } else {
            holder.favorite_video_adapter_item_title.setText(videoName);
        }

        Date date = new Date(saveTime);
        holder.favorite_video_adapter_item_size.setText(mDateFormat.format(date));
        // Called last, so an override already sees id, vid and the filled views.
        bindHolder(holder);
    }


    @Override
    protected void onContentChanged() {
        VDLog.d(TAG, "onContentChanged ========= ");
    }

    /**
     * Empty here; subclasses override it to add per-item work.
     */
    public void bindHolder(FavoriteVideoHolder holder) {}

}
