// Stand-in for DanmakuFlameMaster's master.flame.danmaku.controller.DrawHandler: runs the comments' timer (on
// SystemClock.uptimeMillis; its time base is the wall-clock time at which it reads 0), one frame each 16 ms while
// started, telling its Callback and having the view draw each frame.
package master.flame.danmaku.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler extends Handler {

	public interface Callback {
		void prepared();

		void updateTimer(DanmakuTimer timer);

		/** The wall-clock time (ms) at which the timer reads 0 changed. */
		void timebaseChanged(long timebase);
	}

	private static final int PREPARE = 1;
	private static final int START = 2;
	private static final int UPDATE = 3;

	private static final long FRAME_INTERVAL = 16;

	private final IDanmakuView mView;
	private final Callback mCallback;
	private final DanmakuTimer mTimer = new DanmakuTimer();
	private long mTimeBase;
	private long mStartUptime;
	private boolean mRunning;

	public DrawHandler(Looper looper, IDanmakuView view, Callback callback) {
		super(looper);
		mView = view;
		mCallback = callback;
	}

	public DanmakuTimer getTimer() {
		return mTimer;
	}

	public void prepare() {
		sendEmptyMessage(PREPARE);
	}

	/** Runs the timer from position (ms). */
	public void start(long position) {
		obtainMessage(START, Long.valueOf(position)).sendToTarget();
	}

	public void pause() {
		mRunning = false;
		removeMessages(START);
		removeMessages(UPDATE);
	}

	public void quit() {
		mRunning = false;
		removeCallbacksAndMessages(null);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case PREPARE:
			if (mCallback != null) {
				mCallback.prepared();
			}
			break;
		case START:
			long position = (Long) msg.obj;
			mTimeBase = System.currentTimeMillis() - position;
			mStartUptime = SystemClock.uptimeMillis() - position;
			mTimer.update(position);
			if (mCallback != null) {
				mCallback.timebaseChanged(mTimeBase);
			}
			mRunning = true;
			removeMessages(UPDATE);
			sendEmptyMessage(UPDATE);
			break;
		case UPDATE:
			if (!mRunning) {
				break;
			}
			mTimer.update(SystemClock.uptimeMillis() - mStartUptime);
			if (mCallback != null) {
				mCallback.updateTimer(mTimer);
			}
			mView.drawDanmakus();
			sendEmptyMessageDelayed(UPDATE, FRAME_INTERVAL);
			break;
		}
	}
}
