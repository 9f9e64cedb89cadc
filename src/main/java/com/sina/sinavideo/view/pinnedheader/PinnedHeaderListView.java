/*
 * ListView that drives a separate pinned section-header view from its own scroll callbacks. It
 * registers itself as the scroll listener and forwards events to any client listener given to
 * setOnScrollListener. On each scroll it hides the pinned view while the first section header is
 * fully in view, and otherwise shows it, sliding it up as the next section header reaches it. The
 * adapter, possibly wrapped for header views, must implement PinnedSectionedHeaderAdapter, or the
 * pinned view stays hidden. The caller places the pinned view; this class changes only its
 * visibility and vertical translation.
 */
package com.sina.sinavideo.view.pinnedheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：滑过第一个组头后显示固定在顶部的组头（setPinnedView），下一个组头到达时把它顶上去
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    private OnScrollListener mOnScrollListener;
    private View mPinnedView;

    /**
     * 能给出组头位置的Adapter
     */
    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        int getSectionHeaderViewType(int section);

        int getCount();
    }

    public PinnedHeaderListView(Context context) {
        super(context);
        // Registers through super directly, because the override below only stores client
        // listeners; going through it would never install this list as its own listener.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Does not call super, so this list stays the installed listener and the client listener
        // receives forwarded calls instead.
        mOnScrollListener = l;
    }

    /**
     * 设置固定在顶部的组头，null为不显示
     */
    public void setPinnedView(View view) {
        // The view starts hidden until the next scroll decides its state; passing null turns off
        // all pinned-header updates.
        mPinnedView = view;
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // The client listener is notified first, then the pinned view is updated.
        updatePinnedView(firstVisibleItem, visibleItemCount);
    }

    private void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
        if (mPinnedView == null) {
            return;
        }
        PinnedSectionedHeaderAdapter adapter = getSectionedAdapter();
        // Converts the first visible row into an adapter position by removing ListView header
        // views; a negative value means a header view is still at the top.
        int position = firstVisibleItem - getHeaderViewsCount();
        if (adapter == null || adapter.getCount() == 0 || position < 0 || visibleItemCount == 0) {
            mPinnedView.setVisibility(View.INVISIBLE);
            return;
        }
        View first = getChildAt(0);
        // Position 0 with child 0's top at or below the list's top edge means the first section
        // header is fully visible, so pinning a copy over it is unnecessary.
        if (position == 0 && first != null && first.getTop() >= 0) {
            // 第一个组头还完整显示在列表里
            mPinnedView.setVisibility(View.INVISIBLE);
            return;
        }
        mPinnedView.setVisibility(View.VISIBLE);
        float translation = 0;
        // Searches for the first section header below the top row. It starts at 1 because row 0 is
        // the one the pinned view covers.
        for (int i = 1; i < visibleItemCount; i++) {
            int adapterPosition = position + i;
            // Stops at the adapter's end, so footer rows after the data are never passed to the
            // adapter.
            if (adapterPosition >= adapter.getCount()) {
                break;
            }
            if (adapter.isSectionHeader(adapterPosition)) {
                View next = getChildAt(i);
                if (next != null) {
                    // Overlap is how far the next header's top has entered the pinned view's
                    // height. With a pinned height of 60 and a next top of 45, the translation is
                    // -15 and the pinned view is pushed up by 15px; while that header is still
                    // lower, the translation stays 0.
                    int overlap = mPinnedView.getHeight() - next.getTop();
                    if (overlap > 0) {
                        translation = -overlap;
                    }
                }
                // Only the nearest header matters, so the search stops there even when it does not
                // overlap.
                break;
            }
        }
        mPinnedView.setTranslationY(translation);
    }

    private PinnedSectionedHeaderAdapter getSectionedAdapter() {
        ListAdapter adapter = getAdapter();
        // addHeaderView and addFooterView wrap the adapter in a HeaderViewListAdapter, so the
        // inner adapter is unwrapped before the type check.
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
    }
}
