package com.sina.sinavideo.sdk.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.sdk.VDVideoViewListeners;
import com.sina.video_playersdkv2.R;

/**
 * 清晰度列表中的一项，布局中用resolutionTag写它的清晰度，点击切到该清晰度
 */
public class VDVideoResolutionListButton extends Button implements VDBaseWidget,
		VDVideoViewListeners.OnResolutionListener {

	protected String mResolutionTag;
	private Context mContext;

	public VDVideoResolutionListButton(Context context) {
		super(context);
		init(context);
	}

	public VDVideoResolutionListButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VDVideoResolutionListButton);
		mResolutionTag = ta.getString(R.styleable.VDVideoResolutionListButton_resolutionTag);
		ta.recycle();
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		VDVideoViewController controller = VDVideoViewController.getInstance(context);
		controller.addOnResolutionListener(this);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VDVideoViewController controller = VDVideoViewController.getInstance(mContext);
				controller.setResolution(mResolutionTag);
				controller.notifyHideControllerBar(VDVideoViewController.DEFAULT_DELAY);
			}
		});
	}

	@Override
	public void onResolutionChanged(String r) {
		setSelected(mResolutionTag != null && mResolutionTag.equals(r));
	}

	@Override
	public void hide() {
	}

	@Override
	public void reset() {
	}
}
