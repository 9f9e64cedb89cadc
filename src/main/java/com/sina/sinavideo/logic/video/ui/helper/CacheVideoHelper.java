/*
 * Drives the offline cache drawer for a video's episodes. A bottom button slides the drawer up,
 * the user selects items in a CacheSeriesVideoAdapter, and the footer confirm button queues each
 * selected item as an OfflineUtil download. It extends SeriesVideoHelper and uses that class's
 * mAdapter, mType, mContext, mRecyclerView and mCurIndex. initView must run before setType or any
 * click, and setTouchView before the drawer animation ends. The confirm button switches between an
 * adding step and a completion step that closes the drawer.
 */
package com.sina.sinavideo.logic.video.ui.helper;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.logic.mine.offline.util.OfflineUtil;
import com.sina.sinavideo.logic.video.adapter.CacheSeriesVideoAdapter;
import com.sina.sinavideo.logic.video.model.SeriesVideoData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public class CacheVideoHelper extends SeriesVideoHelper implements View.OnClickListener, CacheSeriesVideoAdapter.OnCacheSelectChangedListener {

    private View mSlidingLayer;
    private View mCurVideoTitleLayout;
    private TextView mCurVideoTitle;
    private View mCacheBtn;
    private TextView mCacheSureBtn;
    private View mLookCacheList;
    
    // 1: adding selected items, 2: adding completed
    private int mCacheAddState = 1;

    private String TAG = CacheVideoHelper.class.getSimpleName();
    
    private View mVideoInfoTouchView;

    private AnimationHelper mAnimationHelper;
    
    public CacheVideoHelper(){
        mAnimationHelper = new AnimationHelper();
    }
    
    public void setTouchView(View touchView) {
        mVideoInfoTouchView = touchView;
        mAnimationHelper.setTouchView(touchView);
    }

    @Override
    protected void createAdapter() {
        mAdapter = new CacheSeriesVideoAdapter(mType, mContext);
        ((CacheSeriesVideoAdapter) mAdapter).setOnCacheSelectChangedListener(this);
    }

    public void initView(Activity activity) {
        Log.i("CacheVideoHelper", "initView ");
        mSlidingLayer = activity.findViewById(R.id.video_info_slidingdrawer);
        mCurVideoTitleLayout = activity.findViewById(R.id.content_header_layout);
        mCurVideoTitle = (TextView) activity.findViewById(R.id.content_header_layout_text);
        mCacheBtn = activity.findViewById(R.id.video_info_bottom_cache);
        mCacheSureBtn = (TextView) activity.findViewById(R.id.cache_list_foot_sure);
        mLookCacheList = activity.findViewById(R.id.cache_list_foot_look_cache);

        mCacheBtn.setOnClickListener(this);
        mCacheSureBtn.setOnClickListener(this);
        mLookCacheList.setOnClickListener(this);
    }

    @Override
    public void setType(String type) {
        super.setType(type);
        // In the "default" type there is no current-episode header, so it is hidden.
        if ("default".equalsIgnoreCase(type)) {
            mCurVideoTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores indexes at or beyond the item count. In "series" mode it also shows that episode's
     * title in the header, and it scrolls the list to the index in every mode.
     */
    @Override
    public void setPlayIndex(int index) {
        VDLog.d(TAG, "setPlayIndex index = " + index);
        if (mAdapter != null && index < mAdapter.getItemCount()) {
            mCurIndex = index;
            if ("series".equalsIgnoreCase(mType)) {
                mCurVideoTitle.setText(((SeriesVideoData) mAdapter.getData().get(index)).getTitle());
            }
            mRecyclerView.scrollToPosition(mCurIndex);
        }
    }


    @Override
    protected int getDefaultOrientation() {
        return LinearLayoutManager.VERTICAL;
    }

    /**
     * "default" gives a vertical list, "series" a four-column vertical grid, and any other type
     * null.
     */
    @Override
    protected RecyclerView.LayoutManager getLayoutManager(String type) {
        return "default".equalsIgnoreCase(type) ?
                new LinearLayoutManager(mContext, getDefaultOrientation(), false) :
                "series".equalsIgnoreCase(type) ?
                        new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false) : null;
    }

    /**
     * When the drawer is visible, it clears the selection, slides the drawer down and returns
     * true. It returns false so that the caller handles the back press itself.
     */
    public boolean onBackPressed() {
        if (mSlidingLayer != null && mSlidingLayer.getVisibility() == View.VISIBLE) {
            ((CacheSeriesVideoAdapter) mAdapter).clearSelectItems();
            mAnimationHelper.animationDownOrUp(mContext, mSlidingLayer, false);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears any earlier selection and tells the adapter which item is playing before the
            // drawer slides up.
            case R.id.video_info_bottom_cache:
                if(mSlidingLayer != null && mAdapter != null){
                    ((CacheSeriesVideoAdapter) mAdapter).clearSelectItems();
                    ((CacheSeriesVideoAdapter) mAdapter).setPlayIndex(mCurIndex);
                    mAnimationHelper.animationDownOrUp(mContext, mSlidingLayer, true);
                }
                break;
            case R.id.cache_list_foot_sure:
                // Shows the toast only when at least one task was queued. In the completion step
                // addToDownList closes the drawer and returns 0.
                if(addToDownList() > 0){
                    VDToastUtil.showShortToast(R.string.add_to_cache_list);
                }
                break;
            case R.id.cache_list_foot_look_cache:
                mContext.startActivity(IntentBuilder.getOffLineIntent(mContext));
                break;
        }
    }

    /**
     * 重置，并销毁所有数据
     */
    @Override
    public void resetViewAndData() {
        if (mSlidingLayer != null) {
            mSlidingLayer.setVisibility(View.GONE);
        }
        if(mVideoInfoTouchView != null){
            mVideoInfoTouchView.setVisibility(View.GONE);
        }
        super.resetViewAndData();
    }
    
    /**
     * Runs on every selection change. It goes back to the adding step and formats the selected
     * count into the confirm label, so 3 selected items give the label for 3.
     */
    private void resetCacheAddState(int state) {
        mCacheAddState = 1;
        mCacheSureBtn.setText(mContext.getString(R.string.video_cache_list_foot_sure_number, state));
    }

    /**
     * In the adding step it queues the selected items in ascending id order, clears the selection,
     * refreshes the adapter's cache state, labels the button "complete" and moves to step 2. This
     * happens even when nothing is selected, in which case it returns 0. Selected ids {5, 2} queue
     * 2 and then 5, and the method returns 2. In step 2 it closes the drawer.
     */
    private int addToDownList() {
        if (mCacheAddState == 1) {
            Set<Integer> cacheList = ((CacheSeriesVideoAdapter) mAdapter).getSelectItemIDs();
            ArrayList<Integer> selectIdList = new ArrayList<Integer>(cacheList);
            Collections.sort(selectIdList);
            int len = 0;
            if (selectIdList.size() > 0) {
                for (Integer oneId : selectIdList) {
                    addTask(((CacheSeriesVideoAdapter) mAdapter).getItem(oneId));
                    len++;
                }
                selectIdList.clear();
                ((CacheSeriesVideoAdapter) mAdapter).clearSelectItems();
                ((CacheSeriesVideoAdapter) mAdapter).queryCacheList();
            }
            mCacheSureBtn.setText(R.string.complete);
            mCacheAddState = 2;
            return len;
        } else if (mCacheAddState == 2) {
            onBackPressed();
        }
        return 0;
    }

    /**
     * Queues one offline download built from the item's video id, vids, title, image URL and order
     * id.
     */
    private void addTask(SeriesVideoData seriesVideoData) {
        VDLog.e("cache_video","addTask vid = " + seriesVideoData.vids);
        OfflineUtil.addTask(mContext, seriesVideoData.video_id, seriesVideoData.vids, seriesVideoData.getTitle(),
                seriesVideoData.getImage_url(), null, String.valueOf(seriesVideoData.getOrder_id()),
                seriesVideoData.getTitle());
    }
    

    @Override
    public void onItemSelectChanged(int selectSize) {
        resetCacheAddState(selectSize);
    }
}
