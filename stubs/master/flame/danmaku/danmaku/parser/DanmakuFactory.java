// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.parser.DanmakuFactory: makes bullet comments.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

	/** How long a scrolling comment takes to cross the screen. */
	public static final long REAL_DANMAKU_DURATION = 3800;

	/** A comment of the type; the stand-in knows only BaseDanmaku.TYPE_SCROLL_RL (null for others). */
	public static BaseDanmaku createDanmaku(int type, float viewportWidth) {
		if (type != BaseDanmaku.TYPE_SCROLL_RL) {
			return null;
		}
		BaseDanmaku danmaku = new BaseDanmaku();
		danmaku.duration = REAL_DANMAKU_DURATION;
		return danmaku;
	}
}
