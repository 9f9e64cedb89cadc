// Stand-in for DanmakuFlameMaster's master.flame.danmaku.controller.IDanmakuView: a view that shows bullet comments.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

	void setCallback(DrawHandler.Callback callback);

	/** Loads the parser's comments; Callback.prepared() follows. */
	void prepare(BaseDanmakuParser parser);

	/** Starts the timer at 0. */
	void start();

	void addDanmaku(BaseDanmaku item);

	/** The comment's look changed (e.g. its picture arrived): it is measured and drawn anew. */
	void reCacheDanmaku(BaseDanmaku item);

	void enableDanmakuDrawingCache(boolean enable);

	/** Shows the comments and runs the timer again from position. */
	void showAndResumeDrawTask(long position);

	void hideAndPauseDrawTask();

	void clearDanmakus();

	void release();

	/** Draws the comments at the timer's current time. */
	void drawDanmakus();

	int getWidth();
}
