// Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.BaseDanmaku: one bullet comment, its text, look
// and time (milliseconds on the DanmakuTimer at which it enters the screen).
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

	/** Scrolls from right to left. */
	public static final int TYPE_SCROLL_RL = 1;

	public String text;

	public long time;

	/** How long it stays on screen, in milliseconds. */
	public long duration;

	public float textSize;

	public int textColor;

	public int textShadowColor;

	public int padding;

	public byte priority;

	public int reservedValue;

	public String reservedValue1;
}
