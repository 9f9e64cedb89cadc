// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.DanmakuTimer: the time of the bullet comments.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

	/** Milliseconds since the comments' time base. */
	public long currMillisecond;

	/** Moves the timer to curr; returns how far it moved. */
	public long update(long curr) {
		long passed = curr - currMillisecond;
		currMillisecond = curr;
		return passed;
	}
}
