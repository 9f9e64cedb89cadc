/*
 * Tests LoadMoreAdapter2 on a plain ListView. An anonymous subclass has 30 rows and counts its
 * onLastItemVisible calls in mLoadMoreCalls. setUp turns loading more on, attaches the adapter
 * with its own scroll listener and lays the list out at 480x800. dragUp then sends real touch
 * events and steps the clock and main looper so each fling settles. The tests cover the extra
 * footer row, asking for more only after stopping at the end, retrying from a failed footer, and
 * loading more that is turned on after the list is attached.
 */
package com.sina.sinavideo.common.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.sinavideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.concurrent.TimeUnit;

/**
 * ListView的加载更多（LoadMoreAdapter2，如专题列表）：滑到最后停下时问LoadMoreListener要更多
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadMoreAdapter2Test {

    private Activity mActivity;
    private ListView mList;
    private LoadMoreAdapter2 mAdapter;
    /**
     * getDataSize reads this on every call, so a test can change the data size without building a
     * new adapter.
     */
    private int mDataSize = 30;
    private int mLoadMoreCalls;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        final LoadMoreListener listener = new LoadMoreListener() {
            @Override
            public void loadMoreData() {
                mLoadMoreCalls++;
            }
        };
        // 同专题列表（SubjectListAdapter）：到底时交给LoadMoreListener
        mAdapter = new LoadMoreAdapter2(mActivity) {
            @Override
            protected View obtainConvertView(int position, View convertView, ViewGroup parent) {
                // A recycled TextView is reused when one is passed in. Rows are 100 px high, so
                // about eight of them fill the 800 px list and 30 rows need scrolling.
                TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mActivity);
                view.setHeight(100);
                view.setText("subject " + position);
                return view;
            }

            @Override
            public int getDataSize() {
                return mDataSize;
            }

            @Override
            public void onLastItemVisible() {
                listener.loadMoreData();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        mAdapter.setCanLoadMore(true);
        mList = new ListView(mActivity);
        mList.setAdapter(mAdapter);
        // This listener is the adapter's only view of scrolling; the test sets nothing else on the
        // list.
        mList.setOnScrollListener(mAdapter.getOnListViewScrollListener());
        mActivity.setContentView(mList, new ViewGroup.LayoutParams(480, 800));
        layout();
    }

    private void layout() {
        // Measuring and laying out by hand at a fixed 480x800 gives the list its children and
        // positions straight away.
        mList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mList.layout(0, 0, 480, 800);
    }

    /** 手指慢慢往上拖distance像素后抬起，再等列表停下 */
    private void dragUp(int distance) {
        long t = SystemClock.uptimeMillis();
        int y = 700;
        mList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, y, 0));
        // Moves 20 px every 100 ms, a slow drag; 300 px takes 15 moves and 600 px takes 30.
        for (int moved = 0; moved < distance; moved += 20) {
            y -= 20;
            t += 100;
            mList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 240, y, 0));
            layout();
        }
        t += 100;
        mList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 240, y, 0));
        // Runs 200 frames of 16 ms, 3.2 s of simulated time, with one looper task and one layout
        // per frame, so any fling ends before the drag returns.
        for (int i = 0; i < 200; i++) {
            ShadowSystemClock.advanceBy(16, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).runOneTask();
            layout();
        }
    }

    @Test
    public void asksTheLoadMoreListenerOnlyWhenStoppedAtTheEnd() {
        // 30 data rows plus one footer row.
        assertEquals(31, mAdapter.getCount());
        dragUp(300);
        // 300 px moves the list by at most three 100 px rows, far from the end, so nothing is
        // requested.
        assertEquals(0, mLoadMoreCalls);

        // Drags again until the listener is called, giving up after 20 drags of 600 px; the test
        // then expects exactly one call.
        for (int i = 0; i < 20 && mLoadMoreCalls == 0; i++) {
            dragUp(600);
        }
        assertEquals(1, mLoadMoreCalls);
        // The last visible child is the footer row, found by its load_more_text view.
        assertNotNull(mList.getChildAt(mList.getChildCount() - 1).findViewById(R.id.load_more_text));
    }

    @Test
    public void anEmptyListHasNoFooterAndAFailedLoadIsRetriedByTappingIt() {
        mDataSize = 0;
        // With no data getCount is 0, so the footer row is left out as well.
        assertEquals(0, mAdapter.getCount());

        mDataSize = 30;
        View more = mAdapter.getMoreView();
        // Marks the footer as failed, which shows the load-fail text.
        mAdapter.updateLoadMoreText(false);
        TextView text = (TextView) more.findViewById(R.id.load_more_text);
        assertEquals(mActivity.getString(R.string.text_list_footer_load_fail), text.getText().toString());

        // Tapping the failed text asks for more once and switches the footer to the loading text.
        text.performClick();
        assertEquals(1, mLoadMoreCalls);
        assertEquals(mActivity.getString(R.string.text_list_footer_loading), text.getText().toString());
        // 正在加载时再点不会重复要
        text.performClick();
        assertEquals(1, mLoadMoreCalls);
    }

    @Test
    public void theFooterStaysTheLoadMoreRowWhenLoadingMoreIsTurnedOnAfterAttaching() {
        // 同专题视频列表：先挂上列表，第一页回来后才打开加载更多
        mAdapter.setCanLoadMore(false);
        mList = new ListView(mActivity);
        mList.setAdapter(mAdapter);
        mList.setOnScrollListener(mAdapter.getOnListViewScrollListener());
        mActivity.setContentView(mList, new ViewGroup.LayoutParams(480, 800));
        layout();
        // Turned on only after the list is attached; notifyDataSetChanged is what makes the list
        // re-read the count with the footer included.
        mAdapter.setCanLoadMore(true);
        mAdapter.notifyDataSetChanged();
        // Position 30 is the footer, the row after the 30 data rows at 0..29.
        mList.setSelection(30);
        layout();
        assertEquals(30, mList.getLastVisiblePosition());
        assertNotNull(mList.getChildAt(mList.getChildCount() - 1).findViewById(R.id.load_more_text));
    }
}
