/*
 * Draws the scanner overlay on top of a camera preview. It paints a translucent mask around the
 * framing rectangle from the CameraManager, four corner brackets just outside that rectangle, a
 * bitmap scan line that steps down inside it, and two centered tip lines below it. Colors, sizes
 * and strings are read once in the constructor. setCameraManager must be called before onDraw
 * paints anything. The frame and the text positions are fixed on the first draw, and each onDraw
 * schedules the next one, so once started the animation keeps running roughly every 20 ms.
 */
package com.google.zxing.client;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.client.camera.CameraManager;
import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.util.VDLog;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the scan line animation and the scan tips.
 *
 */
public final class ViewfinderView extends View {

	/** 刷新界面的时间 */
	private static final long ANIMATION_DELAY = 20L;
	
	/**
	 * Log tag used to report how long each frame took to draw.
	 */
	private static final String TAG = ViewfinderView.class.getSimpleName();

    //-----四个边角对应的长度
    private int cornerLength;
    //-----四个边角对应的宽度
    private int cornerThick;
    //-----扫描线移动的步长
    private int slideIncrease;
    //-----扫描线的高度
    private int scanLineHeight;
    /**
     * Horizontal inset of the scan line from each side of the frame.
     */
    private int scanLinePadding;
    
    //-----扫描有关的文字
    private String scanTipsText1,scanTipsText2;
    private int scanTipsTextColor;
    private int scanTipsTextSize;
    /**
     * These hold text baselines. scanTipsTopMargin1 starts as the gap below the frame and becomes
     * an absolute y value on the first draw, and margin2 is derived from it. The left margins are
     * computed on the first draw to center each tip line.
     */
    private int scanTipsTopMargin1,scanTipsTopMargin2;
    private int scanTipsLeftMargin1,scanTipsLeftMargin2;
    //-----扫描线顶部的Y坐标
    private int slideTop;
    
    //扫描线位置
    private Rect scanRect = new Rect();

	/**
	 * Guards the one-time setup in onDraw, which needs both the frame and the view width.
	 */
	private boolean isFirstDraw = true;
	
	/**
	 * 扫描框和扫描线动画有关的字段
	 */
	private Rect mScanFrame;
	
	/**
	 * Source image of the scan line, stretched into scanRect on every frame.
	 */
	private Bitmap mScanBitmap;

	/**
	 * One Paint serves the mask, the corners and the text, so each section sets its color, and the
	 * text size where needed, before drawing.
	 */
	private final Paint paint;

	private final int maskColor;
	private final int cornerColor;
	private CameraManager cameraManager;
	/**
	 * The scan-line drawable must be a BitmapDrawable, or the cast below throws.
	 */
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		Resources resources = getResources();
		cornerColor = resources.getColor(R.color.qrscan_corner_color);
		maskColor = resources.getColor(R.color.qrscan_mask_color);
		scanTipsTextColor = resources.getColor(R.color.qrscan_tips_text_color);
		
		cornerLength = resources.getDimensionPixelSize(R.dimen.qrscan_corner_length);
		cornerThick = resources.getDimensionPixelSize(R.dimen.qrscan_corner_thick);
		slideIncrease = resources.getDimensionPixelSize(R.dimen.qrscan_slide_increase);
		scanLinePadding = resources.getDimensionPixelSize(R.dimen.qrscan_line_padding);
		scanLineHeight = resources.getDimensionPixelSize(R.dimen.qrscan_line_height);
		scanTipsTextSize = resources.getDimensionPixelSize(R.dimen.qrscan_tips_text_size);
		// Holds only the gap below the frame at this point; onDraw adds the frame bottom to it on
		// the first draw.
		scanTipsTopMargin1 = resources.getDimensionPixelSize(R.dimen.qrscan_tips_top_margin);

		scanTipsText1 = resources.getText(R.string.qrcode_scan_tips1).toString();
		scanTipsText2 = resources.getText(R.string.qrcode_scan_tips2).toString();
		
		//-----获取图片扫描线对应的图片
		mScanBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.qrscan_line)).getBitmap();
	}

	/**
	 * Until this is set, onDraw returns at once and schedules no further frames, so the animation
	 * never starts.
	 */
	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (cameraManager == null) {
			return; // not ready yet, early draw before done configuring
		}
		//-----跟踪界面刷新的性能
		long sTime = System.currentTimeMillis();
		// The framing rectangle is fetched once and cached, so later changes to the camera's
		// framing rect do not reach this view.
		if (mScanFrame == null) {
			mScanFrame = cameraManager.getFramingRect();
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setColor(maskColor);
		
		// Four mask bands leave the frame clear: a full-width band above it, left and right strips
		// level with it, and a full-width band from the frame bottom to the canvas bottom.
		canvas.drawRect(0, 0, width, mScanFrame.top, paint);
		canvas.drawRect(0, mScanFrame.top, mScanFrame.left, mScanFrame.bottom , paint);
		canvas.drawRect(mScanFrame.right , mScanFrame.top, width, mScanFrame.bottom , paint);
		canvas.drawRect(0, mScanFrame.bottom , width, height, paint);
		// This block must run only once because it rewrites scanTipsTopMargin1 in place; running
		// it again would push the tips further down on every frame.
		if(isFirstDraw) {
			isFirstDraw = false;
			slideTop = mScanFrame.top;
			//-----第一次绘制的时候初始化二维码放描述的位置和文字
			paint.setTextSize(scanTipsTextSize);
			// Centers each tip line: with a 720 px wide view and 300 px of text, the left edge is
			// (720 - 300) / 2 = 210.
			int textWidth = (int)paint.measureText(scanTipsText1);
			scanTipsLeftMargin1 = (getWidth() - textWidth)/2;
			textWidth = (int)paint.measureText(scanTipsText2);
			scanTipsLeftMargin2 = (getWidth() - textWidth)/2;
			scanTipsTopMargin1 = mScanFrame.bottom + scanTipsTopMargin1;
			Paint.FontMetrics fm = paint.getFontMetrics();
	        // Line height is the font's descent minus its ascent, rounded up, plus 2 px of
	        // spacing, so the second tip's baseline sits one line below the first.
	        int textHeight = (int) Math.ceil(fm.descent - fm.ascent)+2;
	        scanTipsTopMargin2 = scanTipsTopMargin1 + textHeight;
		}

        //-----根据扫描框的位置给四个边角
        //-----1.左上角的两条边
        paint.setColor(cornerColor);
        // Each corner is two bars of thickness cornerThick lying just outside the frame, and each
        // bar spans cornerLength in total. For example, this vertical bar runs from top -
        // cornerThick to top + cornerLength - cornerThick.
        canvas.drawRect(mScanFrame.left - cornerThick,
        		mScanFrame.top - cornerThick,
        		mScanFrame.left,
        		mScanFrame.top +cornerLength - cornerThick, paint);
        canvas.drawRect(mScanFrame.left - cornerThick,
        		mScanFrame.top - cornerThick,
        		mScanFrame.left+ cornerLength - cornerThick,
        		mScanFrame.top,
        		paint);
        //-----2.右上角的两条边
        canvas.drawRect(mScanFrame.right - cornerLength+cornerThick,
        		mScanFrame.top - cornerThick,
        		mScanFrame.right+cornerThick,
        		mScanFrame.top,paint);
        canvas.drawRect(mScanFrame.right,
        		mScanFrame.top - cornerThick,
        		mScanFrame.right + cornerThick,
        		mScanFrame.top +cornerLength - cornerThick,paint);
        //-----3.左下角的两条边
        canvas.drawRect(mScanFrame.left - cornerThick,
        		mScanFrame.bottom - cornerLength +cornerThick,
        		mScanFrame.left,
        		mScanFrame.bottom+cornerThick,paint);
        canvas.drawRect(mScanFrame.left - cornerThick,
        		mScanFrame.bottom,
        		mScanFrame.left + cornerLength - cornerThick,
        		mScanFrame.bottom +cornerThick,paint);
        //-----4.右下角的两条边
        canvas.drawRect(mScanFrame.right - cornerLength+cornerThick,
        		mScanFrame.bottom,
        		mScanFrame.right + cornerThick,
        		mScanFrame.bottom + cornerThick,paint);
        canvas.drawRect(mScanFrame.right ,
        		mScanFrame.bottom-cornerLength+cornerThick,
        		mScanFrame.right + cornerThick,
        		mScanFrame.bottom +cornerThick,paint);
        //-----显示扫描线
        slideTop += slideIncrease;
        // The line moves down slideIncrease px per frame and jumps back to the frame top once its
        // top passes the frame bottom. Because of this, the line can overhang the bottom edge by
        // up to scanLineHeight.
        if (slideTop > mScanFrame.bottom) {
        	slideTop = mScanFrame.top;
        }
        scanRect.left = mScanFrame.left+scanLinePadding;
        scanRect.top = slideTop;
        scanRect.right = mScanFrame.right -scanLinePadding;
        scanRect.bottom = slideTop + scanLineHeight;
        // A null source rect scales the whole bitmap into scanRect, and a null paint draws it with
        // default settings.
        canvas.drawBitmap(mScanBitmap, null,scanRect, null);
		//-----绘制文字
        paint.setTextSize(scanTipsTextSize);
        paint.setColor(scanTipsTextColor);
        canvas.drawText(scanTipsText1,scanTipsLeftMargin1,scanTipsTopMargin1,paint);
        canvas.drawText(scanTipsText2,scanTipsLeftMargin2,scanTipsTopMargin2,paint);
		// The time spent in this draw is subtracted from the 20 ms budget: a 5 ms draw waits 15 ms
		// before the next one, and a 25 ms draw gets 0 and is redrawn at once.
		long delay = System.currentTimeMillis() - sTime;
        long reflushDelay = (delay < ANIMATION_DELAY) ? (ANIMATION_DELAY - delay) : 0;
		// Only the frame rectangle, which holds the moving line, is invalidated. This call is what
		// keeps the animation looping.
		postInvalidateDelayed(reflushDelay,mScanFrame.left,mScanFrame.top,mScanFrame.right,mScanFrame.bottom);
		VDLog.d(TAG, "---draw spend time:" + delay);
	}
	/**
	 * Asks for a redraw; invalidate must be called on the UI thread.
	 */
	public void drawViewfinder() {
		invalidate();
	}
}
