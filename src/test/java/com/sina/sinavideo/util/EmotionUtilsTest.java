/*
 * Checks EmotionUtils against the emotion table: recognising codes, turning codes in chat text
 * into image spans, paging the table for the picker, and making a span for a single picked
 * emotion. setUp builds a new activity for each test and loads the table through initEmotion on
 * it.
 */
package com.sina.sinavideo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.logic.live.emotion.Emotion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * 直播聊天的表情：表情表（raw/emotion）读入、分页，消息里的表情文字换成图片
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmotionUtilsTest {

    private Activity mActivity;
    private EmotionUtils mEmotionUtils;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mEmotionUtils = EmotionUtils.getInstance();
        mEmotionUtils.initEmotion(mActivity);
    }

    @Test
    public void anEmotionCodeInAMessageBecomesItsImage() throws Exception {
        TextView textView = new TextView(mActivity);
        String message = "好球[足球]！[没有这个]";
        // The conversion delivers its result to the text view later, so the loop polls up to 250
        // times at 20 ms (about 5 s), idling the main looper each round until ImageSpans appear.
        mEmotionUtils.contentToSpannableString(mActivity, textView, message);

        ImageSpan[] spans = new ImageSpan[0];
        for (int i = 0; i < 250 && spans.length == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            CharSequence text = textView.getText();
            if (text instanceof Spanned) {
                spans = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
            }
        }
        // The visible text is unchanged and only one span exists, so the unknown [没有这个] stays
        // plain text.
        assertEquals(message, textView.getText().toString());
        assertEquals(1, spans.length);
        Spanned shown = (Spanned) textView.getText();
        // The span covers the code with its brackets: it starts at index 2 (after 好球) and ends 4
        // characters later, at 6.
        assertEquals(message.indexOf("[足球]"), shown.getSpanStart(spans[0]));
        assertEquals(message.indexOf("[足球]") + "[足球]".length(), shown.getSpanEnd(spans[0]));
        mEmotionUtils.destory();
    }

    @Test
    public void knowsTheCodesOfTheTable() {
        assertTrue(mEmotionUtils.isEmotion("[呵呵]"));
        assertTrue(mEmotionUtils.isEmotion("[足球]"));
        // A code is recognised only with its brackets and only if it is in the table.
        assertFalse(mEmotionUtils.isEmotion("呵呵"));
        assertFalse(mEmotionUtils.isEmotion("[没有这个]"));
    }

    @Test
    public void pagesEndWithTheDeleteKeyAndTheLastOneIsPaddedWithBlanks() {
        List<List<Emotion>> pages = mEmotionUtils.getPagedEmotions(false);
        assertEquals(2, pages.size()); // 39个表情，每页20个
        for (List<Emotion> page : pages) {
            // Each page holds 20 emotions plus the delete key at index 20, which makes 21 entries.
            // The 39 emotions split 20 + 19, so the second page ends with [足球] at 18 and one blank
            // at 19.
            assertEquals(21, page.size());
            assertEquals(R.drawable.emotion_del_icon, page.get(20).getResId());
        }
        Emotion first = pages.get(0).get(0);
        assertEquals("[爱国]", first.getContent());
        // 表情图片的id与弹幕库的R（com.sina.sinavideo.danmaku.R）一致
        assertEquals(com.sina.sinavideo.danmaku.R.drawable.e_aiguo, first.getResId());
        // The app's R and the danmaku library's R must give the same id for raw/emotion.
        assertEquals(com.sina.sinavideo.danmaku.R.raw.emotion, R.raw.emotion);
        assertEquals("[足球]", pages.get(1).get(18).getContent());
        assertNull(pages.get(1).get(19).getContent());
        // The padding blank has null content and resId 0.
        assertEquals(0, pages.get(1).get(19).getResId());

        List<List<Emotion>> fullScreen = mEmotionUtils.getPagedEmotions(true);
        assertEquals(2, fullScreen.size()); // 横屏每页29个
        // 29 emotions plus the delete key make 30 entries; 39 emotions still need 2 pages (29 +
        // 10).
        assertEquals(30, fullScreen.get(0).size());
    }

    @Test
    public void aPickedEmotionBecomesAnImageOverItsWholeText() {
        SpannableString s = mEmotionUtils.emotionToSpannableString(mActivity, R.drawable.e_hehe, "[呵呵]");
        ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, s.getSpanStart(spans[0]));
        // "[呵呵]" is 4 characters long, so the span runs from 0 to 4.
        assertEquals(4, s.getSpanEnd(spans[0]));
        // Empty text yields null rather than an empty span string.
        assertNull(mEmotionUtils.emotionToSpannableString(mActivity, R.drawable.e_hehe, ""));
    }
}
