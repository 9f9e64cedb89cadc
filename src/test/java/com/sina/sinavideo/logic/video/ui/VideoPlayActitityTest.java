package com.sina.sinavideo.logic.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.VideoApplication;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.db.operator.FavoriteOperator;
import com.sina.sinavideo.logic.mine.favorite.FavoriteVideoActivity;
import com.sina.sinavideo.logic.mine.offline.OfflineActivity;
import com.sina.sinavideo.logic.mine.offline.OfflineAdapter;
import com.sina.sinavideo.logic.video.adapter.VideoDetailSectionedAdapter;
import com.sina.sinavideo.request.VDRequestConfig;
import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.util.VideoUtil;
import com.sina.sinavideo.view.PinnedHeaderFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import server.ApiServer;

/**
 * The video screens against the API server replacement: detail, related videos and playback, a TV series'
 * episodes and description, comments with paging and writing one, favourites, the offline cache, a web video.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActitityTest {

    private static final int ACTIVITY_ID = 2;

    private ApiServer mServer;
    private String mBase;

    @Before
    public void setUp() throws Exception {
        mServer = new ApiServer(0, new File("stubs/server/data"));
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getPort();
        System.setProperty(VDRequestConfig.PROPERTY_API_BASE, mBase);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        for (String vid : new String[] {"131001", "131007", "131008", "131009"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mBase + "/files/video.mp4?vid=" + vid),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    interface Cond { boolean ok(); }

    static void waitFor(Cond c) throws InterruptedException {
        for (int i = 0; i < 200 && !c.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openVideoShowsDetailRelatedAndPlays() throws Exception {
        final VideoPlayActitity activity = open("131001");
        assertEquals("新款手机评测", ((TextView) activity.findViewById(R.id.video_info_title)).getText().toString());
        waitFor(new Cond() { public boolean ok() { return adapter(activity).getVideoList().size() > 1; } });
        assertTrue(adapter(activity).getVideoList().size() > 1); // 相关视频接在后面
        assertTrue(VDVideoViewController.getInstance(activity).getIsPlaying());
    }

    /** A list item's click: VideoUtil.playVideo starts the screen that plays it. */
    private static Intent clickListItem(String vid, int activityId, String title) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        VideoUtil.playVideo(list, vid, activityId, "", title, "", false, "picked", "", "list");
        return shadowOf(list).getNextStartedActivity();
    }

    private VideoPlayActitity open(String vid) throws Exception {
        Intent intent = clickListItem(vid, 0, "");
        final VideoPlayActitity activity = Robolectric.buildActivity(VideoPlayActitity.class, intent).setup().get();
        final PinnedHeaderFrameLayout layout = (PinnedHeaderFrameLayout) activity.findViewById(R.id.pinned_header_layout);
        waitFor(new Cond() { public boolean ok() { return layout.getVisibility() == View.VISIBLE; } });
        return activity;
    }

    private static VideoDetailSectionedAdapter adapter(VideoPlayActitity a) {
        ListView lv = ((PinnedHeaderFrameLayout) a.findViewById(R.id.pinned_header_layout)).getPinnedHeaderListView();
        return (VideoDetailSectionedAdapter)
                ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void seriesEpisodesAndDescription() throws Exception {
        final VideoPlayActitity activity = open("131008");
        assertEquals("城市之光 第2集", ((TextView) activity.findViewById(R.id.info_adapter_header_series_cur_item_title)).getText().toString());
        assertEquals("共3集", ((TextView) activity.findViewById(R.id.info_adapter_header_series_count_info)).getText().toString());
        assertEquals(3, adapter(activity).getVideoList().size());
        assertEquals("城市之光 第2集", VDVideoViewController.getInstance(activity).getCurrentVideo().mTitle);

        activity.findViewById(R.id.info_adapter_header_drama_more).performClick();
        Intent desc = shadowOf(activity).getNextStartedActivityForResult().intent;
        TVDramaDescActivity drama = Robolectric.buildActivity(TVDramaDescActivity.class, desc).setup().get();
        ListView list = (ListView) drama.findViewById(R.id.tvdrama_desc_list);
        assertEquals(3, list.getAdapter().getCount());
        View item = list.getAdapter().getView(2, null, list);
        assertEquals("第三集", ((TextView) item.findViewById(R.id.tvdrama_text_title)).getText().toString());
        item.findViewById(R.id.tvdrama_text_watch).performClick();
        assertTrue(drama.isFinishing());
        shadowOf(activity).receiveResult(desc, Activity.RESULT_OK, shadowOf(drama).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("城市之光 第3集", VDVideoViewController.getInstance(activity).getCurrentVideo().mTitle);
    }

    @Test
    public void commentsArePagedAndAWrittenOneIsListed() throws Exception {
        for (int i = 0; i < 25; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL(mBase
                    + "/comment/post?channel=sp&newsid=sp-131007&content=c" + i).openConnection();
            c.getInputStream().close();
        }
        final VideoPlayActitity activity = open("131007");
        final VideoDetailSectionedAdapter adapter = adapter(activity);
        waitFor(new Cond() { public boolean ok() { return adapter.getCommentListSize() > 0; } });
        assertEquals(20, adapter.getCommentListSize());
        ListView lv = ((PinnedHeaderFrameLayout) activity.findViewById(R.id.pinned_header_layout)).getPinnedHeaderListView();
        adapter.getScrollListener().onScroll(lv, 10, 5, 15);
        adapter.getScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(new Cond() { public boolean ok() { return adapter.getCommentListSize() > 20; } });
        assertEquals(25, adapter.getCommentListSize());

        activity.findViewById(R.id.video_info_write_comment).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_info_bottom_comment).getVisibility());
        activity.findViewById(R.id.video_info_comment_publish).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.video_info_comment_content)).setText("拍得真好");
        activity.findViewById(R.id.video_info_comment_publish).performClick();
        waitFor(new Cond() { public boolean ok() { return adapter.getCommentListSize() > 25; } });
        assertEquals("拍得真好", adapter.getSecondItem(0).getContent());
        assertEquals(activity.getString(R.string.text_comment_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteAVideoAndRemoveItFromMineFavourites() throws Exception {
        final VideoPlayActitity activity = open("131001");
        activity.findViewById(R.id.video_info_bottom_collect).performClick();
        assertEquals(activity.getString(R.string.text_collect_success), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.video_info_bottom_collect).performClick(); // 取消收藏
        assertTrue(!FavoriteOperator.hasCollected(activity, "131001"));
        activity.findViewById(R.id.video_info_bottom_collect).performClick();

        FavoriteVideoActivity fav = Robolectric.buildActivity(
                FavoriteVideoActivity.class,
                IntentBuilder.getFavoriteIntent(activity)).setup().get();
        final RecyclerView rv = (RecyclerView) fav.findViewById(R.id.rv_data);
        waitFor(new Cond() { public boolean ok() { return rv.getAdapter().getItemCount() == 1; } });
        assertEquals(1, rv.getAdapter().getItemCount());
        fav.onMenuItemClick(((Toolbar) fav.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item_edit));
        fav.findViewById(R.id.common_choose_bottom_choose_all).performClick();
        fav.findViewById(R.id.common_choose_bottom_del).performClick();
        waitFor(new Cond() { public boolean ok() { return rv.getAdapter().getItemCount() == 0; } });
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(!FavoriteOperator.hasCollected(activity, "131001"));
    }

    @Test
    public void cacheAVideoWatchItInOfflinePlayAndDelete() throws Exception {
        final VideoPlayActitity activity = open("131007");
        activity.findViewById(R.id.video_info_bottom_cache).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_info_slidingdrawer).getVisibility());
        TextView sure = (TextView) activity.findViewById(R.id.cache_list_foot_sure);
        assertEquals("确定(1)", sure.getText().toString());
        sure.performClick();
        assertEquals(activity.getString(R.string.add_to_cache_list), ShadowToast.getTextOfLatestToast());

        waitFor(new Cond() { public boolean ok() { return VideoApplication.getInstance().mOperator.getDownloadInfoList().size() == 1; } });
        System.out.println("DB " + VideoApplication.getInstance().mOperator.getDownloadInfoList());
        final OfflineActivity off = Robolectric.buildActivity(
                OfflineActivity.class,
                IntentBuilder.getOffLineIntent(activity)).setup().get();
        final RecyclerView rv = (RecyclerView) off.findViewById(R.id.rv_data);
        waitFor(new Cond() { public boolean ok() { return rv.getAdapter().getItemCount() == 1; } });
        assertEquals(1, rv.getAdapter().getItemCount());
        final OfflineAdapter adapter = (OfflineAdapter) rv.getAdapter();
        waitFor(new Cond() { public boolean ok() { return !adapter.getItem(0).needDownload(); } });
        assertTrue(!adapter.getItem(0).needDownload());
        final String path = adapter.getItem(0).getFullDir();
        assertTrue(new File(path).length() > 0);

        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        rv.getChildAt(0).performClick();
        Intent play = shadowOf(off).getNextStartedActivity();
        assertEquals(VideoPlayActitity.class.getName(), play.getComponent().getClassName());
        assertEquals("131007", play.getStringExtra(VideoPlayActitity.VIDEO_INFO_VIDEO_ID));
        VideoPlayActitity player = Robolectric.buildActivity(VideoPlayActitity.class, play).setup().get();
        assertEquals(path, VDVideoViewController.getInstance(player).getCurrentVideo().mPlayUrl);

        off.onMenuItemClick(((Toolbar) off.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item_edit));
        off.findViewById(R.id.common_choose_bottom_choose_all).performClick();
        off.findViewById(R.id.common_choose_bottom_del).performClick();
        waitFor(new Cond() { public boolean ok() { return rv.getAdapter().getItemCount() == 0; } });
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(!new File(path).exists());
    }

    @Test
    public void webVideoOpensTheActivityPageInTheWebView() throws Exception {
        Intent intent = clickListItem("0", ACTIVITY_ID, "大直播");
        final VideoWebViewActivity activity = Robolectric.buildActivity(VideoWebViewActivity.class, intent).setup().get();
        final android.webkit.WebView web = (android.webkit.WebView) activity.findViewById(R.id.webView);
        waitFor(new Cond() { public boolean ok() { return shadowOf(web).getLastLoadedUrl() != null; } });
        assertEquals(mBase + "/activity/" + ACTIVITY_ID + ".html", shadowOf(web).getLastLoadedUrl());
        assertEquals("大直播", ((TextView) activity.findViewById(R.id.textview_title)).getText().toString());
    }
}
