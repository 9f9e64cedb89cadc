/*
 * Slides a view up into sight or down out of sight with two translate animations, each loaded
 * once, and shows or hides a touch-blocking view along with it. setTouchView must be called before
 * any animation ends, because the shared listener sets that view's visibility. The direction and
 * the view of the latest call are kept in fields, so the listener acts on whichever call came
 * last.
 */
package com.sina.sinavideo.logic.video.ui.helper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sina.sinavideo.R;

public class AnimationHelper {

    private Animation mDown2UpAnimation;
    private Animation mUp2DownAnimation;

    private View mAnimationCurrentView;
    private boolean mOpen;

    private View mVideoInfoTouchView;

    public void setTouchView(View touchView) {
        mVideoInfoTouchView = touchView;
        // Consumes every touch, so while this view is visible touches do not reach the views
        // beneath it.
        mVideoInfoTouchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * When open is true, the down-to-up animation plays and the view ends VISIBLE; otherwise the
     * up-to-down animation plays and the view ends GONE.
     */
    public void animationDownOrUp(Context ctt, View view, boolean open) {
        mOpen = open;
        mAnimationCurrentView = view;
        if (open) {
            if (mDown2UpAnimation == null) {
                mDown2UpAnimation = AnimationUtils.loadAnimation(ctt,
                        R.anim.video_detail_down_to_up_translate);
                mDown2UpAnimation.setAnimationListener(mAnimationListener);
            }
            view.startAnimation(mDown2UpAnimation);
        } else {
            if (mUp2DownAnimation == null) {
                mUp2DownAnimation = AnimationUtils.loadAnimation(ctt,
                        R.anim.video_detail_up_to_down_translate);
                mUp2DownAnimation.setAnimationListener(mAnimationListener);
            }
            view.startAnimation(mUp2DownAnimation);
        }
    }

    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Visibility changes only when the animation ends, so a closing view stays visible
            // while it slides out.
            int visibility = mOpen ? View.VISIBLE : View.GONE;
            mAnimationCurrentView.clearAnimation();
            mAnimationCurrentView.setVisibility(visibility);
            mVideoInfoTouchView.setVisibility(visibility);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
}
