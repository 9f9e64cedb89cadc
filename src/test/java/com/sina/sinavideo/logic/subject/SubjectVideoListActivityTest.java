package com.sina.sinavideo.logic.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.sinavideo.AppRule;
import com.sina.sinavideo.R;
import com.sina.sinavideo.common.model.ComplexData;
import com.sina.sinavideo.common.ui.MainActivity;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;
import java.util.concurrent.Callable;

/** A subject of the picked tab (its module's more button) opens its video list, page by page */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SubjectVideoListActivityTest.WallClockAnimations.class)
public class SubjectVideoListActivityTest {

	/**
	 * The pull-to-refresh frame scrolls its header by reposting itself until its Scroller's time is up; the animation
	 * clock runs on the wall clock here, as on a device, or the main looper (its clock paused) would never get idle.
	 */
	@Implements(AnimationUtils.class)
	public static class WallClockAnimations {
		/**
		 * Taken once at class load. The shadow adds the wall time elapsed since then to uptime:
		 * for example, uptime 5000 with 1200 ms of wall time gone gives 6200, even while the
		 * looper clock stands still.
		 */
		private static final long START = System.nanoTime() / 1000000;

		@Implementation
		protected static long currentAnimationTimeMillis() {
			return SystemClock.uptimeMillis() + System.nanoTime() / 1000000 - START;
		}
	}

	@Rule
	public AppRule mApp = new AppRule(AppRule.dataWithMoreVideos(20, "热门",
			"subjects.json", "\"subject_id\": 1, \"title\": \"本周热门\", \"videos\": [")); // 27 videos: two pages of 20

	private ListView mList;

	private void waitForRows(final int rows) throws Exception {
		AppRule.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// An exact count, with the load-more row included.
				return mList.getAdapter() != null && mList.getAdapter().getCount() == rows;
			}
		});
	}

	/** the picked tab's list, once it shows its modules */
	private static ListView pickedList(MainActivity main) {
		// Returns the first list holding a ComplexData item, or null while none has loaded its
		// modules.
		for (View v : AppRule.views(main.getWindow().getDecorView(), R.id.list)) {
			ListView list = ((PullToRefreshListView) v).getRefreshableView();
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				if (list.getAdapter().getItem(i) instanceof ComplexData) {
					return list;
				}
			}
		}
		return null;
	}

	@Test
	public void aSubjectShowsItsVideosPageByPage() throws Exception {
		final MainActivity main = mApp.launch();
		AppRule.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pickedList(main) != null;
			}
		});
		// The more button inside the "热门" module row, which is subject 1 in the served data.
		List<View> more = AppRule.views(AppRule.moduleRow(pickedList(main), "热门"), R.id.more_btn);
		more.get(0).performClick();
		Intent subject = AppRule.next(main);
		assertEquals(1, subject.getIntExtra("id", 0));
		SubjectVideoListActivity screen = Robolectric.buildActivity(SubjectVideoListActivity.class, subject).setup().get();
		mList = (ListView) screen.findViewById(R.id.list);

		waitForRows(10 + 1); // 20 videos two a row, and the row that loads more
		assertTrue(AppRule.withText(mList, "热门0") != null);
		// Makes the load-more row at position 10 the last visible one. An idle scroll state then
		// asks for the next page.
		mList.setSelection(10);
		AppRule.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mList.getLastVisiblePosition() == 10;
			}
		});
		((AbsListView.OnScrollListener) mList.getAdapter()).onScrollStateChanged(mList,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 27 videos at two a row round up to 14 rows.
		waitForRows(14); // all 27, and no more to load
		final PtrFrameLayout frame = (PtrFrameLayout) screen.findViewById(R.id.refresh_ptr_frame);
		AppRule.waitFor(new Callable<Boolean>() { // the first refresh's header closed (it stays 1 s of wall time)
			public Boolean call() {
				return !frame.isRefreshing() && frame.getContentView().getTop() == 0;
			}
		});
		screen.toolbarClick(null); // back to the top and refresh: the first page again
		waitForRows(10 + 1);
		assertTrue(AppRule.withText(mList, "热门0") != null);

		// 推送的专题（topic）：IntentBuilder 不带模块名，标题用服务器返回的
		final SubjectVideoListActivity pushed = Robolectric.buildActivity(SubjectVideoListActivity.class,
				IntentBuilder.getSubjectVideoListIntent(main, 2, false)).setup().get();
		// The pushed subject's title comes from the server response, so it is polled rather than
		// read at once.
		AppRule.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "纪录片精选".equals(((TextView) pushed.findViewById(R.id.toolbar_title)).getText().toString());
			}
		});
	}
}
