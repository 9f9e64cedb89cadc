/*
 * Positions a comment overlay above the player's bottom controls and moves it when those controls
 * show or hide. As a controller listener it reacts to the pre-show and pre-hide events: it
 * animates a vertical slide and then commits the final bottom margin. The low position uses a
 * margin of 30 px, and the raised position uses 10 px plus the intrinsic height of the control-bar
 * background.
 */
package com.sina.sinavideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.sina.sinavideo.R;
import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.sdk.VDVideoViewListeners;

public class AudioCommentLayout extends FrameLayout implements VDVideoViewListeners.OnShowHideControllerListener {
    private String tag = "AudioCommentLayout";
    private ViewGroup mBottomControlContainer;

    public AudioCommentLayout(Context context) {
        super(context);
    }

    public AudioCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor registers with the controller, so only views built through it
        // follow the control bar.
        VDVideoViewController.getInstance(context).addOnShowHideControllerListener(this);
    }

    public AudioCommentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBottomControlContainer(ViewGroup viewGroup) {
        mBottomControlContainer = viewGroup;
    }

    /**
     * setBottomControlContainer must be called first, because the current state of that container
     * decides whether the overlay starts raised or low.
     */
    public void showAudioComment() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            boolean isPlayContainerUp = false;
            if (mBottomControlContainer.getVisibility() == View.VISIBLE) {
                isPlayContainerUp = true;
            }
            updateAudioCommentPos(isPlayContainerUp);
        }
    }

    public void hideAudioComment() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    /**
     * The layout params must be MarginLayoutParams, or the cast fails. For a background that is 60
     * px tall, a raised position gives a bottom margin of 70 and a low position gives 30.
     */
    public void updateAudioCommentPos(boolean isPlayContainerUp) {
    	int h = 30;
        if (isPlayContainerUp) {
            h = 10 + getResources().getDrawable(R.drawable.play_ctrl_play_bg).getIntrinsicHeight();
        }
        MarginLayoutParams mlp = (MarginLayoutParams) this.getLayoutParams();
        mlp.bottomMargin = h;
        Log.i(tag, "updateAudioCommentPos --> h = " + h);
        AudioCommentLayout.this.setLayoutParams(mlp);
    }

    private void audioCommentTransUp() {
    	if (getVisibility() == View.VISIBLE) {
        int h = 10 + getResources().getDrawable(R.drawable.play_ctrl_play_bg).getIntrinsicHeight();
        // Moves the view up by h - 30 px, from the low margin to the raised one. With a 60 px
        // background that is 40 px up in 150 ms.
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 30 - h);
        ta.setDuration(150);
        ta.setFillAfter(true);
        ta.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The translation is removed at the same moment as the margin takes over, so the
                // view stays where the animation left it.
                AudioCommentLayout.this.clearAnimation();
                updateAudioCommentPos(true);
            }
        });
        startAnimation(ta);
    	}
    }

    private void audioCommentTransDown() {
        	if (getVisibility() == View.VISIBLE) {
        int h = 10 + getResources().getDrawable(R.drawable.play_ctrl_play_bg).getIntrinsicHeight();
        // The reverse slide, h - 30 px downward over 350 ms. The margin is then set back to 30 px.
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, h - 30);
        ta.setDuration(350);
        ta.setFillAfter(true);
        ta.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AudioCommentLayout.this.clearAnimation();
                updateAudioCommentPos(false);
            }
        });
        startAnimation(ta);
	}
        }

    /**
     * The slide starts before the controls appear, and only while the overlay is visible.
     */
    @Override
    public void onPreShow() {
        audioCommentTransUp();
    }

    @Override
    public void onPostShow() {

    }

    @Override
    public void onPreHide() {
        audioCommentTransDown();
    }

    @Override
    public void onPostHide() {
    }

    @Override
    public void showControllerBar(boolean isGestureDisplay) {

    }

    @Override
    public void hideControllerBar(long delay) {

    }

    @Override
    public void doNotHideControllerBar() {

    }
}
