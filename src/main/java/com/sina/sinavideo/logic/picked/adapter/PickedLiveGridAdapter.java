/*
 * Shows a grid of live broadcasts in which each tile has a category badge, a title, a time line
 * and a status area. The text and status for each tile depend on whether the broadcast is already
 * on air. Upcoming broadcasts show their start time and a subscribe toggle that records the choice
 * locally and reports it to the server. Broadcasts on air show a playing status, the score for
 * sport matches and the elapsed time measured against the server time given with the data. Tapping
 * a tile opens the live detail screen and logs a click event.
 */
package com.sina.sinavideo.logic.picked.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.logic.picked.model.CompetitionData;
import com.sina.sinavideo.logic.picked.model.LiveConstant;
import com.sina.sinavideo.logic.picked.model.LiveVideoData;
import com.sina.sinavideo.request.VDRequestCenter;
import com.sina.sinavideo.util.DateUtil;
import com.sina.sinavideo.util.LiveUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class PickedLiveGridAdapter extends AbsPickedChannelItemGridAdapter {

	private List<LiveVideoData> mData = new ArrayList<LiveVideoData>();
	/**
	 * Set together with the list in setData and used for elapsed time, subscribing and the detail
	 * intent.
	 */
	private String mServerTime;

	public PickedLiveGridAdapter(Context context) {
		super(context);
	}

	/**
	 * The server time is stored before the refresh so the tiles rebound by notifyDataSetChanged
	 * use it.
	 */
	public void setData(List<LiveVideoData> data, String serverTime) {
		this.mServerTime = serverTime;
		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
		VDLog.i("PickedChanneLiveGridAdapter", "setData --> "
				+ (data == null ? 0 : data.size()));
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
		final Holder holder;
		final LiveVideoData item = mData.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pc_frag_live_item_layout,
					null);
			holder = new Holder();

			holder.mLiveTitle = (TextView) convertView
					.findViewById(R.id.live_title);
			holder.mLiveTimeInfo = (TextView) convertView
					.findViewById(R.id.live_time_info);
			holder.mLiveType = (TextView) convertView
					.findViewById(R.id.live_type);
			holder.mStatusIcon = (ImageView) convertView
					.findViewById(R.id.status_icon);
			holder.mStatusTxt = (TextView) convertView
					.findViewById(R.id.status_txt);
			holder.mSubscribeLayout = convertView.findViewById(R.id.subscribe_layout);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (item.category == LiveConstant.LIVE_CATEGORY_NONE) {
			holder.mLiveType.setBackgroundResource(R.drawable.live_type_none_bg);
		} else if (LiveConstant.LIVE_CATEGORY_SPORT == item.category) {
			holder.mLiveType
					.setBackgroundResource(R.drawable.live_type_sport_bg);
		} else if (LiveConstant.LIVE_CATEGORY_ENTERTAINMENT == item.category) {
			holder.mLiveType
					.setBackgroundResource(R.drawable.live_type_entertainment_bg);
		}

		// Both times default to 0 when their strings are null. A parse failure on the start time
		// skips the server-time parse too, because the exception leaves the try block.
		long liveStartTime = 0;
		long serverTime = 0;
		try {
			if (item.start_time != null) {
				liveStartTime = DateUtil.getTheDate(item.start_time,
						"yyyy-MM-dd HH:mm:ss").getTime();
			}
			if (mServerTime != null) {
				serverTime = DateUtil.getTheDate(mServerTime,
						"yyyy-MM-dd HH:mm:ss").getTime();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String liveTitle;
		String liveTimeInfo;
		// 状态 1 为直播中，其余为未开始
		if (item.live_status != LiveConstant.LIVE_STATUS_LIVING) {
			updateSubscribeStatus(holder, item.live_id);
			holder.mStatusTxt.setTextColor(mContext.getResources().getColor(
					R.color.c_2b74c7));
			liveTimeInfo = LiveUtil.getLivePlayTime(liveStartTime) + " 直播";
			// Sport titles join the two sides with no spaces: red "A" and blue "B" give "AVSB".
			if (item.category == LiveConstant.LIVE_CATEGORY_SPORT) {
				CompetitionData competitionData = item.competition_data;
				liveTitle = competitionData.red_name + "VS"
						+ competitionData.blue_name;
			} else if (item.category == LiveConstant.LIVE_CATEGORY_ENTERTAINMENT) {
				liveTitle = item.name;
			} else {
				liveTitle = item.name;
			}

			holder.mLiveTitle.setText(liveTitle);
			holder.mLiveTimeInfo.setText(liveTimeInfo);

			// Final copies for the anonymous listener below.
			final LiveVideoData data = item;
			final ImageView mStatusIcon = holder.mStatusIcon;
			final Holder tmpHolder = holder;
			holder.mSubscribeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// subscribe runs first and returns the toast message; the state is then read
					// back afterwards, so the server request sends the state after the toggle.
					int resId = LiveUtil.subscribe(mContext, data, mServerTime);
					boolean is_subscribe = updateSubscribeStatus(tmpHolder, item.live_id);
					VDRequestCenter.getInstance().liveSubscribe(null, String.valueOf(data.live_id), is_subscribe);
					VDToastUtil.showShortToast(resId);
				}
			});

		} else {
			holder.mStatusIcon.setImageResource(R.drawable.live_playing_icon);
			holder.mStatusTxt.setText(R.string.live_playing);
			holder.mStatusTxt.setTextColor(mContext.getResources().getColor(
					R.color.c_c72b2b));
			// Clears any subscribe listener that a recycled tile kept from an upcoming broadcast.
			holder.mSubscribeLayout.setOnClickListener(null);
			String countPlay = mContext.getResources().getString(
					R.string.live_living);
			if (item.category == LiveConstant.LIVE_CATEGORY_SPORT) {
				CompetitionData compatitionData = item.competition_data;
				liveTitle = compatitionData.red_name + "VS"
						+ compatitionData.blue_name;
				// The score appears only when red_score is at least 0; with scores 2 and 1 the
				// title becomes "AVSB  2:1".
				if (compatitionData.red_score >= 0) {
					liveTitle += "  " + compatitionData.red_score + ":"
							+ compatitionData.blue_score;
				}
				String proccess = compatitionData.competition_process;
				// A non-empty match stage replaces the generic on-air label in front of the
				// elapsed time.
				if (!TextUtils.isEmpty(proccess)) {
					countPlay = proccess;
				}
				liveTimeInfo = countPlay
						+ LiveUtil.getLiveAllReadyPlayTime(liveStartTime,
								serverTime);
			} else if (item.category == LiveConstant.LIVE_CATEGORY_ENTERTAINMENT) {
				liveTitle = item.name;
				liveTimeInfo = countPlay
						+ LiveUtil.getLiveAllReadyPlayTime(liveStartTime,
								serverTime);
			} else {
				liveTitle = item.name;
				liveTimeInfo = countPlay
						+ LiveUtil.getLiveAllReadyPlayTime(liveStartTime,
								serverTime);
			}
			holder.mLiveTitle.setText(liveTitle);
			holder.mLiveTimeInfo.setText(liveTimeInfo);
		}

		holder.mLiveType.setText(item.type_name);

		// Starts the detail screen and then logs the tap using chat_id as the id and fixed channel
		// and live source labels.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = IntentBuilder.getPlayLiveDetailIntent(mContext,
						item, mServerTime);
				mContext.startActivity(intent);
				String type = "live";
				String id = item.chat_id;
				String from_tab_name = "channel";
				String from_sub_tab_name = "直播";
				String from_module_name = "直播";
				String title = item.name;
				LogEventsManager.logDetailClickedEvent(from_tab_name,
						from_sub_tab_name, from_module_name, type, title, id);
			}
		});

		return convertView;
	}

	/**
	 * Caches the tile's child views in its tag for reuse.
	 */
	class Holder {
		public TextView mLiveTitle;
		public TextView mLiveType;
		public TextView mLiveTimeInfo;
		public ImageView mStatusIcon;
		public TextView mStatusTxt;
		public View mSubscribeLayout;
	}

	/**
	 * Reads the locally stored subscription for the live id and sets the icon and label to match;
	 * the state it returns is what gets sent to the server after a toggle.
	 */
	private boolean updateSubscribeStatus(Holder holder, int live_id) {
		boolean is_subscribe = LiveUtil.isNoticed(mContext,
				String.valueOf(live_id));
		if (is_subscribe) {
			holder.mStatusIcon.setImageResource(R.drawable.has_subscribe);
			holder.mStatusTxt.setText(R.string.live_has_subscribe);
		} else {
			holder.mStatusIcon.setImageResource(R.drawable.no_subscribe);
			holder.mStatusTxt.setText(R.string.live_no_subscribe);
		}
		return is_subscribe;
	}
}
