/*
 * Robolectric tests drive the live detail screen through five flows: opening a live from the
 * picked list, showing and sending chat text, recording voice messages, liking a team, and
 * subscribing to or cancelling a start reminder. Most tests call open, which builds the screen
 * from an IntentBuilder intent and waits until the people count is filled in. waitUntil and the
 * inline loops idle the main looper while sleeping real time, so replies handled on other threads
 * can reach the screen. post and roomSize send HTTP requests to URLs from VDRequestConfig, either
 * acting as another user or counting a chat room's messages. Login is simulated with SsoHandler
 * system properties, which tearDown clears after every test.
 */
package com.sina.sinavideo.logic.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.sinavideo.AppRule;
import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.MainActivity;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.db.operator.LiveVideoOperator;
import com.sina.sinavideo.db.operator.LivingOperator;
import com.sina.sinavideo.request.VDRequestConfig;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** 直播详情(评论系统聊天): 从精选/频道打开、聊天、点赞、预约与提醒 */
@RunWith(RobolectricTestRunner.class)
public class V2LiveDetailsActivityTest {

    /**
     * The rule supplies launch, waitFor, withText and next, which the picked-list test uses to
     * reach the screen the way a user would.
     */
    @Rule
    public AppRule app = new AppRule();

    @After
    public void tearDown() {
        // The chat and voice tests set these three login properties, so they are removed here and
        // the next test starts logged out.
        System.clearProperty(SsoHandler.PROPERTY_UID);
        System.clearProperty(SsoHandler.PROPERTY_ACCESS_TOKEN);
        System.clearProperty(SsoHandler.PROPERTY_EXPIRES_IN);
    }

    /**
     * Builds the intent with the given live id and -1, creates and sets up the activity, then
     * blocks until people_num shows text. Returns a screen whose detail data has arrived, or fails
     * with "timed out" after 20 seconds.
     */
    private V2LiveDetailsActivity open(int liveId) throws Exception {
        Intent intent = IntentBuilder.getPlayLiveDetailIntent(RuntimeEnvironment.getApplication(), liveId, -1);
        final V2LiveDetailsActivity activity = Robolectric.buildActivity(V2LiveDetailsActivity.class, intent).setup().get();
        waitUntil(new Condition() {
            public boolean ok() {
                // text returns "" when the view is not found yet, so this one check covers both a
                // missing view and an empty count.
                return text(activity, R.id.people_num).length() > 0;
            }
        });
        return activity;
    }

    @Test
    public void opensALiveFromPickedWithStatusAndScoreRefreshedByThePermanent() throws Exception {
        // 精选页的直播格子（直播数据的常驻服务随程序启动）：点开进入详情
        MainActivity main = app.launch();
        // The pull-to-refresh wrapper holds the real ListView, and that ListView is the one to
        // scroll and search.
        final ListView picked = ((PullToRefreshListView) main.findViewById(R.id.list)).getRefreshableView();
        AppRule.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Selecting row 1 on every poll keeps the live cell laid out, so withText can find
                // it once the data has loaded.
                picked.setSelection(1); // 轮播图下面
                return AppRule.withText(picked, "红队VS蓝队  1:0") != null;
            }
        });
        ((View) AppRule.withText(picked, "红队VS蓝队  1:0").getParent().getParent()).performClick();
        // next returns the intent that the click started from main, so the screen is built from
        // the extras the picked list put into it.
        final V2LiveDetailsActivity activity = Robolectric.buildActivity(V2LiveDetailsActivity.class, AppRule.next(main)).setup().get();
        // Runs the main-thread work posted during setup, so the score, schedule and counts are
        // bound before they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("在线人数：", text(activity, R.id.people_text));
        assertEquals("1200", text(activity, R.id.people_num));
        assertEquals("1", text(activity, R.id.team1_score));
        assertEquals("0", text(activity, R.id.team2_score));
        assertEquals("上半场 30'", text(activity, R.id.game_schedule));
        assertEquals("10", text(activity, R.id.left_team_like_num));

        // 别的用户点了赞：直播动态数据的常驻服务按服务器给的间隔（30秒）取到后广播，详情页跟着刷新；
        // 主线程的钟不比墙上的钟快，详情页自己一分钟一次的请求还没到
        post(VDRequestConfig.getInstance().getLiveLikedUrl(), "live_id=2001&team=red");
        // 45 seconds of wall time leaves a margin over the 30-second server interval named in the
        // comment above.
        long end = System.currentTimeMillis() + 45000;
        // The loop ends when the left like count goes from 10 to 11, one more than the value
        // checked just before the post.
        while (!"11".equals(text(activity, R.id.left_team_like_num))) {
            assertTrue("refreshed by the live dynamic data service", System.currentTimeMillis() < end);
            // Each pass advances the looper by 10 ms and sleeps 10 ms of real time, so simulated
            // time does not get ahead of the service's real polling.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void chatListShownAndATextMessageSentAfterLogin() throws Exception {
        final V2LiveDetailsActivity activity = open(2001);
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        // Waits for at least one text row, so before counts messages already in the room rather
        // than an empty list.
        waitUntil(new Condition() {
            public boolean ok() {
                return chats(list).size() > 0;
            }
        });
        int before = chats(list).size();

        // The input is still empty and no login properties are set yet, so the click must only
        // raise the empty-content toast.
        activity.findViewById(R.id.send_msg_button).performClick();
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());

        System.setProperty(SsoHandler.PROPERTY_UID, "1001");
        System.setProperty(SsoHandler.PROPERTY_ACCESS_TOKEN, "token-1001");
        System.setProperty(SsoHandler.PROPERTY_EXPIRES_IN, "3600");
        ((EditText) activity.findViewById(R.id.chat_msg_input)).setText("红队加油");
        activity.findViewById(R.id.send_msg_button).performClick();
        // The new message is expected as one more row at index 0, because chats lists the newest
        // message first.
        final int expected = before + 1;
        waitUntil(new Condition() {
            public boolean ok() {
                return chats(list).size() == expected && "红队加油".equals(chats(list).get(0));
            }
        });

        // 别人发的消息在下一次刷新时出现在列表最上面
        post(VDRequestConfig.getInstance().getV2SendLiveChatMsgUrl(),
                "newsid=live-3001&content=%E8%93%9D%E9%98%9F%E5%8A%A0%E6%B2%B9&access_token=token-1002");
        waitUntil(new Condition() {
            public boolean ok() {
                return chats(list).size() == expected + 1 && "蓝队加油".equals(chats(list).get(0));
            }
        });
    }

    @Test
    public void aVoiceMessageSentEndsTheSendAndTheNextIsRecorded() throws Exception {
        // The login properties are set before open, so the screen starts logged in and the voice
        // button does not ask for a login.
        System.setProperty(SsoHandler.PROPERTY_UID, "1001");
        System.setProperty(SsoHandler.PROPERTY_ACCESS_TOKEN, "token-1001");
        System.setProperty(SsoHandler.PROPERTY_EXPIRES_IN, "3600");
        V2LiveDetailsActivity activity = open(2001);
        activity.findViewById(R.id.switch_voice_button).performClick(); // 未登录时先登录微博
        View record = activity.findViewById(R.id.chat_sound_record);
        final View progress = activity.findViewById(R.id.send_voice_progress);
        // The count comes from the server's seq for room chat2001, so the final check counts
        // messages the server received, not rows on screen.
        int before = roomSize("chat2001");
        // Two rounds check that the first send leaves the recorder ready for the next.
        for (int i = 0; i < 2; i++) { // 发完一条，下一条照样录（不是"说话时间太短"）
            // 按住说话一秒多，松开发送：发送中显示进度，服务器应答后收起
            long down = SystemClock.uptimeMillis();
            // Both down time and event time are now. The up event below reuses this down time, so
            // the two form one gesture.
            record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800)); // 长按
            // Idles for 1.5 seconds of real time so the recording lasts over a second, as the
            // comment above requires.
            for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Event time is the current uptime, so the gesture lasts about 800 ms plus the real
            // time that has passed.
            record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
            // Allows up to 5 seconds for the progress view to appear, which shows the recording
            // ended and the upload began.
            for (long end = System.currentTimeMillis() + 5000; progress.getVisibility() != View.VISIBLE; Thread.sleep(10)) {
                assertTrue("recorded and sending", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Progress returning to GONE marks the server's reply. Only then does the next round
            // press the button again.
            waitUntil(new Condition() {
                public boolean ok() {
                    return progress.getVisibility() == View.GONE;
                }
            });
        }
        // seq grew by exactly 2, so both rounds reached the server.
        assertEquals(before + 2, roomSize("chat2001")); // 两条都发到了直播的聊天室
    }

    @Test
    public void likingATeamCountsOnceAndIsKept() throws Exception {
        V2LiveDetailsActivity activity = open(2001);
        String before = text(activity, R.id.left_team_like_num);
        // A single click must raise the count by one, for example from "10" to "11", with no wait,
        // so the count updates before any reply.
        activity.findViewById(R.id.left_team_like_layout).performClick();
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), text(activity, R.id.left_team_like_num));
        // LivingOperator records team 1 for live "2001", so the like persists beyond this screen.
        assertEquals(1, LivingOperator.getLikedTeam(activity, "2001"));
        // The click listener is removed, so a second like cannot be made from this layout.
        assertFalse(activity.findViewById(R.id.left_team_like_layout).hasOnClickListeners());
    }

    @Test
    public void subscribeKeepsTheRowAndTheReminderIsShownAtTheStart() throws Exception {
        // Live 2002 shows the subscription label instead of the online label checked for live
        // 2001.
        V2LiveDetailsActivity activity = open(2002);
        assertEquals("预约人数：", text(activity, R.id.people_text));
        activity.findViewById(R.id.subscribe).performClick();
        assertEquals("预约成功，直播开始前会提醒您", ShadowToast.getTextOfLatestToast());
        // Subscribing stores a reminder row for live "2002" and shows 13 in people_num.
        assertTrue(LiveVideoOperator.isNoticed(activity, "2002"));
        assertEquals("13", text(activity, R.id.people_num));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // One alarm must have been scheduled for the reminder.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // Firing the alarm's PendingIntent directly stands in for the start time, and idling runs
        // whatever it delivers on the main thread.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted, and the reminder row is removed afterwards.
        assertEquals(1, shadowOf(nm).size());
        assertFalse(LiveVideoOperator.isNoticed(activity, "2002"));
    }

    @Test
    public void unsubscribeRemovesTheRowAndTheAlarm() throws Exception {
        final V2LiveDetailsActivity activity = open(2002);
        activity.findViewById(R.id.subscribe).performClick();
        // The subscribe button is clicked again only once it has a click listener.
        waitUntil(new Condition() {
            public boolean ok() {
                return activity.findViewById(R.id.subscribe).hasOnClickListeners();
            }
        });
        // The second click cancels: toast, stored row and alarm must all be gone.
        activity.findViewById(R.id.subscribe).performClick();
        assertEquals("已取消预约", ShadowToast.getTextOfLatestToast());
        assertFalse(LiveVideoOperator.isNoticed(activity, "2002"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /** 别的用户发给服务器的请求 */
    private static void post(String url, String form) throws Exception {
        // Writes the form as the UTF-8 request body. A response code other than 200 fails the
        // calling test.
        HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());
    }

    /** 聊天室里的消息数 */
    private static int roomSize(String room) throws Exception {
        // Reads the whole reply as one token, because \A matches only at input start, then returns
        // its "seq" field.
        InputStream in = new URL(VDRequestConfig.getInstance().getLiveChatMsgListUrl(room, "0", 1)).openStream();
        return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getIntValue("seq");
    }

    private static String text(V2LiveDetailsActivity activity, int id) {
        // Searches from the root view so views outside the list are found. If that fails, it
        // searches the visible list rows, and it returns "" when neither holds the id.
        View v = activity.findViewById(R.id.listview).getRootView().findViewById(id);
        if (v == null) {
            ListView list = (ListView) activity.findViewById(R.id.listview);
            for (int i = 0; i < list.getChildCount() && v == null; i++) {
                v = list.getChildAt(i).findViewById(id);
            }
        }
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** 聊天列表里显示的文字消息，新的在前 */
    private static List<String> chats(ListView list) {
        // Every adapter position is inflated with no recycled view, so rows scrolled off screen
        // are counted too.
        List<String> texts = new ArrayList<String>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            // Rows without a chat_text_msg view are skipped, so the result holds text messages
            // only.
            TextView msg = row == null ? null : (TextView) row.findViewById(R.id.chat_text_msg);
            if (msg != null) {
                texts.add(msg.getText().toString());
            }
        }
        return texts;
    }

    /**
     * A check that waitUntil repeats until it returns true.
     */
    interface Condition {
        boolean ok();
    }

    private static void waitUntil(Condition c) throws InterruptedException {
        // Each pass advances the looper 100 ms but sleeps only 10 ms. Over the 20-second budget
        // that is at most about 2000 passes, which can move simulated time about 200 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!c.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
