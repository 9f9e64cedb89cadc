/*
 * Measures a grid RecyclerView to a height that fits all of its rows, not to the height the parent
 * offers. The width follows the parent's spec. The height comes from the adapter's item count, the
 * span count and three dimension resources that init reads once. The adapter passed to the
 * constructor should be the one the RecyclerView shows, since its count alone drives the height.
 */
package com.sina.sinavideo.logic.video.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.sina.sinavideo.R;

public class NoneScrollGridLayoutManager extends GridLayoutManager {

    private Context mContext;
    private RecyclerView.Adapter mAdapter;
    /**
     * These are the cell height, the gap between cells and the top padding, in pixels, and init
     * fills them before any measure pass.
     */
    private int mCellHeight;
    private int mCellSpan;
    private int mPaddingTop;

    public NoneScrollGridLayoutManager(Context context, int spanCount, RecyclerView.Adapter adapter) {
        super(context, spanCount);
        mAdapter = adapter;
        mContext = context;
        init();
    }

    public NoneScrollGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout, RecyclerView.Adapter adapter) {
        super(context, spanCount, orientation, reverseLayout);
        mAdapter = adapter;
        mContext = context;
        init();
    }

    private void init() {
        mCellHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dp_60);
        mCellSpan = mContext.getResources().getDimensionPixelSize(R.dimen.dp_25);
        mPaddingTop = mContext.getResources().getDimensionPixelSize(R.dimen.dp_14);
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
                // An unspecified width falls back to the minimum width, since the spec's size
                // carries no meaning in that mode.
                width = getMinimumWidth();
                break;
        }
        int height = 0;
        if (mAdapter != null) {
            // The row count rounds up. For example, 7 items over 3 spans gives 7 / 3 = 2, plus one
            // for the remainder, so 3 rows.
            int row = mAdapter.getItemCount() / getSpanCount();
            row = mAdapter.getItemCount() % getSpanCount() > 0 ? row + 1 : row;
            // Each row adds one cell and one gap, then one extra gap and the top padding are
            // added. With 3 rows, the height is 3 × (cell + gap) + gap + padding. A null adapter
            // leaves the height at 0.
            height = row * (mCellHeight + mCellSpan) + mCellSpan + mPaddingTop;
            Log.i("NoneScrollRecycleView", "row = " + row + " , a.getItemCount() = " + mAdapter.getItemCount() + " , span = " + getSpanCount());
            Log.e("jdoe", "row = " + mAdapter.getItemCount() / getSpanCount());
        }
        setMeasuredDimension(width, height);
    }
}
