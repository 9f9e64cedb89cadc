/*
 * Shows the live module: a one-column grid of live items under a header titled from the live
 * string resource, with a more button that opens the live sub-channel screen. findView must run
 * first, because it creates and attaches the adapter that setData fills. Source names are ignored.
 */
package com.sina.sinavideo.logic.picked.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.model.LiveListData;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.logic.picked.adapter.PickedLiveGridAdapter;

/**
 * 类描述： 推荐_直播
 * 
 */
public class PickedChannelLiveViewHolder extends PickedChannelModuleHeadViewHolder {

    private Context mContext;
    private PickedLiveGridAdapter mAdapter;
    private GridView mGridView;

    public PickedChannelLiveViewHolder(Context ctt) {
        mContext = ctt;
    }

    @Override
    public void findView(View parent) {
        super.findView(parent);
        mGridView = (GridView) parent.findViewById(R.id.picked_normal_gridview);
        // One column, so each live item takes a full row.
        mGridView.setNumColumns(1);
        mAdapter = new PickedLiveGridAdapter(mContext);
        mGridView.setAdapter(mAdapter);
        mModuleTitle.setText(R.string.live);
        
        mBtnMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the live list with arguments 0 and null, whatever items are shown.
                Intent intent = IntentBuilder.getSubChanneLivelIntent(mContext, 0, null);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void setFromTabName(String name) {

    }

    @Override
    public void setFromModuleName(String name) {
    }
    
    @Override
    public void setFromSubTabName(String fromSubTabName) {
        
    }
    

    @Override
    public void setData(Object data) {
        // The adapter is recreated only if none exists; mGridView must already be bound by
        // findView.
        if (mAdapter == null) {
            mAdapter = new PickedLiveGridAdapter(mContext);
            mGridView.setAdapter(mAdapter);
        }
        if (data instanceof LiveListData) {
            LiveListData liveData = (LiveListData) data;
            // The list and its time field go to the adapter together; data of any other type is
            // ignored.
            mAdapter.setData(liveData.getData(), liveData.time);
        }
    }
}
