package com.sina.sinavideo.logic.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.model.LiveListData;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.v2.struct.VDBaseRequest;
import com.sina.sinavideo.core.v2.struct.VDPermanent;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.db.operator.LiveVideoOperator;
import com.sina.sinavideo.db.operator.LivingOperator;
import com.sina.sinavideo.logic.picked.adapter.PickedLiveGridAdapter;
import com.sina.sinavideo.logic.picked.model.LiveDynamicDataModel;
import com.sina.sinavideo.logic.picked.model.LiveStaticDataModel;
import com.sina.sinavideo.logic.picked.model.LiveVideoData;
import com.sina.sinavideo.request.VDRequestCenter;
import com.sina.sinavideo.request.VDRequestConfig;
import com.sina.sinavideo.service.live.LiveDynamicDataPermanent;
import com.sina.sinavideo.util.LiveUtil;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ApiServer;

/** 直播详情(评论系统聊天): 从精选/频道打开、聊天、点赞、预约与提醒 */
@RunWith(RobolectricTestRunner.class)
public class V2LiveDetailsActivityTest {

    private ApiServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new ApiServer(0, new File("stubs/server/data"));
        mServer.start();
        System.setProperty(VDRequestConfig.PROPERTY_API_BASE, "http://127.0.0.1:" + mServer.getPort());
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty(VDRequestConfig.PROPERTY_API_BASE);
        System.clearProperty(SsoHandler.PROPERTY_UID);
        System.clearProperty(SsoHandler.PROPERTY_ACCESS_TOKEN);
        System.clearProperty(SsoHandler.PROPERTY_EXPIRES_IN);
    }

    private V2LiveDetailsActivity open(int liveId) throws Exception {
        Intent intent = IntentBuilder.getPlayLiveDetailIntent(RuntimeEnvironment.getApplication(), liveId, -1);
        final V2LiveDetailsActivity activity = Robolectric.buildActivity(V2LiveDetailsActivity.class, intent).setup().get();
        waitUntil(new Condition() {
            public boolean ok() {
                return text(activity, R.id.people_num).length() > 0;
            }
        });
        return activity;
    }

    @Test
    public void opensALiveFromPickedWithStatusAndScoreRefreshedByThePermanent() throws Exception {
        // 精选页的直播格子：静态与动态数据合起来，点开进入详情
        final List<Object> answers = new ArrayList<Object>();
        VDBaseRequest.VDBaseRequestDelegate delegate = new VDBaseRequest.VDBaseRequestDelegate() {
            public void onComplete(VDRequestStruct respStruct) {
                answers.add(respStruct.mData);
            }

            public void onFail(VDRequestStruct respStruct) {
            }
        };
        VDRequestCenter.getInstance().getLiveData(delegate);
        VDRequestCenter.getInstance().getLiveStatus(delegate);
        waitUntil(new Condition() {
            public boolean ok() {
                return answers.size() == 2;
            }
        });
        LiveStaticDataModel staticData = (LiveStaticDataModel) (answers.get(0) instanceof LiveStaticDataModel ? answers.get(0) : answers.get(1));
        LiveDynamicDataModel dynamicData = (LiveDynamicDataModel) (answers.get(0) instanceof LiveDynamicDataModel ? answers.get(0) : answers.get(1));
        LiveListData picked = LiveUtil.filterPickedLive(staticData, dynamicData);
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        PickedLiveGridAdapter adapter = new PickedLiveGridAdapter(main);
        adapter.setData(picked.getData(), picked.time);
        assertEquals(2001, ((LiveVideoData) adapter.getItem(0)).live_id);
        adapter.getView(0, null, new FrameLayout(main)).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        V2LiveDetailsActivity activity = Robolectric.buildActivity(V2LiveDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("在线人数：", text(activity, R.id.people_text));
        assertEquals("1200", text(activity, R.id.people_num));
        assertEquals("1", text(activity, R.id.team1_score));
        assertEquals("0", text(activity, R.id.team2_score));
        assertEquals("上半场 30'", text(activity, R.id.game_schedule));
        assertEquals("10", text(activity, R.id.left_team_like_num));

        // 别的用户点了赞，直播动态数据的常驻任务取到后广播，详情页跟着刷新
        VDRequestCenter.getInstance().liveLiked(delegate, "2001", "red");
        waitUntil(new Condition() {
            public boolean ok() {
                return answers.size() == 3;
            }
        });
        ActivityManager.RunningAppProcessInfo foreground = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), 1, new String[] { activity.getPackageName() });
        foreground.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(foreground));
        LiveDynamicDataPermanent permanent = Robolectric.buildService(LiveDynamicDataPermanent.class).create().get();
        permanent.getTaskRunnable(new VDPermanent("live_dynamic_data_local_service", 0, 0, null)).run();
        final V2LiveDetailsActivity shown = activity;
        waitUntil(new Condition() {
            public boolean ok() {
                return "11".equals(text(shown, R.id.left_team_like_num));
            }
        });
    }

    @Test
    public void chatListShownAndATextMessageSentAfterLogin() throws Exception {
        final V2LiveDetailsActivity activity = open(2001);
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        waitUntil(new Condition() {
            public boolean ok() {
                return chats(list).size() > 0;
            }
        });
        int before = chats(list).size();

        activity.findViewById(R.id.send_msg_button).performClick();
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());

        System.setProperty(SsoHandler.PROPERTY_UID, "1001");
        System.setProperty(SsoHandler.PROPERTY_ACCESS_TOKEN, "token-1001");
        System.setProperty(SsoHandler.PROPERTY_EXPIRES_IN, "3600");
        ((EditText) activity.findViewById(R.id.chat_msg_input)).setText("红队加油");
        activity.findViewById(R.id.send_msg_button).performClick();
        final int expected = before + 1;
        waitUntil(new Condition() {
            public boolean ok() {
                return chats(list).size() == expected && "红队加油".equals(chats(list).get(0));
            }
        });

        // 别人发的消息在下一次刷新时出现在列表最上面
        HttpURLConnection post = (HttpURLConnection) new URL(VDRequestConfig.getInstance().getV2SendLiveChatMsgUrl())
                .openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write("newsid=live-3001&content=%E8%93%9D%E9%98%9F%E5%8A%A0%E6%B2%B9&access_token=token-1002"
                .getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());
        waitUntil(new Condition() {
            public boolean ok() {
                return chats(list).size() == expected + 1 && "蓝队加油".equals(chats(list).get(0));
            }
        });
    }

    @Test
    public void likingATeamCountsOnceAndIsKept() throws Exception {
        V2LiveDetailsActivity activity = open(2001);
        String before = text(activity, R.id.left_team_like_num);
        activity.findViewById(R.id.left_team_like_layout).performClick();
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), text(activity, R.id.left_team_like_num));
        assertEquals(1, LivingOperator.getLikedTeam(activity, "2001"));
        assertFalse(activity.findViewById(R.id.left_team_like_layout).hasOnClickListeners());
    }

    @Test
    public void subscribeKeepsTheRowAndTheReminderIsShownAtTheStart() throws Exception {
        V2LiveDetailsActivity activity = open(2002);
        assertEquals("预约人数：", text(activity, R.id.people_text));
        activity.findViewById(R.id.subscribe).performClick();
        assertEquals("预约成功，直播开始前会提醒您", ShadowToast.getTextOfLatestToast());
        assertTrue(LiveVideoOperator.isNoticed(activity, "2002"));
        assertEquals("13", text(activity, R.id.people_num));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        assertFalse(LiveVideoOperator.isNoticed(activity, "2002"));
    }

    @Test
    public void unsubscribeRemovesTheRowAndTheAlarm() throws Exception {
        final V2LiveDetailsActivity activity = open(2002);
        activity.findViewById(R.id.subscribe).performClick();
        waitUntil(new Condition() {
            public boolean ok() {
                return activity.findViewById(R.id.subscribe).hasOnClickListeners();
            }
        });
        activity.findViewById(R.id.subscribe).performClick();
        assertEquals("已取消预约", ShadowToast.getTextOfLatestToast());
        assertFalse(LiveVideoOperator.isNoticed(activity, "2002"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    private static String text(V2LiveDetailsActivity activity, int id) {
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
        List<String> texts = new ArrayList<String>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            TextView msg = row == null ? null : (TextView) row.findViewById(R.id.chat_text_msg);
            if (msg != null) {
                texts.add(msg.getText().toString());
            }
        }
        return texts;
    }

    interface Condition {
        boolean ok();
    }

    private static void waitUntil(Condition c) throws InterruptedException {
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
