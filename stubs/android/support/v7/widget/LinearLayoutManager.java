// Stand-in for android.support.v7.widget.LinearLayoutManager (recyclerview-v7): lays items out one after another, vertically or horizontally, binding only the visible ones, and scrolls them.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = OrientationHelper.HORIZONTAL;
    public static final int VERTICAL = OrientationHelper.VERTICAL;

    private int mOrientation;
    private OrientationHelper mOrientationHelper;

    /** 第一行的第一个条目 */
    private int mFirstPosition;
    /** 第一行起始边相对内容起点的偏移（<= 0） */
    private int mFirstOffset;
    /** 最后摆放的行的结束位置 */
    private int mLastPosition = RecyclerView.NO_POSITION;
    private int mContentEnd;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored here, so items always run from the start edge. Recyclerview-v7
        // lays them out from the end when it is true.
        setOrientation(orientation);
    }

    /**
     * Private in this stub. In recyclerview-v7, setOrientation is public, so the orientation can
     * change after construction.
     */
    private void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        mOrientation = orientation;
        mOrientationHelper = OrientationHelper.createOrientationHelper(this, orientation);
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    /** 每行的格数，线性布局为1 */
    int getLayoutSpanCount() {
        return 1;
    }

    /** 条目占的格数 */
    int getLayoutSpanSize(int position) {
        return 1;
    }

    /** the position after the row that starts at start */
    private int rowEnd(int start, int itemCount) {
        int spanCount = getLayoutSpanCount();
        int used = 0;
        int pos = start;
        while (pos < itemCount) {
            int size = Math.min(getLayoutSpanSize(pos), spanCount);
            if (used + size > spanCount && used > 0) {
                break;
            }
            used += size;
            pos++;
        }
        return pos;
    }

    /** the start of the row that holds position */
    private int rowStartFor(int position, int itemCount) {
        int start = 0;
        while (start < itemCount) {
            int end = rowEnd(start, itemCount);
            if (position < end) {
                return start;
            }
            start = end;
        }
        return start;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            mFirstPosition = 0;
            mFirstOffset = 0;
            mScrollOffset = 0;
            mLastPosition = RecyclerView.NO_POSITION;
            recycler.recycleUnused();
            return;
        }
        if (mFirstPosition >= itemCount) {
            mFirstPosition = itemCount - 1;
            mFirstOffset = 0;
        }
        mFirstPosition = rowStartFor(mFirstPosition, itemCount);
        fill(recycler, itemCount);
        int space = mOrientationHelper.getTotalSpace();
        if (mLastPosition == itemCount - 1 && mContentEnd < space && (mFirstPosition > 0 || mFirstOffset < 0)) {
            // 内容到底后不留空白：整体下移
            detachAndScrapAttachedViews(recycler);
            mFirstOffset += space - mContentEnd;
            fill(recycler, itemCount);
        }
        recycler.recycleUnused();
    }

    private void fill(RecyclerView.Recycler recycler, int itemCount) {
        int space = mOrientationHelper.getTotalSpace();
        while (mFirstOffset > 0 && mFirstPosition > 0) {
            int prev = rowStartFor(mFirstPosition - 1, itemCount);
            mFirstOffset -= measureRow(recycler, prev, mFirstPosition);
            mFirstPosition = prev;
        }
        if (mFirstPosition == 0 && mFirstOffset > 0) {
            mFirstOffset = 0;
        }
        int cursor = mFirstOffset;
        int pos = mFirstPosition;
        mLastPosition = RecyclerView.NO_POSITION;
        while (pos < itemCount && cursor < space) {
            int end = rowEnd(pos, itemCount);
            List<View> row = layoutRow(recycler, pos, end, cursor);
            int size = rowSize(row);
            if (cursor < 0 && cursor + size <= 0 && end < itemCount) {
                // 整行已滑出起点：回收
                for (View child : row) {
                    removeLaidOutView(recycler, child);
                }
                mFirstPosition = end;
                mFirstOffset = cursor + size;
            } else {
                mLastPosition = end - 1;
            }
            cursor += size;
            pos = end;
        }
        mContentEnd = cursor;
    }

    private void removeLaidOutView(RecyclerView.Recycler recycler, View child) {
        RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(child);
        mRecyclerView.removeViewInLayout(child);
        if (holder != null) {
            recycler.recycleViewHolder(holder);
        }
    }

    private int rowSize(List<View> row) {
        int size = 0;
        for (View child : row) {
            size = Math.max(size, mOrientationHelper.getDecoratedMeasurement(child));
        }
        return size;
    }

    private int measureRow(RecyclerView.Recycler recycler, int start, int end) {
        List<View> row = new ArrayList<View>();
        for (int pos = start; pos < end; pos++) {
            View child = recycler.getViewForPosition(pos);
            measureItem(child, pos);
            row.add(child);
        }
        int size = rowSize(row);
        for (View child : row) {
            recycler.recycleViewHolder(mRecyclerView.getChildViewHolder(child));
        }
        return size;
    }

    private List<View> layoutRow(RecyclerView.Recycler recycler, int start, int end, int cursor) {
        List<View> row = new ArrayList<View>();
        int spanCount = getLayoutSpanCount();
        int other = mOrientationHelper.getTotalSpaceInOther();
        int spanIndex = 0;
        for (int pos = start; pos < end; pos++) {
            View child = recycler.getViewForPosition(pos);
            addLaidOutView(child);
            measureItem(child, pos);
            int otherStart = spanIndex * other / spanCount;
            if (mOrientation == VERTICAL) {
                layoutDecorated(child, getPaddingLeft() + otherStart, getPaddingTop() + cursor);
            } else {
                layoutDecorated(child, getPaddingLeft() + cursor, getPaddingTop() + otherStart);
            }
            spanIndex += Math.min(getLayoutSpanSize(pos), spanCount);
            row.add(child);
        }
        return row;
    }

    private void measureItem(View child, int position) {
        int spanCount = getLayoutSpanCount();
        int other = mOrientationHelper.getTotalSpaceInOther();
        int cell = spanCount == 1 ? other : other * Math.min(getLayoutSpanSize(position), spanCount) / spanCount;
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (mOrientation == VERTICAL) {
            measureChildWithMargins(child, otherSpec(cell, lp.width), mainSpec(lp.height));
        } else {
            measureChildWithMargins(child, mainSpec(lp.width), otherSpec(cell, lp.height));
        }
    }

    private static int otherSpec(int cell, int lpSize) {
        if (lpSize >= 0) {
            return View.MeasureSpec.makeMeasureSpec(lpSize, View.MeasureSpec.EXACTLY);
        }
        if (lpSize == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(Math.max(0, cell), View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(Math.max(0, cell), View.MeasureSpec.AT_MOST);
    }

    private static int mainSpec(int lpSize) {
        if (lpSize >= 0) {
            return View.MeasureSpec.makeMeasureSpec(lpSize, View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == VERTICAL ? scrollBy(dy, recycler, state) : 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? scrollBy(dx, recycler, state) : 0;
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = getItemCount();
        if (getChildCount() == 0 || itemCount == 0 || delta == 0) {
            return 0;
        }
        int space = mOrientationHelper.getTotalSpace();
        if (delta > 0 && mLastPosition == itemCount - 1) {
            delta = Math.min(delta, Math.max(0, mContentEnd - space));
        } else if (delta < 0 && mFirstPosition == 0) {
            delta = Math.max(delta, mFirstOffset);
        }
        if (delta == 0) {
            return 0;
        }
        int firstPosition = mFirstPosition;
        int firstOffset = mFirstOffset;
        detachAndScrapAttachedViews(recycler);
        mFirstOffset -= delta;
        fill(recycler, itemCount);
        if (mLastPosition == itemCount - 1 && mContentEnd < space && delta > 0) {
            // 滑过了最后一个条目：退回到底部对齐
            int back = Math.min(space - mContentEnd, delta);
            detachAndScrapAttachedViews(recycler);
            mFirstOffset += back;
            delta -= back;
            fill(recycler, itemCount);
        }
        recycler.recycleUnused();
        if (firstPosition == mFirstPosition && firstOffset == mFirstOffset) {
            return 0;
        }
        mScrollOffset += delta;
        return delta;
    }

    @Override
    public void scrollToPosition(int position) {
        // In this stub the running mScrollOffset, which computeVerticalScrollOffset reports, is
        // reset only for position 0. Recyclerview-v7 instead estimates the scroll offset from the
        // children currently laid out.
        mFirstPosition = Math.max(0, position);
        mFirstOffset = 0;
        if (position == 0) {
            mScrollOffset = 0;
        }
        requestLayout();
    }

    public int findLastVisibleItemPosition() {
        int space = mOrientationHelper.getTotalSpace();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (isVisible(child, space)) {
                return getPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    private boolean isVisible(View child, int space) {
        int start = mOrientation == VERTICAL ? child.getTop() - getPaddingTop() : child.getLeft() - getPaddingLeft();
        int end = start + (mOrientation == VERTICAL ? child.getHeight() : child.getWidth());
        return start < space && end > 0;
    }
}
