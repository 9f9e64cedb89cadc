/*
 * Grid cell for the cache series list; it behaves as GridViewHolder but also keeps the cache item
 * selection listener passed in by the adapter.
 */
package com.sina.sinavideo.logic.video.adapter.holder;

import android.view.View;

import com.sina.sinavideo.logic.video.adapter.CacheSeriesVideoAdapter;

public class CacheGridViewHolder extends GridViewHolder{

    public CacheGridViewHolder(View itemView, CacheSeriesVideoAdapter.CacheItemSelectListener l, View.OnClickListener listener) {
        super(itemView, listener);
        mCacheItemSelectListener = l;
    }

}
