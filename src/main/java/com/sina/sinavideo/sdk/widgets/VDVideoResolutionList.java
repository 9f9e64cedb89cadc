package com.sina.sinavideo.sdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.sdk.VDVideoViewListeners;
import com.sina.sinavideo.sdk.data.VDVideoInfo;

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
		// 只显示当前视频有地址的清晰度
		VDVideoInfo info = VDVideoViewController.getInstance(getContext()).getCurrentVideo();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof VDVideoResolutionListButton) {
				String tag = ((VDVideoResolutionListButton) child).mResolutionTag;
				child.setVisibility(info != null && info.mResolutionList.containsKey(tag) ? VISIBLE : GONE);
			}
		}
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
