// Stand-in for com.eowise.recyclerview.stickyheaders.StickyHeadersItemDecoration (recyclerview-stickyheaders): leaves room above the first item of each header group, draws that group's header there, and keeps the header of the top group stuck to the top.
package com.eowise.recyclerview.stickyheaders;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class StickyHeadersItemDecoration extends RecyclerView.ItemDecoration {

    private final RecyclerView mParent;
    private final RecyclerView.Adapter mAdapter;
    private final StickyHeadersAdapter mHeadersAdapter;
    private final Map<Long, RecyclerView.ViewHolder> mHeaders = new HashMap<Long, RecyclerView.ViewHolder>();

    StickyHeadersItemDecoration(RecyclerView parent, RecyclerView.Adapter adapter, StickyHeadersAdapter headersAdapter) {
        mParent = parent;
        mAdapter = adapter;
        mHeadersAdapter = headersAdapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mHeaders.clear();
            }
        });
    }

    private boolean isFirstOfGroup(int position) {
        return position == 0 || mHeadersAdapter.getHeaderId(position) != mHeadersAdapter.getHeaderId(position - 1);
    }

    /** the header view of position's group, made, bound and measured to the list's width */
    private View getHeader(int position) {
        long headerId = mHeadersAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaders.get(headerId);
        if (holder == null) {
            holder = mHeadersAdapter.onCreateViewHolder(mParent);
            mHeadersAdapter.onBindViewHolder(holder, position);
            View header = holder.itemView;
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            int heightSpec = lp != null && lp.height >= 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int width = mParent.getWidth() - mParent.getPaddingLeft() - mParent.getPaddingRight();
            header.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.EXACTLY), heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            mHeaders.put(headerId, holder);
        }
        return holder.itemView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        if (position != RecyclerView.NO_POSITION && position < mAdapter.getItemCount() && isFirstOfGroup(position)) {
            outRect.set(0, getHeader(position).getMeasuredHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        int itemCount = mAdapter.getItemCount();
        float stickyBottom = -1;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildLayoutPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= itemCount) {
                continue;
            }
            View header = getHeader(position);
            int headerHeight = header.getMeasuredHeight();
            float top;
            if (i == 0) {
                // 顶部组的组头固定在顶部，直到被下一组的组头顶上去
                top = Math.max(parent.getPaddingTop(), child.getTop() - headerHeight);
                if (position + 1 < itemCount && isFirstOfGroup(position + 1) && i + 1 < count) {
                    View next = parent.getChildAt(i + 1);
                    float nextHeaderTop = next.getTop() - getHeader(position + 1).getMeasuredHeight();
                    top = Math.min(top, nextHeaderTop - headerHeight);
                }
                stickyBottom = top + headerHeight;
            } else if (isFirstOfGroup(position)) {
                top = child.getTop() - headerHeight;
                if (top < stickyBottom - headerHeight) {
                    continue;
                }
            } else {
                continue;
            }
            c.save();
            c.translate(parent.getPaddingLeft(), top);
            header.draw(c);
            c.restore();
        }
    }
}
