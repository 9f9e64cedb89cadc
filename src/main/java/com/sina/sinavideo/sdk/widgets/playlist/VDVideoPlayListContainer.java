package com.sina.sinavideo.sdk.widgets.playlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.sdk.VDVideoViewListeners;
import com.sina.sinavideo.sdk.widgets.VDBaseWidget;

/**
 * 放播放列表的容器，控制栏隐藏时一起隐藏
 */
public class VDVideoPlayListContainer extends FrameLayout implements VDBaseWidget,
		VDVideoViewListeners.OnShowHideControllerListener {

	public VDVideoPlayListContainer(Context context) {
		super(context);
		init(context);
	}

	public VDVideoPlayListContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		VDVideoViewController.getInstance(context).addOnShowHideControllerListener(this);
	}

	@Override
	public void hide() {
		setVisibility(GONE);
	}

	@Override
	public void reset() {
		setVisibility(GONE);
	}

	@Override
	public void onPreShow() {
	}

	@Override
	public void onPostShow() {
	}

	@Override
	public void onPreHide() {
	}

	@Override
	public void onPostHide() {
		hide();
	}

	@Override
	public void showControllerBar(boolean delayHide) {
	}

	@Override
	public void hideControllerBar(long delay) {
	}

	@Override
	public void doNotHideControllerBar() {
	}
}
