/*
 * Adds a fixed gap below every RecyclerView item, sized from a dimension resource and applied the
 * same way to each position.
 */
package com.sina.sinavideo.logic.video.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import com.sina.sinavideo.R;

public class GridItemDecoration extends RecyclerView.ItemDecoration {


    private int mHorizontalDividerSize;

    public GridItemDecoration(Context context) {
        mHorizontalDividerSize = context.getResources().getDimensionPixelSize(R.dimen.dp_25);
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Only the bottom edge gets space; left, top and right stay zero.
        outRect.set(0, 0, 0, mHorizontalDividerSize);
    }

}
