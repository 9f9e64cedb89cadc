/*
 * Holds the bitmap fetcher that the danmaku setup hands over, in a singleton created lazily under
 * a class lock.
 */
package com.sina.sinavideo.danmaku;

import android.content.Context;

/**
 * 弹幕里的图片（头像、表情）来源：SinaDanmaku初始化时把取图的BitmapFetcher交给它
 */
public class EmotionTool {

    private static EmotionTool sInstance;

    private Context mContext;

    private SinaDanmaku.BitmapFetcher mBitmapFetcher;

    public static synchronized EmotionTool getInstance() {
        if (sInstance == null) {
            sInstance = new EmotionTool();
        }
        return sInstance;
    }

    public void init(Context context, SinaDanmaku.BitmapFetcher fetcher) {
        // The application context is kept, so an Activity passed in is not retained.
        mContext = context.getApplicationContext();
        mBitmapFetcher = fetcher;
    }
}
