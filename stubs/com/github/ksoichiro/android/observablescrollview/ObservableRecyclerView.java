// Stand-in for com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView (Android-ObservableScrollView): a RecyclerView that tells its callbacks its vertical scroll position, the touch down and the direction of the last drag.
package com.github.ksoichiro.android.observablescrollview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Unlike the library, this stub saves no scroll state across instance-state saves.
 */
public class ObservableRecyclerView extends RecyclerView {

    private ObservableScrollViewCallbacks mCallbacks;
    private int mPrevScrollY;
    private int mScrollY;
    private ScrollState mScrollState;
    private boolean mFirstScroll;
    private boolean mDragging;

    public ObservableRecyclerView(Context context) {
        super(context);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mCallbacks == null) {
            return;
        }
        // The library works out scrollY from the first visible child's position and the heights of
        // the children it has already measured; this stub takes RecyclerView's
        // computeVerticalScrollOffset, which comes from the layout manager.
        mScrollY = computeVerticalScrollOffset();
        mCallbacks.onScrollChanged(mScrollY, mFirstScroll, mDragging);
        if (mFirstScroll) {
            mFirstScroll = false;
        }
        if (mPrevScrollY < mScrollY) {
            mScrollState = ScrollState.UP;
        } else if (mScrollY < mPrevScrollY) {
            mScrollState = ScrollState.DOWN;
        }
        mPrevScrollY = mScrollY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCallbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mFirstScroll = mDragging = true;
            mCallbacks.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCallbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDragging = false;
                    mCallbacks.onUpOrCancelMotionEvent(mScrollState);
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
