/*
 * Runs the live chat screen against an ApiServer that serves the files under stubs/server/data.
 * setUp sets the API base and the SsoHandler uid, token and expiry as system properties, so login
 * completes without user input; tearDown stops the server and clears every property it set. open
 * starts LiveDetailsActivity for live vid 2001 and waits until the chat list shows text rows. The
 * first test sends an empty message and then a text message; the second records a voice message by
 * touch, waits for its row, and plays it. Every wait goes through waitUntil, which moves the main
 * looper's clock forward in 500 ms steps.
 */
package com.sina.sinavideo.logic.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.logic.account.AccountManager;
import com.sina.sinavideo.request.VDRequestConfig;
import com.sina.sinavideo.logic.live.LiveChatMsgAdapter;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** 直播详情(直播聊天室): 聊天列表、文字消息、语音消息的录制上传与播放 */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailsActivityTest {

    /**
     * A new server is started for each test and stopped in tearDown.
     */
    private ApiServer mServer;

    @Before
    public void setUp() throws Exception {
        // The port argument is 0, and the port actually used is read back with getPort to build
        // the API base.
        mServer = new ApiServer(0, new File("stubs/server/data"));
        mServer.start();
        System.setProperty(VDRequestConfig.PROPERTY_API_BASE, "http://127.0.0.1:" + mServer.getPort());
        System.setProperty(SsoHandler.PROPERTY_UID, "1001");
        System.setProperty(SsoHandler.PROPERTY_ACCESS_TOKEN, "token-1001");
        System.setProperty(SsoHandler.PROPERTY_EXPIRES_IN, "3600");
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty(VDRequestConfig.PROPERTY_API_BASE);
        System.clearProperty(SsoHandler.PROPERTY_UID);
        System.clearProperty(SsoHandler.PROPERTY_ACCESS_TOKEN);
        System.clearProperty(SsoHandler.PROPERTY_EXPIRES_IN);
    }

    private LiveDetailsActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailsActivity.class);
        // The live is chosen only by this vid extra; every chat row the tests read comes from the
        // server's data for it.
        intent.putExtra(LiveDetailsActivity.EXTRA_LIVING_VID, 2001);
        final LiveDetailsActivity activity = Robolectric.buildActivity(LiveDetailsActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        // Waiting for at least one visible text row means each test starts from a loaded chat
        // list.
        waitUntil(new Condition() {
            public boolean ok() {
                return rows(list, R.id.chat_text_msg).size() > 0;
            }
        });
        return activity;
    }

    @Test
    public void chatListShownAndATextMessageSent() throws Exception {
        LiveDetailsActivity activity = open();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        // The baseline is taken after loading, because the number of rows present at open can
        // vary, as the comment inside the send test explains.
        final int before = rows(list, R.id.chat_text_msg).size();

        // With the input empty, sending must show the toast and add no row.
        activity.findViewById(R.id.send_msg_button).performClick();
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, rows(list, R.id.chat_text_msg).size());

        ((EditText) activity.findViewById(R.id.chat_msg_input)).setText("开球了");
        activity.findViewById(R.id.send_msg_button).performClick(); // 先登录微博，登录后发出
        // 发出的消息在最上面，只出现一次(开场时直播数据的广播和请求可能同时拉取聊天列表，已有的行数不定)
        waitUntil(new Condition() {
            public boolean ok() {
                List<String> texts = rows(list, R.id.chat_text_msg);
                return texts.size() > before && texts.indexOf("开球了") == 0 && texts.lastIndexOf("开球了") == 0;
            }
        });
    }

    @Test
    public void aVoiceMessageRecordedUploadedListedAndPlayed() throws Exception {
        LiveDetailsActivity activity = open();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        activity.findViewById(R.id.switch_voice_button).performClick(); // 未登录时先登录微博
        waitUntil(new Condition() {
            public boolean ok() {
                return AccountManager.getInstance().getUserInfo() != null;
            }
        });
        // The wait above ends as soon as the user info exists, so this idle runs any UI work the
        // login posted before the touch events start.
        shadowOf(Looper.getMainLooper()).idle();

        // 按住说话一秒多，松开发送
        View record = activity.findViewById(R.id.chat_sound_record);
        // Both events use the same down time, as MotionEvent requires for one gesture; only the up
        // event's event time moves forward.
        long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Moving the looper clock 800 ms lets the long-press handling fire, which is what starts
        // the recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800)); // 长按
        // The loop spends about 1.5 s of real time while it keeps draining the main looper, which
        // is meant to give the recording real length.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        long up = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 5, 5, 0));
        waitUntil(new Condition() {
            public boolean ok() {
                return voiceRowOf(list, "小浪") != null;
            }
        });
        View voiceRow = voiceRowOf(list, "小浪");
        // The duration text is parsed as whole seconds. About 0.8 s of looper time plus 1.5 s of
        // wall time gives the accepted range of 1 to 3.
        int seconds = Integer.parseInt(((TextView) voiceRow.findViewById(R.id.voice_duration)).getText().toString());
        assertTrue("recorded about 2 s: " + seconds, seconds >= 1 && seconds <= 3);

        // 点开自己的语音：下载后播放
        ListAdapter a = list.getAdapter();
        // The list has header or footer views, so its adapter is a HeaderViewListAdapter, and the
        // chat adapter is the one it wraps.
        final LiveChatMsgAdapter chats = (LiveChatMsgAdapter) ((HeaderViewListAdapter) a).getWrappedAdapter();
        // Clicking the voice layout of the user's own row must download the audio and start
        // playback, which isPlaying reports.
        voiceRow.findViewById(R.id.chat_voice_layout).performClick();
        waitUntil(new Condition() {
            public boolean ok() {
                return chats.isPlaying();
            }
        });
    }

    /** user 发的语音消息那一行 */
    private static View voiceRowOf(ListView list, String user) {
        // Each row is built fresh with getView and no view to reuse. The method returns the first
        // row whose voice layout is visible and whose username matches, or null when there is no
        // such row or no adapter.
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            View voice = row == null ? null : row.findViewById(R.id.chat_voice_full_layout);
            if (voice != null && voice.getVisibility() == View.VISIBLE
                    && user.equals(((TextView) row.findViewById(R.id.username)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** 聊天列表各行里 id 的文字 */
    private static List<String> rows(ListView list, int id) {
        // A text is collected only when its view and its direct parent are both visible, because
        // rows of other types may still contain the id in a hidden view. The list keeps adapter
        // order, so index 0 is the top row, which the send test relies on.
        List<String> texts = new ArrayList<String>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            TextView t = row == null ? null : (TextView) row.findViewById(id);
            if (t != null && t.getVisibility() == View.VISIBLE && ((View) t.getParent()).getVisibility() == View.VISIBLE) {
                texts.add(t.getText().toString());
            }
        }
        return texts;
    }

    interface Condition {
        boolean ok();
    }

    private static void waitUntil(Condition c) throws InterruptedException {
        // The limit is 20 seconds of wall time; after that the wait fails with an AssertionError.
        long end = System.currentTimeMillis() + 20000;
        while (!c.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round moves the looper clock 500 ms, so delayed posts also fire, and then
            // sleeps briefly so background requests can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(10);
        }
    }
}
