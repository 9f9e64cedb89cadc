// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.parser.BaseDanmakuParser: the comments a view starts with.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {

	private Danmakus mDanmakus;

	protected abstract Danmakus parse();

	/** The parsed comments, parsed once. */
	public Danmakus getDanmakus() {
		if (mDanmakus == null) {
			mDanmakus = parse();
		}
		return mDanmakus;
	}
}
