// Stand-in for DanmakuFlameMaster's master.flame.danmaku.ui.widget.DanmakuSurfaceView: keeps the bullet comments added
// to it and, on each frame of its DrawHandler (on the main thread), draws the text of those whose time has come,
// scrolling from right to left across DanmakuFactory.REAL_DANMAKU_DURATION, each in the first free row from the top.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class DanmakuSurfaceView extends SurfaceView implements IDanmakuView {

	private final Danmakus mDanmakus = new Danmakus();
	private final Map<BaseDanmaku, Integer> mRows = new IdentityHashMap<BaseDanmaku, Integer>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private DrawHandler.Callback mCallback;
	private DrawHandler mHandler;
	private boolean mShown = true;

	public DanmakuSurfaceView(Context context) {
		super(context);
		setWillNotDraw(false);
		setZOrderMediaOverlay(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	@Override
	public void setCallback(DrawHandler.Callback callback) {
		mCallback = callback;
	}

	@Override
	public void prepare(BaseDanmakuParser parser) {
		if (mHandler != null) {
			mHandler.quit();
		}
		mHandler = new DrawHandler(Looper.getMainLooper(), this, mCallback);
		for (BaseDanmaku item : parser.getDanmakus().sub(Long.MIN_VALUE, Long.MAX_VALUE)) {
			mDanmakus.addItem(item);
		}
		mHandler.prepare();
	}

	@Override
	public void start() {
		if (mHandler != null) {
			mHandler.start(0);
		}
	}

	@Override
	public void addDanmaku(BaseDanmaku item) {
		mDanmakus.addItem(item);
	}

	@Override
	public void reCacheDanmaku(BaseDanmaku item) {
		// the stand-in measures each comment as it draws it
		invalidate();
	}

	@Override
	public void enableDanmakuDrawingCache(boolean enable) {
		// the stand-in draws each comment straight from its text
	}

	@Override
	public void showAndResumeDrawTask(long position) {
		mShown = true;
		if (mHandler != null) {
			mHandler.start(position);
		}
		invalidate();
	}

	@Override
	public void hideAndPauseDrawTask() {
		mShown = false;
		if (mHandler != null) {
			mHandler.pause();
		}
		invalidate();
	}

	@Override
	public void clearDanmakus() {
		mDanmakus.clear();
		synchronized (mRows) {
			mRows.clear();
		}
		invalidate();
	}

	@Override
	public void release() {
		if (mHandler != null) {
			mHandler.quit();
			mHandler = null;
		}
		clearDanmakus();
	}

	/**
	 * DanmakuFlameMaster's view draws each frame here onto its surface through lockCanvas and
	 * unlockCanvasAndPost; this stub only calls invalidate, so onDraw paints the view's own layer
	 * instead.
	 */
	@Override
	public void drawDanmakus() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mShown || mHandler == null) {
			return;
		}
		long now = mHandler.getTimer().currMillisecond;
		List<BaseDanmaku> shown = mDanmakus.sub(now - DanmakuFactory.REAL_DANMAKU_DURATION, now + 1);
		int width = getWidth();
		int n = shown.size();
		float[] left = new float[n];
		float[] right = new float[n];
		float rowHeight = 1;
		for (int i = 0; i < n; i++) {
			BaseDanmaku item = shown.get(i);
			mPaint.setTextSize(item.textSize);
			float itemWidth = mPaint.measureText(item.text) + 2 * item.padding;
			long duration = item.duration > 0 ? item.duration : DanmakuFactory.REAL_DANMAKU_DURATION;
			left[i] = width - (now - item.time) * (width + itemWidth) / duration;
			right[i] = left[i] + itemWidth;
			rowHeight = Math.max(rowHeight, mPaint.descent() - mPaint.ascent() + 2 * item.padding);
		}
		int rowCount = Math.max(1, (int) (getHeight() / rowHeight));
		synchronized (mRows) {
			mRows.keySet().retainAll(shown);
			// a row is free once its last comment has fully entered the screen
			float[] rowEnd = new float[rowCount];
			for (int i = 0; i < n; i++) {
				Integer row = mRows.get(shown.get(i));
				if (row != null && row < rowCount) {
					rowEnd[row] = Math.max(rowEnd[row], right[i]);
				}
			}
			DanmakuGlobalConfig config = DanmakuGlobalConfig.DEFAULT;
			for (int i = 0; i < n; i++) {
				BaseDanmaku item = shown.get(i);
				if (right[i] < 0) {
					continue;
				}
				Integer row = mRows.get(item);
				if (row == null || row >= rowCount) {
					row = 0;
					for (int r = 0; r < rowCount; r++) {
						if (rowEnd[r] <= width) {
							row = r;
							break;
						}
						if (rowEnd[r] < rowEnd[row]) {
							row = r;
						}
					}
					mRows.put(item, row);
					rowEnd[row] = Math.max(rowEnd[row], right[i]);
				}
				mPaint.setTextSize(item.textSize);
				float x = left[i] + item.padding;
				float y = row * rowHeight + item.padding - mPaint.ascent();
				if (config.danmakuStyle == DanmakuGlobalConfig.DANMAKU_STYLE_STROKEN) {
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setStrokeWidth(config.strokeWidth);
					mPaint.setColor(item.textShadowColor);
					canvas.drawText(item.text, x, y, mPaint);
				}
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(item.textColor);
				canvas.drawText(item.text, x, y, mPaint);
			}
		}
	}
}
