/*
 * Shows a looping three-frame animation as the left compound drawable of a text view. Every
 * constructor builds the animation through init(), which leaves it resting on the third frame.
 * startPlaySound() runs it and sets a flag so repeated calls do nothing. stop() and destory()
 * clear the flag and return to the third frame, and destory() also removes the drawable from the
 * view.
 */
package com.sina.sinavideo.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sina.sinavideo.R;

/**
 * 语音显示自定义控件
 * 
 */
public class SoundImageView extends TextView {
	private AnimationDrawable soundDrawable;
	private boolean started = false;
	/**
	 * Milliseconds per frame. It is read only while init() builds the frames during construction,
	 * so setFrameDuration afterwards does not change the existing animation.
	 */
	private int frameDuration = 300;
	private Context context;

	public SoundImageView(Context ctt) {
		super(ctt);
		context = ctt;
		init();
	}

	public SoundImageView(Context ctt, AttributeSet attrs) {
		super(ctt, attrs);
		context = ctt;
		init();
	}

	public SoundImageView(Context ctt, AttributeSet attrs, int defStyle) {
		super(ctt, attrs, defStyle);
		context = ctt;
		init();
	}

	private void init() {
		soundDrawable = new AnimationDrawable();
		Drawable d = getResources().getDrawable(R.drawable.chat_voice_playing_f1);
		// Each frame needs bounds set to its intrinsic size, or it would draw with empty bounds.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		soundDrawable.addFrame(d, frameDuration);
		d = getResources().getDrawable(R.drawable.chat_voice_playing_f2);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		soundDrawable.addFrame(d, frameDuration);
		d = getResources().getDrawable(R.drawable.chat_voice_playing_f3);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		soundDrawable.addFrame(d, frameDuration);
		soundDrawable.setOneShot(false);// 循环播放
		soundDrawable.setVisible(true, true);
		// Index 2 is the last of the three frames; it is the image shown while nothing plays.
		soundDrawable.selectDrawable(2);
		setCompoundDrawablesWithIntrinsicBounds(soundDrawable, null, null, null);
	}

	public int getFrameDuration() {
		return frameDuration;
	}

	public void setFrameDuration(int frameDuration) {
		this.frameDuration = frameDuration;
	}

	public final void startPlaySound() {
		if (started) {
			return;
		}
		started = true;
		setCompoundDrawablesWithIntrinsicBounds(soundDrawable, null, null, null);
		// AnimationDrawable.start() returns early while the animation is already running, so
		// stopping it first makes playback restart.
		soundDrawable.stop();
		soundDrawable.start();
	}

	public final void stop() {
		started = false;
		soundDrawable.selectDrawable(2);
		soundDrawable.stop();
	}

	public final void destory() {
		started = false;
		// Unlike stop(), this clears the compound drawable; startPlaySound() sets it again, so
		// playback still works afterwards.
		setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		soundDrawable.selectDrawable(2);
		soundDrawable.stop();

	}
}
