// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (Android-PullToRefresh): wraps a refreshable view under a header (the project's HeaderLoadingView, from RefreshUtil.getHeaderView); pulling it down from the top past the header's height and letting go, or setRefreshing(), calls the OnRefreshListener; onRefreshComplete() hides the header again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.HeaderLoadingView;
import com.sina.sinavideo.common.ui.refresh.RefreshUtil;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 下拉的阻尼 */
    static final float FRICTION = 2.0f;

    /**
     * The library's State also has OVERSCROLLING, which this stub never enters.
     */
    public static enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    public static interface OnRefreshListener<V extends View> {
        public void onRefresh(final PullToRefreshBase<V> refreshView);
    }

    private State mState = State.RESET;
    private T mRefreshableView;
    private HeaderLoadingView mHeaderLayout;
    private OnRefreshListener<T> mOnRefreshListener;

    private final int mTouchSlop;
    private float mInitialMotionY;
    private float mLastMotionY;
    private boolean mIsBeingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // 头部由应用提供（默认图片或下载的下拉刷新图片）
        mHeaderLayout = RefreshUtil.getHeaderView(context);
        mHeaderLayout.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
        int headerHeight = mHeaderLayout.getLayoutParams().height;
        addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));

        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 头部藏在顶部之上
        setPadding(0, -headerHeight, 0, 0);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内容是否已在顶部，可以开始下拉 */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final State getState() {
        return mState;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET, true);
        }
    }

    private int getHeaderSize() {
        return mHeaderLayout.getLayoutParams().height;
    }

    private void setState(State state, boolean doScroll) {
        mState = state;
        // Both branches move the view with scrollTo, which jumps at once; the library animates
        // these moves with smoothScrollTo.
        switch (state) {
            case RESET:
                mIsBeingDragged = false;
                mHeaderLayout.onUIReset();
                scrollTo(0, 0);
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                mHeaderLayout.onUIRefreshBegin();
                if (doScroll) {
                    scrollTo(0, -getHeaderSize());
                }
                // When doScroll is set, the library calls the refresh listener only after the
                // header has finished scrolling into view; here it is called straight away.
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullStart()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mIsBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isRefreshing() && isReadyForPullStart()) {
                    float diff = event.getY() - mLastMotionY;
                    // The library starts a drag only when the vertical move also beats the
                    // horizontal one; here only a downward Y move past the touch slop counts.
                    if (diff > mTouchSlop) {
                        mLastMotionY = event.getY();
                        mIsBeingDragged = true;
                    }
                }
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (isRefreshing()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullStart()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener != null) {
                        setState(State.REFRESHING, true);
                    } else {
                        setState(State.RESET, true);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /** 跟随手指把头部拉出来 */
    private void pullEvent() {
        int newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        // The library clamps this scroll to a maximum pull and tells the header how far it is
        // pulled. Here the scroll has no bound, and the state is set without setState, so the
        // header gets no call while pulling.
        scrollTo(0, newScrollValue);
        if (newScrollValue != 0) {
            if (mState != State.PULL_TO_REFRESH && getHeaderSize() >= Math.abs(newScrollValue)) {
                mState = State.PULL_TO_REFRESH;
            } else if (mState == State.PULL_TO_REFRESH && getHeaderSize() < Math.abs(newScrollValue)) {
                mState = State.RELEASE_TO_REFRESH;
            }
        }
    }
}
