package com.sina.sinavideo.sdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.sinavideo.sdk.VDVideoConfig;
import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.sdk.VDVideoViewListeners;
import com.sina.video_playersdkv2.R;

/**
 * 显示当前清晰度的按钮，点击显示或收起清晰度列表
 */
public class VDVideoResolutionButton extends Button implements VDBaseWidget,
		VDVideoViewListeners.OnResolutionListener, VDVideoViewListeners.OnResolutionContainerListener {

	private Context mContext;
	private boolean mContainerVisible = false;

	public VDVideoResolutionButton(Context context) {
		super(context);
		init(context);
	}

	public VDVideoResolutionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		VDVideoViewController controller = VDVideoViewController.getInstance(context);
		controller.addOnResolutionListener(this);
		controller.addOnResolutionContainerListener(this);
		onResolutionChanged(controller.getResolution());
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VDVideoViewController controller = VDVideoViewController.getInstance(mContext);
				if (mContainerVisible) {
					controller.notifyHideControllerBar(VDVideoViewController.DEFAULT_DELAY);
				} else {
					controller.notifyNotHideControllerBar();
				}
				controller.notifyResolutionContainerVisible(!mContainerVisible);
			}
		});
	}

	@Override
	public void onResolutionChanged(String resolution) {
		if (VDVideoConfig.RESOLUTION_CIF.equals(resolution)) {
			setText(R.string.cif_definition);
		} else if (VDVideoConfig.RESOLUTION_HD.equals(resolution)) {
			setText(R.string.high_definition);
		} else if (VDVideoConfig.RESOLUTION_FHD.equals(resolution)) {
			setText(R.string.super_definition);
		} else {
			setText(R.string.base_definition);
		}
	}

	@Override
	public void onResolutionContainerVisible(boolean visible) {
		mContainerVisible = visible;
		setSelected(visible);
	}

	@Override
	public void hide() {
		VDVideoViewController.getInstance(mContext).notifyResolutionContainerVisible(false);
	}

	@Override
	public void reset() {
		mContainerVisible = false;
		setSelected(false);
	}
}
