/*
 * Drives a RecyclerView that lists a series' videos. Type "default" gives a horizontal
 * non-scrolling list and type "series" gives a vertical non-scrolling grid of four columns. init
 * must run first. setType swaps the layout manager and grid decoration and drops the adapter on a
 * type change, and setData creates the adapter lazily with the stored play index and playlist
 * listener. mCurIndex holds the play index for an adapter created later.
 */
package com.sina.sinavideo.logic.video.ui.helper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.logic.video.adapter.SeriesVideoAdapter;
import com.sina.sinavideo.logic.video.model.SeriesVideoData;
import com.sina.sinavideo.logic.video.ui.GridItemDecoration;
import com.sina.sinavideo.logic.video.ui.NoneScrollGridLayoutManager;
import com.sina.sinavideo.logic.video.ui.NoneScrollLinearLayoutManager;
import com.sina.sinavideo.sdk.VDVideoExtListeners;

import java.util.List;

public class SeriesVideoHelper {
  public static final int TYPE_GRID_COLUMN_COUNT = 4;

  protected LayoutInflater mInflater;
  protected RecyclerView mRecyclerView;
  protected Context mContext;
  protected String mType;
  protected SeriesVideoAdapter mAdapter;
  protected int mCurIndex = 0;

  private GridItemDecoration mGridItemDecoration;
  private VDVideoExtListeners.OnVDVideoPlaylistListener mOnVDVideoPlaylistListener;

  public void init(RecyclerView rv, Context context) {
    mContext = context;
    mRecyclerView = rv;
    mInflater = LayoutInflater.from(mContext);
  }

  public void setOnVDVideoPlaylistListener(VDVideoExtListeners.OnVDVideoPlaylistListener l) {
    mOnVDVideoPlaylistListener = l;
  }

  public void setType(String type) {
    VDLog.i("video_detail", "setType type = " + type + " , class = " + this.getClass().getSimpleName());
    // The adapter is dropped only when moving from one set type to a different one, so the next
    // setData builds an adapter for the new type.
    if (mType == null || !mType.equalsIgnoreCase(type)) {
      if (mType != null && !mType.equalsIgnoreCase(type)) {
        mAdapter = null;
      }
      
      if("series".equalsIgnoreCase(type)){
        // The field guards against adding the decoration twice when switching back and forth.
        if(mGridItemDecoration == null){
          mGridItemDecoration = new GridItemDecoration(mContext);
          mRecyclerView.addItemDecoration(mGridItemDecoration);
        }
      }else{
        if(mGridItemDecoration != null){
          mRecyclerView.removeItemDecoration(mGridItemDecoration);
          mGridItemDecoration = null;
        }
      }
      
      // Any type other than "default" or "series" gives a null layout manager.
      mRecyclerView.setLayoutManager(getLayoutManager(type));
      mType = type;
    }
  }

  /**
   * A null list is ignored. The adapter and its wiring are built only once per type; later calls
   * just replace its data.
   */
  public void setData(List<SeriesVideoData> series_list, String vid) {
    if (series_list != null) {
      if (mAdapter == null) {
        createAdapter();
        mAdapter.setPlayIndex(mCurIndex);
        mAdapter.setOnVDVideoPlaylistListener(mOnVDVideoPlaylistListener);
        // The layout manager is rebuilt here because the grid manager takes mAdapter, which was
        // still null when setType built the previous one.
        mRecyclerView.setLayoutManager(getLayoutManager(mType));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOverScrollMode(mRecyclerView.OVER_SCROLL_NEVER);
      }
      mAdapter.setVideoData(series_list, vid);
    }
  }

  protected void createAdapter() {
    mAdapter = new SeriesVideoAdapter(mType, mContext);
  }

  protected int getDefaultOrientation() {
    return OrientationHelper.HORIZONTAL;
  }

  protected RecyclerView.LayoutManager getLayoutManager(String type) {
    RecyclerView.LayoutManager layoutManager = null;
    if ("default".equalsIgnoreCase(type)) {
      layoutManager = new NoneScrollLinearLayoutManager(mContext, getDefaultOrientation(), false);
    } else if ("series".equalsIgnoreCase(type)) {
      layoutManager = new NoneScrollGridLayoutManager(mContext, TYPE_GRID_COLUMN_COUNT, GridLayoutManager.VERTICAL, false, mAdapter);
    }
    return layoutManager;
  }

  public void notifyDataSetChanged() {
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * The index is kept even without an adapter, so setData applies it on creation.
   */
  public void setPlayIndex(int index) {
    mCurIndex = index;
    if (mAdapter != null) {
      mAdapter.setPlayIndex(index);
    }
  }

  public void updateCurrentProgress(long curTime, long totalTime) {
    if (mAdapter != null) {
      mAdapter.updateCurrentProgress(curTime, totalTime);
    }
  }

  /**
   * Resets the stored index to 0 so the next adapter starts at the first item.
   */
  public void resetViewAndData() {
    mCurIndex = 0;
    if (mAdapter != null) {
      mAdapter.resetData();
    }
  }
}
