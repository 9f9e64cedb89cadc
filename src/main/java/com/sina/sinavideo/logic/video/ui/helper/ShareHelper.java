/*
 * Wires two share paths into an activity: a bottom share button that slides a share drawer up or
 * down through AnimationHelper, and a full-view ShareLayout opened by a share button whose
 * selected state follows the layout's visibility. Picking an item in either path ends in doShare,
 * which hands the fields of the VideoDetailInfo given through setVideoInfo to VideoShare. initView
 * must run before setEnabled, onClick or the drawer toggles, because they use the views it looks
 * up. doShare casts mContext to Activity, so the helper has to be built with an Activity.
 */
package com.sina.sinavideo.logic.video.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.logic.share.VideoShare;
import com.sina.sinavideo.logic.video.adapter.ShareAdapter;
import com.sina.sinavideo.logic.video.model.VideoDetailInfo;
import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.sdk.data.VDVideoInfo;
import com.sina.sinavideo.view.NoneScrollGridView;
import com.sina.sinavideo.view.ShareLayout;
import com.sina.sinavideo.view.VDVideoShareButton;

public class ShareHelper implements View.OnClickListener {
	private static final String TAG = ShareHelper.class.getSimpleName();

	/**
	 * Runs the slide animation of the share drawer; its touch view comes from setTouchView.
	 */
	private AnimationHelper mAnimationHelper;

	private View mBottomShare;
	
	private Context mContext;

	private View mShareCancel;
	
	private View mShareSlidingDrawer;

	//shareLayout
    private View.OnClickListener mFullShareOnClickListener;

	private ShareLayout mShareLayoutHelper;
	
	private VDVideoShareButton mVDVideoShareButton;
	
	private String mShareFrom;
	
	private VideoDetailInfo mVideoInfo;
	private String mPlayUrl;

	/**
	 * The context is later cast to Activity in doShare, so an Activity is expected here.
	 */
	public ShareHelper(Context ctt) {
		mContext = ctt;
		mAnimationHelper = new AnimationHelper();
	}
	
	public void setTouchView(View view) {
		mAnimationHelper.setTouchView(view);
	}
	
	public void initView(Activity activity, String shareFrom) {
		mShareFrom = shareFrom;
		mBottomShare = (ImageView) activity.findViewById(R.id.video_info_bottom_share);
		mBottomShare.setOnClickListener(this);
		
		mShareSlidingDrawer = activity.findViewById(R.id.video_info_share_slidingdrawer);
		View contentView = (View) mShareSlidingDrawer.findViewById(R.id.share_content);
		mShareCancel = contentView.findViewById(R.id.share_cancel);
		mShareCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkAndCloseSlidingDrawer(mShareSlidingDrawer);
			}
		});
		
		NoneScrollGridView gridView = (NoneScrollGridView) contentView.findViewById(R.id.share_grid_view);
		ShareAdapter adapter = new ShareAdapter(mContext);
		gridView.setAdapter(adapter);
		// The grid position is passed unchanged to VideoShare as the share target, and then the
		// drawer is closed.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				doShare(position);
				checkAndCloseSlidingDrawer(mShareSlidingDrawer);
			}
		});
		//shareLayout
		mVDVideoShareButton = (VDVideoShareButton)activity.findViewById(R.id.btn_share);
		mVDVideoShareButton.setSelected(false);
        // ShareLayout calls this for its share items; the tag of the clicked view holds the share
        // position as an Integer, and views without a tag are ignored. The layout is dismissed
        // before sharing.
        mFullShareOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag();
                if (null != object) {
                    if(mShareLayoutHelper!=null){
                       mShareLayoutHelper.cancelShare();
                    }
                    doShare((Integer) object);
                    // 分享后delay设为默认值
                    VDVideoViewController controller = VDVideoViewController.getInstance(activity);
                    controller.notifyHideControllerBar(VDVideoViewController.DEFAULT_DELAY);
                }
            }
        };
        mShareLayoutHelper = (ShareLayout)activity.findViewById(R.id.share_layout);
        // Keeps the share button highlighted only while the layout is VISIBLE; INVISIBLE or GONE
        // both clear the selection.
        mShareLayoutHelper.setShareVisiableChangeListener(new ShareLayout.ShareVisiableChangeListener() {
			
			@Override
			public void onVisibilityChanged(int visiable) {
				if(visiable == View.VISIBLE){
					mVDVideoShareButton.setSelected(true);
				}else {
					mVDVideoShareButton.setSelected(false);
				}
			}
		});
        mShareLayoutHelper.setFullShareOnClickListener(mFullShareOnClickListener);
        mShareLayoutHelper.init();
        // The full-view share button is toggled by ShareLayout's own listener, not by this class.
        mVDVideoShareButton.setOnClickListener(mShareLayoutHelper.getShareClickListener());
	}

	/**
	 * Affects only the bottom share button; the full-view share button keeps its state.
	 */
	public void setEnabled(boolean isEnable){
		mBottomShare.setEnabled(isEnable);
	}

	public void setVideoInfo(VideoDetailInfo videoInfo) {
		mVideoInfo = videoInfo;
	}
	
	/**
	 * Works as a toggle: a visible drawer is closed, otherwise it is animated up.
	 */
	private void doClick() {
		if (!checkAndCloseSlidingDrawer(mShareSlidingDrawer)) {
			mAnimationHelper.animationDownOrUp(mContext, mShareSlidingDrawer, true);
		}
	}
	
	/**
	 * Returns true only when the drawer was visible and a close animation was started, which lets
	 * doClick tell open from closed.
	 */
	private boolean checkAndCloseSlidingDrawer(final View slidingDrawer) {
		boolean res = false;
		if(slidingDrawer.getVisibility() == View.VISIBLE) {
			mAnimationHelper.animationDownOrUp(mContext, slidingDrawer, false);
			res = true;
		}
		return res;
	}

	/**
	 * The controller's current VDVideoInfo is only logged; the share content comes from
	 * mVideoInfo, and nothing is shared while setVideoInfo has not supplied one.
	 */
	private void doShare(int position) {
		VDLog.i(TAG, "doShare mVideoInfo " + mVideoInfo);
		VDVideoInfo videoInfo = VDVideoViewController.getInstance(mContext).getCurrentVideo();
		VDLog.i(TAG, "doShare videoInfo " + videoInfo);
		if (mVideoInfo != null) {
			String title = mVideoInfo.getTitle();
			String desc = mVideoInfo.getDescription();
			String imagelink = mVideoInfo.getImage_url();
			String shareUrl = mVideoInfo.share_url;
			VideoShare.getInstance().doShare((Activity) mContext, position, shareUrl, title, desc, imagelink, mShareFrom);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share_cancel:
				checkAndCloseSlidingDrawer(mShareSlidingDrawer);
				break;
			case R.id.video_info_bottom_share:
				doClick();
				break;
			default:
				break;
		}
	}

	/**
	 * Returns true when the back press was used to close a visible drawer, so the caller can skip
	 * its default handling; the null check lets it run before initView.
	 */
	public boolean onBackPressed() {
		boolean res = false;
		if (mShareSlidingDrawer != null && mShareSlidingDrawer.getVisibility() == View.VISIBLE) {
			checkAndCloseSlidingDrawer(mShareSlidingDrawer);
			res = true;
		}
		return res;
	}

	/**
	 * Dismisses the full-view share layout only when it is showing.
	 */
	public void hideShareLayoutAtFullView() {
		if (mShareLayoutHelper != null && mShareLayoutHelper.getVisibility() == View.VISIBLE) {
			mShareLayoutHelper.cancelShare();
		}
	}
}
