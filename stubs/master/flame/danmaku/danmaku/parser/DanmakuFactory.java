// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.parser.DanmakuFactory: makes bullet comments.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

	/** How long a scrolling comment takes to cross the screen. */
	public static final long REAL_DANMAKU_DURATION = 3800;

	public static BaseDanmaku createDanmaku(int type, float viewportWidth) {
		BaseDanmaku danmaku = new BaseDanmaku(type);
		danmaku.duration = REAL_DANMAKU_DURATION;
		return danmaku;
	}
}
