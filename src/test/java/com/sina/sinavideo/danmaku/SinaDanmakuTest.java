package com.sina.sinavideo.danmaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.sinavideo.AppRule;
import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.logic.account.AccountManager;
import com.sina.sinavideo.logic.live.ui.V2LiveDetailsActivity;
import com.sina.sinavideo.util.DanmuSharedPreferencesUtil;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Bullet comments over the live screen's player: shown in landscape, switched on and off by the player's danmu button. */
@RunWith(RobolectricTestRunner.class)
public class SinaDanmakuTest {

    @Rule
    public AppRule app = new AppRule();

    @After
    public void logout() {
        System.clearProperty(SsoHandler.PROPERTY_UID);
        System.clearProperty(SsoHandler.PROPERTY_ACCESS_TOKEN);
        System.clearProperty(SsoHandler.PROPERTY_EXPIRES_IN);
    }

    private static List<String> drawnTexts(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.add(drawn.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void inLandscapeTheDanmuButtonSwitchesCommentsAndASentOneIsDrawnOverTheLive() throws Exception {
        System.setProperty(SsoHandler.PROPERTY_UID, "1001");
        System.setProperty(SsoHandler.PROPERTY_ACCESS_TOKEN, "token-1001");
        System.setProperty(SsoHandler.PROPERTY_EXPIRES_IN, "3600");
        ActivityController<V2LiveDetailsActivity> controller = Robolectric.buildActivity(V2LiveDetailsActivity.class,
                IntentBuilder.getPlayLiveDetailIntent(RuntimeEnvironment.getApplication(), 2001, -1)).setup();
        final V2LiveDetailsActivity activity = controller.get();
        AppRule.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.people_num)).length() > 0; // 直播信息到了
            }
        });

        // 横过来：直播页自己处理方向的变化（不重建），把弹幕放到视频上
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(activity, controller.get());

        // 默认关闭；点一下打开，记住开关
        DanmuSharedPreferencesUtil prefs = new DanmuSharedPreferencesUtil(activity);
        assertFalse(prefs.danmuIsOpen());
        View button = activity.findViewById(R.id.btn_danmu);
        button.performClick();
        assertTrue(prefs.danmuIsOpen());
        assertEquals(R.drawable.danmu_open, shadowOf(button.getBackground()).getCreatedFromResId());

        // 全屏的发送框：第一次点发送先登录微博，再发
        activity.findViewById(R.id.btn_show_comment_layout).performClick();
        ((EditText) activity.findViewById(R.id.content_input)).setText("前方高能");
        activity.findViewById(R.id.btn_send_txt_comment).performClick();
        AppRule.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AccountManager.getInstance().getUserInfo() != null;
            }
        });
        activity.findViewById(R.id.btn_send_txt_comment).performClick();
        final View video = activity.findViewById(R.id.danmaku_parent_horizon);
        AppRule.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return drawnTexts(video).contains("前方高能");
            }
        });

        // 关闭后清空
        button.performClick();
        assertFalse(prefs.danmuIsOpen());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(drawnTexts(video).isEmpty());
    }
}
