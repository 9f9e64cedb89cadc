/*
 * A row of dot images used as a page indicator: setData grows or shrinks the row to a given count,
 * and setCurIndex marks one dot as selected through the dot selector drawable.
 */
package com.sina.sinavideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sina.sinavideo.R;
import com.sina.sinavideo.util.DipUtil;

/**
 * this is the indicator 
 * 
 * */
public class DotIndicaterView extends LinearLayout {
	private int mCurIndex = -1;
	private int mPaddingLeft = 0;

	public DotIndicaterView(Context context) {
		super(context);
	}

	public DotIndicaterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DotIndicaterView(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
	}

	public void setCurIndex(int cur) {
		// Ignores the current index and indexes past the last dot; the previous dot is only
		// cleared if it still exists after setData shrank the row.
		if (cur != mCurIndex && cur < getChildCount()) {
			if (mCurIndex > -1 && mCurIndex < getChildCount()) {
				getChildAt(mCurIndex).setSelected(false);
			}
			getChildAt(cur).setSelected(true);
			mCurIndex = cur;
		}
	}

	/**
	 * add data
	 * */
	public void setData(int count) {
		int c = getChildCount();
		if(c <= count) { 
			for(int i = 0; i < count - c; i++) {
				addDotView(getContext());
			}
		}else {
			for(int i = 0; i < c - count; i++) {
				// Dots are removed from the end, so with 5 dots setData(2) removes the last 3 and
				// keeps the first two.
				removeViewAt(getChildCount() -1);
			}
		}
	}

	private void addDotView(Context context) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.picked_dot_selector);
		imageView.setSelected(false);
		if(mPaddingLeft == 0) {
			mPaddingLeft = DipUtil.dip2px(context, 5);
		}
		imageView.setPadding(mPaddingLeft, 0, 0, 0);
		addView(imageView);
	}
}
