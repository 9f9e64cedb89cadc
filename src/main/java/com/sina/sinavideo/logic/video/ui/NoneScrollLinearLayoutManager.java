/*
 * A linear layout manager whose measure pass ignores both the content and the height spec, and
 * always reports a fixed height taken from a dimension resource. The width follows the parent's
 * spec when it is exact or at most; otherwise the minimum width is used.
 */
package com.sina.sinavideo.logic.video.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sina.sinavideo.R;

public class NoneScrollLinearLayoutManager extends LinearLayoutManager {

    private Context context;
    private RecyclerView.Adapter mAdapter;

    public NoneScrollLinearLayoutManager(Context context) {
        super(context);
        // The context is kept only for the resource lookup in onMeasure.
        this.context  = context;
    }

    public NoneScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context  = context;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int width;
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
            case View.MeasureSpec.AT_MOST:
                width = widthSize;
                break;
            case View.MeasureSpec.UNSPECIFIED:
            default:
                width = getMinimumWidth();
                break;
        }
        // The heightSpec is never read, so the list gets this height no matter how many items it
        // holds.
        int height = context.getResources().getDimensionPixelSize(R.dimen.dp_200);
        setMeasuredDimension(width, height);
    }
}
