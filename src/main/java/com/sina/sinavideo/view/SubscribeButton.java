/*
 * A subscribe button that centres one inflated child holding an image and a text. It hides one of
 * the two based on a display type read from XML. Its state is one of three constants, and every
 * change goes through setStateInternal(), which sets the background colour, image and text for
 * that state. switchState() toggles between subscribed and not subscribed and does nothing while
 * locked.
 */
package com.sina.sinavideo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.sinavideo.R;

public class SubscribeButton extends RelativeLayout {

    /**
     * TYPE : 
     * <ul>
     * <li>PIC : only the image</li>
     * <li>TEXT : only the text</li>
     * <li>PICTEXT : the image and text</li>
     * <ul>
     */
    private static final int TYPE_PIC = 1;
    private static final int TYPE_TEXT = 2;
    private static final int TYPE_PICTEXT = 3;
    
    /**
    * State : 
     * <ul>
     * <li>STATE_SUBSCRIBED</li>
     * <li>STATE_NOSUBSCRIBE</li>
     * <li>STATE_LOCKED</li>
     * <ul>
     */
    public static final int STATE_SUBSCRIBED = 1;
    public static final int STATE_NOSUBSCRIBE = 0;
    public static final int STATE_LOCKED = 2;
    
    /**
     * Starts as STATE_NOSUBSCRIBE. setState accepts any int; a value outside the three constants
     * leaves the current look unchanged.
     */
    private int mState;

    private View mChildView;
    private ImageView mImageView;
    private TextView mTextView;
    private int mType;

    public SubscribeButton(Context context) {
        this(context, null);
    }

    public SubscribeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscribeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SubscribeButtonType, defStyle, 0);
        // Reads the first attribute of the SubscribeButtonType styleable; when it is absent the
        // type falls back to TYPE_PICTEXT, which shows both views.
        mType = a.getInteger(0, TYPE_PICTEXT);
        a.recycle();

        init();
    }

    private void init() {
        mState = STATE_NOSUBSCRIBE;
 
        LayoutParams param = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        // The child is inflated without a parent, so its size and centring come from the params
        // passed to addView below.
        mChildView = LayoutInflater.from(getContext()).inflate(R.layout.subscribe_button_content, null);
        mTextView = (TextView) mChildView.findViewById(R.id.subscribe_button_text);
        mImageView = (ImageView) mChildView.findViewById(R.id.subscribe_button_image);
        
        if (mType == TYPE_PIC) {
            mTextView.setVisibility(View.GONE);
        } else if (mType == TYPE_TEXT) {
            mImageView.setVisibility(View.GONE);
        }

        addView(mChildView, param);
        setStateInternal();
    }

    public void setState(int state) {
        mState = state;
        setStateInternal();
    }

    public int getState() {
        return mState;
    }

    /**
     * 切换订阅和未订阅状态，被锁定则不进行任何改变
     */
    public void switchState() {
        // Locked state is left alone; otherwise e.g. STATE_SUBSCRIBED (1) becomes
        // STATE_NOSUBSCRIBE (0) and the reverse.
        if (mState != STATE_LOCKED) {
            if (mState == STATE_NOSUBSCRIBE) {
                mState = STATE_SUBSCRIBED;
            } else {
                mState = STATE_NOSUBSCRIBE;
            }
            setStateInternal();
        }
    }

    public boolean isSubscribed() {
        // STATE_LOCKED also returns true, since only STATE_NOSUBSCRIBE counts as not subscribed.
        return mState != STATE_NOSUBSCRIBE;
    }

    private void setStateInternal() {
        switch (mState) {
            case STATE_NOSUBSCRIBE :
                setBackgroundColor(getResources().getColor(R.color.c_1f7eea));
                mImageView.setImageResource(R.drawable.subscribe_button_subscribe);
                mTextView.setText(R.string.subscribe_button_subscribe);
                break;
            case STATE_SUBSCRIBED :
                setBackgroundColor(getResources().getColor(R.color.c_3878c1));
                mImageView.setImageResource(R.drawable.subscribe_button_subscribed);
                // Only the image-and-text type uses the full subscribed string; the image-only and
                // text-only types get the alternate subscribed1 string.
                if (mType == TYPE_PICTEXT) {
                    mTextView.setText(R.string.subscribe_button_subscribed);
                } else {
                    mTextView.setText(R.string.subscribe_button_subscribed1);
                }
                break;
            case STATE_LOCKED :
                setBackgroundColor(getResources().getColor(R.color.c_8c8c8d));
                mImageView.setImageResource(R.drawable.subscribe_button_locked);
                // Locked uses the same texts as subscribed; only the colour and image differ.
                if (mType == TYPE_PICTEXT) {
                    mTextView.setText(R.string.subscribe_button_subscribed);
                } else {
                    mTextView.setText(R.string.subscribe_button_subscribed1);
                }
                break;
            default :
                break;
        }
    }

}
