/*
 * An image button that fulfils VDBaseWidget with no behaviour of its own: hide, reset and
 * registerListeners are all empty, so any click handling must be attached by the caller.
 */
package com.sina.sinavideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.sina.sinavideo.sdk.widgets.VDBaseWidget;

public class VDVideoShareButton extends ImageButton implements VDBaseWidget{

	private static final String TAG = "VDVideoShareButton";
	
	private Context mContext = null;
	
	public VDVideoShareButton(Context context) {
		super(context);
		mContext = context;
		
		registerListeners();
	}

	public VDVideoShareButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		registerListeners();
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void reset() {
		
	}
	
	private void registerListeners() {
	}

}
