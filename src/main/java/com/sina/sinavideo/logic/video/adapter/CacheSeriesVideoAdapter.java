/*
 * Lets the user pick episodes of a playlist to cache offline, and marks which ones are already
 * cached. setVideoData copies the list and builds a quoted, comma-separated list of every vids
 * value. queryCacheList passes that list to VideoDownloadOperator.getCacheVid to fill
 * mCachedItems. Row clicks toggle the Checkable view and go through mCacheItemSelectListener,
 * which updates mSelectItems and reports the new count. onBindViewHolder collapses hidden rows,
 * runs the base binding, then passes the not-cached flag and the selected flag to the holder's
 * setStatus.
 */
package com.sina.sinavideo.logic.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.db.operator.VideoDownloadOperator;
import com.sina.sinavideo.logic.video.adapter.holder.AbsRelativeViewHolder;
import com.sina.sinavideo.logic.video.adapter.holder.CacheGridViewHolder;
import com.sina.sinavideo.logic.video.adapter.holder.CacheLinearViewHolder;
import com.sina.sinavideo.logic.video.model.SeriesVideoData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 播单的数据适配器
 *
 */
public class CacheSeriesVideoAdapter extends SeriesVideoAdapter {
    /**
     * Positions into mData of the rows chosen for caching; as a set, checking the same row twice
     * still counts once.
     */
    private Set<Integer> mSelectItems;
    /**
     * vids already cached, as returned by the last queryCacheList; while null, setPlayIndex and
     * onBindViewHolder treat every item as not cached.
     */
    private Set<String> mCachedItems;
    /**
     * Rebuilt by setVideoData in the form 'a','b','c' for the cache lookup.
     */
    private StringBuilder mAllVids;
    private Context mContext;
    /**
     * Holders call this with the row position and the view's new checked state.
     */
    private CacheItemSelectListener mCacheItemSelectListener = new CacheItemSelectListener() {


        @Override
        public void itemSelect(int position, boolean checked) {
            //记录选中item的position并回调选中数量
            if (checked) {
                // A check on a hidden row is not recorded, while an uncheck always removes the
                // position.
                if (mData.get(position).mIsVisible)
                    mSelectItems.add(position);
            } else {
                mSelectItems.remove(position);
            }
            // Reports the total after the change: two rows checked and then one unchecked reports
            // 1.
            mOnCacheSelectChangedListener.onItemSelectChanged(mSelectItems.size());
        }
    };
    private OnCacheSelectChangedListener mOnCacheSelectChangedListener;

    public interface OnCacheSelectChangedListener {
        void onItemSelectChanged(int count);
    }

    public void setOnCacheSelectChangedListener(OnCacheSelectChangedListener listener) {
        mOnCacheSelectChangedListener = listener;
    }

    private VideoDownloadOperator mVideoDownloadOperator;

    @Override
    public void setPlayIndex(int position) {
        // When data exists, position must be a valid index; the playing item is preselected only
        // if it is visible and its vids is not in mCachedItems.
        mPlayIndex = position;
        if (mData.size() > 0) {
            boolean result = true;
            if (mCachedItems != null && mCachedItems.contains(mData.get(position).vids)) {
                result = false;
            }
            if (result) {
                if (mData.get(position).mIsVisible)
                    mSelectItems.add(position);
            }
        }

        if (mOnCacheSelectChangedListener != null) {
            mOnCacheSelectChangedListener.onItemSelectChanged(mSelectItems.size());
        }
        notifyDataSetChanged();
    }

    public CacheSeriesVideoAdapter(String type, Context ctt) {
        super(type, ctt);
        mContext = ctt;
        init();
    }

    private void init() {
        mSelectItems = new HashSet<Integer>();
        mAllVids = new StringBuilder();
    }

    @Override
    public void setVideoData(List<SeriesVideoData> data, String seriesId) {
        mData.clear();
        mData.addAll(data);
        mAllVids.setLength(0);

        for (SeriesVideoData item : mData) {
            mAllVids.append("'");
            // Embedded single quotes are doubled, so vids a'b becomes 'a''b'; a null vids becomes
            // the text null through String.valueOf.
            mAllVids.append(String.valueOf(item.vids).replace("'", "''"));
            mAllVids.append("',");
        }
        // Drops the trailing comma; an empty list leaves an empty string.
        if (mAllVids.length() > 0) {
            mAllVids.setLength(mAllVids.length() - 1);
        }

        queryCacheList();
    }

    @Override
    public void resetData() {
        if (mSelectItems != null) {
            mSelectItems.clear();
        }
        if (mAllVids != null) {
            mAllVids.reverse();
        }
        super.resetData();
    }

    public List<SeriesVideoData> getSelectItems() {
        // Returns null rather than an empty list when nothing is selected; order follows HashSet
        // iteration, not row position.
        List<SeriesVideoData> selectItems = null;
        if (mSelectItems.size() > 0) {
            selectItems = new ArrayList<SeriesVideoData>();
            for (Integer integer : mSelectItems) {
                selectItems.add(mData.get(integer));
            }
        }
        return selectItems;
    }

    public SeriesVideoData getItem(int position) {
        return mData.get(position);
    }

    public Set<Integer> getSelectItemIDs() {
        // Returns the live set, so changes made by the caller change the adapter's selection.
        return mSelectItems;
    }

    public void clearSelectItems() {
        // Does not redraw or report the count; the caller must refresh afterwards.
        mSelectItems.clear();
    }

    @Override
    public void onBindViewHolder(AbsRelativeViewHolder holder, int position) {
        SeriesVideoData seriesVideoData = mData.get(position);
        // Hidden rows are set GONE and sized 0x0 so they take no space in the RecyclerView.
        if (!seriesVideoData.mIsVisible) {//item不可见
            holder.itemView.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params != null) {
                params.width = 0;
                params.height = 0;
            } else {
                // The holder had no params yet, so new zero-size RecyclerView params are made.
                params = new RecyclerView.LayoutParams(0, 0);
            }
            holder.itemView.setLayoutParams(params);

        } else {//item可见
            holder.itemView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Only rows collapsed earlier are restored; a row bound as hidden and then as visible
            // gets MATCH_PARENT x WRAP_CONTENT back.
            if (params != null && params.width == 0 && params.height == 0) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.itemView.setLayoutParams(params);
            }
        }

        // Runs after the visibility fix so that play-index tracking and progress still apply to
        // visible rows.
        super.onBindViewHolder(holder, position);
        boolean result = true;
        if (mCachedItems != null && mCachedItems.contains(mData.get(position).vids)) {
            result = false;
        }
        // The first argument is true when the item is not yet cached.
        holder.setStatus(result, mSelectItems.contains(position));
        VDLog.e("CacheSeriesVideoAdapter", "mCachedItems = " + mCachedItems + " , mSelectItems = " + mSelectItems + " , position = " + position);
    }

    @Override
    public AbsRelativeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        AbsRelativeViewHolder holder = null;
        // Any type other than "default" (case-insensitive) gets the grid holder; "default" gets
        // the cache list layout.
        if (!"default".equalsIgnoreCase(mType)) {
            holder = new CacheGridViewHolder(LayoutInflater.from(mContext).inflate(R.layout.video_details_type_series_grid_item, null), mCacheItemSelectListener, mOnClick);
        } else {
            holder = new CacheLinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.video_details_type_default_cache_list_item, null), mCacheItemSelectListener, mOnClick);
        }
        return holder;
    }

    public void queryCacheList() {
        // The operator is made on first use and reused afterwards.
        if (mVideoDownloadOperator == null)
            mVideoDownloadOperator = new VideoDownloadOperator(mContext);
        // Replaces the whole cached set and then redraws every row.
        mCachedItems = mVideoDownloadOperator.getCacheVid(mAllVids.toString());
        Log.i("cache_video", "mAllVids = " + mAllVids);
        Log.i("cache_video", "size = " + mCachedItems);
        notifyDataSetChanged();
    }

    public interface CacheItemSelectListener {
        /**
         * 通知Item选择状态变化
         *
         * @param position 所在位置
         * @param checked  选择状态
         */
        void itemSelect(int position, boolean checked);
    }

    /**
     * Toggles first, so isChecked gives the new state. The view must implement Checkable and carry
     * its position as an Integer tag, and negative positions are ignored.
     */
    private View.OnClickListener mOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ((Checkable) v).toggle();
            if (mCacheItemSelectListener != null && v.getTag() != null && (v.getTag() instanceof Integer)) {
                Integer position = (Integer) v.getTag();
                if (position >= 0) {
                    mCacheItemSelectListener.itemSelect(position, ((Checkable) v).isChecked());
                }
            }
        }
    };

}
