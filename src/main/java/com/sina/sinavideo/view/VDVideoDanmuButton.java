/*
 * An image button that switches danmu on or off. The stored preference is its only source of
 * truth: init() picks the background from it, and each click reads it, flips it, saves the new
 * value, swaps the background and tells an optional listener. The hide and reset callbacks of
 * VDBaseWidget do nothing here.
 */
package com.sina.sinavideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.sina.sinavideo.R;
import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.sdk.widgets.VDBaseWidget;
import com.sina.sinavideo.util.DanmuSharedPreferencesUtil;

public class VDVideoDanmuButton extends ImageButton implements VDBaseWidget{

	public interface OnDanmuSwitch {
		public abstract void onDanmuSwitch(boolean checked);
	}
	
	private static final String TAG = VDVideoDanmuButton.class.getSimpleName();
	
	private Context mContext = null;
	private OnDanmuSwitch mOnDanmuSwitch;
	private DanmuSharedPreferencesUtil mDanmuUtil;
	
	public VDVideoDanmuButton(Context context) {
		super(context);
		
		init(context);
	}

	public VDVideoDanmuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		mDanmuUtil = new DanmuSharedPreferencesUtil(context);
		
		// set bitmap
		boolean danmuIsOpen = mDanmuUtil.danmuIsOpen();
		if (danmuIsOpen) {
			this.setBackgroundResource(R.drawable.danmu_open);
		} else {
			this.setBackgroundResource(R.drawable.danmu_close);
		}
		
		registerListeners();
	}
	
	public void setOnDanmuSwitch(OnDanmuSwitch l) {
		mOnDanmuSwitch = l;
	}

	@Override
	public void hide() {
	}

	@Override
	public void reset() {
	}
	
	private void registerListeners() {
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any tap keeps the controller bar shown.
				VDVideoViewController.getInstance(mContext).notifyShowControllerBar(true);
				// Reading the preference on every click means the toggle starts from the saved
				// value, not from a cached field.
				boolean danmuIsOpen = mDanmuUtil.danmuIsOpen();
				if (danmuIsOpen) {
					setBackgroundResource(R.drawable.danmu_close);
					mDanmuUtil.setDanmuSwitch(false);
					// The callback is optional; the preference and background change even without
					// a listener.
					if (mOnDanmuSwitch != null) {
						mOnDanmuSwitch.onDanmuSwitch(false);
					}
				} else {
					setBackgroundResource(R.drawable.danmu_open);
					mDanmuUtil.setDanmuSwitch(true);
					if (mOnDanmuSwitch != null) {
						mOnDanmuSwitch.onDanmuSwitch(true);
					}
				}
			}
		});
	}

}
