/*
 * Checks several display and helper rules: play count and duration formatting, relative comment
 * times and Chinese numerals, the prompt before playing online video on a mobile network, and the
 * file cache of AsyncImageLoader. The mobile-network test counts play callbacks in mPlayed and
 * finds the prompt through ShadowDialog. The cache test serves a generated PNG from an in-process
 * HttpServer and loads it twice through load. The second load comes after the server is stopped,
 * so only the file cache can answer it.
 */
package com.sina.sinavideo.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.sdk.data.VDVideoInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 工具的规则: 播放数/时长/评论时间/剧集号的显示, 移动网络播放前的提示, 起屏图的文件缓存
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilRulesTest {

    @Test
    public void playCountAndPlayTime() {
        assertEquals("9999", StringUtil.formatPlayCount(9999));
        assertEquals("1万", StringUtil.formatPlayCount(10000));
        // From 10000 up, counts are shown in 万 with one decimal: 123456 is 12.3456万, shown as
        // 12.3万, while 10000 gives 1万 with no trailing .0.
        assertEquals("12.3万", StringUtil.formatPlayCount(123456));
        // 150000000 is 1.5亿, one 亿 being 100000000.
        assertEquals("1.5亿", StringUtil.formatPlayCount(150000000L));
        // 65000 ms is 1 min 5 s; an hour or more adds an hours field, so 3601000 ms is 01:00:01.
        assertEquals("01:05", StringUtil.generatePlayTime(65000));
        assertEquals("01:00:01", StringUtil.generatePlayTime(3601000));
    }

    @Test
    public void commentTimeAndEpisodeNumber() {
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // 20 s ago reads 刚刚, minutes and hours read as relative times, and 3 days ago falls back
        // to the given date format.
        assertEquals("刚刚", SinaUtil.getCommentTime(new Date(now - 20 * 1000), format));
        assertEquals("5分钟前", SinaUtil.getCommentTime(new Date(now - 5 * 60 * 1000), format));
        assertEquals("3小时前", SinaUtil.getCommentTime(new Date(now - 3 * 3600 * 1000), format));
        Date old = new Date(now - 3L * 24 * 3600 * 1000);
        assertEquals(format.format(old), SinaUtil.getCommentTime(old, format));

        // Chinese numerals: 10 and 12 drop a leading 一, while 1010 keeps 一十 for the tens and
        // writes 零 for the empty hundreds.
        assertEquals("一", SinaUtil.numToChina(1));
        assertEquals("十", SinaUtil.numToChina(10));
        assertEquals("十二", SinaUtil.numToChina(12));
        assertEquals("二十", SinaUtil.numToChina(20));
        assertEquals("一百零五", SinaUtil.numToChina(105));
        assertEquals("一千零一十", SinaUtil.numToChina(1010));
    }

    /**
     * A field so that the anonymous click listener can increment it.
     */
    private int mPlayed;

    @Test
    public void mobileNetworkAsksBeforePlaying() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VDGlobal.getInstance().init(activity);
        // Mobile playback starts disallowed, so an online URL must prompt.
        CommonSharedPreference.setAllowMobileNetwork(false);
        VideoHelperManager helper = new VideoHelperManager(new VDVideoViewController(activity), activity);
        View.OnClickListener play = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayed++;
            }
        };
        VDVideoInfo local = new VDVideoInfo();
        local.mPlayUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sinavideo/1.mp4";
        // A file under external storage plays at once, with no prompt.
        helper.playVideoMobileCheck(local, play, null);
        assertEquals(1, mPlayed);

        VDVideoInfo online = new VDVideoInfo();
        online.mPlayUrl = "http://127.0.0.1/1.m3u8";
        // An http URL only shows the dialog, and mPlayed stays 1 until the user confirms.
        helper.playVideoMobileCheck(online, play, null);
        assertEquals(1, mPlayed);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Confirming plays the video, closes the dialog and stores the allowance, so the next
        // online play runs without a dialog and mPlayed reaches 3.
        dialog.findViewById(R.id.button_sure).performClick();
        assertEquals(2, mPlayed);
        assertFalse(dialog.isShowing());
        assertTrue(CommonSharedPreference.isAllowMobileNetwork());
        helper.playVideoMobileCheck(online, play, null);
        assertEquals(3, mPlayed);
        helper.notifyPlayEnd();
    }

    /**
     * A one-element array lets the callback hand the bitmap back to load.
     */
    private final Bitmap[] mLoaded = new Bitmap[1];

    private Bitmap load(String url, File dir) throws InterruptedException {
        // Reset so that a bitmap from an earlier call cannot end this wait.
        mLoaded[0] = null;
        AsyncImageLoader loader = new AsyncImageLoader(RuntimeEnvironment.getApplication());
        loader.setCache2File(true);
        loader.setCachedDir(dir.getAbsolutePath());
        loader.downloadImage(url, true, new AsyncImageLoader.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String u) {
                mLoaded[0] = bitmap;
            }
        });
        // Polls up to 500 times at 10 ms (about 5 s), idling the main looper so the callback
        // posted there can run; returns null on timeout.
        for (int i = 0; i < 500 && mLoaded[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return mLoaded[0];
    }

    @Test
    public void splashImageIsCachedToFile() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x3 PNG; the width of 4 later shows the cached copy is the same image.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system choose a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/splash.png";
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "splash");

        assertNotNull(load(url, dir));
        // With the server stopped, the second load can succeed only from the single file the first
        // load wrote into dir.
        server.stop(0);
        assertEquals(1, dir.list().length);
        assertEquals(4, load(url, dir).getWidth());
    }
}
