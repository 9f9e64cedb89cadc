/*
 * An ImageView for a pull-to-refresh header that shows a still drawable at rest and swaps in a
 * looping frame animation while refreshing. onUIRefreshBegin starts the animation, and onUIReset
 * stops it and restores the still image. The static helpers build looping AnimationDrawables from
 * resource ids or from image file paths.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.sina.sinavideo.R;

import java.util.List;

public class HeaderLoadingView extends ImageView implements ILoadingLayout {
    /**
     * Total length in ms of one pass of the default animation, split evenly across its frames.
     */
    public static final int sDEFAULT_ALL_DURATION = 400;
    private static final int[] sDEFAULT_DRAWABLE = new int[] { R.drawable.refresh_1, R.drawable.refresh_2,
            R.drawable.refresh_3, R.drawable.refresh_4, R.drawable.refresh_5, R.drawable.refresh_6,
            R.drawable.refresh_7, R.drawable.refresh_8, R.drawable.refresh_9,R.drawable.refresh_10,R.drawable.refresh_11 };

    /**
     * Still image shown before a refresh and after a reset; mDrawable is the animation shown
     * during a refresh.
     */
    private Drawable mDefaultDrawable;
    private AnimationDrawable mDrawable;

    public HeaderLoadingView(Context context, Drawable defaultDrawable, AnimationDrawable drawable) {
        super(context);
        mDefaultDrawable = defaultDrawable;
        mDrawable = drawable;
        setImageDrawable(mDefaultDrawable);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        // Nothing to do
    }

    public void onUIRefreshBegin() {
    	Log.d("HeaderLoading","onUIRefreshBegin == " + mDrawable.isRunning());
        // An animation that is already running is left alone, so repeated begin calls do not
        // restart it.
        if (!mDrawable.isRunning()) {
            setImageDrawable(mDrawable);
            mDrawable.start();
        }
    }

    public void onUIReset() {
    	Log.d("HeaderLoading","onUIReset == ");
        if (mDrawable.isRunning()) {
            mDrawable.stop();
        }
        // The still image is restored whether or not the animation was running.
        setImageDrawable(mDefaultDrawable);
    }

    public static AnimationDrawable obtainDefaultAnimationDrawable(Context context) {
        return obtainAnimationDrawable(context, sDEFAULT_DRAWABLE);
    }

    public static AnimationDrawable obtainAnimationDrawable(Context context, int[] drawableResIDs) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(false);

        Resources res = context.getResources();

        // Uses integer division: 400 ms over the 11 default frames gives 36 ms each, or 396 ms per
        // loop. An empty array divides by zero and throws ArithmeticException.
        int duration = sDEFAULT_ALL_DURATION / drawableResIDs.length;

        for (int resid : drawableResIDs) {
            animationDrawable.addFrame(res.getDrawable(resid), duration);
        }

        return animationDrawable;

    }

    public static AnimationDrawable obtainAnimationDrawable(List<String> drawableList, int duration) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(false);

        // Splits the given total evenly in the same way; for example, 1000 ms over 3 paths gives
        // 333 ms per frame.
        int all_duration = duration / drawableList.size();

        for (String path : drawableList) {
            animationDrawable.addFrame(BitmapDrawable.createFromPath(path), all_duration);
        }

        return animationDrawable;
    }
}
