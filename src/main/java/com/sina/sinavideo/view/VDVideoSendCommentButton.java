/*
 * An image button that opens a send-comment layout in place of its parent bar and closes it again
 * when the controller bar hides. Each constructor registers the button with the controller
 * singleton for show and hide events. A click does nothing until setCommentLayout has been called.
 * After a click the controller is told not to hide the bar until onPostHide closes the layout and
 * shows the parent again.
 */
package com.sina.sinavideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.sdk.VDVideoViewListeners;
import com.sina.sinavideo.sdk.widgets.VDBaseWidget;

public class VDVideoSendCommentButton extends ImageButton implements VDBaseWidget, VDVideoViewListeners.OnShowHideControllerListener{

	public interface OnDanmuSwitch {
		public abstract void onDanmuSwitch(boolean checked);
	}
	
	private static final String TAG = "VDVideoSendCommentButton";
	
	private Context mContext = null;
	private ViewGroup mSendCommentLayout;
	
	private OnClickListener mOnBtnShowCommentLayoutListener;
	
	public VDVideoSendCommentButton(Context context) {
		super(context);
		mContext = context;
		
		registerListeners();
	}

	public VDVideoSendCommentButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		registerListeners();
	}
	
	public void setCommentLayout(ViewGroup layout) {
		mSendCommentLayout = layout;
	}
	
	public void setOnShowCommentLayoutListener(OnClickListener l) {
		mOnBtnShowCommentLayoutListener = l;
	}

	@Override
	public void hide() {
	}

	@Override
	public void reset() {
	}
	
	private void registerListeners() {
		// Registering in the constructor makes onPostHide fire for every controller-bar hide while
		// this button exists.
		VDVideoViewController.getInstance(mContext).addOnShowHideControllerListener(VDVideoSendCommentButton.this);
		
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no layout set, the click does nothing and the optional listener is not
				// called.
				if (mSendCommentLayout != null) {
					mSendCommentLayout.setVisibility(View.VISIBLE);
					((View) getParent()).setVisibility(View.GONE);
					// Stops the controller bar from hiding on its own while the comment layout is
					// open.
					VDVideoViewController.getInstance(mContext).notifyNotHideControllerBar();
					if (mOnBtnShowCommentLayoutListener != null) {
						mOnBtnShowCommentLayoutListener.onClick(v);
					}
				}
			}
		});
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
		// Undoes a click: the comment layout is hidden and the parent bar shown again. The parent
		// is shown even when no layout was set.
		if (mSendCommentLayout != null) {
			mSendCommentLayout.setVisibility(View.GONE);
		}
		((View) getParent()).setVisibility(View.VISIBLE);
	}

	@Override
	public void showControllerBar(boolean forceDisappear) {
		
	}

	@Override
	public void hideControllerBar(long delayMillis) {
		
	}

	@Override
	public void doNotHideControllerBar() {
		
	}
}
