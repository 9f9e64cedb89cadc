/*
 * An image whose background shows a recording level from seven drawables, or a five-step countdown
 * when time runs out. setLevel picks the level image unless the countdown is active. timeUp starts
 * timeUpAction, which steps through the countdown images once a second and then returns to the
 * lowest level image.
 */
package com.sina.sinavideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sina.sinavideo.R;

public class RecordSoundLevelView extends ImageView {

	private int level = 0;

	private int[] levelDrawables = new int[] { R.drawable.sound_level_1,
			R.drawable.sound_level_2, R.drawable.sound_level_3,
			R.drawable.sound_level_4, R.drawable.sound_level_5,
			R.drawable.sound_level_6, R.drawable.sound_level_7 };

	private int[] timeUpDrawables = new int[] { R.drawable.record_time_up_1,
			R.drawable.record_time_up_2, R.drawable.record_time_up_3,
			R.drawable.record_time_up_4, R.drawable.record_time_up_5 };

	private boolean timeUp = false;

	private int curTimeUpTime;

	public RecordSoundLevelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RecordSoundLevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RecordSoundLevelView(Context context) {
		super(context);
		init();
	}


	public void initState() {
		this.level = 0;
		curTimeUpTime = -1;
		timeUp = false;
		// Cancels any running countdown so it cannot overwrite the reset image.
		removeCallbacks(timeUpAction);
		setBackgroundResource(levelDrawables[0]);
	}

	private void init() {
		level = 0;
	}

	public void setLevel(int level) {
		if (this.level != level) {
			if (level < 0) {
				level = 0;
			}
			// Clamped to 0..6 to match the seven entries of levelDrawables.
			if (level > 6) {
				level = 6;
			}
			this.level = level;

			if (!timeUp) {
				setBackgroundResource(levelDrawables[level]);
				invalidate();
			}
		}
	}

	/**
	 * Time is up
	 * */
	public void timeUp() {
		timeUp = true;
		// Starting at 4 shows timeUpDrawables[4] down to [0], one per second, so about five
		// seconds pass before the display resets.
		curTimeUpTime = 4;
		this.level = 6;
		post(timeUpAction);
	}

	private Runnable timeUpAction = new Runnable() {

		@Override
		public void run() {
			if (curTimeUpTime < 0) {
				timeUp = false;
				setBackgroundResource(levelDrawables[0]);
			} else {
				setBackgroundResource(timeUpDrawables[curTimeUpTime]);
				curTimeUpTime--;
				postDelayed(this, 1000);
			}
		}
	};
}
