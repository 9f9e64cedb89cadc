/*
 * Base RecyclerView holder for series and related-video rows: the constructor attaches one click
 * listener to the whole row and finds the shared title text, setData records the row position, and
 * subclasses override setData and updateProgress to fill their own views.
 */
package com.sina.sinavideo.logic.video.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.logic.video.adapter.CacheSeriesVideoAdapter;
import com.sina.sinavideo.logic.video.model.SeriesVideoData;

public abstract class AbsRelativeViewHolder extends RecyclerView.ViewHolder{

    protected int mPosition;
    protected TextView mText;
    protected View.OnClickListener mOnClickListener;
    protected CacheSeriesVideoAdapter.CacheItemSelectListener mCacheItemSelectListener;

    public AbsRelativeViewHolder(final View itemView, final View.OnClickListener l) {
        super(itemView);
        this.mOnClickListener = l;
        mText = (TextView) itemView.findViewById(R.id.video_detail_series_title);
        itemView.setOnClickListener(l);
    }

    public void setStatus(boolean enable, boolean selected){
        itemView.setEnabled(enable);
        if(itemView instanceof Checkable){
            ((Checkable)itemView).setChecked(selected);
        }
    }

    public void setData(SeriesVideoData data, int position, int curPlayIndex){
        mPosition = position;
        // Stores the position as the view's tag so code handling a click on this view can read
        // back which row it was.
        itemView.setTag(position);
    }

    public void updateProgress(long progress, long total){}
}
