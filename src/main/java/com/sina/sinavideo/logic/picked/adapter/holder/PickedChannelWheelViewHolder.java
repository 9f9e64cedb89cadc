/*
 * Drives an auto-scrolling carousel of featured videos: a pager with a dot indicator and a title.
 * With more than one video, the adapter reports Integer.MAX_VALUE pages and maps each page to a
 * video by modulo, so the carousel can keep moving forward. A runnable on the shared Handler
 * advances one page every 5 seconds, and touches pause and restart that timer. Page selection
 * updates the dots and chooses between the normal and the activity title. findView must run before
 * setData; mVideoList is created and filled by the inner adapter.
 */
package com.sina.sinavideo.logic.picked.adapter.holder;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.base.RecyclePagerAdapter;
import com.sina.sinavideo.common.model.SuggestData;
import com.sina.sinavideo.common.model.WheelVideo;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.util.VideoUtil;
import com.sina.sinavideo.view.CustomViewPager;
import com.sina.sinavideo.view.DotIndicaterView;

import java.util.ArrayList;
import java.util.List;

public class PickedChannelWheelViewHolder implements IPickedChannelViewHolder {
	private String TAG = PickedChannelWheelViewHolder.class.getSimpleName();
	private Context mContext;
	private Handler mHandler;
	private LayoutInflater mInflater;
	private WheelPagerAdapter mWheelPagerAdapter;
	private CustomViewPager mViewPager;
	private DotIndicaterView mDotIndicaterView;
	private TextView mPickedWheelTitle;

	/**
	 * Created by WheelPagerAdapter's constructor and refilled by its setData; it stays null until
	 * the first setData, which is why setCurView checks it.
	 */
	private List<WheelVideo> mVideoList;
	/**
	 * Raw pager position, not a video index; it can grow past the number of videos.
	 */
	private int mCurIndex;
	/**
	 * mSize is the wrap-around bound for mCurIndex (Integer.MAX_VALUE when there are several
	 * videos), while mRealCount is the true number of videos.
	 */
	private int mSize = 0;
	private int mRealCount = 0;
	private TextView mPickedWheelActivityTitle;

	private String mFromTabName;
	private String mFromModuleName;
	private String mFromSubTabName;

	public PickedChannelWheelViewHolder(Context ctt, Handler handler) {
		mContext = ctt;
		mHandler = handler;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public void findView(View parent) {
		// Views are bound and the autoplay timer started only once, so repeated findView calls do
		// not post a second timer.
		if (mViewPager == null) {

			mViewPager = (CustomViewPager) parent.findViewById(R.id.picked_wheel_view_pager);
			mPickedWheelTitle = (TextView) parent.findViewById(R.id.picked_wheel_title);
			mPickedWheelActivityTitle = (TextView) parent.findViewById(R.id.activity_title);
			mDotIndicaterView =
					(DotIndicaterView) parent.findViewById(R.id.picked_dot_indicater);
			init();
		}
	}

	@Override
	public void setFromTabName(String from) {
		mFromTabName = from;

	}

	@Override
	public void setFromModuleName(String name) {
		mFromModuleName = name;
	}


	@Override
	public void setFromSubTabName(String name) {
		mFromSubTabName = name;
	}

	@Override
	public void setData(Object data) {
		// Null and other data types are ignored.
		if (data == null || !(data instanceof SuggestData)) {
			return;
		}
		if (mWheelPagerAdapter == null) {
			// Created on the first data, with one view type.
			mWheelPagerAdapter = new WheelPagerAdapter(mViewPager.getContext(), 1);
			mViewPager.setAdapter(mWheelPagerAdapter);
		}
		SuggestData suggestData = (SuggestData) data;
		// Example: 3 videos give mRealCount 3 and mSize Integer.MAX_VALUE; 1 video leaves both at
		// 1.
		mSize = suggestData.getVideo_list().size();
		mRealCount = mSize;
		if (mSize > 1) {
			mSize = Integer.MAX_VALUE;
		}
		mDotIndicaterView.setData(mRealCount);
		mWheelPagerAdapter.setData(suggestData.getVideo_list());
		// With several videos, the dots and title are refreshed for the current position; with
		// one, the dots are hidden and setPage sets the title instead.
		if (mRealCount > 1) {
			setCurView(mCurIndex);
		}
		else {
			mDotIndicaterView.setVisibility(View.GONE);
		}
	}


	public void init() {
		mCurIndex = 0;
		// Manual swipes and autoplay both end here, keeping mCurIndex, the dots and the title in
		// step with the page shown.
		mViewPager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setCurView(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent m) {
				// While a finger is down or moving, autoplay is stopped; on release or cancel it
				// restarts with a full 5 second delay. Returning false lets the pager still handle
				// the gesture.
				switch (m.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					mHandler.removeCallbacks(mAutoPlayAction);

					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					mHandler.removeCallbacks(mAutoPlayAction);
					mHandler.postDelayed(mAutoPlayAction, 5000);
					break;
				}
				return false;
			}
		});
		// First autoplay tick comes 5 seconds after the views are bound.
		mHandler.postDelayed(mAutoPlayAction, 5000);
	}

	/**
	 * Advances one page when there are at least two videos, then reposts itself 5 seconds later
	 * whatever the count, so the tick keeps running on the handler.
	 */
	private Runnable mAutoPlayAction = new Runnable() {
		@Override
		public void run() {
			if (mRealCount > 1) {
				mCurIndex++;
				// Wraps back to 0 once mCurIndex reaches mSize.
				if (mCurIndex >= mSize) {
					mCurIndex = 0;
				}
				setCurIndex(mCurIndex);
			}
			mHandler.postDelayed(this, 5000);
		}
	};

	private void setCurView(int position) {
		// Converts the raw page into a video index, e.g. page 7 with 3 videos gives index 1.
		int curIndex = position % mRealCount;
		mDotIndicaterView.setCurIndex(curIndex);
		mCurIndex = position;
		if (mVideoList != null) {
			WheelVideo video = mVideoList.get(curIndex);
			VDLog.d(TAG, "onPageSelected position " + position + "| mCurIndex " + mCurIndex
					+ " | name " + video.getTitle());
			setTitle(video);
		}
	}


	private void setCurIndex(int curIndex) {
		// Scrolls with animation to the field mCurIndex, which the autoplay tick has just
		// advanced.
		mViewPager.setCurrentItem(mCurIndex, true);
	}

	private void setTitle(WheelVideo video) { // 轮播标题(活动标识)
		// Items with no video id and a positive activity id use the activity title view; all
		// others use the normal title, and only one of the two is visible.
		if (VideoUtil.isEmpty(video.getVideo_id()) && video.getActivity_id() > 0) {
			mPickedWheelActivityTitle.setText(video.getTitle());
			mPickedWheelActivityTitle.setVisibility(View.VISIBLE);
			mPickedWheelTitle.setVisibility(View.GONE);
		}
		else {
			mPickedWheelTitle.setVisibility(View.VISIBLE);
			mPickedWheelActivityTitle.setVisibility(View.GONE);
			mPickedWheelTitle.setText(video.getTitle());
		}
	}


	/**
	 * Recycling pager adapter with a single page type; every page is inflated from the same layout
	 * and filled by setPage.
	 */
	public class WheelPagerAdapter extends RecyclePagerAdapter {
		public WheelPagerAdapter(Context mContext, int mViewTypeCount) {
			super(mContext, mViewTypeCount);
			mVideoList = new ArrayList<WheelVideo>();
		}

		@Override
		public int getPageType(int page) {
			return 0;
		}

		@Override
		protected View createView(int position, int type) {
			View view = mInflater.inflate(R.layout.pc_frag_ad_item_view, null);
			return view;
		}

		private int getRealPosition(int position) {
			// Maps any virtual position to a list index and returns 0 for an empty list.
			return mVideoList.size() == 0 ? 0 : position % mVideoList.size();
		}


		/**
		 * Replaces the contents of the shared list in place, so the holder sees the new videos
		 * too.
		 */
		public void setData(List<WheelVideo> dataList) {
			mVideoList.clear();
			if (dataList != null) {
				mVideoList.addAll(dataList);
			}
			notifyDataSetChanged();
		}

		@Override
		protected void setPage(View view, int position) {
			final WheelVideo video = mVideoList.get(getRealPosition(position));
			ImageView img = (ImageView) view.findViewById(R.id.pc_ad_img);
			TextView activityTitle = (TextView) view.findViewById(R.id.activity_title);
			// No page change fires when there is only one video, so the title has to be set here.
			if (mRealCount == 1) { // 只有一张图的时候，设置title
				setTitle(video);
			}
			VDImageLoader.getInstance().displayImage(img, video.getImage_url(),
					R.drawable.picked_item_default_large);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same routing as the composite holder's image click: H5 items log their URL,
					// an empty or "0" video id logs webplay with the activity id if positive, and
					// all others log video with the video id.
					if (video != null) {
						String videoId = video.getVideo_id();
						boolean isH5Play = video.is_h5_play();
						String detailType = "";
						String detailId = "";
						
						if (isH5Play) {
							detailType = "webplay";
							detailId = video.getH5_url();
						}
						else if(VideoUtil.isEmpty(videoId) || videoId.equals("0")) {
							detailType = "webplay";
							if (video.getActivity_id() > 0) {
								detailId = String.valueOf(video.getActivity_id());
							}
						}
						else {
							detailType = "video";
							detailId = videoId;
						}
						String fromTab = mFromTabName;
						String fromSubTab = mFromSubTabName;
						String fromModule = mFromModuleName;
						String detailTitle = video.getTitle();                
	                    LogEventsManager.logDetailClickedEvent(fromTab,fromSubTab,fromModule,detailType,detailTitle,detailId);
						VideoUtil.playVideo(mContext, videoId, video.getActivity_id(),
								video.getH5_url(), video.getTitle(), video.getImage_url(),
								isH5Play,fromTab,fromSubTab,fromModule);
					}

				}
			});
		}

		@Override
		protected int getCurrentItem() {
			return mViewPager.getCurrentItem();
		}

		@Override
		public int getCount() {
			int size = mVideoList.size();
			// One video gives 1 page, several give Integer.MAX_VALUE, and none gives 0.
			return size == 1 ? size : size > 0 ? Integer.MAX_VALUE : 0;
		}
	}

}
