/*
 * A test builds three PlayHistory entries dated now, three days ago and thirty days ago, and
 * checks that PlayHistoryHeaderAdapter gives them the today, within-a-week and earlier header ids.
 * It places them in a RecyclerView with a sticky-headers decoration and forces a 480×800 layout,
 * so each row can be checked. The rows must show the title and percentage, a fallback title when
 * the name is empty, and the from-others note in place of progress for an entry that cannot play.
 * The configured plain Application keeps the app's own application class out of this test.
 */
package com.sina.sinavideo.logic.mine.history;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eowise.recyclerview.stickyheaders.StickyHeadersBuilder;
import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.logic.mine.history.model.PlayHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放历史列表：按今天、一周内、更早分组，显示标题和进度
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayHistoryAdapterTest {

    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Every entry has progress 30 and trag time 60. Only id, name, time and the playable flag
     * change.
     */
    private static PlayHistory history(int id, String name, long lastTime, boolean canPlay) {
        PlayHistory h = new PlayHistory();
        h.setId(id);
        h.setVideoName(name);
        h.setLastTime(lastTime);
        h.setProgress(30);
        h.setTragTime(60);
        // true is stored as 1 and false as 0 in isPlay.
        h.setIsPlay(canPlay ? 1 : 0);
        return h;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void historyIsListedUnderTodayThisWeekAndEarlier() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // VDGlobal is initialised with the activity before the adapter binds any row.
        VDGlobal.getInstance().init(activity);
        long now = System.currentTimeMillis();
        List<PlayHistory> histories = new ArrayList<PlayHistory>();
        histories.add(history(1, "今天看的", now, true));
        // Three days back falls in the within-a-week group. The empty name tests the fallback
        // title.
        histories.add(history(2, "", now - 3 * DAY, true));
        histories.add(history(3, "早先看的", now - 30 * DAY, false));

        PlayHistoryAdapter adapter = new PlayHistoryAdapter();
        adapter.setAdapterData(histories);
        PlayHistoryHeaderAdapter headers = new PlayHistoryHeaderAdapter();
        // The header adapter reads the same list the row adapter holds, so both see the same
        // positions.
        headers.setAdapterData(adapter.getData());
        // Header ids are the string resource ids of the group titles.
        assertEquals(R.string.activity_history_header_title1, headers.getHeaderId(0));
        assertEquals(R.string.activity_history_header_title2, headers.getHeaderId(1));
        assertEquals(R.string.activity_history_header_title3, headers.getHeaderId(2));

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        list.addItemDecoration(new StickyHeadersBuilder().setAdapter(adapter).setRecyclerView(list)
                .setStickyHeadersAdapter(headers).build());
        // The view is sized and laid out by hand so the RecyclerView creates its children without
        // running the main looper.
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // All three rows fit in 800 px, so each position has a child view.
        assertEquals(3, list.getChildCount());
        View today = list.getChildAt(0);
        assertEquals("今天看的", text(today, R.id.user_center_adapter_item_title));
        // 50% matches progress 30 out of trag time 60.
        assertEquals("50%", text(today, R.id.history_adapter_item_percentage));
        assertEquals(View.GONE, today.findViewById(R.id.history_adapter_item_from_others).getVisibility());
        // 没有标题的视频
        assertEquals(activity.getString(R.string.video_title_not_get),
                text(list.getChildAt(1), R.id.user_center_adapter_item_title));
        // 不能播放的（别处看的）只显示来源
        View earlier = list.getChildAt(2);
        assertEquals(View.VISIBLE, earlier.findViewById(R.id.history_adapter_item_from_others).getVisibility());
        // The entry that cannot play hides its progress.
        assertEquals(View.GONE, earlier.findViewById(R.id.history_adapter_item_progress).getVisibility());
    }
}
