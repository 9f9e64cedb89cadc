package com.sina.sinavideo.danmaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.sina.sinavideo.R;
import com.sina.sinavideo.sdk.VDVideoView;
import com.sina.sinavideo.util.DanmuSharedPreferencesUtil;
import com.sina.sinavideo.view.VDVideoDanmuButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Bullet comments over the player, switched on and off by the player's danmu button, as the live screen joins them. */
@RunWith(RobolectricTestRunner.class)
public class SinaDanmakuTest {

    private final List<String> mTexts = new ArrayList<String>();

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<String> drawnTexts(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        mTexts.clear();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            mTexts.add(drawn.getDrawnTextEvent(i).text);
        }
        return mTexts;
    }

    @Test
    public void danmuButtonSwitchesCommentsAndASentOneIsDrawnOverTheVideo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        VDVideoView videoView = new VDVideoView(activity);
        container.addView(videoView);
        FrameLayout danmakuParent = new FrameLayout(activity);
        videoView.addView(danmakuParent);
        final VDVideoDanmuButton button = new VDVideoDanmuButton(activity);
        videoView.addView(button);
        activity.setContentView(container);

        final SinaDanmaku danmaku = new SinaDanmaku(activity, null, new SinaDanmaku.BitmapFetcher() {
            @Override
            public Bitmap getBitmapByUrl(String url) {
                return null;
            }
        }, null);
        danmakuParent.addView(danmaku.getView());
        button.setOnDanmuSwitch(new VDVideoDanmuButton.OnDanmuSwitch() {
            @Override
            public void onDanmuSwitch(boolean checked) {
                if (checked) {
                    danmaku.show();
                } else {
                    danmaku.hideAndClear();
                }
            }
        });
        container.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 640, 360);
        idle(100);

        // 默认关闭；点一下打开，记住开关
        DanmuSharedPreferencesUtil prefs = new DanmuSharedPreferencesUtil(activity);
        assertFalse(prefs.danmuIsOpen());
        assertEquals(R.drawable.danmu_close, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        assertTrue(prefs.danmuIsOpen());
        assertEquals(R.drawable.danmu_open, shadowOf(button.getBackground()).getCreatedFromResId());

        danmaku.addDanmaku(new SinaDanmakuMessage("前方高能", System.currentTimeMillis(),
                SinaDanmakuMessage.FRIENDSHIP_TYPE_SELF, null, "1001"));
        idle(500);
        assertTrue(drawnTexts(danmaku.getView()).contains("前方高能"));

        // 关闭后清空，新的评论也不再显示
        button.performClick();
        assertFalse(prefs.danmuIsOpen());
        danmaku.addDanmaku(new SinaDanmakuMessage("看不见", System.currentTimeMillis(),
                SinaDanmakuMessage.FRIENDSHIP_TYPE_OTHERS, null, "1002"));
        idle(500);
        assertTrue(drawnTexts(danmaku.getView()).isEmpty());
    }
}
