/*
 * Binds a list of live broadcasts to list rows and handles taps on them. setData replaces the held
 * list and records the server time string, and getView reuses a row or inflates a new one whose
 * LiveViewHolder caches the child views. setItemData then resets the row and fills it according to
 * two tests: whether the item is a sport match and whether it is live or upcoming. Tapping a row
 * opens the live detail screen and logs a click event tagged with the name from setChannelName.
 * Tapping the subscribe icon toggles a reservation through LiveUtil, redraws the icon, reports the
 * new state to the server, sends a local broadcast and shows a toast. mServerTime is shared by
 * setData and both click handlers.
 */
package com.sina.sinavideo.logic.channel.sub;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.core.v2.struct.VDBaseRequest;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.logic.picked.model.CompetitionData;
import com.sina.sinavideo.logic.picked.model.LiveConstant;
import com.sina.sinavideo.logic.picked.model.LiveVideoData;
import com.sina.sinavideo.request.VDRequestCenter;
import com.sina.sinavideo.util.DateUtil;
import com.sina.sinavideo.util.LiveUtil;
import com.sina.sinavideo.view.FlippTextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 频道-直播 Adapter
 */
public class ChannelSubLiveAdapter extends BaseAdapter {
	
    /** 自定义直播通知的ID */
    public static int NOTIFICATION_ID = 1862795422;
    
	private LayoutInflater mInflater;

	private Context mContext;

	private List<LiveVideoData> mData;
	
	private VDBaseRequest.VDBaseRequestDelegate mDelegate;
	private String mServerTime;
	
	private String mChannelName;

	public ChannelSubLiveAdapter(Context ctx) {
		this.mContext = ctx;
		mInflater = LayoutInflater.from(ctx);
		mData = new ArrayList<LiveVideoData>();
	}

	/**
	 * Rows are replaced only when the new list has at least one item, so a null or empty list
	 * keeps the old rows on screen. mServerTime is overwritten in every case.
	 */
	public void setData(List<LiveVideoData> data, String serverTime) {
		if (mData != null) {
			mServerTime = serverTime;
			if (data != null && data.size() > 0) {
				mData.clear();
				mData.addAll(data);
				notifyDataSetChanged();
			}
		}
	}

	public void clearData() {
		if (mData != null) {
			mData.clear();
			notifyDataSetChanged();
		}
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
		// The position doubles as the id, so ids follow list order and do not stay with an item
		// across setData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row already carries its LiveViewHolder in its tag, so only new rows are
		// inflated, while every row, new or reused, is rebound below.
		if (convertView == null) {
			convertView = generateItemView(position);
		}
		setItemData(position, convertView);

		return convertView;
	}
	
	private View generateItemView(int posizion) {
		View view = mInflater.inflate( R.layout.channel_sub_live_list_item, null);

		LiveViewHolder holder = new LiveViewHolder();
		holder.findView(view);
		
		view.setTag(holder);
		
		return view;
	}
	
	private void setItemData(int position, View convertView) {
		final LiveVideoData data = mData.get(position);
		LiveViewHolder holder = (LiveViewHolder) convertView.getTag();
		// Every row is reset first because a recycled row still shows the previous item's title,
		// loading spinner and flip animation.
		holder.title.setText("");
		convertView.findViewById(R.id.center_txt);
		holder.loading.setVisibility(View.GONE);

		// The earlier flip animation is released and stopped before the text is blanked, so an
		// upcoming item's date and hour never carry over to a live item.
		holder.flipper.release();
		holder.flipper.stopFlipping();
		holder.flipper.setFlippText("", "");

		// Team and VS areas are shown only for sport-category items. INVISIBLE rather than GONE
		// keeps their space, so sport and non-sport rows keep the same layout.
		if (LiveConstant.LIVE_CATEGORY_SPORT == data.category) { // 是以赛为主的直播
			holder.sport_layout.setVisibility(View.VISIBLE);
			holder.vs_layout.setVisibility(View.VISIBLE);
		} else {
			holder.sport_layout.setVisibility(View.INVISIBLE);
			holder.vs_layout.setVisibility(View.INVISIBLE);
		}

		final CompetitionData sportData = data.competition_data;
		VDLog.i("ChannelSubLiveAdapter", "setItemData live_data = "
				+ data.toString());
		VDLog.i("ChannelSubLiveAdapter", "setItemData sportData = "
				+ sportData);
		holder.title.setText(data.name);
		// With no competition data, the team names, progress, viewer count and score are cleared
		// so that recycled text does not remain.
		if (sportData != null) {
			VDImageLoader
					.getInstance()
					.displayImage(holder.img_left, sportData.red_logo_url,
							R.drawable.team_logo_default, 0, null);
			VDImageLoader
					.getInstance()
					.displayImage(holder.img_right, sportData.blue_logo_url,
							R.drawable.team_logo_default, 0, null);
			holder.left_team_name.setText(sportData.red_name);
			holder.right_team_name.setText(sportData.blue_name);
		} else {
			holder.left_team_name.setText("");
			holder.right_team_name.setText("");
			holder.play_progress.setText("");
			holder.person_num.setText("");
			holder.score.setText("");
		}
		// For live items, the progress, "online" count and a "red:blue" score such as 2:1 are
		// shown only when competition data exists.
		if (data.live_status == LiveConstant.LIVE_STATUS_LIVING) { // 直播中
			holder.flipper.setBackgroundResource(R.drawable.live_icon);
			if (sportData != null) {
				holder.play_progress.setText(sportData.competition_process);
				holder.person_num.setText(data.online_count + "人在线");
				holder.person_num.setVisibility(View.VISIBLE);
				holder.score.setText(sportData.red_score + ":"
						+ sportData.blue_score);
			} else {
				holder.play_progress.setText("");
				holder.person_num.setText("");
				holder.score.setText("");
			}
		} else { // 预约中
			holder.play_progress.setText("");
			holder.score.setText("VS");
			holder.person_num.setVisibility(View.INVISIBLE);

			holder.flipper.setBackgroundResource(R.drawable.live_time_bg);
			// If start_time is null or fails to parse, time stays 0, so the flipper shows the
			// epoch converted to the device time zone.
			long time = 0;
			try {
				if (data.start_time != null) {
					time = DateUtil
							.getTheDate(data.start_time, "yyyy-MM-dd HH:mm:ss")
							.getTime();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Date date = new Date(time);
			final String hourStr = DateUtil.transformDateFormat(date, "HH:mm");

			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTime(date);
			int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
			// Calendar months are zero-based, hence the +1. For example, day 5 with month index 2
			// gives "5/3月".
			int mMonth = mCalendar.get(Calendar.MONTH) + 1;

			String mDayStr = mDay + "/" + mMonth + "月";

			// The day part runs from 0 up to the slash and gets sp_20. The slash and the month
			// from index to the end get sp_18.
			int index = mDayStr.indexOf("/");

			SpannableString ss = new SpannableString(mDayStr);
			ss.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.sp_20)), 0, index,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置日部分的字体大小
			ss.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.sp_18)), index,
					mDayStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置月部分的字体大小

			holder.flipper.setFlippText(ss.toString(), hourStr);
			holder.flipper.startFlipping();

		}
		holder.pic.setTag(null);
		VDImageLoader.getInstance().displayImage(holder.pic,
				data.list_image_url, R.drawable.live_common_default_bg, 0, null);

		// A live item cannot be reserved, so its icon is hidden. Upcoming items have their icon
		// redrawn from the stored subscription state on every bind.
		if (data.live_status == LiveConstant.LIVE_STATUS_LIVING) { // 如果在直播中隐藏预约标示
			holder.subscribe.setVisibility(View.GONE);
		} else {
			updateSubscribeStatus(holder.subscribe, data.live_id);
			holder.subscribe.setVisibility(View.VISIBLE);
		}
		
		// These final copies let the anonymous listeners capture this bind's holder and data. Both
		// listeners are replaced on every bind, so a recycled row never acts on its previous item.
		final LiveViewHolder tmpHodler = holder;
		final ProgressBar loading = holder.loading;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				

	            // The current server time is estimated as the parsed mServerTime plus the elapsed
	            // realtime since "get_data_elapsed_time" in the "time" preferences. For example, a
	            // server time of 10:00:00 and 30000 ms elapsed give 10:00:30. If parsing fails,
	            // the server-time part stays 0.
	            long serverTime = 0;
	            try{
	                serverTime = DateUtil.getTheDate(mServerTime, "yyyy-MM-dd HH:mm:ss").getTime();
	            }catch (ParseException e) {
	                e.printStackTrace();
	            }

	            SharedPreferences sp = mContext.getSharedPreferences("time", mContext.MODE_PRIVATE);
	            long getDataTime = sp.getLong("get_data_elapsed_time", 0);
	            long diffTime = SystemClock.elapsedRealtime() - getDataTime;
	            long mServerTimeMills = serverTime + diffTime;

				// The detail screen receives the raw mServerTime string, not the estimate computed
				// above.
				Intent intent = IntentBuilder.getPlayLiveDetailIntent(mContext, data, mServerTime);
				mContext.startActivity(intent);
				
                String fromTab = "channel";
                // mChannelName is null unless setChannelName was called before the tap.
                String fromSubTab = mChannelName;
                String fromModule = "直播";
                String detailType = "live";
                String detailTitle = data.name;
                String detailId = data.chat_id;
                
				LogEventsManager.logDetailClickedEvent(fromTab, fromSubTab, fromModule, detailType, detailTitle, detailId);
			}
		});

		holder.subscribe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Order matters here. The subscription is toggled first, then the icon is redrawn
				// from the stored state. That same state is what gets sent to the server and
				// announced by broadcast.
				int resultMsg = LiveUtil.subscribe(mContext, data, mServerTime);
				boolean isNotice = updateSubscribeStatus(tmpHodler.subscribe, data.live_id);
				VDRequestCenter.getInstance().liveSubscribe(null, String.valueOf(data.live_id), isNotice);
				sendSubscribeStateBroadCast();
				VDToastUtil.showShortToast(resultMsg);
			}
		});
		
		adjustRealDensityTextSize(holder, convertView, mContext);
	}
	
	/**
	 * Looks up whether live_id is in LiveUtil's noticed set, picks the filled or empty icon to
	 * match, and returns that flag for the caller to reuse.
	 */
	private boolean updateSubscribeStatus(ImageView view, int live_id) {
		boolean isContain = LiveUtil.isNoticed(mContext, String.valueOf(live_id));
		if(isContain) {
			view.setImageResource(R.drawable.has_subscribe_big);
		} else {
			view.setImageResource(R.drawable.no_subscribe_big);
		}
		
		return isContain;
	}
	
	/**
	 * 发送直播预约状态改变的广播action
	 */
	private void sendSubscribeStateBroadCast() {
	    // The broadcast goes out on the application-wide LocalBroadcastManager, so any in-process
	    // receiver registered for this action can refresh its own subscription icons.
	    Intent intent = new Intent();
	    intent.setAction("com.sina.sinavideo.receiver.action.subscribe");
        LocalBroadcastManager.getInstance(VDGlobal.getInstance().mAppContext).sendBroadcast(intent);
        
	}
	
	private static void adjustRealDensityTextSize(LiveViewHolder holder, View convertView, Context act){
		// Sizes are set in pixels scaled by density alone, which ignores the user's font scale.
		// For example, 13.33f at density 3.0 gives about 40 px.
		float density = act.getResources().getDisplayMetrics().density;
		holder.left_team_name_space.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13.33f * density);
		holder.play_progress.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.0f * density);
		holder.score.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22.67f * density);
		holder.person_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.0f * density);
		
	}
	
	/**
	 * The name is read only when a row is tapped, as the sub-tab field of the click log.
	 */
	public void setChannelName(String channelName) {
		this.mChannelName = channelName;
	}

	/**
	 * Caches the row's child views so that rebinding a recycled row needs no further findViewById
	 * lookups.
	 */
	public static class LiveViewHolder {
		public TextView title, score, play_progress, right_team_name,
				person_num, left_team_name, left_team_name_space;
		public FlippTextView flipper;
		public ImageView img_left, img_right, pic, subscribe;
		public ProgressBar loading;
		public View sport_layout, vs_layout, center_txt;

		/**
		 * This runs once per inflated row, in generateItemView, before the holder is stored as the
		 * row's tag.
		 */
		void findView(View convertView) {
			pic = (ImageView) convertView.findViewById(R.id.pic);
			sport_layout = (View) convertView.findViewById(R.id.sport_layout);// 体育点赛事布局
			vs_layout = (View) convertView.findViewById(R.id.vs_layout);// vs布局
			subscribe = (ImageView) convertView.findViewById(R.id.subscribe);// 预约按钮
			img_left = (ImageView) convertView.findViewById(R.id.img_left);
			img_right = (ImageView) convertView.findViewById(R.id.img_right);
			person_num = (TextView) convertView.findViewById(R.id.person_num);// 人数
			score = (TextView) convertView.findViewById(R.id.score);
			left_team_name_space = (TextView) convertView.findViewById(R.id.left_team_name_space);
			play_progress = (TextView) convertView
					.findViewById(R.id.play_progress);
			left_team_name = (TextView) convertView
					.findViewById(R.id.left_team_name);
			right_team_name = (TextView) convertView
					.findViewById(R.id.right_team_name);
			title = (TextView) convertView.findViewById(R.id.title_live);
			flipper = (FlippTextView) convertView.findViewById(R.id.flipper);
			loading = (ProgressBar) convertView.findViewById(R.id.loading);
		}

	}

}
