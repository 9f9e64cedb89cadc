/*
 * Gives a list item press feedback: while it is pressed, it takes a darker background and shrinks
 * to 85% around its centre, and on release it returns to normal. onTouchEvent keeps the pressed
 * state through a gesture and cancels it once the finger leaves the item vertically. A click is
 * fired only if the press was never cancelled. toNormalState restores the look and sets a flag, so
 * the zoom-out plays once per gesture.
 */
package com.sina.sinavideo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.sina.sinavideo.R;
import com.sina.sinavideo.VideoApplication;

public class ChannelItemView extends LinearLayout {

    private static final String TAG = "ChannelItemView";

    private int normalColor;
    private int pressColor;

    private boolean isPressed = false;

    private boolean isReset = false;

    private ScaleAnimation zoomInAnimation;
    private ScaleAnimation zoomOutAnimation;

    private int titleHeight;
    private int stateHeight;

    public ChannelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        normalColor = getResources().getColor(R.color.c_f1f1f1);
        pressColor = Color.parseColor("#e9e9e9");

        TypedValue tv = new TypedValue();
        int attr[] = { R.attr.actionBarSize };
        int indexOfAttrTextSize = 0;
        // Reads the actionBarSize attribute as the title bar height, or -1 when it is absent. The
        // move check uses this height as a screen offset.
        TypedArray a = context.obtainStyledAttributes(tv.data, attr);
        titleHeight = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
        a.recycle();

        // The status bar height comes from the application object and is also used to turn the
        // item's top into a screen coordinate.
        stateHeight = VideoApplication.getInstance().mStateBarHeight;

        if (zoomInAnimation == null) {
            // Scales around the view's centre from full size to 85% in 200 ms, and fillAfter keeps
            // it shrunk while pressed.
            zoomInAnimation = new ScaleAnimation(1, 0.85f, 1, 0.85f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            zoomInAnimation.setFillAfter(true);
            zoomInAnimation.setDuration(200l);

        }

        if (zoomOutAnimation == null) {
            zoomOutAnimation = new ScaleAnimation(0.85f, 1, 0.85f, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            zoomInAnimation.setFillAfter(true);
            zoomOutAnimation.setDuration(200l);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onTouchEvent(MotionEvent event) {

        // Every event is consumed, so this view receives the whole gesture through ACTION_UP.
        switch (event.getActionMasked()) {

        case MotionEvent.ACTION_DOWN:
            isPressed = true;
            isReset = false;
            setBackgroundColor(pressColor);
            startAnimation(zoomInAnimation);
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:

            if (isPressed) {
                setBackgroundColor(pressColor);
            } else {
                setBackgroundColor(normalColor);
            }

            // rawY is a screen coordinate, so the item's band is getTop() + stateHeight +
            // titleHeight plus its height. For example, with a 50 px status bar, a 100 px title
            // bar, a top of 200 and a height of 80, leaving the band 350 to 430 cancels the press.
            float rawY = event.getRawY();
            if ((rawY <= getTop() + stateHeight + titleHeight)
                    || (rawY >= stateHeight + titleHeight + getTop()
                            + getHeight())) {
                isPressed = false;
                // isReset keeps later move events outside the band from restarting the zoom-out.
                if (!isReset) {
                    toNormalState();
                }
                break;
            }

            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
            isPressed = false;
            toNormalState();

            break;
        case MotionEvent.ACTION_UP:
            // A press cancelled by moving out of the band produces no click.
            boolean needPerformClick = isPressed;
            if (needPerformClick) {
                performClick();
            }
            if (!isReset) {
                toNormalState();
            }

            break;
        default:

            break;
        }

        return true;

    }

    @SuppressLint("NewApi")
    private void toNormalState() {
        isPressed = false;
        isReset = true;
        setBackgroundColor(normalColor);
        startAnimation(zoomOutAnimation);
        invalidate();
    }

}
