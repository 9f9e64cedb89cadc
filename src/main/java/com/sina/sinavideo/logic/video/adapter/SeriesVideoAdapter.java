/*
 * Binds a series' episode list, marking the playing item and showing each item's saved play
 * progress. setVideoData loads play histories keyed by video_id when a series id is given.
 * onBindViewHolder remembers the holder bound at mPlayIndex, so updateCurrentProgress can update
 * that row and its history entry without a rebind. A click looks up the VDVideoInfo at the same
 * position in the player's real video list, notifies the playlist listener and moves the play
 * index.
 */
package com.sina.sinavideo.logic.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.sinavideo.R;
import com.sina.sinavideo.db.operator.VideoDetailsOperator;
import com.sina.sinavideo.logic.mine.history.model.PlayHistory;
import com.sina.sinavideo.logic.video.adapter.holder.AbsRelativeViewHolder;
import com.sina.sinavideo.logic.video.adapter.holder.GridViewHolder;
import com.sina.sinavideo.logic.video.adapter.holder.LinearViewHolder;
import com.sina.sinavideo.logic.video.model.SeriesVideoData;
import com.sina.sinavideo.sdk.VDVideoExtListeners;
import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.sdk.data.VDVideoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频播单的适配器类
 *
 */
public class SeriesVideoAdapter extends RecyclerView.Adapter<AbsRelativeViewHolder> {
    private static final String TAG = SeriesVideoAdapter.class.getSimpleName();
    protected String mType;
    protected List<SeriesVideoData> mData;
    /**
     * Position of the playing item; it starts at 0 and resetData sets it back to 0.
     */
    protected int mPlayIndex = 0;
    private VDVideoExtListeners.OnVDVideoPlaylistListener mOnVDVideoPlaylistListener;
    /**
     * Play history per video_id for the current series; stays null until a non-empty series id is
     * given.
     */
    private Map<String, PlayHistory> mHistories;
    /**
     * Holder currently showing mPlayIndex, kept so progress can be pushed straight to that row.
     */
    private AbsRelativeViewHolder mCurPlayHolder;
    private String mCurVideoId;
    private String mSeriesId;
    private Context mContext;

    public SeriesVideoAdapter(String type, Context ctt) {
        mType = type;
        mData = new ArrayList<SeriesVideoData>();
        mContext = ctt;
    }

    public void setPlayIndex(int position) {
        mPlayIndex = position;
        notifyDataSetChanged();
    }

    public void setOnVDVideoPlaylistListener(VDVideoExtListeners.OnVDVideoPlaylistListener l) {
        mOnVDVideoPlaylistListener = l;
    }

    public List<SeriesVideoData> getData() {
        return mData;
    }

    public void resetData() {
        if (mData != null) {
            mData.clear();
        }
        if (mHistories != null) {
            mHistories.clear();
        }
        mPlayIndex = 0;
        notifyDataSetChanged();
    }

    public void setVideoData(List<SeriesVideoData> data, String seriesId) {
        mData.clear();
        mData.addAll(data);
        // Old histories are cleared first. If the new seriesId is empty, the emptied map stays and
        // every row then shows 0 of 1000.
        if (mHistories != null) {
            mHistories.clear();
        }
        mSeriesId = seriesId;
        if (!TextUtils.isEmpty(mSeriesId)) {
            mHistories = VideoDetailsOperator.getPlayHistoryBySeriesIdFromTableView2(mContext, String.valueOf(mSeriesId));
        }
        notifyDataSetChanged();
    }

    @Override
    public AbsRelativeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        AbsRelativeViewHolder holder = null;
        if (!"default".equalsIgnoreCase(mType)) {
            holder = new GridViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_details_type_series_grid_item, null), mOnClick);
        } else {
            holder = new LinearViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_details_type_default_list_item, null), mOnClick);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(AbsRelativeViewHolder absViewHolder, int i) {
        SeriesVideoData seriesVideoData = mData.get(i);

        // A recycled holder now bound to another position stops being the play holder, so progress
        // no longer goes to the wrong row.
        if (mPlayIndex == i) {
            mCurPlayHolder = absViewHolder;
            mCurVideoId = seriesVideoData.video_id;
        } else if (mCurPlayHolder == absViewHolder) {
            mCurPlayHolder = null;
        }

        absViewHolder.setData(seriesVideoData, i, mPlayIndex);
        // With no history map, progress is left as setData set it; with a map but no entry, the
        // row shows 0 of 1000.
        if (mHistories != null) {
            PlayHistory playHistory = mHistories.get(seriesVideoData.video_id);
            if (playHistory != null) {
                absViewHolder.updateProgress(playHistory.getProgress(), playHistory.getTragTime());
            } else {
                absViewHolder.updateProgress(0, 1000);

            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private View.OnClickListener mOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The row view must carry its position as an Integer tag, and negative tags are
            // ignored.
            if (mOnVDVideoPlaylistListener != null && v.getTag() != null && (v.getTag() instanceof Integer)) {
                Integer position = (Integer) v.getTag();
                if (position >= 0) {
                    List<VDVideoInfo> realVideoList = VDVideoViewController.getInstance(v.getContext()).getVideoList().getRealVideoList();

                    // Clicks at positions past the player's real video list are ignored.
                    if (realVideoList.size() > position) {
                        mOnVDVideoPlaylistListener.onPlaylistClick(realVideoList.get(position), position.intValue());
                        mPlayIndex = position.intValue();
                        notifyDataSetChanged();
                    }
                }
            }

        }
    };

    public void updateCurrentProgress(long cur, long tag) {
        // Values are passed unchanged to the holder's updateProgress.
        if (mCurPlayHolder != null) {
            mCurPlayHolder.updateProgress(cur, tag);
        }
        // Keeps the in-memory history in step, so a later rebind of this row shows the latest
        // progress.
        if (mHistories != null) {
            PlayHistory playHistory = mHistories.get(mCurVideoId);
            if (playHistory != null) {
                playHistory.setProgress(cur);
                playHistory.setTragTime(tag);
            }
        }
    }
}
