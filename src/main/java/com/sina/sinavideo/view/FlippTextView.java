/*
 * Shows two strings that take turns in the view by scrolling it vertically. The outgoing string is
 * drawn on the first line and the incoming one a view-height below, and a Scroller moves the
 * content up by that height in one second. When a scroll ends, FlingRunnable swaps the strings and
 * their x positions, snaps back to the top, tells the listener and, unless stopped, schedules
 * mAction to flip again after three seconds. setFlippText must come before startFlipping so
 * onMeasure knows the text sizes.
 */
package com.sina.sinavideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * flipping;
 * 
 * **/
public class FlippTextView extends TextView {
	private boolean mStoped = true;
	private String mDate = "";
	private String mTime = "";
	/**
	 * mDate and mTime keep the strings as given to setFlippText, while mOutStr and mInStr are
	 * swapped after every flip; stopFlipping restores the given order.
	 */
	private String mOutStr = mDate;
	private String mInStr = mTime;
	private int outWidth;
	private int inWidth;
	private int outX;
	private int inX;
	private Rect mRect;
	private FlingRunnable mFlingRunnable;
	private TextPaint mTextPaint;
	/**
	 * Baseline y for the outgoing string, set in onMeasure; the incoming string is drawn at this
	 * plus the view height.
	 */
	private int asent = 0; 
	private int txtHeight = 0; 
	private boolean setting = false;
	private FlippListener mFlippListener;

	public FlippTextView(Context context) {
		super(context);
		mTextPaint = getPaint();
		mFlingRunnable = new FlingRunnable();
		mRect = new Rect();
	}

	public void setFlippListener(FlippListener l) {
		this.mFlippListener = l;
	}

	public String getOutStr() {
		return this.mOutStr;
	}

	public String getInStr() {
		return this.mInStr;
	}

	public FlippTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint = getPaint();
		mFlingRunnable = new FlingRunnable();		
		mRect = new Rect();
	}

	public FlippTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTextPaint = getPaint();
		mFlingRunnable = new FlingRunnable();
		mRect = new Rect();
	}

	/**
	 * Start flipping
	 * 
	 * */
	public void startFlipping(){
		if(mStoped){
			// Height is zero before the first layout and startFling ignores a zero distance, so
			// the start is retried once after one second.
			if(getHeight() == 0) {
				postDelayed(new Runnable() {

					@Override
					public void run() {
						mFlingRunnable.startFling(getHeight());
					}
				}, 1000);
			} else {
				mFlingRunnable.startFling(getHeight());
			}

			mStoped = false;
		}
	}
	/**
	 * release
	 * */
	public void release() {
		mOutStr = "";
		mInStr = "";
		mDate = "";
		mTime = "";
		outWidth = 0;
		inWidth = 0;
		outX = 0;
		inX = 0;
		removeCallbacks(mAction);
		scrollTo(0, 0);
	}

	/**
	 * Stop rolling
	 * */
	public void stopFlipping() { 
		mStoped = true;		
		mFlingRunnable.stopFling();
		mOutStr = mDate;
		mInStr = mTime;
		scrollTo(0, 0); 
	}

	

	/**
	 * Set the rolling text content
	 * 
	 * */
	public void setFlippText(String str1, String str2) { 
		release();
		mFlingRunnable.stopFling();
		mOutStr = str1;
		mInStr = str2;
		mDate = str1;
		mTime = str2;
		mTextPaint.getTextBounds(mOutStr, 0, mOutStr.length(), mRect);
		txtHeight = mRect.height(); 
		outWidth = mRect.width();
		mTextPaint.getTextBounds(mInStr, 0, mInStr.length(), mRect);
		inWidth = mRect.width();
	}

	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);   
		// Centering x for each string; a 200 px view and a 120 px string give 40.
		outX = (getMeasuredWidth() - outWidth) / 2 ;
		inX = (getMeasuredWidth() - inWidth) / 2;
		if(asent == 0 && txtHeight > 0) {

		} 
		Paint.FontMetrics fm = mTextPaint.getFontMetrics(); 
		// Centers the text box and shifts it to a baseline: height 40, text height 20, ascent -18
		// and bottom 5 give 10 + 18 - 2 = 26.
		asent = (getMeasuredHeight() - txtHeight) / 2 - (int) fm.ascent - (int) fm.bottom / 2; 
	}  	

	@Override
	protected void onDraw(Canvas canvas) {		
		super.onDraw(canvas); 	
		if (!mStoped) { 
			// Nothing is drawn while stopped or when either centered x is not positive, as for
			// text about as wide as the view.
			if (outX > 0 && inX > 0) {  
				canvas.drawText(mOutStr, outX, asent, mTextPaint); 
				canvas.drawText(mInStr, inX, getHeight() + asent, mTextPaint); 
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mAction);
	}

	
	/**
	 * 每3秒滚动一次
	 */
	private Runnable mAction = new Runnable() { 
		@Override
		public void run() { 
			mFlingRunnable.startFling(FlippTextView.this.getHeight());
		} 
	};

	/**
	 * 动画线程
	 * 
	 * */
	public class FlingRunnable implements Runnable { 
		private Scroller mScroller;
		private int distance; 

		public FlingRunnable() { 
			mScroller = new Scroller(getContext(), new LinearInterpolator());
		} 

		public void startFling(int distance) {
			if(distance != 0) {
				removeCallbacks(this);
				removeCallbacks(mAction);
				// Pending frames and a queued mAction are removed before the 1000 ms scroll
				// starts, so only one flip runs at a time.
				mScroller.startScroll(0, 0, 0, distance,1000); 
				this.distance = distance;
				post(this); 
			}
		} 

		public void stopFling() { 
			removeCallbacks(this);
			removeCallbacks(mAction);
			mScroller.forceFinished(true);
			mScroller.abortAnimation(); 
		}  

		public boolean isFinish() {
			return mScroller.isFinished();
		}

		@Override
		public void run() { 
			boolean nofinish = mScroller.computeScrollOffset(); 
			int curY = mScroller.getCurrY(); // 当前位置 
			// The flip is complete once the scroller has finished and reached the full distance;
			// otherwise the next frame is posted.
			if(!nofinish && curY >= distance) { 
				if(mFlippListener != null) { 
					mFlippListener.flippEnd();             
				}
				String tmp = mOutStr;
				mOutStr = mInStr;
				mInStr = tmp; 
				int tx = outX;
				outX = inX;
				inX = tx;
				// After the swap, scrolling back to 0 keeps the same string on screen, now drawn
				// on the first line.
				scrollTo(getScrollX(), 0);
				if(!mStoped) {
					postDelayed(mAction, 3000); 
				}
			} else {
				scrollTo(getScrollX(), curY);
				post(this); 
				invalidate();
			}
		}
	}
	/**
	 * 轮播的文字显示完的通知事件
	 * 
	 * */
	public interface FlippListener {
		public void flippEnd();
	}
}
