/*
 * Backs a pinned-header list of live-room chat messages that has one section, filling each row
 * from a V2LiveChatMsg and attaching a voice-clip player to the rows. Rows are inflated once and
 * then reused through a ViewHolder stored in the view tag. Voice playback uses two PlayEntity
 * slots, current and queued: a clip is first fetched by ChatVoiceDownloadManager and then played
 * by VDAudioPlayer, which reports back to this adapter through playBegin and playFinish. playBegin
 * mutes the controller's video view; playFinish starts any queued clip and then either runs a
 * one-shot AudioCallback set by stopPlay or restores the video volume.
 */
package com.sina.sinavideo.logic.live;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galvevio.SinavideoSpeex.VDAudioPlayer;
import cn.com.galvevio.SinavideoSpeex.VDAudioPlayerDelegate;
import cn.com.galvevio.SinavideoSpeex.VDSinavideoSpeexException;
import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDScreenUtil;
import com.sina.sinavideo.coreplayer.ISinaVideoView;
import com.sina.sinavideo.logic.live.model.LiveChatMsg;
import com.sina.sinavideo.logic.live.model.V2LiveChatMsg;
import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.util.ChatVoiceDownloadManager;
import com.sina.sinavideo.util.EmotionUtils;
import com.sina.sinavideo.util.SinaUtil;
import com.sina.sinavideo.view.SoundImageView;
import com.sina.sinavideo.view.pinnedheader.SectionedBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class V2LiveChatMsgAdapter extends SectionedBaseAdapter implements
		VDAudioPlayerDelegate {

	private static final String TAG = "V2LiveChatMsgAdapter";
	private Context mContext;
	private List<V2LiveChatMsg> mChatMsgList;
	private LayoutInflater mInflater;
	private ChatVoiceDownloadManager mDownloadManager;
	// 用于播放语音的播放器
	private VDAudioPlayer mPlayer = new VDAudioPlayer();
	/** 用于设置语音item的layout的宽高 **/
	private LayoutParamsHelper mLayoutParamsHelper;
	private AudioCallback mAudioCallback;// 播放语音结束后的回调接口
	/**
	 * The clip now downloading or playing, or null when idle; row clicks and both player callbacks
	 * read and replace it.
	 */
	private PlayEntity mCurPlayEntity;
	/**
	 * A clip queued while another plays; playFinish promotes it to mCurPlayEntity once the running
	 * clip has stopped.
	 */
	private PlayEntity mNextPlayEntity;
	/**
	 * Month-day pattern handed to SinaUtil.getCommentTime when it formats each message's send
	 * time.
	 */
	private SimpleDateFormat mChatTimeFormat;
	private EmotionUtils mEmotionUtils;
	/**
	 * When true, playFinish no longer restores the video volume after a clip ends.
	 */
	private boolean mIsLiveFinish;
	private VDVideoViewController mVideoController;

	public V2LiveChatMsgAdapter(Context context,
			List<V2LiveChatMsg> chatMsgList,
			VDVideoViewController videoController) {
		mContext = context;
		mChatMsgList = chatMsgList;
		mVideoController = videoController;
		mEmotionUtils = EmotionUtils.getInstance();
		mInflater = LayoutInflater.from(context);
		mChatTimeFormat = new SimpleDateFormat("MM-dd");
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		mLayoutParamsHelper = new LayoutParamsHelper((Activity) context);
		mDownloadManager = new ChatVoiceDownloadManager(context);
		// Registers the adapter as the delegate, so the player's start and end events reach
		// playBegin and playFinish below.
		mPlayer.delegate = this;
	}

	@Override
	public Object getItem(int section, int position) {
		// Rows are never looked up through getItem or getItemId; getItemView reads mChatMsgList
		// directly by position.
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		// All messages sit in a single section, so its count is the full list size.
		return 1;
	}

	@Override
	public int getCountForSection(int section) {
		return mChatMsgList.size();
	}

	// 第一条弹幕的ListView Item的索引
	public int getFirstChatItem() {
		return 2;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		// vh stays null for fresh inflations and for recycled views without a holder tag; both
		// cases build and attach a new holder.
		ViewHolder vh = null;
		if (convertView == null) {
			// The view is inflated with no parent, so the adapter view attaches it and supplies
			// the layout params later.
			convertView = mInflater.inflate(R.layout.live_details_chat_item,
					null);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		if (vh == null) {
			vh = new ViewHolder();
			vh.chatUserAvatar = (ImageView) convertView
					.findViewById(R.id.chat_user_avatar);
			vh.usernameView = (TextView) convertView
					.findViewById(R.id.username);
			vh.sendTimeView = (TextView) convertView
					.findViewById(R.id.send_time);
			vh.chatTextMsgView = (TextView) convertView
					.findViewById(R.id.chat_text_msg);
			vh.chatVoiceFullLayout = (ViewGroup) convertView
					.findViewById(R.id.chat_voice_full_layout);
			vh.chatVoiceLayout = (ViewGroup) convertView
					.findViewById(R.id.chat_voice_layout);
			vh.voiceIcon = (SoundImageView) convertView
					.findViewById(R.id.chat_voice_icon);
			vh.voiceDuration = (TextView) convertView
					.findViewById(R.id.voice_duration);
			vh.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			convertView.setTag(vh);
		}

		// The position inside the single section is used directly as the list index.
		final V2LiveChatMsg chatMsg = mChatMsgList.get(position);
		// 设置用户头像
		VDImageLoader.getInstance().displayImage(vh.chatUserAvatar,
				chatMsg.getPhotoUrl(),
				R.drawable.video_info_comment_background);
		// 设置用户名
		vh.usernameView.setText(chatMsg.getScreenName());
		// 设置发送时间
		String sendTime = SinaUtil.getCommentTime(
				new Date(chatMsg.getTime()), mChatTimeFormat);
		vh.sendTimeView.setText(sendTime);

		// Copied into final locals so the click listener below can capture this row's icon and
		// progress bar.
		final SoundImageView voiceIcon = vh.voiceIcon;
		final ProgressBar progressBar = vh.progressBar;
		final LiveChatMsg.Setting setting = null;

		if (setting != null) {// 语音消息
			vh.chatTextMsgView.setVisibility(View.GONE);
			vh.chatVoiceFullLayout.setVisibility(View.VISIBLE);
			vh.voiceDuration.setText(String.valueOf(setting.getVapp_at()));
			// 设置语音item布局的宽高
			ViewGroup.LayoutParams lp = vh.chatVoiceLayout.getLayoutParams();
			if (lp != null) {
				mLayoutParamsHelper
						.updateLayoutParams(lp, setting.getVapp_at());
			}
			vh.chatVoiceLayout.setLayoutParams(lp);
			// 检测当前item对应的语音Url是否正在播放
			if (mCurPlayEntity != null
					&& setting.getVapp_aurl()
							.equals(mCurPlayEntity.voiceUrl)) {
				voiceIcon.startPlaySound();
			} else {
				voiceIcon.stop();
			}
		} else {// 文字消息
			vh.chatTextMsgView.setVisibility(View.VISIBLE);
			vh.chatVoiceFullLayout.setVisibility(View.GONE);
			mEmotionUtils.contentToSpannableString(mContext,
					vh.chatTextMsgView, chatMsg.getContent());
			vh.chatTextMsgView.setText(chatMsg.getContent());
		}
		// 点击语音消息item
		vh.chatVoiceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Decides between four outcomes: stop this row's clip if it is the one playing;
				// show a toast while any clip still shows its download progress; queue this clip
				// and stop the one playing; or start downloading this clip.
				if (mCurPlayEntity != null
						&& (setting.getVapp_aurl()
								.equals(mCurPlayEntity.voiceUrl))
						&& mPlayer.isPlaying()) {// 当前item对应的语音正在播放
					try {
						mPlayer.stop();
					} catch (Exception fe) {
						VDLog.e(TAG, "VDAudioPlayer stop() throw Exception!",
								fe);
					}
				} else if (mCurPlayEntity != null
						&& mCurPlayEntity.isProgressBarVisible()
						|| mNextPlayEntity != null
						&& mNextPlayEntity.isProgressBarVisible()) {// 正处于下载语音的过程中
					Toast.makeText(mContext, R.string.chat_click_too_fast,
							Toast.LENGTH_SHORT).show();
				} else {
					if (mPlayer.isPlaying()) {// 如果正在播放其他语音，则停止播放
						// Queued clips show their progress bar at once, so a second click during
						// the switch hits the too-fast branch.
						mNextPlayEntity = new PlayEntity(voiceIcon,
								setting.getVapp_aurl(), progressBar);
						mNextPlayEntity.showProgress(View.VISIBLE);
						try {
							// Stopping leads to playFinish, which downloads the queued clip.
							mPlayer.stop();
						} catch (Exception fe) {
							VDLog.e(TAG,
									"VDAudioPlayer stop() throw Exception!", fe);
						}
					} else {// 开始播放item对应的语音
						mCurPlayEntity = new PlayEntity(voiceIcon,
								setting.getVapp_aurl(), progressBar);
						downloadFile(mCurPlayEntity);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views so that recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		ImageView chatUserAvatar;// 用户头像
		TextView usernameView;// 用户名
		TextView sendTimeView;// 评论显示时间
		TextView chatTextMsgView;// 文字消息view
		ViewGroup chatVoiceFullLayout;// 语音view
		ViewGroup chatVoiceLayout;// 语音layout
		TextView voiceDuration;// 语音时长
		SoundImageView voiceIcon;// 声音播放的icon
		ProgressBar progressBar;// 语音的下载
	}

	/**
	 * Links a voice URL to the row icon and progress bar that show its state; a visible progress
	 * bar marks a clip still being fetched.
	 */
	class PlayEntity {
		SoundImageView playIcon;
		String voiceUrl;
		ProgressBar progressBar;

		public PlayEntity() {
			super();
		}

		public PlayEntity(SoundImageView playIcon, String voiceUrl,
				ProgressBar progressBar) {
			super();
			this.playIcon = playIcon;
			this.voiceUrl = voiceUrl;
			this.progressBar = progressBar;
		}

		public boolean isProgressBarVisible() {
			return progressBar.getVisibility() == View.VISIBLE;
		}

		public void showProgress(int visibility) {
			progressBar.setVisibility(visibility);
		}
	}

	/**
	 * Maps a voice length from minValue to maxValue onto a row width, linearly from minWidth up to
	 * the screen width minus the item margins.
	 */
	class LayoutParamsHelper {
		int maxValue = 30;
		int minValue = 1;
		int minWidth;
		int height;
		float onStepValue;

		public LayoutParamsHelper(Activity acitvity) {
			init(acitvity);
		}

		private void init(Activity acitvity) {
			int screenWidth = (int) VDScreenUtil.getInstance().getScreenWidth();
			int marginLeft = acitvity.getResources().getDimensionPixelSize(
					R.dimen.chat_voice_item_margin_left);
			int marginRight = acitvity.getResources().getDimensionPixelSize(
					R.dimen.chat_voice_item_margin_right);
			height = acitvity.getResources().getDimensionPixelSize(
					R.dimen.chat_voice_item_height);
			float maxWidth = screenWidth - marginLeft - marginRight;
			minWidth = acitvity.getResources().getDimensionPixelSize(
					R.dimen.chat_voice_item_min_width);
			// Pixels added per unit of length. For example, with a 720px screen, 60px margins on
			// each side and a 120px minimum, maxWidth is 600 and the step is 480/29, about 16.55.
			onStepValue = (maxWidth - minWidth) / (maxValue - minValue);
		}

		public void updateLayoutParams(ViewGroup.LayoutParams lp, int curValue) {
			int h = height;
			// With the numbers above, a value of 1 gives 120px and 30 gives about 600px; values
			// above 30 run past maxWidth and values below 1 fall under minWidth.
			int w = (int) (minWidth + onStepValue * (curValue - minValue));
			lp.height = h;
			lp.width = w;
		}
	}

	/**
	 * 下载对应的音频文件，下载成功后开始播放，下载失败则隐藏进度条。
	 */
	private void downloadFile(final PlayEntity pe) {
		// The progress bar stays visible until playBegin hides it or a failure path below clears
		// it.
		pe.showProgress(View.VISIBLE);
		mDownloadManager.downloadFile(pe.voiceUrl, new ChatVoiceDownloadManager.Callback() {
			@Override
			public void onSuccess(String filePath) {
				VDLog.d(TAG, "voice filePath:" + filePath);
				LogEventsManager.logChatRoomEvent("playaudio");
				try {
					mPlayer.playWithVolume(1f, filePath);
				} catch (VDSinavideoSpeexException se) {
					VDLog.e(TAG, se.getMessage(), se);
					pe.showProgress(View.GONE);
					// The entity is cleared only if it is still current, because a later click may
					// already have replaced it.
					if (mCurPlayEntity == pe) {
						mCurPlayEntity = null;
					}
				}
			}

			@Override
			public void onFail() {
				mCurPlayEntity.showProgress(View.GONE);
				mCurPlayEntity = null;
			}
		});
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.live_details_chat_item_header, null);
		}
		return convertView;
	}

	@Override
	public int getSectionedItemRes() {
		return 0;
	}

	@Override
	public void playFinish(int errorCode) {
		// The finished clip is released first so that the queued one can take its place.
		if (mCurPlayEntity != null) {
			mCurPlayEntity.playIcon.stop();
			VDLog.d(TAG, "playFinish ,mCurVoiceUrl:" + mCurPlayEntity.voiceUrl);
			mCurPlayEntity = null;
		}
		if (mNextPlayEntity != null) {
			mCurPlayEntity = mNextPlayEntity;
			mNextPlayEntity = null;
			// Only the download of the queued clip starts here; its own playBegin will mute the
			// video again.
			downloadFile(mCurPlayEntity);
		}
		// A callback set through stopPlay is used up in place of the volume restore, and it is
		// cleared so it runs only once.
		if (mAudioCallback != null) {
			mAudioCallback.playFinish();
			mAudioCallback = null;
		} else {
			ISinaVideoView videoView = mVideoController.getVideoView();
			// After the live broadcast has ended, the video view is left untouched.
			if (videoView != null && !mIsLiveFinish) {
				if (videoView.isPlaying()) {
					videoView.pause();
					// 恢复视频声音
					videoView.setVolume(1.0f, 1.0f);
					videoView.start();
				} else {
					videoView.setVolume(1f, 1f);
				}
			}
		}
	}

	@Override
	public void playBegin() {
		// Playback has started, so the clip is no longer downloading: the icon animates and the
		// progress bar is hidden.
		if (mCurPlayEntity != null) {
			mCurPlayEntity.playIcon.startPlaySound();
			mCurPlayEntity.showProgress(View.GONE);
			VDLog.d(TAG, "playBegin ,mCurVoiceUrl:" + mCurPlayEntity.voiceUrl);
		}
		// 播放语音时将视频静音
		ISinaVideoView videoView = mVideoController.getVideoView();
		if (videoView != null) {
			if (videoView.isPlaying()) {
				// 暂停后设置音量再继续播放
				videoView.pause();
				// 声音设置为0
				videoView.setVolume(0f, 0f);
				videoView.start();
			} else {
				videoView.setVolume(0f, 0f);
			}
		}
	}

	public interface AudioCallback {
		void playFinish();
	}

	/**
	 * Runs nothing when no clip is playing. Otherwise the callback is kept for playFinish; if stop
	 * throws, it is run right away instead, so the caller is still notified.
	 */
	public void stopPlay(AudioCallback ac) {
		if (mPlayer.isPlaying()) {
			mAudioCallback = ac;
			try {
				mPlayer.stop();
			} catch (Exception fe) {
				VDLog.e(TAG, "VDAudioPlayer stop() throw Exception!", fe);
				if (mAudioCallback != null) {
					mAudioCallback.playFinish();
					mAudioCallback = null;
				}
			}
		}
	}

	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	/**
	 * Read by playFinish to decide whether the video volume should be restored.
	 */
	public void setLiveFinish(boolean isFinish) {
		mIsLiveFinish = isFinish;
	}
}
