// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig: how comments are drawn.
package master.flame.danmaku.danmaku.model.android;

public class DanmakuGlobalConfig {

	public static final int DANMAKU_STYLE_NONE = 0;
	public static final int DANMAKU_STYLE_STROKEN = 2;

	public static final DanmakuGlobalConfig DEFAULT = new DanmakuGlobalConfig();

	/** DANMAKU_STYLE_STROKEN draws an outline of strokeWidth in the comment's shadow colour round its text. */
	public volatile int danmakuStyle = DANMAKU_STYLE_NONE;

	public volatile float strokeWidth;

	public DanmakuGlobalConfig setDanmakuStyle(int style, float... values) {
		danmakuStyle = style;
		if (style == DANMAKU_STYLE_STROKEN && values.length > 0) {
			strokeWidth = values[0];
		}
		return this;
	}
}
