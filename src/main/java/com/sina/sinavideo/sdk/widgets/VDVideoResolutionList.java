package com.sina.sinavideo.sdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.sdk.VDVideoViewListeners;

/**
 * 清晰度列表，里面放VDVideoResolutionListButton
 */
public class VDVideoResolutionList extends LinearLayout implements VDBaseWidget,
		VDVideoViewListeners.OnResolutionContainerListener {

	public VDVideoResolutionList(Context context) {
		super(context);
		init(context);
	}

	public VDVideoResolutionList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		VDVideoViewController.getInstance(context).addOnResolutionContainerListener(this);
	}

	@Override
	public void onResolutionContainerVisible(boolean visible) {
		setVisibility(visible ? VISIBLE : GONE);
	}

	@Override
	public void hide() {
		setVisibility(GONE);
	}

	@Override
	public void reset() {
		setVisibility(GONE);
	}
}
