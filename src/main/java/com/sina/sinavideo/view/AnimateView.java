/*
 * Shows a sequence of adapter items by sliding two reused child views to the left, one item per
 * slide, with a five-second pause between slides. The two views take turns as the visible view and
 * the incoming view: the adapter fills the incoming one, a Scroller-driven FlingRunnable moves
 * both by one view width, and then their roles are swapped. mCurIndex counts finished slides and
 * picks the next item. When the slide after the last item ends, onPlayComplete fires and the view
 * clears itself. startFlipping must run after the adapter is set, and the two child views must
 * exist before any slide starts.
 */
package com.sina.sinavideo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * @所需功能 这个类用于执行文字或者图片横向滚动切换的动画
 * 
 */
@SuppressLint({ "WrongCall", "NewApi" })
public class AnimateView extends LinearLayout {
    int mWhichChild = 0;
    // Sum of the per-frame steps of the current slide, added to the child positions in onLayout so
    // that a relayout in the middle of a slide keeps the offset. It is reset to 0 when a slide
    // ends.
    private int scroll = 0;
    private OnItemClick mOnItemClick;
    private boolean mStart = false;
    // Index of the item that the next slide brings in, which equals the number of slides finished
    // since the last reset. Item mCurIndex - 1 is the one on screen.
    private int mCurIndex;
    // Turns on automatic advancing. While it is false, showNext does nothing, and a finished slide
    // schedules no follow-up.
    private boolean mStartFlip = false;
    private TransViewAdapter adapter;
    private CallBack mCallBack;

    private static final int DEFAULTDURATION = 500;// 默认的动画持续时间
    private int duration = DEFAULTDURATION;

    /**
     * 动画帧间停顿时长
     */
    private static final int FRAME_DURATION = 1000 * 5;

    /** 用于执行动画的处理对象 */
    private FlingRunnable flinger;

    public View getCurrentView() {
        return getChildAt(mWhichChild);
    }

    /** 显示动画视图 */
    private View displayView;
    /** 进入动画视图 */
    private View outView;

    public AnimateView(Context context) {
        super(context);
        initViewAnimator();
    }

    public AnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewAnimator();

    }

    public AnimateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViewAnimator();

    }

    public void setOnItemClick(OnItemClick click) {
        this.mOnItemClick = click;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flinger.isFinish() && adapter != null && adapter.getCount() != 0) {
                    // The view on screen alternates between child 1 (odd counts) and child 0 (even
                    // counts), because only the references are swapped and the child order never
                    // changes. For example, after the first slide mCurIndex is 1, so item 0 is
                    // reported together with child 1.
                    if (mCurIndex >= 1 && mOnItemClick != null) {
                        mOnItemClick.onItemClick(mCurIndex - 1, getChildAt(mCurIndex % 2));
                    }
                }
            }
        });
    }

    // Setting a different adapter stops any slide in progress, rewinds to the first item, and
    // hides both views until the next slide.
    public void setAdapter(TransViewAdapter listViewAdapter) {
        if (adapter != listViewAdapter) {
            if (flinger != null) {
                flinger.mScroller.abortAnimation();
            }
            if (listViewAdapter == null) {
                removeAllViews();
            }
            adapter = listViewAdapter;
            mCurIndex = 0;
            displayView.setVisibility(View.INVISIBLE);
            outView.setVisibility(View.INVISIBLE);
        }
    }

    public TransViewAdapter getAdapter() {
        return adapter;
    }

    private void initViewAnimator() {
        flinger = new FlingRunnable();
    }

    /**
     * 进行提前加载相关的初始化
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must provide two children: the first becomes the visible view and the second
        // the incoming view.
        displayView = getChildAt(0);
        outView = getChildAt(1);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopFlipping();
    }

    // Keeps the same two roles for children added in code: the first one added is the visible
    // view, the second the incoming view.
    @Override
    public void addView(View child) {
        super.addView(child);
        if (getChildCount() == 1) {
            displayView = getChildAt(0);
        } else if (getChildCount() == 2) {
            outView = getChildAt(1);
        }
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    public int getDisplayedChild() {
        return mWhichChild;
    }

    public void showNext() {
        if (flinger.isFinish() && mStartFlip && adapter != null) {
            showDisplayedChild(mCurIndex);
        }
    }

    // With a count of 3, successive calls with 0, 1 and 2 bring in items 0 to 2. A call with 3
    // slides in a hidden view, so the last item moves off and leaves a blank. The visible view is
    // hidden for index 0, because nothing has been shown yet. Indexes above count + 1 start no
    // slide.
    public void showDisplayedChild(int index) {
        Log.i("AnimateView", "showDisplayedChild  CurIndex = " + mCurIndex + " , finish = " + flinger.isFinish()
                + ", count = " + adapter.getCount());

        mCurIndex = index;
        if (mCurIndex <= adapter.getCount()+1) {
            if (mCurIndex < adapter.getCount()) {
                adapter.onShowView(mCurIndex, outView);
                outView.setVisibility(View.VISIBLE);
            } else {
                outView.setVisibility(View.INVISIBLE);
            }
            if (mCurIndex - 1 >= 0) {
                displayView.setVisibility(View.VISIBLE);
            } else {
                displayView.setVisibility(View.INVISIBLE);
            }
            flinger.startFling(getMeasuredWidth());
        }
    }

    public void showPrevious() {
    }

    // Before the first layout the width is 0 and a slide would not move, so the call retries every
    // second until the view has been measured.
    public void startFlipping() {
        if (!mStartFlip && null != adapter && adapter.getCount() >= 1) {
            if (getMeasuredWidth() == 0) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startFlipping();
                    }
                }, 1000);
            } else {
                mStart = true;
                mStartFlip = true;
                showNext();
            }
        }
    }

    // Cancels only the pending next slide. A slide already running still finishes and swaps the
    // views, but with mStartFlip cleared it schedules nothing more.
    public void stopFlipping() {
        mStart = false;
        mStartFlip = false;
        removeCallbacks(showNextTask);
    }

    // Needs a non-null adapter.
    public void clear() {
        stopFlipping();
        adapter.clear();
        mCurIndex = 0;
    }

    /**
     * 用于执行动画过度的Runnable 核心是通过Scroller的计算对当前对象offsetLeft实现偏移达到移动的效果
     * 
     */
    public class FlingRunnable implements Runnable {

        /** 宽度(distance)作为总时长（duration）的持续时间内进行动画 */
        private Scroller mScroller;
        private int lastX;
        private int distance;

        public FlingRunnable() {
            mScroller = new Scroller(getContext(), new LinearInterpolator());
        }

        /**
         * fling出一段距离
         * 
         * @param distance
         *            总的距离
         */
        public void startFling(int distance) {
            // A distance of 0 starts nothing. Otherwise the Scroller runs linearly from 0 to
            // distance over duration milliseconds, and run is posted to step it frame by frame.
            if (distance != 0) {
                mStart = true;// 标志当前动画正在执行
                scroll = 0;
                lastX = 0;
                mScroller.startScroll(0, 0, distance, 0, duration);
                this.distance = distance;
                post(this);
            }
        }

        /**
         * @return 动画是否已结束
         */
        public boolean isFinish() {
            return mScroller.isFinished();
        }

        /*
         * 1.单边移动使用distance 2.偏移计算 注意：
         * 每一个动画Runnable只执行一次移动换图动作 经过计算出当前帧的偏移量x（原始上一帧偏移量lastX）
         * 1.如果distance<=x的时候视为结束 并且重置状态量
         * 2.如果distance>x的时候视为进行中（并且继续动画Runnable）
         */
        @Override
        public void run() {
            // Each pass moves the views by the change since the previous frame. For example, a
            // width of 400 px over 500 ms moves them about 400 px to the left in total.
            boolean more = mScroller.computeScrollOffset();
            int x = mScroller.getCurrX(); // 得到当前这一帧的位移
            // Finishing means the Scroller has stopped and reached the full width. The views have
            // moved exactly one width, so the incoming view now sits where the visible view was.
            if (!more && x >= distance) { // distance作为一个总的滚动距离 如果距离大于这个值判断执行已经结束
                View v = displayView;
                displayView = outView;
                outView = v;
                removeCallbacks(this);
                invalidate();
                scroll = 0;
                // The swapped views are placed at their resting positions: the new visible view at
                // 0 and the new incoming view one width to the right.
                onLayout(true, getLeft(), getTop(), getRight(), getBottom());
                mStart = false;
                mCurIndex = mCurIndex + 1;
                if (mStartFlip) {
                    postDelayed(showNextTask, FRAME_DURATION);
                    if (mCallBack != null) {
                        mCallBack.onAnimateEnd();
                    }
                    // With a count of 3, this is true after the fifth slide, the one that moves
                    // item 2 off screen.
                    if (mCurIndex == adapter.getCount()+1) {
                        if (mCallBack != null) {
                            mCallBack.onPlayComplete();
                        }
                        clear();
                    }
                }
            } else {
                // 获取每一帧的 相差lastX
                post(this);
                // The step is negative, so both views move left.
                move(lastX - x);
                lastX = x;
            }
        }
    }

    private Runnable showNextTask = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Each child is forced to exactly the size offered to this view.
        int wspecMode = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        int hspecMode = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            c.measure(wspecMode, hspecMode);
        }
        // The view's own height follows the first child's measured height, so both children share
        // one slot that is one view width wide.
        setMeasuredDimension(w, getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The visible view fills the slot shifted by scroll, and the incoming view sits one width
        // to its right.
        displayView.layout(scroll, 0, scroll + getMeasuredWidth(), getMeasuredHeight());
        outView.layout(scroll + getMeasuredWidth(), 0, scroll + getMeasuredWidth() * 2, outView.getMeasuredHeight());
    }

    // Offsets the children directly instead of laying them out again, and keeps scroll in step so
    // that a later onLayout puts them in the same place.
    private void move(int step) {
        scroll += step;
        displayView.offsetLeftAndRight(step);
        outView.offsetLeftAndRight(step);
        invalidate();
    }
    

    public static interface TransViewAdapter {

        /**
         * 当前图片一共有多少张
         */
        public int getCount();

        /**
         * 根据角标获取数据图片地址
         */
        public Object getItem(int position);

        /**
         * 加载第i张的图片
         * 
         * @param index
         * @param item
         *            传入的空的View
         */
        public void onShowView(int index, View item);

        /**
         * 清理动画中使用到的缓存
         */
        public void clear();
    }

    public static interface OnItemClick {
        public void onItemClick(int index, View v);
    }

    public static interface CallBack {
        /**
         * 当整个播放周期结束时
         */
        public void onPlayComplete();

        /**
         * 当单个动画结束时
         */
        public void onAnimateEnd();
    }

}
