/*
 * Tests ProgramDetailAdapter as a paging RecyclerView adapter. An anonymous subclass binds each
 * string into the title of a PDPlayHolder and counts onLastItemVisible calls. setUp gives it 30
 * items with loading more on, adds the adapter's scroll listener and lays the list out at 480x800;
 * dragUp sends real touch events. The tests check the first rows, one request for more at the end
 * with the footer showing the loading text, a retry by tapping a failed footer, and that added
 * data shows with no footer once loading more is off.
 */
package com.sina.sinavideo.common.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.utils.BaseViewHolder;
import com.sina.sinavideo.logic.program.sub.PDPlayHolder;
import com.sina.sinavideo.logic.program.sub.ProgramDetailAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 综艺详情页的分页列表（ProgramDetailAdapter，一个LoadMoreAdapter）：显示条目，滑到底停下时要更多
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadMoreAdapterTest {

    private Activity mActivity;
    private RecyclerView mList;
    private ProgramDetailAdapter<String> mAdapter;
    private int mLoadMoreCalls;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mList = new RecyclerView(mActivity);
        mList.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new ProgramDetailAdapter<String>(mActivity, null) {
            @Override
            public BaseViewHolder obtainViewHolder(ViewGroup parent, LayoutInflater inflater) {
                View view = inflater.inflate(R.layout.layout_program_detail_adapter_play_item, parent, false);
                return new PDPlayHolder(view, null);
            }

            @Override
            public void bindViewHolder(String data, RecyclerView.ViewHolder viewHolder) {
                ((PDPlayHolder) viewHolder).program_main_detail_text_videoname.setText(data);
            }

            @Override
            public void onLastItemVisible() {
                mLoadMoreCalls++;
            }
        };
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < 30; i++) {
            items.add("video " + i);
        }
        // Data is set before loading more is turned on and before the adapter is attached, so the
        // first layout already includes the footer.
        mAdapter.setData(items);
        mAdapter.setCanLoadMore(true);
        mList.setAdapter(mAdapter);
        // RecyclerView keeps a list of scroll listeners, so the adapter's own listener is added
        // beside any others.
        mList.addOnScrollListener(mAdapter.getScrollListener());
        mActivity.setContentView(mList, new ViewGroup.LayoutParams(480, 800));
        layout();
    }

    private void layout() {
        mList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Measuring and laying out by hand at 480x800 gives the list its children without waiting
        // for a layout pass.
        mList.layout(0, 0, 480, 800);
    }

    private String titleOf(View child) {
        return ((TextView) child.findViewById(R.id.program_main_detail_text_videoname)).getText().toString();
    }

    /** 手指从下往上拖动distance像素后抬起 */
    private void dragUp(int distance) {
        long t = SystemClock.uptimeMillis();
        int x = 240;
        int y = 700;
        mList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves in 50 px steps, all with the same timestamp t; 200 px takes four moves and 600 px
        // takes twelve.
        for (int moved = 0; moved < distance; moved += 50) {
            y -= 50;
            mList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        mList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void showsTheFirstItemsAndAsksForMoreOnlyWhenTheEndIsReached() {
        assertTrue(mList.getChildCount() > 0);
        // Fewer children than items means the list has to scroll before the end can be seen.
        assertTrue(mList.getChildCount() < mAdapter.getItemCount());
        assertEquals("video 0", titleOf(mList.getChildAt(0)));
        assertEquals("video 1", titleOf(mList.getChildAt(1)));

        // 一次短拖动：还没到底，不加载
        dragUp(200);
        assertEquals(0, mLoadMoreCalls);
        // After a 200 px drag the first child is no longer video 0.
        assertTrue(!"video 0".equals(titleOf(mList.getChildAt(0))));

        // 拖到底：最后是"加载更多"的条目，停下时要更多
        for (int i = 0; i < 40 && mLoadMoreCalls == 0; i++) {
            dragUp(600);
        }
        assertEquals(1, mLoadMoreCalls);
        View last = mList.getChildAt(mList.getChildCount() - 1);
        TextView more = (TextView) last.findViewById(R.id.load_more_text);
        assertEquals(mActivity.getString(R.string.text_list_footer_loading), more.getText().toString());
        // The child before the footer is the last data item, video 29, so the footer follows the
        // data as position 30.
        assertEquals("video 29", titleOf(mList.getChildAt(mList.getChildCount() - 2)));
    }

    @Test
    public void aFailedLoadIsRetriedByTappingTheFooter() {
        // Scrolls to the last of the 31 positions, the footer, and lays out before the footer
        // holder is used.
        mList.scrollToPosition(mAdapter.getItemCount() - 1);
        layout();
        mAdapter.getMoreViewHolder().updateLoadMoreText(false);
        // updateLoadIsFailed reports the failed state that was just set.
        assertTrue(mAdapter.getMoreViewHolder().updateLoadIsFailed());

        // Clicking the footer holder's root view retries: it makes one request and clears the
        // failed state.
        mAdapter.getMoreViewHolder().itemView.performClick();

        assertEquals(1, mLoadMoreCalls);
        assertTrue(!mAdapter.getMoreViewHolder().updateLoadIsFailed());
    }

    @Test
    public void addedDataIsShownAndTheFooterGoesWhenThereIsNoMore() {
        List<String> more = new ArrayList<String>();
        more.add("video 30");
        mAdapter.addData(more);
        // The 31st item is added first, then loading more is turned off, then the list is told to
        // re-read everything.
        mAdapter.setCanLoadMore(false);
        mAdapter.notifyDataSetChanged();
        mList.scrollToPosition(mAdapter.getItemCount() - 1);
        layout();

        // 31 items and no footer, because loading more is off.
        assertEquals(31, mAdapter.getItemCount());
        View last = mList.getChildAt(mList.getChildCount() - 1);
        assertEquals("video 30", titleOf(last));
        // The last child is the new item, and it has no load-more text inside.
        assertEquals(null, last.findViewById(R.id.load_more_text));
    }
}
