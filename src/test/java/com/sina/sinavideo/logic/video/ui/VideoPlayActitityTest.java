/*
 * Exercises the video play screen against the API server that AppRule runs. Videos are opened
 * either from the main screen's picked tab or through VideoUtil.playVideo. setUp marks external
 * storage mounted, reports a connected Wi-Fi network, and makes ShadowMediaPlayer treat any local
 * file, or any URL answering 200 with video/mp4, as a 60-second video. Playback can therefore end
 * simply by moving the main looper's clock. Tests watch the player through VDVideoViewController:
 * watchTheAd waits for the config's ad and runs it to its end, and waitForPlaying matches the
 * current video's URL for the current resolution. History, favourites, offline, episode
 * description and web screens are built from the intents the play screen records.
 */
package com.sina.sinavideo.logic.video.ui;

import static org.junit.Assert.assertArrayEquals;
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.sinavideo.AppRule;
import com.sina.sinavideo.R;
import com.sina.sinavideo.VideoApplication;
import com.sina.sinavideo.common.ui.MainActivity;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.coreplayer.splayer.SystemVideoView;
import com.sina.sinavideo.db.operator.FavoriteOperator;
import com.sina.sinavideo.logic.mine.favorite.FavoriteVideoActivity;
import com.sina.sinavideo.logic.mine.history.PlayHistoryActivity;
import com.sina.sinavideo.logic.mine.history.PlayHistoryAdapter;
import com.sina.sinavideo.logic.mine.offline.OfflineActivity;
import com.sina.sinavideo.logic.mine.offline.OfflineAdapter;
import com.sina.sinavideo.logic.mine.offline.model.VideoDownloadInfo;
import com.sina.sinavideo.logic.video.adapter.VideoDetailSectionedAdapter;
import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.util.VideoUtil;
import com.sina.sinavideo.view.PinnedHeaderFrameLayout;

import org.junit.Before;
import org.junit.Rule;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The video screens against the API server replacement: detail, the config's video ad, related videos and playback,
 * the player plugin's update, a TV series' episodes, resolutions and description, comments with paging and writing one,
 * favourites, the offline cache played with the network off, a web video.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActitityTest {

    /**
     * This id is passed to playVideo as the activityId, and the web page is expected at
     * /activity/2.html under the server's base.
     */
    private static final int ACTIVITY_ID = 2;

    @Rule
    public AppRule mApp = new AppRule();
    /**
     * The base is built in setUp from the port of the server that AppRule started, so expected
     * URLs follow whatever port it got.
     */
    private String mBase;

    @Before
    public void setUp() throws Exception {
        mBase = "http://127.0.0.1:" + mApp.server.getPort();
        // Storage is reported as mounted, which the offline cache test needs in order to write the
        // downloaded file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setNetwork(NetworkInfo.State.CONNECTED);
        // 服务器上的、或缓存在本机的视频都是一分钟长
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // The source string is read by reflection from DataSource's private dataSource
                // field. Sources that are not videos get no media info.
                String url = ReflectionHelpers.getField(source, "dataSource");
                // MediaInfo(60000, 0) means a length of 60000 ms and no preparation delay, which
                // is why idling 60 s ends a video.
                return isVideo(url) ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null;
            }
        });
    }

    /**
     * A path that names an existing file counts as a video. Otherwise the URL is requested, and
     * any IOException, including a malformed URL, counts as not a video.
     */
    private static boolean isVideo(String url) {
        try {
            if (new File(url).isFile()) {
                return true;
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            return c.getResponseCode() == 200 && "video/mp4".equals(c.getContentType());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * DetailedState.valueOf(state.name()) works for both CONNECTED and DISCONNECTED, the only
     * states the tests pass, because both enums have those names.
     */
    private static void setNetwork(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    /**
     * A single-method condition the waitFor helper below polls.
     */
    interface Cond { boolean ok(); }

    /**
     * Polls up to 600 times, 25 ms apart (600 × 25 ms = 15 s). It does not fail on timeout, so
     * each caller asserts afterward. A final idle runs any work posted during the last check.
     */
    static void waitFor(Cond c) throws InterruptedException {
        for (int i = 0; i < 600 && !c.ok(); i++) { // 最多15秒
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the list of the picked tab, once it shows its modules */
    private static ListView pickedList(MainActivity main) {
        // The window can hold several R.id.list views. The first whose adapter has more than one
        // row is taken as the loaded picked list, and null is returned while none has loaded.
        for (View v : AppRule.views(main.getWindow().getDecorView(), R.id.list)) {
            ListView list = ((PullToRefreshListView) v).getRefreshableView();
            if (list.getAdapter() != null && list.getAdapter().getCount() > 1) {
                return list;
            }
        }
        return null;
    }

    /** from the app's start: the index-th video of a module of the picked tab, tapped */
    private VideoPlayActitity openFromPicked(String module, int index) throws Exception {
        // The next three steps wait for the picked list, tap the index-th picture of the named
        // module, and build the play screen from the intent that tap started.
        final MainActivity main = mApp.launch();
        AppRule.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pickedList(main) != null;
            }
        });
        AppRule.views(AppRule.moduleRow(pickedList(main), module), R.id.pc_gridview_item_pic).get(index).performClick();
        return Robolectric.buildActivity(VideoPlayActitity.class, AppRule.next(main)).setup().get();
    }

    /** the player plays the video of this title (any when null) from this address */
    private static void waitForPlaying(final VDVideoViewController c, final String title, final String url)
            throws Exception {
        // The condition compares against the URL for the controller's current resolution, so a
        // resolution change is part of what it waits for. The title is checked only after playback
        // has started.
        AppRule.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return c.getIsPlaying() && url.equals(c.getCurrentVideo().getPlayUrl(c.getResolution()));
            }
        });
        if (title != null) {
            assertEquals(title, c.getCurrentVideo().mTitle);
        }
    }

    /** the video ad of the served config, known by its library id, plays to its end */
    private void watchTheAd(VDVideoViewController c) throws Exception {
        // The ad is identified by its vid and tags in the URL; the test also asserts the
        // mIsInsertAD flag.
        waitForPlaying(c, "纪录片观影周", mBase + "/files/video.mp4?vid=131007&tags=videoapp_android");
        assertTrue(c.getCurrentVideo().mIsInsertAD);
        // Moving the looper clock 60 s, the length every video is given, plays the ad to its end
        // so the chosen video can start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    }

    @Test
    public void pickedVideoPlaysAfterTheAdThenARelatedOneAndHistoryListsThem() throws Exception {
        VideoPlayActitity activity = openFromPicked("热门", 0);
        VDVideoViewController c = VDVideoViewController.getInstance(activity);
        watchTheAd(c);
        waitForPlaying(c, "足球联赛精彩进球", mBase + "/files/video.mp4?vid=131003");
        ListView related = (ListView) activity.findViewById(R.id.play_list_view); // 播放器里的相关视频列表
        // Position 1 of the related list is the second related video, and another ad plays before
        // it.
        related.performItemClick(null, 1, 0);
        watchTheAd(c);
        waitForPlaying(c, "篮球总决赛回顾", mBase + "/files/video.mp4?vid=131004&tags=videoapp_android");

        // 准备插件时开始的插件升级：下载的插件放在插件管理找它的地方，在这里加载不了，仍用系统播放器
        final File plugin = new File(activity.getFilesDir(), "sinaplugin/MINIplayercore.apk");
        AppRule.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return plugin.exists();
            }
        });
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/player-plugin.apk").toPath()),
                Files.readAllBytes(plugin.toPath()));
        assertTrue(c.getVideoView() instanceof SystemVideoView);

        PlayHistoryActivity history = Robolectric.buildActivity(PlayHistoryActivity.class,
                IntentBuilder.getHistoryIntent(activity)).setup().get();
        final RecyclerView rv = (RecyclerView) history.findViewById(R.id.rv_data);
        // The history must hold both videos, most recent first.
        waitFor(new Cond() { public boolean ok() { return rv.getAdapter().getItemCount() == 2; } });
        PlayHistoryAdapter items = (PlayHistoryAdapter) rv.getAdapter();
        assertEquals("篮球总决赛回顾", items.getItem(0).getVideoName());
        assertEquals("足球联赛精彩进球", items.getItem(1).getVideoName());
    }

    /** A list item's click: VideoUtil.playVideo starts the screen that plays it. */
    private static Intent clickListItem(String vid, int activityId, String title) {
        // A plain Activity is enough as the caller: playVideo only starts the next screen, and the
        // recorded intent is returned.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        VideoUtil.playVideo(list, vid, activityId, "", title, "", false, "picked", "", "list");
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * Builds the play screen for vid through a list click with activityId 0, then waits until the
     * pinned header layout is visible, which marks the detail as loaded.
     */
    private VideoPlayActitity open(String vid) throws Exception {
        Intent intent = clickListItem(vid, 0, "");
        final VideoPlayActitity activity = Robolectric.buildActivity(VideoPlayActitity.class, intent).setup().get();
        final PinnedHeaderFrameLayout layout = (PinnedHeaderFrameLayout) activity.findViewById(R.id.pinned_header_layout);
        waitFor(new Cond() { public boolean ok() { return layout.getVisibility() == View.VISIBLE; } });
        return activity;
    }

    /**
     * The pinned header list has header views, so the sectioned adapter is the one inside its
     * HeaderViewListAdapter.
     */
    private static VideoDetailSectionedAdapter adapter(VideoPlayActitity a) {
        ListView lv = ((PinnedHeaderFrameLayout) a.findViewById(R.id.pinned_header_layout)).getPinnedHeaderListView();
        return (VideoDetailSectionedAdapter)
                ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void seriesEpisodePlaysInHdThenAnotherPickedFromTheEpisodeList() throws Exception {
        // Index 1 of the 纪录片 module is episode 2 of a three-episode series.
        final VideoPlayActitity activity = openFromPicked("纪录片", 1);
        VDVideoViewController c = VDVideoViewController.getInstance(activity);
        watchTheAd(c);
        waitForPlaying(c, "城市之光 第2集", mBase + "/files/video.mp4?vid=131008&tags=videoapp_android");
        assertEquals("城市之光 第2集", ((TextView) activity.findViewById(R.id.info_adapter_header_series_cur_item_title)).getText().toString());
        assertEquals("共3集", ((TextView) activity.findViewById(R.id.info_adapter_header_series_count_info)).getText().toString());
        assertEquals(3, adapter(activity).getVideoList().size());

        // 清晰度：这一集有标清、高清两个地址
        activity.findViewById(R.id.resolutionBtn).performClick();
        ViewGroup resolutions = (ViewGroup) activity.findViewById(R.id.resolutionList);
        List<String> shown = new ArrayList<String>();
        // Only visible children are collected, because hidden entries may stay in the layout for
        // resolutions this episode lacks.
        for (int i = 0; i < resolutions.getChildCount(); i++) {
            if (resolutions.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add(((TextView) resolutions.getChildAt(i)).getText().toString());
            }
        }
        assertEquals(View.VISIBLE, resolutions.getVisibility());
        assertEquals("[标清, 高清]", shown.toString());
        AppRule.withText(resolutions, "高清").performClick();
        // Picking 高清 must switch the playing URL to the -hd vid.
        waitForPlaying(c, "城市之光 第2集", mBase + "/files/video.mp4?vid=131008-hd&tags=videoapp_android");
        assertTrue(AppRule.withText(resolutions, "高清").isSelected());
        assertEquals("高清", ((TextView) activity.findViewById(R.id.resolutionBtn)).getText().toString());

        // 选集：播放器里的剧集列表
        ((AdapterView) activity.findViewById(R.id.play_grid_view)).performItemClick(null, 2, 0);
        watchTheAd(c);
        waitForPlaying(c, "城市之光 第3集", mBase + "/files/video.mp4?vid=131009&tags=videoapp_android"); // 只有标清

        activity.findViewById(R.id.info_adapter_header_drama_more).performClick();
        // The description screen is started for a result, so its intent is taken from the
        // for-result record.
        Intent desc = shadowOf(activity).getNextStartedActivityForResult().intent;
        TVDramaDescActivity drama = Robolectric.buildActivity(TVDramaDescActivity.class, desc).setup().get();
        ListView list = (ListView) drama.findViewById(R.id.tvdrama_desc_list);
        assertEquals(3, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("第一集", ((TextView) item.findViewById(R.id.tvdrama_text_title)).getText().toString());
        item.findViewById(R.id.tvdrama_text_watch).performClick();
        assertTrue(drama.isFinishing());
        // The result of tapping watch on the first item is delivered back to the play screen as
        // the system would, and that makes episode 1 play.
        shadowOf(activity).receiveResult(desc, Activity.RESULT_OK, shadowOf(drama).getResultIntent());
        waitForPlaying(c, "城市之光 第1集", mBase + "/files/video.mp4?vid=131007&tags=videoapp_android");
        // 选的这一集播完，接着放它的下一集
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitForPlaying(c, "城市之光 第2集", mBase + "/files/video.mp4?vid=131008-hd&tags=videoapp_android");
    }

    @Test
    public void commentsArePagedAndAWrittenOneIsListed() throws Exception {
        // Before the screen opens, 25 comments are posted to the same newsid the detail asks for,
        // which gives one full page of 20 and a second page of 5.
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
        // The first visible row is 10, with 5 rows visible and 15 in total, so 10 + 5 = 15 puts
        // the last row on screen. The idle state that follows then loads the next page, for 25
        // comments in all.
        adapter.getScrollListener().onScroll(lv, 10, 5, 15);
        adapter.getScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(new Cond() { public boolean ok() { return adapter.getCommentListSize() > 20; } });
        assertEquals(25, adapter.getCommentListSize());

        activity.findViewById(R.id.video_info_write_comment).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_info_bottom_comment).getVisibility());
        // Publishing with empty content must show the "请输入评论内容" toast.
        activity.findViewById(R.id.video_info_comment_publish).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.video_info_comment_content)).setText("拍得真好");
        activity.findViewById(R.id.video_info_comment_publish).performClick();
        waitFor(new Cond() { public boolean ok() { return adapter.getCommentListSize() > 25; } });
        // The new comment must be the first item of the second section, and the success toast must
        // show.
        assertEquals("拍得真好", adapter.getSecondItem(0).getContent());
        assertEquals(activity.getString(R.string.text_comment_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteAVideoAndRemoveItFromMineFavourites() throws Exception {
        final VideoPlayActitity activity = open("131001");
        // Three clicks (collect, cancel, collect) leave the video favourited exactly once, so the
        // favourites list must show one item.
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
        // Edit mode, then choose all, then delete must empty the list and also remove the
        // favourite record.
        fav.onMenuItemClick(((Toolbar) fav.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item_edit));
        fav.findViewById(R.id.common_choose_bottom_choose_all).performClick();
        fav.findViewById(R.id.common_choose_bottom_del).performClick();
        waitFor(new Cond() { public boolean ok() { return rv.getAdapter().getItemCount() == 0; } });
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(!FavoriteOperator.hasCollected(activity, "131001"));
    }

    @Test
    public void cacheAVideoWatchItOfflineWithTheNetworkOffAndDelete() throws Exception {
        mApp.launch();
        final VideoPlayActitity activity = open("131007");
        // The cache click opens the drawer after a short delay. Its footer counts the selected
        // videos, here one.
        activity.findViewById(R.id.video_info_bottom_cache).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_info_slidingdrawer).getVisibility());
        TextView sure = (TextView) activity.findViewById(R.id.cache_list_foot_sure);
        assertEquals("确定(1)", sure.getText().toString());
        sure.performClick();
        assertEquals(activity.getString(R.string.add_to_cache_list), ShadowToast.getTextOfLatestToast());

        // 等下完再开离线列表：在连上文件之前读出的条目，收不到文件的大小和路径（列表的监听在那之后才挂上）
        waitFor(new Cond() { public boolean ok() {
            List<VideoDownloadInfo> infos = VideoApplication.getInstance().mOperator.getDownloadInfoList();
            return infos.size() == 1 && !infos.get(0).needDownload(); } });
        // The download list is only printed to the test output; nothing checks it.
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
        // The cached file must exist with some length, because the same path is later expected as
        // the offline play URL.
        final String path = adapter.getItem(0).getFullDir();
        assertTrue(new File(path).length() > 0);

        // The RecyclerView gets a fixed 480×800 size and a layout pass so that it creates the
        // child view the next line clicks.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        rv.getChildAt(0).performClick();
        Intent play = shadowOf(off).getNextStartedActivity();
        assertEquals(VideoPlayActitity.class.getName(), play.getComponent().getClassName());
        assertEquals("131007", play.getStringExtra(VideoPlayActitity.VIDEO_INFO_VIDEO_ID));
        // The network is reported down and the server is stopped before the player is built, so
        // the video can only play from the cached path.
        setNetwork(NetworkInfo.State.DISCONNECTED);
        mApp.server.stop();
        VideoPlayActitity player = Robolectric.buildActivity(VideoPlayActitity.class, play).setup().get();
        waitForPlaying(VDVideoViewController.getInstance(player), null, path); // 广告没网播不了，就此结束

        // Deleting every offline item must empty the list and remove the cached file itself.
        off.onMenuItemClick(((Toolbar) off.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item_edit));
        off.findViewById(R.id.common_choose_bottom_choose_all).performClick();
        off.findViewById(R.id.common_choose_bottom_del).performClick();
        waitFor(new Cond() { public boolean ok() { return rv.getAdapter().getItemCount() == 0; } });
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(!new File(path).exists());
    }

    @Test
    public void webVideoOpensTheActivityPageInTheWebView() throws Exception {
        // vid "0" with ACTIVITY_ID and a title must start VideoWebViewActivity rather than the
        // play screen.
        Intent intent = clickListItem("0", ACTIVITY_ID, "大直播");
        final VideoWebViewActivity activity = Robolectric.buildActivity(VideoWebViewActivity.class, intent).setup().get();
        final android.webkit.WebView web = (android.webkit.WebView) activity.findViewById(R.id.webView);
        waitFor(new Cond() { public boolean ok() { return shadowOf(web).getLastLoadedUrl() != null; } });
        // The loaded page must be this activity's page under the server's base, and the title must
        // be the one passed to playVideo.
        assertEquals(mBase + "/activity/" + ACTIVITY_ID + ".html", shadowOf(web).getLastLoadedUrl());
        assertEquals("大直播", ((TextView) activity.findViewById(R.id.textview_title)).getText().toString());
        assertTrue(!web.getSettings().getAllowFileAccessFromFileURLs()); // 文件页面读不到别的本地文件
    }
}
