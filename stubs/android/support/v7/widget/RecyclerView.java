// Stand-in for android.support.v7.widget.RecyclerView (recyclerview-v7): a scrolling list that shows its adapter's items through its LayoutManager, recycles their holders and tells its scroll listeners.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int INVALID_TYPE = -1;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private ItemAnimator mItemAnimator;
    private boolean mHasFixedSize;
    private final Recycler mRecycler = new Recycler();
    private final State mState = new State();
    private final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<ItemDecoration>();
    private final List<OnScrollListener> mScrollListeners = new ArrayList<OnScrollListener>();
    private OnScrollListener mScrollListener;
    private int mScrollState = SCROLL_STATE_IDLE;
    private final RecyclerViewDataObserver mObserver = new RecyclerViewDataObserver();
    private final Rect mTempRect = new Rect();

    private final int mTouchSlop;
    private float mLastTouchX;
    private float mLastTouchY;
    private float mInitialTouchX;
    private float mInitialTouchY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Only stored in this stub and read nowhere. In recyclerview-v7, a fixed size lets adapter
        // content updates skip a full requestLayout of the RecyclerView.
        mHasFixedSize = hasFixedSize;
    }

    public void setItemAnimator(ItemAnimator animator) {
        mItemAnimator = animator;
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        removeAllViews();
        mRecycler.clear();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        if (mLayout != null) {
            mLayout.scrollToPositionInternal(0);
        }
        requestLayout();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout == layout) {
            return;
        }
        removeAllViews();
        mRecycler.clear();
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            if (layout.mRecyclerView != null) {
                throw new IllegalArgumentException("LayoutManager " + layout
                        + " is already attached to a RecyclerView: " + layout.mRecyclerView);
            }
            layout.mRecyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void addItemDecoration(ItemDecoration decor) {
        mItemDecorations.add(decor);
        requestLayout();
        invalidate();
    }

    public void removeItemDecoration(ItemDecoration decor) {
        mItemDecorations.remove(decor);
        requestLayout();
        invalidate();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    public void scrollToPosition(int position) {
        if (mLayout != null) {
            mLayout.scrollToPosition(position);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        if (mLayout == null || mAdapter == null) {
            return;
        }
        int consumedX = 0;
        int consumedY = 0;
        if (x != 0 && mLayout.canScrollHorizontally()) {
            consumedX = mLayout.scrollHorizontallyBy(x, mRecycler, mState);
        }
        if (y != 0 && mLayout.canScrollVertically()) {
            consumedY = mLayout.scrollVerticallyBy(y, mRecycler, mState);
        }
        if (consumedX != 0 || consumedY != 0) {
            invalidate();
            dispatchOnScrolled(consumedX, consumedY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // a RecyclerView scrolls its content through its LayoutManager, never the view itself
    }

    /**
     * Reads the layout manager's running mScrollOffset. Recyclerview-v7 instead asks
     * LayoutManager.computeVerticalScrollOffset(State), which LinearLayoutManager estimates from
     * the children on screen.
     */
    @Override
    public int computeVerticalScrollOffset() {
        return mLayout != null && mLayout.canScrollVertically() ? mLayout.mScrollOffset : 0;
    }

    void dispatchOnScrolled(int dx, int dy) {
        onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
        if (mScrollListener != null) {
            mScrollListener.onScrolled(this, dx, dy);
        }
        for (int i = mScrollListeners.size() - 1; i >= 0; i--) {
            mScrollListeners.get(i).onScrolled(this, dx, dy);
        }
    }

    void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(this, state);
        }
        for (int i = mScrollListeners.size() - 1; i >= 0; i--) {
            mScrollListeners.get(i).onScrollStateChanged(this, state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mLayout == null) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialTouchX = mLastTouchX = e.getX();
                mInitialTouchY = mLastTouchY = e.getY();
                if (mScrollState == SCROLL_STATE_SETTLING) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING && startDrag(e)) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    private boolean startDrag(MotionEvent e) {
        float dx = e.getX() - mInitialTouchX;
        float dy = e.getY() - mInitialTouchY;
        return (mLayout.canScrollVertically() && Math.abs(dy) > mTouchSlop)
                || (mLayout.canScrollHorizontally() && Math.abs(dx) > mTouchSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayout == null) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialTouchX = mLastTouchX = e.getX();
                mInitialTouchY = mLastTouchY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                if (mScrollState != SCROLL_STATE_DRAGGING) {
                    if (!startDrag(e)) {
                        break;
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                int dx = (int) (mLastTouchX - e.getX());
                int dy = (int) (mLastTouchY - e.getY());
                mLastTouchX = e.getX();
                mLastTouchY = e.getY();
                scrollBy(mLayout.canScrollHorizontally() ? dx : 0, mLayout.canScrollVertically() ? dy : 0);
                break;
            }
            // Release only returns to idle here, and nothing in this class enters
            // SCROLL_STATE_SETTLING. Recyclerview-v7 flings with the release velocity and reports
            // settling until the fling stops.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            defaultOnMeasure(widthSpec, heightSpec);
            return;
        }
        mLayout.onMeasure(mRecycler, mState, widthSpec, heightSpec);
    }

    void defaultOnMeasure(int widthSpec, int heightSpec) {
        int width = chooseSize(widthSpec, getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        int height = chooseSize(heightSpec, getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(width, height);
    }

    private static int chooseSize(int spec, int desired, int min) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                return Math.min(size, Math.max(desired, min));
            default:
                return Math.max(desired, min);
        }
    }

    void setMeasuredDimensionFromLayout(int width, int height) {
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null || mAdapter == null) {
            return;
        }
        mState.mItemCount = mAdapter.getItemCount();
        mLayout.onLayoutChildren(mRecycler, mState);
        mState.mStructureChanged = false;
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (int i = 0; i < mItemDecorations.size(); i++) {
            mItemDecorations.get(i).onDrawOver(c, this, mState);
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (int i = 0; i < mItemDecorations.size(); i++) {
            mItemDecorations.get(i).onDraw(c, this, mState);
        }
    }

    Rect getItemDecorInsetsForChild(View child) {
        Rect insets = new Rect();
        for (int i = 0; i < mItemDecorations.size(); i++) {
            mTempRect.set(0, 0, 0, 0);
            mItemDecorations.get(i).getItemOffsets(mTempRect, child, this, mState);
            insets.left += mTempRect.left;
            insets.top += mTempRect.top;
            insets.right += mTempRect.right;
            insets.bottom += mTempRect.bottom;
        }
        return insets;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return mLayout != null ? mLayout.generateDefaultLayoutParams()
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    /**
     * In this stub, a view whose params are not this class's LayoutParams simply gives null, with
     * no parent check. Recyclerview-v7 throws IllegalArgumentException for a view that is not a
     * direct child.
     */
    public ViewHolder getChildViewHolder(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).mViewHolder : null;
    }

    public int getChildLayoutPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder != null ? holder.getLayoutPosition() : NO_POSITION;
    }

    private class RecyclerViewDataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            markItemsChanged();
        }

        /**
         * Range inserts and removes are handled here as a full change, so every shown holder is
         * rebound at the next layout. Recyclerview-v7 shifts the positions of existing holders and
         * can animate the change.
         */
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            markItemsChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            markItemsChanged();
        }
    }

    /** every shown holder is bound again at the next layout */
    private void markItemsChanged() {
        mState.mStructureChanged = true;
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder != null) {
                holder.mInvalid = true;
            }
        }
        mRecycler.markScrapInvalid();
        requestLayout();
        invalidate();
    }

    /**
     * 布局参数：记住子View所属的ViewHolder
     */
    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder mViewHolder;
        final Rect mDecorInsets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super((ViewGroup.LayoutParams) source);
        }

        public int getViewLayoutPosition() {
            return mViewHolder != null ? mViewHolder.getLayoutPosition() : NO_POSITION;
        }
    }

    /**
     * 一个条目的View及其位置
     */
    public static abstract class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType = INVALID_TYPE;
        boolean mInvalid = true;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{position=" + mPosition + "}";
        }
    }

    /**
     * 数据适配器：创建并绑定ViewHolder
     */
    public static abstract class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> mObservers = new ArrayList<AdapterDataObserver>();
        private boolean mHasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            onBindViewHolder(holder, position);
            holder.mInvalid = false;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public void setHasStableIds(boolean hasStableIds) {
            // Only stored in this stub and never read. Recyclerview-v7 throws
            // IllegalStateException if observers are already registered, and it uses stable ids
            // when reusing holders.
            mHasStableIds = hasStableIds;
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeInserted(positionStart, itemCount);
            }
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeRemoved(positionStart, itemCount);
            }
        }
    }

    /**
     * 适配器数据变化的观察者
     */
    public static abstract class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }
    }

    /**
     * 滑动监听
     */
    public static abstract class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /**
     * 条目装饰：偏移和绘制
     */
    public static abstract class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        @Deprecated
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            outRect.set(0, 0, 0, 0);
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            getItemOffsets(outRect, parent.getChildLayoutPosition(view), parent);
        }
    }

    /**
     * 条目动画（这里的布局不做动画）
     */
    public static abstract class ItemAnimator {
    }

    /**
     * 布局时的状态
     */
    public static class State {
        int mItemCount;
        boolean mStructureChanged;

        public int getItemCount() {
            return mItemCount;
        }
    }

    /**
     * 回收站：按类型保存离开屏幕的ViewHolder，并为位置提供绑定好的View
     */
    public final class Recycler {
        private final SparseArray<ArrayList<ViewHolder>> mScrap = new SparseArray<ArrayList<ViewHolder>>();
        private final List<ViewHolder> mAttached = new ArrayList<ViewHolder>();

        void clear() {
            mScrap.clear();
            mAttached.clear();
        }

        void markScrapInvalid() {
            for (int i = 0; i < mAttached.size(); i++) {
                mAttached.get(i).mInvalid = true;
            }
        }

        /** takes every child off the view, keeping its holder for reuse */
        void scrapAll() {
            mAttached.clear();
            for (int i = getChildCount() - 1; i >= 0; i--) {
                ViewHolder holder = getChildViewHolder(getChildAt(i));
                if (holder != null) {
                    mAttached.add(holder);
                }
            }
            removeAllViewsInLayout();
        }

        /** gives back the holders that the new layout didn't use */
        void recycleUnused() {
            for (int i = 0; i < mAttached.size(); i++) {
                recycleViewHolder(mAttached.get(i));
            }
            mAttached.clear();
        }

        /**
         * There is no cap per view type here, so the scrap lists grow without bound. By default,
         * recyclerview-v7's RecycledViewPool keeps at most five holders per type and drops the
         * rest.
         */
        void recycleViewHolder(ViewHolder holder) {
            ArrayList<ViewHolder> list = mScrap.get(holder.mItemViewType);
            if (list == null) {
                list = new ArrayList<ViewHolder>();
                mScrap.put(holder.mItemViewType, list);
            }
            list.add(holder);
        }

        public View getViewForPosition(int position) {
            if (position < 0 || position >= mAdapter.getItemCount()) {
                throw new IndexOutOfBoundsException("Invalid item position " + position
                        + ", item count: " + mAdapter.getItemCount());
            }
            int type = mAdapter.getItemViewType(position);
            ViewHolder holder = null;
            for (int i = 0; i < mAttached.size(); i++) {
                ViewHolder h = mAttached.get(i);
                if (h.mPosition == position && h.mItemViewType == type && !h.mInvalid) {
                    holder = mAttached.remove(i);
                    break;
                }
            }
            if (holder == null) {
                ArrayList<ViewHolder> list = mScrap.get(type);
                if (list != null && !list.isEmpty()) {
                    holder = list.remove(list.size() - 1);
                } else {
                    // 数据变了的旧条目也可重新绑定
                    for (int i = 0; i < mAttached.size(); i++) {
                        ViewHolder h = mAttached.get(i);
                        if (h.mInvalid && h.mItemViewType == type) {
                            holder = mAttached.remove(i);
                            break;
                        }
                    }
                    if (holder == null) {
                        holder = mAdapter.createViewHolder(RecyclerView.this, type);
                    }
                }
                mAdapter.bindViewHolder(holder, position);
            }
            View view = holder.itemView;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            LayoutParams rvLp;
            if (lp == null) {
                rvLp = (LayoutParams) generateDefaultLayoutParams();
                view.setLayoutParams(rvLp);
            } else if (!checkLayoutParams(lp)) {
                rvLp = (LayoutParams) generateLayoutParams(lp);
                view.setLayoutParams(rvLp);
            } else {
                rvLp = (LayoutParams) lp;
            }
            rvLp.mViewHolder = holder;
            return view;
        }
    }

    /**
     * 布局管理器：测量并摆放条目，处理滑动
     */
    public static abstract class LayoutManager {
        RecyclerView mRecyclerView;
        /** 内容已滑过的距离 */
        int mScrollOffset;

        public abstract LayoutParams generateDefaultLayoutParams();

        public void onLayoutChildren(Recycler recycler, State state) {
        }

        public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
            mRecyclerView.defaultOnMeasure(widthSpec, heightSpec);
        }

        public void setMeasuredDimension(int widthSize, int heightSize) {
            mRecyclerView.setMeasuredDimensionFromLayout(widthSize, heightSize);
        }

        public int getMinimumWidth() {
            return mRecyclerView.getSuggestedMinimumWidth();
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public int scrollHorizontallyBy(int dx, Recycler recycler, State state) {
            return 0;
        }

        public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
            return 0;
        }

        public void scrollToPosition(int position) {
        }

        void scrollToPositionInternal(int position) {
            scrollToPosition(position);
        }

        public void requestLayout() {
            if (mRecyclerView != null) {
                mRecyclerView.requestLayout();
            }
        }

        public int getChildCount() {
            return mRecyclerView != null ? mRecyclerView.getChildCount() : 0;
        }

        public View getChildAt(int index) {
            return mRecyclerView != null ? mRecyclerView.getChildAt(index) : null;
        }

        public int getItemCount() {
            Adapter adapter = mRecyclerView != null ? mRecyclerView.getAdapter() : null;
            return adapter != null ? adapter.getItemCount() : 0;
        }

        public int getPosition(View view) {
            return ((LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        }

        public int getWidth() {
            return mRecyclerView != null ? mRecyclerView.getWidth() : 0;
        }

        public int getHeight() {
            return mRecyclerView != null ? mRecyclerView.getHeight() : 0;
        }

        public int getPaddingLeft() {
            return mRecyclerView != null ? mRecyclerView.getPaddingLeft() : 0;
        }

        public int getPaddingTop() {
            return mRecyclerView != null ? mRecyclerView.getPaddingTop() : 0;
        }

        public int getPaddingRight() {
            return mRecyclerView != null ? mRecyclerView.getPaddingRight() : 0;
        }

        public int getPaddingBottom() {
            return mRecyclerView != null ? mRecyclerView.getPaddingBottom() : 0;
        }

        /** takes the current children off before a new layout pass */
        void detachAndScrapAttachedViews(Recycler recycler) {
            recycler.scrapAll();
        }

        void addLaidOutView(View child) {
            mRecyclerView.addViewInLayout(child, -1, child.getLayoutParams(), true);
        }

        /** measures a child with the decorations' insets added */
        void measureChildWithMargins(View child, int widthSpec, int heightSpec) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = mRecyclerView.getItemDecorInsetsForChild(child);
            lp.mDecorInsets.set(insets);
            int horizontal = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
            int vertical = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
            child.measure(shrink(widthSpec, horizontal), shrink(heightSpec, vertical));
        }

        private static int shrink(int spec, int by) {
            int mode = MeasureSpec.getMode(spec);
            if (mode == MeasureSpec.UNSPECIFIED) {
                return spec;
            }
            return MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(spec) - by), mode);
        }

        int getDecoratedMeasuredWidth(View child) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            return child.getMeasuredWidth() + lp.mDecorInsets.left + lp.mDecorInsets.right
                    + lp.leftMargin + lp.rightMargin;
        }

        int getDecoratedMeasuredHeight(View child) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            return child.getMeasuredHeight() + lp.mDecorInsets.top + lp.mDecorInsets.bottom
                    + lp.topMargin + lp.bottomMargin;
        }

        /** places a child whose decorated frame starts at left, top */
        void layoutDecorated(View child, int left, int top) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int l = left + lp.mDecorInsets.left + lp.leftMargin;
            int t = top + lp.mDecorInsets.top + lp.topMargin;
            child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
        }
    }
}
