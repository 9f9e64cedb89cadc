// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.android.Danmakus: bullet comments in time order.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus {

	private final List<BaseDanmaku> mItems = new ArrayList<BaseDanmaku>();

	/** Adds a comment after those of the same or an earlier time. */
	public synchronized void addItem(BaseDanmaku item) {
		int i = mItems.size();
		while (i > 0 && mItems.get(i - 1).time > item.time) {
			i--;
		}
		mItems.add(i, item);
	}

	/** The comments whose time lies in [startTime, endTime), in time order. */
	public synchronized List<BaseDanmaku> sub(long startTime, long endTime) {
		List<BaseDanmaku> sub = new ArrayList<BaseDanmaku>();
		for (BaseDanmaku item : mItems) {
			if (item.time >= endTime) {
				break;
			}
			if (item.time >= startTime) {
				sub.add(item);
			}
		}
		return sub;
	}

	public synchronized void clear() {
		mItems.clear();
	}
}
