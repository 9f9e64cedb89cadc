/*
 * Binds play-history rows into a RecyclerView and tags each entry with the header group it belongs
 * to. setAdapterData derives each entry's group from its last play date and refills the single
 * list that getData hands out, which PlayHistoryHeaderAdapter also reads. onBindViewHolder fills a
 * PlayHistoryVideoHolder, chooses between the progress views and the from_others view by canPlay,
 * then calls the bindHolder hook.
 */
package com.sina.sinavideo.logic.mine.history;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.utils.BaseViewHolder;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.core.v2.util.VDDateTimeUtil;
import com.sina.sinavideo.logic.mine.BaseRecyclerAdapter;
import com.sina.sinavideo.logic.mine.history.model.PlayHistory;
import com.sina.sinavideo.view.CheckableRelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PlayHistoryAdapter extends BaseRecyclerAdapter<PlayHistoryVideoHolder> {

    private BaseViewHolder.IViewHolderListener mListener;
    private List<ImageView> mImageViews = new ArrayList<ImageView>();
    private List<PlayHistory> mData = new ArrayList<PlayHistory>();

    private List<CheckableRelativeLayout> mListViews = new ArrayList<CheckableRelativeLayout>();

    public void setIViewHolderListener(BaseViewHolder.IViewHolderListener listener) {
        mListener = listener;
    }

    public PlayHistoryAdapter() {
        // Stable ids let RecyclerView match rows across notifyDataSetChanged; each id is the
        // entry's hashCode.
        setHasStableIds(true);
    }

    public void setAdapterData(List<PlayHistory> histories) {
        // Groups come from compareTo on formatted date strings against today and today minus seven
        // days. Example: today's entry is not less than currentDate and gets title1; one three
        // days back is below today but not below weekDate and gets title2; one ten days back gets
        // title3. A date exactly seven days back equals weekDate and still gets title2.
        Calendar calendar = Calendar.getInstance();
        //当前时间
        String currentDate = VDDateTimeUtil.formatDate(calendar.getTime());
        //一周之前
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        String weekDate = VDDateTimeUtil.formatDate(calendar.getTime());
        for (PlayHistory playHistory : histories) {
            String date = VDDateTimeUtil.formatDate(playHistory.getLastTime());
            int resId = 0;
            if (date.compareTo(currentDate) < 0) {
                if (date.compareTo(weekDate) < 0) {
                    resId = R.string.activity_history_header_title3;
                } else {
                    resId = R.string.activity_history_header_title2;
                }
            } else {
                resId = R.string.activity_history_header_title1;
            }
            playHistory.setKindResId(resId);
        }
        // The list is cleared and refilled in place rather than replaced, because the header
        // adapter and getData callers hold this same object.
        mData.clear();
        mData.addAll(histories);
    }

    @Override
    public PlayHistoryVideoHolder obtainViewHolder(View view) {
        return new PlayHistoryVideoHolder(view, mListener);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public PlayHistory getItem(int position) {
        // position must lie in 0 to getItemCount() minus one, or mData.get throws.
        return mData == null ? null : mData.get(position);
    }

    @Override
    public void onBindViewHolder(PlayHistoryVideoHolder holder, int position) {
        PlayHistory item = mData.get(position);
        holder.id = item.getId();
        holder.imageLink = item.getImageLink();
        if (TextUtils.isEmpty(item.getVideoName())) {
            holder.history_adapter_item_title.setText(R.string.video_title_not_get);
        } else {
            holder.history_adapter_item_title.setText(item.getVideoName().trim());
        }
        // Playable entries show play time, a percentage, and a progress bar whose max is
        // getTragTime and whose value is getCheckProgress, both cast to int; other entries hide
        // these and show the from_others view.
        boolean canPlay = item.canPlay();
        if (canPlay) {
            holder.history_adapter_item_size.setVisibility(View.VISIBLE);
            holder.history_adapter_item_progress.setVisibility(View.VISIBLE);
            holder.history_adapter_item_percentage.setVisibility(View.VISIBLE);
            holder.history_adapter_item_from_others.setVisibility(View.GONE);

            holder.history_adapter_item_size.setText(item.getPlayTime());
            holder.history_adapter_item_progress.setMax((int) item.getTragTime());
            holder.history_adapter_item_progress.setProgress((int) item.getCheckProgress());
            holder.history_adapter_item_percentage.setText(item.getPercentage());
        } else {
            holder.history_adapter_item_size.setVisibility(View.GONE);
            holder.history_adapter_item_progress.setVisibility(View.GONE);
            holder.history_adapter_item_percentage.setVisibility(View.GONE);
            holder.history_adapter_item_from_others.setVisibility(View.VISIBLE);
        }
        VDImageLoader.getInstance().displayImage(holder.history_adapter_item_thumb, holder.imageLink, R.drawable.offline_item_default_icon);
        // Called last so that overrides see a fully bound row.
        bindHolder(holder);
    }

    public void destory() {
        // Clearing the shared list also leaves the header adapter with no entries; the view lists
        // are set to null, which clearSelectAll and setThumbViewTagEmpty check for.
        mData.clear();
        if (mImageViews != null) {
            mImageViews.clear();
            mImageViews = null;
        }
        if (mListViews != null) {
            mListViews.clear();
            mListViews = null;
        }
    }

    public void clearSelectAll() {
        if (mListViews != null) {
            for (CheckableRelativeLayout view : mListViews) {
                view.setChecked(false);
            }
        }
    }

    public void setThumbViewTagEmpty() {
        if (mImageViews != null) {
            for (ImageView view : mImageViews) {
                view.setTag(null);
            }
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.layout_history_adapter_item;
    }

    public List<PlayHistory> getData() {
        return mData;
    }
}
