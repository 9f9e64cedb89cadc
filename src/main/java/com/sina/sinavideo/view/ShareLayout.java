/*
 * Hosts a full-screen share panel that another button opens and closes through the click listener
 * returned by getShareClickListener(), and that hides itself when cancelled. Only the two-argument
 * constructor inflates the panel and fills the share id array, and init() reads both. init()
 * copies whatever share listener is set at that moment onto each share item, so
 * setFullShareOnClickListener must be called before init(). Visibility changes of this view itself
 * are passed on to the registered change listener.
 */
package com.sina.sinavideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sina.sinavideo.R;
import com.sina.sinavideo.sdk.VDVideoViewController;

public class ShareLayout extends RelativeLayout{
	private Context mContext;
	
	private View mFullScreenShareCancel;
	private ViewGroup mFullScreenShareLayout;
	/**
	 * Ids of the five share items; each id's array index becomes that item's tag, so the shared
	 * listener sees values 0 to 4.
	 */
	private int[] mFullScreenShareIds;

	private VDVideoViewController mVideoController;
	private boolean mHasUrl ;
	private View.OnClickListener mFullShareOnClickListener;
	
	public void setShareVisiableChangeListener(
			ShareVisiableChangeListener shareVisiableChangeListener) {
		this.mShareVisiableChangeListener = shareVisiableChangeListener;
	}

	public void setFullShareOnClickListener(
			OnClickListener mFullShareOnClickListener) {
		this.mFullShareOnClickListener = mFullShareOnClickListener;
	}

	public void setHasUrl(boolean mHasUrl) {
		this.mHasUrl = mHasUrl;
	}

	private ShareVisiableChangeListener mShareVisiableChangeListener;

	public interface ShareVisiableChangeListener {
		void onVisibilityChanged(int visibility);
	}

	/**
	 * Sets only the context; the panel and id array stay null with this constructor and the
	 * one-argument one, and init() reads both.
	 */
	public ShareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public ShareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		mFullScreenShareLayout = (ViewGroup) LayoutInflater.from(context)
				.inflate(R.layout.full_screen_share_layout, null);
		mFullScreenShareLayout.setVisibility(View.VISIBLE);
		addView(mFullScreenShareLayout, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		initFromConstruct();
	}

	public ShareLayout(Context context) {
		super(context);
		mContext = context;
	}

	private void initFromConstruct() {
		mFullScreenShareIds = new int[] {R.id.share_1, R.id.share_2,
				R.id.share_3, R.id.share_4, R.id.share_5 };
	}

	public void init() {
		mVideoController = VDVideoViewController.getInstance(mContext);

		mFullScreenShareCancel = mFullScreenShareLayout.findViewById(R.id.share_cancel);
		// Returning true consumes every touch on the panel, so touches do not reach views
		// underneath it.
		mFullScreenShareLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mFullScreenShareCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cancelShare();
			}
		});
		for (int i = 0; i < mFullScreenShareIds.length; i++) {
			View shareItem = mFullScreenShareLayout.findViewById(mFullScreenShareIds[i]);
			if (!mHasUrl) {
			}
			// The tag tells the one shared listener which item was tapped, e.g. share_3 is at
			// index 2 and gets tag 2.
			shareItem.setTag(i);
			shareItem.setOnClickListener(mFullShareOnClickListener);
		}
	}

	private OnClickListener onShareClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.i("ShareLayout", "onShareClick");
			// Toggles the panel: if it is visible, cancelShare() hides it and schedules the
			// controller bar to hide; otherwise the panel is shown and the bar is kept up.
			// mVideoController is set in init(), so init() must run before the first click.
			if (getVisibility() == View.VISIBLE) {
				cancelShare();
				v.setSelected(false);
				setVisibility(View.GONE);
			} else {
				v.setSelected(true);
				setVisibility(View.VISIBLE);
				mVideoController.notifyShowControllerBar(true);
			}
		}
	};

	public OnClickListener getShareClickListener() {
		return onShareClick;
	}

	public void cancelShare() {
		mVideoController.notifyHideControllerBar(VDVideoViewController.DEFAULT_DELAY);
		setVisibility(View.GONE);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// The identity check ignores calls caused by an ancestor's visibility change, which also
		// arrive here.
		if (null != mShareVisiableChangeListener && changedView == this) {
			mShareVisiableChangeListener.onVisibilityChanged(visibility);
		}
	}
}
