/*
 * A resolution button that highlights itself when its tag matches the current resolution. Matching
 * buttons get the current text color and background, and the others get the other text color and
 * no background. The colors and background come from the ResolutionBackGround attributes, with
 * fallbacks when those are absent.
 */
package com.sina.sinavideo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.sina.sinavideo.R;
import com.sina.sinavideo.sdk.widgets.VDVideoResolutionListButton;

/**
 * resolution button custom
 * 
 * **/
public class ResolutionListButton extends VDVideoResolutionListButton {

	private int mCurTextColor;
	private int mOtherTextColor;
	private Drawable mCurBg;

	public ResolutionListButton(Context context) {
		// Built from code, the button reads no attributes, so both text colors stay 0 and mCurBg
		// stays null.
		super(context);
        init();
	}

	public ResolutionListButton(Context context, AttributeSet attrs) {
		super(context, attrs);
        init();
		// Index 0 feeds mOtherTextColor, 1 feeds mCurTextColor and 2 feeds mCurBg, following the
		// order of the styleable's attributes.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ResolutionBackGround);


		int defaultFristColor = Color.parseColor("#b1b1b1"); //default color

		int defaultBgColor = Color.parseColor("#0078db"); //default color
		mCurBg  = ta.getDrawable(2);
        if(mCurBg == null) {
            mCurBg = new ColorDrawable(defaultBgColor);
        }
		mOtherTextColor = ta.getColor(0, defaultFristColor);
		mCurTextColor = ta.getColor(1, Color.WHITE);
		ta.recycle();
	}

	private void init() {
		float density = this.getResources().getDisplayMetrics().density;
		// Twelve times the density in pixels is 12 dp, for example 24 px at density 2.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, 12* density);
	}

	@Override
    public void onResolutionChanged(String r) {
        super.onResolutionChanged(r);
        if(mResolutionTag != null && mResolutionTag.equals(r)) {
            setTextColor(mCurTextColor);
            this.setBackgroundDrawable(mCurBg);
        }else {
            setTextColor(mOtherTextColor);
            this.setBackgroundDrawable(null);
        }
    }

}
