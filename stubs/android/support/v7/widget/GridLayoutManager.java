// Stand-in for android.support.v7.widget.GridLayoutManager (recyclerview-v7): lays items out in rows (or columns) of spanCount cells, each item taking the cells its SpanSizeLookup gives.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private int mSpanCount;
    private SpanSizeLookup mSpanSizeLookup = new DefaultSpanSizeLookup();

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setSpanCount(spanCount);
    }

    /**
     * Private in this stub. In recyclerview-v7, setSpanCount is public, so the span count can
     * change after construction.
     */
    private void setSpanCount(int spanCount) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
        requestLayout();
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
        requestLayout();
    }

    @Override
    int getLayoutSpanCount() {
        return mSpanCount;
    }

    @Override
    int getLayoutSpanSize(int position) {
        return mSpanSizeLookup.getSpanSize(position);
    }

    /**
     * 条目占几格
     */
    public static abstract class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

    public static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    }
}
