/*
 * Pull-to-refresh header for a PtrFrameLayout that shows a still image while idle or pulling and
 * plays a looping frame animation while refreshing. The frame layout drives it through
 * PtrUIHandler callbacks: onUIRefreshBegin swaps in and starts the animation, and onUIReset stops
 * it and restores the still image. Static helpers build the looping AnimationDrawable from the
 * bundled frame resources or from image files on disk, spreading one total duration evenly over
 * the frames.
 */
package com.sina.sinavideo.common.ui.refresh;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.sina.sinavideo.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.List;

public class RefreshHeaderView extends ImageView implements PtrUIHandler {

    /**
     * Length of one animation loop in milliseconds, split across the frames. With the 11 bundled
     * frames each lasts 400 / 11 = 36 ms after integer division.
     */
    public static final int sDEFAULT_ALL_DURATION = 400;

    private static final int[] sDEFAULT_DRAWABLE = {
            R.drawable.refresh_1,
            R.drawable.refresh_2,
            R.drawable.refresh_3,
            R.drawable.refresh_4,
            R.drawable.refresh_5,
            R.drawable.refresh_6,
            R.drawable.refresh_7,
            R.drawable.refresh_8,
            R.drawable.refresh_9,
            R.drawable.refresh_10,
            R.drawable.refresh_11
    };

    /**
     * LoadingView在未拉动的时候，默认显示的图片
     */
    private Drawable mDefaultDrawable;

    /**
     * 下拉动画
     */
    private AnimationDrawable mDrawable;


    public RefreshHeaderView(Context context, Drawable drawable, AnimationDrawable animationDrawable) {
        super(context);
        this.mDefaultDrawable = drawable;
        this.mDrawable = animationDrawable;
        // Starts on the still image, and the animation appears only once a refresh begins.
        setImageDrawable(mDefaultDrawable);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        Log.d("ptr_dbg", "onUIReset == ");
        // Stopping here clears isRunning, so the check in onUIRefreshBegin lets the next refresh
        // start the animation again.
        if (mDrawable.isRunning()) {
            mDrawable.stop();
        }

        setImageDrawable(mDefaultDrawable);

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        Log.d("ptr_dbg", "onUIRefreshPrepare == ");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        Log.d("ptr_dbg", "onUIRefreshBegin == " + mDrawable.isRunning());

        if (!mDrawable.isRunning()) {
            setImageDrawable(mDrawable);
            mDrawable.start();
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        Log.d("ptr_dbg", "onUIRefreshComplete == ");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                   PtrIndicator ptrIndicator) {
    }


    /**
     * 获取默认图片集合的AnimationDrawable
     * @param context Context
     * @return AnimationDrawable
     */
    public static AnimationDrawable obtainDefaultAnimationDrawable(Context context) {
        return obtainAnimationDrawable(context, sDEFAULT_DRAWABLE);
    }

    public static AnimationDrawable obtainAnimationDrawable(final Context context, final int[] list) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(false);
        Resources resources = context.getResources();
        // Integer division, so the summed frame times can fall a little short of the total. An
        // empty array divides by zero and throws ArithmeticException.
        int time = sDEFAULT_ALL_DURATION / list.length;
        for (int res : list) {
            animationDrawable.addFrame(resources.getDrawable(res), time);
        }
        return animationDrawable;
    }

    /**
     * @param list 图片列表
     * @return AnimationDrawable
     */
    public static AnimationDrawable obtainAnimationDrawable(List<String> list, int time) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(false);
        // time is the whole loop in milliseconds, so 5 paths and 1000 ms give 200 ms per frame.
        // Frames are added in list order, so callers sort the paths first, and an empty list
        // throws ArithmeticException.
        int durTime = time / list.size();
        for (String str : list) {
            animationDrawable.addFrame(BitmapDrawable.createFromPath(str), durTime);
        }
        return animationDrawable;
    }

}
