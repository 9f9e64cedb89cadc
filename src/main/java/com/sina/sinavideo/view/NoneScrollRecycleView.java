/*
 * Supplies a RecyclerView subclass together with a grid layout manager that sizes the view to hold
 * every row at once. MyGridLayoutManager reads the item count from the adapter passed to its
 * constructor and gives each row a fixed height of 60 dp, ignoring the height spec.
 */
package com.sina.sinavideo.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.sina.sinavideo.util.DipUtil;

/**
 * recyclerview custom
 * 
 * **/
public class NoneScrollRecycleView extends RecyclerView {

    public NoneScrollRecycleView(Context context) {
        super(context);
    }

    public NoneScrollRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoneScrollRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static class MyGridLayoutManager extends GridLayoutManager{
        private Context ctt;
        /**
         * Must be the adapter whose items are laid out, since the row count is taken from it and
         * not from the RecyclerView.
         */
        private Adapter mAdapter;

		public MyGridLayoutManager(Context context, int spanCount, Adapter adapter) {
			super(context, spanCount);
			mAdapter = adapter;
			ctt = context;
        }

		public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout, Adapter adapter) {
			super(context, spanCount, orientation, reverseLayout);
			mAdapter = adapter;
			ctt = context;
        }

        @Override
        public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
            int width;
            int widthMode = View.MeasureSpec.getMode(widthSpec);
            int widthSize = View.MeasureSpec.getSize(widthSpec);
            // EXACTLY and AT_MOST both take the offered width; UNSPECIFIED falls back to the
            // minimum width.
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
            
            
            // Rows are rounded up: 7 items over 3 spans give 2 full rows plus a remainder of 1, so
            // 3 rows and 180 dp of height.
            int row = mAdapter.getItemCount() / getSpanCount();
            int e = mAdapter.getItemCount() % getSpanCount();
            if(e > 0) {
            	row += 1;
            }

			// An empty adapter gives zero rows and so a height of zero.
			int h = DipUtil.dip2px(ctt, 60) * row;

            setMeasuredDimension(width, h);
            Log.i("NoneScrollRecycleView", "row = " + row + " , a.getItemCount() = " + mAdapter.getItemCount() + " , span = " + getSpanCount());
            Log.e("NoneScrollRecycleView", "row = " + mAdapter.getItemCount() / getSpanCount());
            
        }
    }

}
