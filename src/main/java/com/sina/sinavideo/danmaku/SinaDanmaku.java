/*
 * Wraps a DanmakuSurfaceView in a FrameLayout and turns SinaDanmakuMessage objects into
 * right-to-left scrolling danmaku. The view reports back through the DrawHandler.Callback methods.
 * prepared() enables adding and starts drawing, timebaseChanged() supplies the base that message
 * times are made relative to, and updateTimer() forwards the clock. addDanmaku() only works once
 * both of the first two have happened, and it picks colour and priority from the sender type.
 * Danmaku whose picture the BitmapFetcher cannot yet return are held per URL until
 * notifyBitmapLoaded() asks the view to re-cache them.
 */
package com.sina.sinavideo.danmaku;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

/**
 * 弹幕显示
 * 
 */
public class SinaDanmaku implements DrawHandler.Callback {

    public static final String TAG = "SinaDanmaku";

    public static final int DEFAULT_TEXT_PADDING = 1; // dp
    public static final float DEFAULT_MARGIN_TOP = 44.5f; // dp
    public static final float DEFAULT_MARGIN_BOTTOM = 43f; // dp
    public static final float DEFAULT_TEXT_SIZE = 19.2f; // dp
    public static final float DEFAULT_TEXT_STROKEWIDTH = 3.0f;

    private static final int COLOR_SELF = 0xff2a9ef9;
    private static final int COLOR_OTHER = 0xffffffff;
    private static final int COLOR_BACKGROUND = 0x99000000;
    
    /**
     * Colour assigned to each friend uid, so a friend keeps one colour across messages.
     */
    private Map<String, Integer> mMapUidColors;
    /**
     * Danmaku waiting for a picture, keyed by picture URL; filled by addDanmaku and drained by
     * notifyBitmapLoaded.
     */
    private Map<String, List<BaseDanmaku>> mMapUrlDanmaku;
    private static final int[] FIRENDS_COLORS = { 0xfff57528, 0xff1bfbf8, 0xfff832be };
    /**
     * Index of the next FIRENDS_COLORS entry; getNextColor keeps it within 0 to 2.
     */
    private int mCurrentColorPos = 0;
    private Context mContext;
    private FrameLayout mFrameLayout;
    private IDanmakuView mDanmakuView;
    private BaseDanmakuParser mParser;
    private boolean mIsPrepared;
    private BitmapFetcher mBitmapFetcher;
    private DanmakuListener mListener;
    private DanmakuConfig mDanmakuConfig;
    
    /**
     * Set by timebaseChanged and reset to 0 by hideAndClear; addDanmaku refuses to add while it is
     * 0.
     */
    private long mTimeBase;
    /**
     * Latest timer value, used here only in the log line of addDanmaku.
     */
    private long mTimeNow;

    public interface BitmapFetcher {
        public Bitmap getBitmapByUrl(String url);
    }

    public interface DanmakuListener {
        public void onPrepared();

        public void onTimeBaseChanged(long msec);

        public void onTimerUpdate(DanmakuTimer timer);
    }

    /**
     * Values are in pixels: when no config is passed the constructor fills them from the dp
     * defaults, otherwise the given object is used unchanged.
     */
    public static class DanmakuConfig {
        public int mMarginTop;
        public int mMarginBottom;
        public int mTextPadding;
        public float mTextSize;
    }

    public SinaDanmaku(Context context, DanmakuListener listener, BitmapFetcher fetcher,
            DanmakuConfig cfg) {
        Log.d(TAG, "contruct SinaDanmaku");
        mContext = context;
        mListener = listener;
        mBitmapFetcher = fetcher;
        mIsPrepared = false;
        // Example at density 2.0: top margin 44.5*2+0.5 = 89 px plus the status bar height, bottom
        // margin 43*2+0.5 = 86 px.
        if (cfg == null) {
            mDanmakuConfig = new DanmakuConfig();
            mDanmakuConfig.mMarginTop = dip2Px(mContext, DEFAULT_MARGIN_TOP)
                    + getStateBarHeight(mContext);
            mDanmakuConfig.mMarginBottom = dip2Px(mContext, DEFAULT_MARGIN_BOTTOM);
            mDanmakuConfig.mTextSize = dip2Px(mContext, DEFAULT_TEXT_SIZE);
            mDanmakuConfig.mTextPadding = dip2Px(mContext, DEFAULT_TEXT_PADDING);
        } else {
            mDanmakuConfig = cfg;
        }
        init();
    }

    private void init() {
        mDanmakuView = new DanmakuSurfaceView(mContext);
        mFrameLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = mDanmakuConfig.mMarginTop;
        lp.bottomMargin = mDanmakuConfig.mMarginBottom;
        mFrameLayout.addView((View)mDanmakuView, lp);
        // 描边样式
        DanmakuGlobalConfig.DEFAULT.setDanmakuStyle(2,
                DEFAULT_TEXT_STROKEWIDTH);
        mMapUidColors = new ConcurrentHashMap<String, Integer>();
        mCurrentColorPos = 0;
        mMapUrlDanmaku = new ConcurrentHashMap<String, List<BaseDanmaku>>();
        
        if (mDanmakuView != null) {
            // The parser yields an empty Danmakus; every danmaku arrives later through addDanmaku.
            mParser = new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
            // The callback is set before prepare so that prepared() and timebaseChanged() reach
            // this object.
            mDanmakuView.setCallback(this);
            mDanmakuView.prepare(mParser);
            mDanmakuView.enableDanmakuDrawingCache(true);
            // EmotionTool gets the same fetcher that is used for sender pictures.
            EmotionTool.getInstance().init(mContext, mBitmapFetcher);
        }
    }

    /**
     * 获取状态栏高度，就是上面显示时间电量信号等那一行的高度。
     * 
     * @return 状态栏高度
     */
    private static int getStateBarHeight(Context ctt) {
        int height;
        try {
            // Reads the internal status_bar_height resource id by reflection; any failure falls
            // back to 25 dp scaled by densityDpi, e.g. 480 dpi gives 480/160*25+0.5 = 75 px.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            height = ctt.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            // 如果没有获取到，取一个差不多的值
            height = (int)(0.5 + ctt.getResources().getDisplayMetrics().densityDpi / 160.0f * 25);
        }
        return height;
    }

    public View getView() {
        if (mFrameLayout != null) {
            return mFrameLayout;
        } else {
            return null;
        }
    }
    
    public IDanmakuView getDanmakuView() {
        return mDanmakuView;
    }

    public synchronized void addDanmaku(SinaDanmakuMessage msg) {
        // Needs prepared() to have run and a non-zero time base from timebaseChanged(); otherwise
        // the message is dropped with a log.
        if (mIsPrepared && mTimeBase != 0) {
            BaseDanmaku danmaku = DanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL,
                    mDanmakuView.getWidth());
            danmaku.text = msg.mMessageContent;
            danmaku.padding = mDanmakuConfig.mTextPadding;
            // Times become relative to the base and are clamped at 0: a message at 1500 with base
            // 2000 gives -500, stored as 0.
            danmaku.time = msg.mMessageTime - mTimeBase;
            if (danmaku.time < 0) {
                danmaku.time = 0;
            }
            danmaku.textSize = mDanmakuConfig.mTextSize;
            // Friends and self get priority 1, others 0; any other type leaves priority and colour
            // as the factory set them.
            switch (msg.mFriendShipType) {
            case SinaDanmakuMessage.FRIENDSHIP_TYPE_WBFRIENDS:
                danmaku.priority = 1;
                // A friend without a uid takes the next cycle colour, but it is not remembered, so
                // that sender's next message may get a different one.
                if (TextUtils.isEmpty(msg.mUid)) {
                    int color = getNextColor();
                    danmaku.reservedValue = color;
                    danmaku.textColor = color;
                } else if (mMapUidColors.containsKey(msg.mUid)) {
                    danmaku.reservedValue = mMapUidColors.get(msg.mUid);
                    danmaku.textColor = mMapUidColors.get(msg.mUid);
                } else {
                    int color = getNextColor();
                    danmaku.reservedValue = color;
                    danmaku.textColor = color;
                    mMapUidColors.put(msg.mUid, color);
                }
                break;
            case SinaDanmakuMessage.FRIENDSHIP_TYPE_SELF:
                danmaku.priority = 1;
                danmaku.reservedValue = COLOR_SELF;
                danmaku.textColor = COLOR_SELF;
                break;
            case SinaDanmakuMessage.FRIENDSHIP_TYPE_OTHERS:
                danmaku.priority = 0;
                danmaku.reservedValue = COLOR_OTHER;
                danmaku.textColor = COLOR_OTHER;
                break;
            }
            danmaku.textShadowColor = COLOR_BACKGROUND;
            // Only self and friend messages with a picture URL get the "<##>" marker, two extra
            // padding and the URL in reservedValue1.
            if (msg.mFriendShipType != SinaDanmakuMessage.FRIENDSHIP_TYPE_OTHERS
                    && msg.mPicUrl != null) {
                danmaku.text = "<##>" + danmaku.text;
                danmaku.padding += 2;
                danmaku.reservedValue1 = msg.mPicUrl;
                Bitmap bitmap = mBitmapFetcher.getBitmapByUrl(msg.mPicUrl); 
                // If the picture is not available yet, the danmaku is queued under its URL so
                // notifyBitmapLoaded can redraw it later; several danmaku can share one URL.
                if (bitmap == null) {
                    if (mMapUrlDanmaku.containsKey(msg.mPicUrl)) {
                        mMapUrlDanmaku.get(msg.mPicUrl).add(danmaku);
                    } else {
                        List<BaseDanmaku> tmp = new ArrayList<BaseDanmaku>();
                        tmp.add(danmaku);
                        mMapUrlDanmaku.put(msg.mPicUrl, tmp);
                    }
                }
            }
            mDanmakuView.addDanmaku(danmaku);
            Log.d(TAG, "addDanmaku " + danmaku.text + " msecs " + msg.mMessageTime
                    + " dtime " + danmaku.time + " dnow "+ mTimeNow);
        } else {
            Log.e(TAG, "not prepared");
        }
    }

    /**
     * Synchronized with addDanmaku so the per-URL lists are not changed while being iterated. The
     * entry is removed before re-caching, so a second call for the same URL does nothing.
     */
    public synchronized void notifyBitmapLoaded(String url) {
        if (mMapUrlDanmaku.containsKey(url)) {
            List<BaseDanmaku> list = mMapUrlDanmaku.get(url);
            mMapUrlDanmaku.remove(url);
            for (BaseDanmaku danmaku : list) {
                mDanmakuView.reCacheDanmaku(danmaku);
            }
        }
    }

    /**
     * Cycles through the three friend colours: successive calls return entries 0, 1, 2, 0, and so
     * on.
     */
    private int getNextColor() {
        int color = FIRENDS_COLORS[mCurrentColorPos++];
        if (mCurrentColorPos >= FIRENDS_COLORS.length) {
            mCurrentColorPos = 0;
        }
        return color;
    }

    @Override
    public void prepared() {
        Log.d(TAG, "IDanmakuView prepared");
        // From here on addDanmaku, show, hideAndClear and release take effect; before this they do
        // nothing.
        mIsPrepared = true;
        mDanmakuView.start();
        if (mListener != null) {
            mListener.onPrepared();
        }
    }

    @Override
    public void updateTimer(DanmakuTimer timer) {
        mTimeNow = timer.currMillisecond;
        if (mListener != null) {
            mListener.onTimerUpdate(timer);
        }
    }

    @Override
    public void timebaseChanged(long timebase) {
        Log.d(TAG, "timebaseChanged " + timebase);
        mTimeBase = timebase;
        if (mListener != null) {
            mListener.onTimeBaseChanged(timebase);
        }
    }
    
    public void release() {
        if (mIsPrepared) {
            mDanmakuView.release();
        }
    }
    
    public void show() {
        if (mIsPrepared) {
            mDanmakuView.showAndResumeDrawTask(0);
        }
    }
    
    public void hideAndClear() {
        if (mIsPrepared) {
            // Clearing the base makes addDanmaku refuse messages until the view reports a new time
            // base.
            mTimeBase = 0;
            mDanmakuView.hideAndPauseDrawTask();
            mDanmakuView.clearDanmakus();
        }
    }

    /**
     * 把密度dip/dp转换成像素px
     * 
     * @param context
     * @param dpValue
     *            密度值
     * @return 像素值
     */
    public static int dip2Px(Context context, float dpValue) {
        // Rounds to the nearest pixel: 19.2 dp at density 1.5 gives 28.8+0.5, truncated to 29 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }
}
