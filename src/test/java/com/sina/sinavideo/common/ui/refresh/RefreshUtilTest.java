/*
 * Tests RefreshUtil on two pull-to-refresh widgets: a PtrFrameLayout that it sets up with a
 * handler, and a PullToRefreshListView whose failed refresh it reports. setUp repeats the global
 * initialisation done at app start. pullDown sends a real downward drag. runFrames steps the
 * simulated clock by 16 ms and runs one main-looper task per frame, so the header's scrolling and
 * animations can finish. mRefreshes counts refresh callbacks from both widgets.
 */
package com.sina.sinavideo.common.ui.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.logic.launch.AppConfigPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新：RefreshUtil装好的PtrFrameLayout拉下松手后调用刷新处理，结束后收起；下拉列表刷新失败时提示并收起
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RefreshUtilTest {

    private Activity mActivity;
    private int mRefreshes;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // 应用启动时所做的初始化
        VDGlobal.getInstance().init(mActivity);
        AppConfigPreference.init(mActivity);
    }

    private ListView listOf(int count) {
        ListView list = new ListView(mActivity);
        String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            items[i] = "item " + i;
        }
        // A 30-row ArrayAdapter list, long enough to fill the 800 px height.
        list.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, items));
        return list;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Measuring and laying out by hand at 480x800 gives the views their sizes without waiting
        // for a layout pass.
        view.layout(0, 0, 480, 800);
    }

    /** 手指从y=100往下拖distance像素后松开 */
    private static void pullDown(View view, int distance) {
        long t = SystemClock.uptimeMillis();
        int y = 100;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, y, 0));
        // Moves 20 px every 16 ms, about one move per frame; 40 px takes two moves and 400 px
        // takes twenty.
        for (int moved = 0; moved < distance; moved += 20) {
            y += 20;
            t += 16;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 240, y, 0));
        }
        // The UP event reuses the last position and time, so the release adds no extra distance.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 240, y, 0));
    }

    /** 一帧一帧地推进主线程：PtrFrameLayout的回弹每帧post自己，要时钟前进才会结束 */
    private static void runFrames(int frames) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < frames; i++) {
            ShadowSystemClock.advanceBy(16, TimeUnit.MILLISECONDS);
            looper.runOneTask();
        }
    }

    @Test
    public void pullingTheFrameDownReachesTheRefreshHandlerAndFinishingClosesTheHeader() {
        final ListView list = listOf(30);
        PtrFrameLayout frame = new PtrFrameLayout(mActivity) {
            {
                // The list becomes the frame's only child. onFinishInflate is called by hand
                // because the frame is built in code rather than inflated.
                addView(list);
                onFinishInflate();
            }
        };
        RefreshUtil.initPtrFrameLayout(mActivity, frame, new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                mRefreshes++;
            }
        });
        mActivity.setContentView(frame, new ViewGroup.LayoutParams(480, 800));
        layout(frame);
        // Read after initPtrFrameLayout, which is what installs this header.
        RefreshHeaderView header = (RefreshHeaderView) frame.getHeaderView();

        // 拉得太短：不刷新
        pullDown(frame, 40);
        // 200 frames, 3.2 s of simulated time, let the short pull spring back without starting a
        // refresh.
        runFrames(200);
        assertEquals(0, mRefreshes);

        pullDown(frame, 400);
        // 20 frames, 320 ms, are enough for the 400 px pull to reach the refresh handler.
        runFrames(20);
        assertEquals(1, mRefreshes);
        assertTrue(frame.isRefreshing());
        assertTrue(header.getDrawable() instanceof AnimationDrawable);
        // While refreshing, the header shows an AnimationDrawable that is running.
        assertTrue(((AnimationDrawable) header.getDrawable()).isRunning());

        RefreshUtil.finishRefresh(frame);
        // 400 frames, 6.4 s, let the header close. The animation is then replaced and the content
        // is back at top 0.
        runFrames(400);
        assertFalse(frame.isRefreshing());
        assertFalse(header.getDrawable() instanceof AnimationDrawable);
        assertEquals(0, frame.getContentView().getTop());
    }

    @Test
    public void aFailedRefreshOfThePullListIsToldAndTheHeaderHidden() {
        final PullToRefreshListView pullList = new PullToRefreshListView(mActivity);
        // The ListView is used only for its 30-row adapter.
        pullList.getRefreshableView().setAdapter(listOf(30).getAdapter());
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mRefreshes++;
            }
        });
        mActivity.setContentView(pullList, new ViewGroup.LayoutParams(480, 800));
        layout(pullList);

        pullDown(pullList, 400);
        // Unlike the frame, no frames are run first: onRefresh must already have been called
        // during the touch events.
        assertEquals(1, mRefreshes);
        assertSame(PullToRefreshBase.State.REFRESHING, pullList.getState());

        RefreshUtil.refreshFail(pullList, "网络异常");
        // One second of looper time lets the toast show and the header scroll back.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertFalse(pullList.isRefreshing());
        // scrollY 0 means the header is fully hidden again.
        assertEquals(0, pullList.getScrollY());

        // 不在刷新中的失败不提示
        ShadowToast.reset();
        RefreshUtil.refreshFail(pullList, "又失败");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The second failure comes while the list is no longer refreshing, so no toast is shown.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
