/*
 * A test stores three play-history rows through VideoDetailsOperator and backdates one of them
 * through the content provider. It then checks that PlayHistoryActivity orders them newest first,
 * under today and earlier group titles. A long click enters choice mode and one row is deleted;
 * then select-all plus a confirmed dialog clears the rest and the empty view appears. The idle
 * helper waits for the adapter to reach each expected count and lays out the list, so getChildAt
 * has rows to click.
 */
package com.sina.sinavideo.logic.mine.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sina.sinavideo.R;
import com.sina.sinavideo.db.column.PlayHistoryColumns;
import com.sina.sinavideo.db.operator.VideoDetailsOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * 播放历史：按日期分组（今天/一周内/更早），删一条，再全选删光
 */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryActivityTest {

	/**
	 * Polls up to 500 times, about 5 seconds, idling the main looper until the adapter count
	 * matches. It does not fail on timeout, so the assertions that follow report the mismatch. The
	 * fixed 480×800 layout creates the child views.
	 */
	private static void idle(RecyclerView list, int count) throws InterruptedException {
		for (int i = 0; i < 500 && list.getAdapter().getItemCount() != count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	@Test
	public void groupedByDateThenOneRemovedThenAllCleared() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		VideoDetailsOperator.save(context, "新闻联播", "131001", "", "", "", "", 600L);
		// The pause makes the next save's last_time later, so 天气预报 sorts ahead of 新闻联播 under
		// last_time DESC.
		Thread.sleep(5);
		VideoDetailsOperator.save(context, "天气预报", "131002", "", "", "", "", 300L);
		VideoDetailsOperator.save(context, "体育新闻", "131003", "", "", "", "", 300L);
		ContentValues old = new ContentValues();
		// 10 × 24 × 3600 × 1000 = 864,000,000 ms, ten days back, which puts 体育新闻 in the third
		// group. The trailing L keeps the product in long.
		old.put("last_time", System.currentTimeMillis() - 10 * 24 * 3600 * 1000L);
		context.getContentResolver().update(PlayHistoryColumns.CONTENT_URI, old, "video_vid=?", new String[] { "131003" });

		PlayHistoryActivity activity = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_data);
		idle(list, 3);
		PlayHistoryAdapter adapter = (PlayHistoryAdapter) list.getAdapter();
		assertEquals(3, adapter.getItemCount());
		// The newest row comes first. 体育新闻 was saved last but is third because of the backdated
		// last_time.
		assertEquals("天气预报", adapter.getItem(0).getVideoName());
		assertEquals(R.string.activity_history_header_title1, adapter.getItem(0).getKindResId());
		assertEquals(R.string.activity_history_header_title1, adapter.getItem(1).getKindResId());
		assertEquals("体育新闻", adapter.getItem(2).getVideoName());
		assertEquals(R.string.activity_history_header_title3, adapter.getItem(2).getKindResId());

		// The long click on the first row enters choice mode, and the delete that follows removes
		// only that row.
		list.getChildAt(0).performLongClick();
		activity.findViewById(R.id.common_choose_bottom_del).performClick();
		idle(list, 2);
		// The database holds two rows as well, so the delete reached storage and not just the
		// adapter.
		assertEquals(2, VideoDetailsOperator.getPlayHistoryToList(context, "last_time DESC").size());
		assertEquals("新闻联播", adapter.getItem(0).getVideoName());

		list.getChildAt(0).performLongClick();
		activity.findViewById(R.id.common_choose_bottom_choose_all).performClick();
		activity.findViewById(R.id.common_choose_bottom_del).performClick();
		// Deleting everything asks for confirmation, and button_sure confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
		idle(list, 0);
		assertEquals(0, VideoDetailsOperator.getPlayHistoryToList(context, "last_time DESC").size());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_data_empty).getVisibility());
	}
}
