/*
 * Shows a grid of video tiles in which each tile has an image, a title, a subtitle and an optional
 * tip label. The image height and its placeholder depend on the grid type fixed in the
 * constructor. Tapping a tile's image logs a detail-click event tagged with the tab, sub-tab and
 * module names stored through the setters, then starts playback through VideoUtil. setData
 * replaces the whole item list and refreshes the grid.
 */
package com.sina.sinavideo.logic.picked.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.model.VideoListItem;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.util.DipUtil;
import com.sina.sinavideo.util.VideoUtil;

import java.util.ArrayList;
import java.util.List;

public class PickedChanneGridAdapter extends AbsPickedChannelItemGridAdapter {
	private List<VideoListItem> mData;
	/**
	 * Fixed for the adapter's lifetime and checked against TYPE_ONE, TYPE_TWO and TYPE_THREE; any
	 * other value leaves the image at its layout height and uses the large placeholder.
	 */
	private int mGridType = 0;

	public static final int TYPE_ONE = 0;
	public static final int TYPE_TWO = 1;
	public static final int TYPE_THREE = 2;
	
	/**
	 * Pixel heights are converted from dp once here so every tile of a given type gets the same
	 * image height.
	 */
	private int mGridOneHeight;
	private int mGridTwoHeight;
	private int mGridThreeHeight;
	

	// 统计用的来源信息
	private String mFromTabName;
	private String mFromSubTabName;
	private String mFromModuleName;

	public PickedChanneGridAdapter(Context context, int type) {
		super(context);
		mGridType = type;
		mGridOneHeight = DipUtil.dip2px(context, 172f);
		mGridTwoHeight = DipUtil.dip2px(context, 90f);
		mGridThreeHeight = DipUtil.dip2px(context, 133f);
		mData = new ArrayList<VideoListItem>();
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list are
	 * not seen until the next setData; null simply empties the grid.
	 */
	public void setData(List<VideoListItem> data) {
		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The item is final so the click listener created below keeps the item of this exact
		// binding.
		final VideoListItem item = mData.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.pc_frag_gridview_item_layout, null);
			holder = new Holder();
			holder.mVideoProcess = (TextView) convertView
					.findViewById(R.id.pc_gridview_item_video_process);
			holder.mVideoTitle = (TextView) convertView
					.findViewById(R.id.pc_gridview_item_title1);
			holder.mVideoSubTitle = (TextView) convertView
					.findViewById(R.id.pc_gridview_item_title2);
			holder.mVideoPic = (ImageView) convertView
					.findViewById(R.id.pc_gridview_item_pic);
			convertView.setTag(holder);

			// 图片高度随网格类型而定
			if (mGridType == TYPE_ONE) {
				ViewGroup.LayoutParams params = holder.mVideoPic
						.getLayoutParams();
				// If the image has no layout params, its height is left as the layout file defines
				// it.
				if (params != null) {
					params.height = mGridOneHeight;
					holder.mVideoPic.setLayoutParams(params);
				}

			} else if (mGridType == TYPE_TWO) {
				ViewGroup.LayoutParams params = holder.mVideoPic
						.getLayoutParams();
				if (params != null) {
					params.height = mGridTwoHeight;
					holder.mVideoPic.setLayoutParams(params);
				}

			} else if (mGridType == TYPE_THREE) {
				ViewGroup.LayoutParams params = holder.mVideoPic
						.getLayoutParams();
				if (params != null) {
					params.height = mGridThreeHeight;
					holder.mVideoPic.setLayoutParams(params);
				}
			}
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Both branches set the visibility, so a recycled tile never keeps the tip of the item it
		// showed before.
		if (TextUtils.isEmpty(item.getTitle_tip())) {
			holder.mVideoProcess.setVisibility(View.GONE);
		} else {
			holder.mVideoProcess.setVisibility(View.VISIBLE);
			holder.mVideoProcess.setText(item.getTitle_tip());
		}
		holder.mVideoTitle.setText(item.getTitle());
		holder.mVideoSubTitle.setText(item.getSubtitle());
		// Type one uses the large placeholder and types two and three use the smaller one; the
		// initial value covers any other type.
		int defRes = R.drawable.picked_item_default_large;
		if (mGridType == TYPE_ONE) {
			defRes = R.drawable.picked_item_default_large;
		} else if (mGridType == TYPE_TWO) {
			defRes = R.drawable.picked_item_default;
		} else if (mGridType == TYPE_THREE) {
			defRes = R.drawable.picked_item_default;
		}
		VDImageLoader.getInstance().displayImage(holder.mVideoPic,
				item.getImage_url(), defRes);
		// A new listener is set on every bind and replaces the old one, so a recycled tile plays
		// its current item.
		holder.mVideoPic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String detailId = item.getVideo_id();
				
				// A non-empty video id other than "0" logs as "video" with that id; otherwise a
				// non-empty H5 url logs as "webplay" with the url; otherwise both stay empty. For
				// example, video id "0" with an H5 url gives type "webplay".
				String type = "";
				String id = "";
				if(!TextUtils.isEmpty(detailId) && !detailId.equals("0")){
					type = "video";
					id = detailId;
				} else if(!TextUtils.isEmpty(item.getH5_url())){
					type = "webplay";
					id = item.getH5_url();
				}
				
				String title = item.getTitle();
				LogEventsManager.logDetailClickedEvent(mFromTabName, mFromSubTabName, mFromModuleName, type, title, id);

				// The raw video id is passed even when it is "0" or empty, together with the H5
				// url and the H5-play flag; VideoUtil chooses between them.
				VideoUtil.playVideo(mContext, detailId, 0, item.getH5_url(),
						item.getTitle(),item.getImage_url(), item.is_h5_play(), mFromTabName,
						mFromSubTabName,
						mFromModuleName);
				
			}
		});
		return convertView;
	}

	/**
	 * Cached in the tile's tag so a recycled tile skips the findViewById lookups.
	 */
	class Holder {
		public TextView mVideoProcess;
		public TextView mVideoTitle;
		public TextView mVideoSubTitle;
		public ImageView mVideoPic;
	}

	/**
	 * The three source names are read only when a tile is clicked, so they can be set at any time
	 * before that and stay null until they are.
	 */
	public void setFromTabName(String fromTabName) {
		this.mFromTabName = fromTabName;
	}

	public void setFromSubTabName(String fromSubTabName) {
		this.mFromSubTabName = fromSubTabName;
	}

	public void setFromModuleName(String fromModuleName) {
		this.mFromModuleName = fromModuleName;
	}

}
