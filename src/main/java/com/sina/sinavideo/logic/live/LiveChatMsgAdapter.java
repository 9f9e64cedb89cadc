/*
 * Binds live chat messages into a single-section list. A text message is shown with emotion
 * handling; a voice message is shown as a bar whose width grows with its duration. Voice clips
 * play through one VDAudioPlayer whose delegate is this adapter. A tap on a bar picks the first
 * match in order: stop the clip now playing, refuse while a download spinner shows, queue the clip
 * and stop the current one, or download and play it. playBegin mutes the video; playFinish clears
 * the current entry, starts any queued one, then either fires the one-shot AudioCallback from
 * stopPlay or restores the video volume.
 */
package com.sina.sinavideo.logic.live;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.sina.sinavideo.logic.live.model.LiveChatMsg.Setting;
import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.util.ChatVoiceDownloadManager;
import com.sina.sinavideo.util.ChatVoiceDownloadManager.Callback;
import com.sina.sinavideo.util.EmotionUtils;
import com.sina.sinavideo.util.SinaUtil;
import com.sina.sinavideo.view.SoundImageView;
import com.sina.sinavideo.view.pinnedheader.SectionedBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LiveChatMsgAdapter extends SectionedBaseAdapter implements VDAudioPlayerDelegate {
    private static final String TAG = "LiveChatMsgAdapter";

    private Context mContext;
    private List<LiveChatMsg> mChatMsgList; // 聊天消息
    private EmotionUtils mEmotionUtils;
    private VDVideoViewController mVideoController;
    private LayoutInflater mInflater;
    private SimpleDateFormat mChatTimeFormat;
    private LayoutParamsHelper mLayoutParamsHelper;
    private VDAudioPlayer mPlayer = new VDAudioPlayer();
    private ChatVoiceDownloadManager mDownloadManager;

    /**
     * mCurPlayEntity is set when a download starts and cleared on finish, play error or download
     * failure. mNextPlayEntity is set only by a tap during playback and is promoted in playFinish.
     */
    private PlayEntity mCurPlayEntity, mNextPlayEntity; // 当前和等待播放项
    /**
     * One-shot: set by stopPlay and consumed by the next playFinish, which then leaves the video
     * volume alone.
     */
    private AudioCallback mAudioCallback;
    /**
     * When true, playFinish does not restore the video volume that playBegin muted.
     */
    private boolean mIsLiveFinish;


    public LiveChatMsgAdapter(Context context, List<LiveChatMsg> chatMsgList, VDVideoViewController videoController) {
        mContext = context;
        mChatMsgList = chatMsgList;
        mVideoController = videoController;
        mEmotionUtils = EmotionUtils.getInstance();
        mInflater = LayoutInflater.from(context);
        mChatTimeFormat = new SimpleDateFormat("MM-dd");
        // The context must be an Activity, or this cast throws ClassCastException.
        mLayoutParamsHelper = new LayoutParamsHelper((Activity) context);
        mDownloadManager = new ChatVoiceDownloadManager(context);
        // Routes playBegin and playFinish from the player to this adapter.
        mPlayer.delegate = this;
    }

    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    /**
     * With a single section, position indexes mChatMsgList directly, and getItemView ignores
     * section.
     */
    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public int getCountForSection(int section) {
        return mChatMsgList.size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_details_chat_item, null);
        } else {
            // A recycled row reuses its cached holder. A recycled view with no tag still gets a
            // fresh holder below.
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder == null) {
            holder = new ViewHolder();
            holder.chatUserAvatar = (ImageView) convertView.findViewById(R.id.chat_user_avatar);
            holder.usernameView = (TextView) convertView.findViewById(R.id.username);
            holder.sendTimeView = (TextView) convertView.findViewById(R.id.send_time);
            holder.chatTextMsgView = (TextView) convertView.findViewById(R.id.chat_text_msg);
            holder.chatVoiceFullLayout = (ViewGroup) convertView.findViewById(R.id.chat_voice_full_layout);
            holder.chatVoiceLayout = (ViewGroup) convertView.findViewById(R.id.chat_voice_layout);
            holder.voiceIcon = (SoundImageView) convertView.findViewById(R.id.chat_voice_icon);
            holder.voiceDuration = (TextView) convertView.findViewById(R.id.voice_duration);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            convertView.setTag(holder);
        }

        final LiveChatMsg msg = mChatMsgList.get(position);
        VDImageLoader.getInstance().displayImage(holder.chatUserAvatar, msg.getPic(),
                R.drawable.video_info_comment_background);
        holder.usernameView.setText(msg.getNickname());
        final String commentTime = SinaUtil.getCommentTime(new Date(msg.getTime()), mChatTimeFormat);
        holder.sendTimeView.setText(commentTime);

        final SoundImageView voiceIcon = holder.voiceIcon;
        final ProgressBar progressBar = holder.progressBar;
        final Setting setting = msg.getSetting();
        // A non-null Setting marks a voice message; a null one marks a text message.
        if (setting != null) { // 语音
            holder.chatTextMsgView.setVisibility(View.GONE);
            holder.chatVoiceFullLayout.setVisibility(View.VISIBLE);
            holder.voiceDuration.setText(String.valueOf(setting.getVapp_at()));
            LayoutParams layoutParams = holder.chatVoiceLayout.getLayoutParams();
            if (layoutParams != null) {
                // The bar width comes from getVapp_at, mapped linearly by LayoutParamsHelper.
                mLayoutParamsHelper.updateLayoutParams(layoutParams, setting.getVapp_at());
            }
            holder.chatVoiceLayout.setLayoutParams(layoutParams);

            // Rows are recycled, so the animation state is reset on every bind. Only the row whose
            // URL equals the current entity's URL animates.
            if (mCurPlayEntity != null && setting.getVapp_aurl().equals(mCurPlayEntity.voiceUrl)) {
                voiceIcon.startPlaySound();
            } else {
                voiceIcon.stop();
            }
        } else { // 文本
            holder.chatTextMsgView.setVisibility(View.VISIBLE);
            holder.chatVoiceFullLayout.setVisibility(View.GONE);
            mEmotionUtils.contentToSpannableString(mContext, holder.chatTextMsgView, msg.getMsg());
            holder.chatTextMsgView.setText(msg.getMsg());
        }

        holder.chatVoiceLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Branch order matters. For example, with clip A playing and a tap on B, the third
                // branch queues B with its spinner shown and stops A. playFinish then stops A's
                // icon, makes B current and calls downloadFile(B). On success B plays, and
                // playBegin hides B's spinner and animates it.
                if (mCurPlayEntity != null && setting.getVapp_aurl().equals(mCurPlayEntity.voiceUrl)
                        && mPlayer.isPlaying()) { // 停止当前正在播放项
                    try {
                        mPlayer.stop();
                    } catch (Exception e) {
                        VDLog.e(TAG, "VDAudioPlayer stop() throw Exception!", e);
                    }
                } else if ((mCurPlayEntity != null && mCurPlayEntity.isProgressBarVisible()) || (mNextPlayEntity != null && mNextPlayEntity.isProgressBarVisible())) {
                    // 不能频繁点击
                    Toast.makeText(mContext, R.string.chat_click_too_fast, Toast.LENGTH_SHORT).show();
                } else if (mPlayer.isPlaying()) { // 停止当前正在播放并且播放下一项
                    mNextPlayEntity = new PlayEntity(voiceIcon, setting.getVapp_aurl(), progressBar);
                    mNextPlayEntity.showProgress(View.VISIBLE);
                    try {
                        mPlayer.stop();
                    } catch (Exception e) {
                        VDLog.e(TAG, "VDAudioPlayer stop() throw Exception!", e);
                    }
                } else { // 播放
                    mCurPlayEntity = new PlayEntity(voiceIcon, setting.getVapp_aurl(), progressBar);
                    downloadFile(mCurPlayEntity);
                }
            }
        });

        return convertView;
    }

    /**
     * Shows the spinner, fetches the clip through ChatVoiceDownloadManager and plays the local
     * file at full volume. The spinner stays up until playBegin hides it, or until a play error or
     * download failure hides it here.
     */
    private void downloadFile(final PlayEntity playEntity) {
        playEntity.showProgress(View.VISIBLE);
        mDownloadManager.downloadFile(playEntity.voiceUrl, new Callback() {

            @Override
            public void onSuccess(String filePath) {
                VDLog.d(TAG, "voice filePath:" + filePath);
                LogEventsManager.logChatRoomEvent("playaudio");

                try {
                    mPlayer.playWithVolume(1.0f, filePath);
                } catch (VDSinavideoSpeexException e) {
                    VDLog.e(TAG, e.getMessage(), e);
                    playEntity.showProgress(View.GONE);
                    // Another entity may have become current while this download ran, so the
                    // current entity is cleared only if it is still this one.
                    if (mCurPlayEntity == playEntity) {
                        mCurPlayEntity = null;
                    }
                }
            }

            @Override
            public void onFail() {
                mCurPlayEntity.showProgress(View.GONE);
                // With the current entity cleared, the next tap on an idle player takes the
                // download branch again.
                mCurPlayEntity = null;
            }
        });
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        // The header view is inflated once and then reused as is.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_details_chat_item_header, null);
        }
        return convertView;
    }

    @Override
    public int getSectionedItemRes() {
        return 0;
    }

    /**
     * Ties one clip URL to the row widgets that show its animation and spinner. The spinner's
     * visibility also serves as the download-in-progress flag that the tap handler checks.
     */
    class PlayEntity {
        SoundImageView playIcon;
        String voiceUrl;
        ProgressBar progressBar;

        public PlayEntity() {
            super();
        }

        public PlayEntity(SoundImageView playIcon, String voiceUrl, ProgressBar progressBar) {
            super();
            this.playIcon = playIcon;
            this.voiceUrl = voiceUrl;
            this.progressBar = progressBar;
        }

        public boolean isProgressBarVisible() {
            return progressBar.getVisibility() == View.VISIBLE;
        }

        public void showProgress(int visible) {
            progressBar.setVisibility(visible);
        }
    }

    /**
     * Maps a duration value linearly onto a bar width. Value 1 gives minWidth, value 30 gives
     * screen width minus both margins, and the height is fixed. For example, with screen 1080,
     * margins 40 and 40 and minWidth 200, the step is (1000 - 200) / 29, about 27.59; value 15
     * gives (int) (200 + 27.59 * 14) = 586.
     */
    class LayoutParamsHelper {
        private int maxValue = 30;
        private int minValue = 1;
        private float onStepValue;
        private int height;
        private int minWidth;

        public LayoutParamsHelper(Activity activity) {
            init(activity);
        }

        private void init(Activity activity) {
            int screenWidth = (int) VDScreenUtil.getInstance().getScreenWidth();
            int marginLeft = activity.getResources().getDimensionPixelSize(R.dimen.chat_voice_item_margin_left);
            int marginRight = activity.getResources().getDimensionPixelSize(R.dimen.chat_voice_item_margin_right);
            height = activity.getResources().getDimensionPixelSize(R.dimen.chat_voice_item_height);
            float maxWidth = screenWidth - marginLeft - marginRight;
            minWidth = activity.getResources().getDimensionPixelSize(R.dimen.chat_voice_item_min_width);
            // maxWidth is a float, so this division keeps fractions; the int cast in
            // updateLayoutParams truncates them later.
            onStepValue = (maxWidth - minWidth) / (maxValue - minValue);
        }

        public void updateLayoutParams(LayoutParams layoutParams, int curValue) {
            int h = height;
            // curValue is not clamped, so 0 gives one step below minWidth and values above 30 go
            // past the margin-bounded width.
            int w = (int) (minWidth + onStepValue * (curValue - 1));

            layoutParams.height = h;
            layoutParams.width = w;
        }
    }

    /**
     * Caches the row's child lookups, stored as the row view's tag.
     */
    class ViewHolder {
        ImageView chatUserAvatar;
        TextView usernameView;
        TextView sendTimeView;
        TextView chatTextMsgView;
        ViewGroup chatVoiceFullLayout;
        ViewGroup chatVoiceLayout;
        SoundImageView voiceIcon;
        TextView voiceDuration;
        ProgressBar progressBar;
    }

    // 获取第一个聊天项
    public int getFirstChatItem() {
        return 2;
    }

    @Override
    public void playFinish(int result) {
        // Stops the finished clip's animation and frees the current slot, so a queued entry can
        // take it.
        if (mCurPlayEntity != null) {
            mCurPlayEntity.playIcon.stop();
            VDLog.d(TAG, "playFinish ,mCurVoiceUrl:" + mCurPlayEntity.voiceUrl);
            mCurPlayEntity = null;
        }

        // A queued clip becomes current and starts downloading. Its playBegin will mute the video
        // again after the restore below.
        if (mNextPlayEntity != null) { // 停止当前播放并且播放下一项
            mCurPlayEntity = mNextPlayEntity;
            mNextPlayEntity = null;
            downloadFile(mCurPlayEntity);
        }

        // When stopPlay supplied a callback, the caller is told and the video volume is left as it
        // is.
        if (mAudioCallback != null) { // 回调
            mAudioCallback.playFinish();
            mAudioCallback = null;
        } else { // 恢复视频音量
            ISinaVideoView videoView = mVideoController.getVideoView();
            // Once setLiveFinish(true) has been called, the video stays at the volume playBegin
            // set.
            if (videoView != null && !mIsLiveFinish) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    videoView.setVolume(1.0f, 1.0f);
                    videoView.start();
                } else {
                    videoView.setVolume(1.0f, 1.0f);
                }
            }
        }
    }

    /**
     * Hides the spinner, starts the icon animation, then mutes the video so only the voice clip is
     * heard until playFinish.
     */
    @Override
    public void playBegin() {
        if (mCurPlayEntity != null) {
            mCurPlayEntity.playIcon.startPlaySound();
            mCurPlayEntity.showProgress(View.GONE);
            VDLog.d(TAG, "playBegin ,mCurVoiceUrl:" + mCurPlayEntity.voiceUrl);
        }

        // 视频静音
        ISinaVideoView videoView = mVideoController.getVideoView();
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
                videoView.setVolume(0.0f, 0.0f);
                videoView.start();
            } else {
                videoView.setVolume(0.0f, 0.0f);
            }
        }
    }

    /**
     * Does nothing when the player is idle, and in that case callback is never called. If stop
     * throws, the callback is fired here directly and cleared.
     */
    public void stopPlay(AudioCallback callback) {
        if (mPlayer.isPlaying()) {
            mAudioCallback = callback;
            try {
                mPlayer.stop();
            } catch (Exception e) {
                VDLog.e(TAG, "VDAudioPlayer stop() throw Exception!", e);
                if (mAudioCallback != null) { // 回调
                    mAudioCallback.playFinish();
                    mAudioCallback = null;
                }
            }
        }
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public void setLiveFinish(boolean isLiveFinish) {
        mIsLiveFinish = isLiveFinish;
    }

    /**
     * One-shot notice given when playback stopped through stopPlay has finished.
     */
    public interface AudioCallback {
        void playFinish();
    }
}
