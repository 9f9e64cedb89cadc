package com.sina.sinavideo.logic.live.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galvevio.SinavideoSpeex.VDAudioRecorderDelegate;
import cn.com.galvevio.SinavideoSpeex.VDAudioRecorderManager;
import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.sinavideo.R;
import com.sina.sinavideo.base.BaseActivity;
import com.sina.sinavideo.common.share.VideoShareAdapter;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.core.v2.util.VDStringUtil;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.coreplayer.ISinaVideoView;
import com.sina.sinavideo.crossplt.InternalCrosspltHelper;
import com.sina.sinavideo.danmaku.SinaDanmaku;
import com.sina.sinavideo.danmaku.SinaDanmaku.BitmapFetcher;
import com.sina.sinavideo.danmaku.SinaDanmakuMessage;
import com.sina.sinavideo.db.operator.LivingOperator;
import com.sina.sinavideo.logic.account.AccountManager;
import com.sina.sinavideo.logic.account.AccountReceiver;
import com.sina.sinavideo.logic.account.model.UserInfoModel;
import com.sina.sinavideo.logic.live.LiveChatMsgAdapter;
import com.sina.sinavideo.logic.live.LiveChatMsgAdapter.AudioCallback;
import com.sina.sinavideo.logic.live.emotion.Emotion;
import com.sina.sinavideo.logic.live.emotion.EmotionAdapter;
import com.sina.sinavideo.logic.live.emotion.EmotionPageAdapter;
import com.sina.sinavideo.logic.live.model.LiveChatMsg;
import com.sina.sinavideo.logic.live.model.LiveChatMsgModel;
import com.sina.sinavideo.logic.live.model.LiveSportScore;
import com.sina.sinavideo.logic.live.model.LiveSubscribeModel;
import com.sina.sinavideo.logic.live.model.LiveUploadMsg;
import com.sina.sinavideo.logic.live.model.LiveUploadMsgModel;
import com.sina.sinavideo.logic.picked.model.CompetitionData;
import com.sina.sinavideo.logic.picked.model.LiveConstant;
import com.sina.sinavideo.logic.picked.model.LiveDynamicDataModel;
import com.sina.sinavideo.logic.picked.model.LiveStaticDataModel;
import com.sina.sinavideo.logic.picked.model.LiveVideoData;
import com.sina.sinavideo.logic.share.VideoShare;
import com.sina.sinavideo.request.VDRequestCenter;
import com.sina.sinavideo.sdk.VDVideoExtListeners;
import com.sina.sinavideo.sdk.VDVideoView;
import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.sdk.VDVideoViewListeners;
import com.sina.sinavideo.sdk.data.VDSDKLogData;
import com.sina.sinavideo.sdk.data.VDVideoInfo;
import com.sina.sinavideo.sdk.data.VDVideoListInfo;
import com.sina.sinavideo.sdk.utils.VDVideoFullModeController;
import com.sina.sinavideo.sdk.widgets.VDVideoResolutionButton;
import com.sina.sinavideo.sdk.widgets.playlist.VDVideoPlayListContainer;
import com.sina.sinavideo.util.ActivityStateUtils;
import com.sina.sinavideo.util.ChatRoomUtil;
import com.sina.sinavideo.util.DanmuSharedPreferencesUtil;
import com.sina.sinavideo.util.DateUtil;
import com.sina.sinavideo.util.EmotionUtils;
import com.sina.sinavideo.util.FullScreenAudioPlayerHelper;
import com.sina.sinavideo.util.LiveUtil;
import com.sina.sinavideo.util.NetChangeDialog;
import com.sina.sinavideo.util.NetChangeDialog.MobileForbiddenListener;
import com.sina.sinavideo.util.VideoHelperManager;
import com.sina.sinavideo.view.AnimateView;
import com.sina.sinavideo.view.AnimateView.CallBack;
import com.sina.sinavideo.view.AnimateView.TransViewAdapter;
import com.sina.sinavideo.view.AudioCommentLayout;
import com.sina.sinavideo.view.NoneScrollGridView;
import com.sina.sinavideo.view.RecordSoundLevelView;
import com.sina.sinavideo.view.ResolutionList;
import com.sina.sinavideo.view.ShareLayout;
import com.sina.sinavideo.view.SimpleOnPageChangeListener;
import com.sina.sinavideo.view.SoundImageView;
import com.sina.sinavideo.view.VDVideoDanmuButton;
import com.sina.sinavideo.view.VDVideoSendCommentButton;
import com.sina.sinavideo.view.VDVideoShareButton;
import com.sina.sinavideo.view.pinnedheader.PinnedHeaderListView;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 直播页
 *
 */
public class LiveDetailsActivity extends BaseActivity
        implements OnClickListener, OnLongClickListener, TextWatcher, VDAudioRecorderDelegate, OnTouchListener, MobileForbiddenListener,
        OnScrollListener, OnItemClickListener, BitmapFetcher, VDVideoExtListeners.OnVDPlayerTypeSwitchListener, VDVideoExtListeners.OnVDVideoPlayerChangeListener {

    public static final String TAG = LiveDetailsActivity.class.getSimpleName();

    /**
     * Supplies the layout resource for this screen; every view looked up by id below, including
     * the player and chat views, is expected to come from it.
     */
    @Override
    public int getContentView() {
        return R.layout.live_details_main;
    }


    /**
     * Intent extra keys read by onCreate and onNewIntent: EXTRA_LIVING carries a serialized
     * LiveVideoData, EXTRA_LIVING_TIME a server time string in yyyy-MM-dd HH:mm:ss form, and the
     * two VID keys carry integer ids, the platform one used only when no regular id is positive.
     */
    public static final String EXTRA_LIVING = "extra.living";
    public static final String EXTRA_LIVINGINFO = "extra.livinginfo";
    public static final String EXTRA_LIVING_TIME = "extra.living.time";
    public static final String EXTRA_LIVING_VID = "extra.living.vid";
    //平台id
    public static final String EXTRA_PLATFORM_LIVING_VID = "extra.platform.living.vid";
    private LayoutInflater mInflater;
    private VDVideoResolutionButton mResolutionBtn;
    private ResolutionList mResolutionList;
    private DanmuSharedPreferencesUtil mDanmuUtil;
    private BroadcastReceiver mLiveReceiver;

    /**
     * Attaches the resolution list to its button as anchor and routes the two text labels to
     * onClick, where each one forwards a click to the matching player switch button.
     */
    @Override
    public void doInitFindView() {
        mDanmuUtil = new DanmuSharedPreferencesUtil(this);
        mResolutionList = (ResolutionList) findViewById(R.id.resolutionList);
        mResolutionBtn = (VDVideoResolutionButton) findViewById(R.id.resolutionBtn);
        mResolutionList.setAnchor(mResolutionBtn);

        findViewById(R.id.tv_player_switch).setOnClickListener(this);
        findViewById(R.id.tv_dlna_switch).setOnClickListener(this);
    }


    /**
     * Listens for live data pushed by broadcast; passing LIVE_DATA_PERMISSION restricts delivery
     * to senders holding that permission. The receiver is unregistered in onDestroy, so this
     * registration must happen exactly once per instance.
     */
    @Override
    public void doInit() {
        mLiveReceiver = new LiveReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("live_static_data_broadcast");
        filter.addAction("live_dynamic_data_broadcast");
        registerReceiver(mLiveReceiver,filter, LiveConstant.LIVE_DATA_PERMISSION, null);
    }

    private LiveChatMsgAdapter mChatMsgAdapter;
    private TextView mHourView;
    /**
     * Id used to find this broadcast in the static data list. It comes from the data object when
     * one is passed, otherwise from the VID extra, and falls back to mPlatformLiveId when only
     * that is positive.
     */
    private int mLiveId;
    private int mPlatformLiveId;
    /**
     * Server time string, from the intent or else from the first dynamic data reply. It is the
     * fallback clock in onRequestFail and is passed to LiveUtil.subscribe.
     */
    private String mServerTime;
    private TextView mLiveInfoDesc;
    private TextView mLiveInfoTitle;
    private ViewGroup mVideoBottomLayout;
    private ImageView mVideoPic;
    private ViewGroup mHeaderInfoLayout;
    private ViewGroup mCurHeaderDetailsLayout;
    private LiveVideoData mLiveInfo;
    private ViewGroup mHeaderDetailsInfoLayout;
    private ImageView mExpandArrow;
    private TextView mLiveFinishTip;
    private ViewGroup mCountdownHMSlayout;
    private TextView mDayView;
    private TextView mMinuteView;
    private TextView mSecondView;
    private ViewGroup mCountDownDayLayout;
    private TextView mPeopleText;
    private TextView mPeopleNum;
    private ImageView mSubscribeBtn;
    private ViewGroup mFooterView;
    /**
     * Start time in ms of the countdown that is running; when a refresh reports a different start
     * time, updateLiveStatus restarts the timer.
     */
    private long mStartTime;
    private TextView mLeftTeamName;
    private TextView mRightTeamName;
    private LiveCountDownTimer mCountDownTimer;
    /**
     * The countdown ticks once per second, so each tick redraws the remaining time.
     */
    private static final long COUNT_DOWN_INTERVAL = 1000L;
    private ViewGroup mHeaderDetailsSportLayout;
    private TextView mGameSchedule;
    private TextView mLeftTeamScore;
    private TextView mRightTeamScore;
    private TextView mVStext;
    private ViewGroup mScoreShowLayout;
    private ImageView mLeftTeamLogo;
    private ImageView mRightTeamLogo;
    private ViewGroup mLeftTeamLikeLayout;
    private ViewGroup mRightTeamLikeLayout;

    /**
     * Handler message that restores mOriginalOrientation one second after onConfigurationChanged
     * has forced portrait for a broadcast that is not live.
     */
    private static final int EVENT_SET_ORIENTATION = 10;
    /**
     * Set once the player has been started, by updateLiveStatus or the countdown finishing, so
     * later refreshes do not reopen the stream; doShare also passes it along.
     */
    private boolean mSetLiveStarted;
    /**
     * Persisted per broadcast through LivingOperator: clicking the left team adds 1 and the right
     * team adds 2, so 1 means left liked, 2 right liked and 3 both.
     */
    private int mTeamLikedLocal;
    /**
     * The first onResume requests live info at once; later resumes wait mLoadLiveInfoInterval.
     */
    private boolean mIsFirstIn = true;
    /**
     * Like counts shown for the two teams. parseTeamLikeNum keeps them when the server reports
     * zero, so a local like survives a refresh that has not yet counted it.
     */
    private int mTeam1LikedNum;
    private int mTeam2LikedNum;

    private ImageView mLeftTeamLikeBtn;
    private ImageView mRightTeamLikeBtn;
    private TextView mLeftTeamLikedText;
    private TextView mRightTeamLikeText;
    /**
     * True while the player is full screen, read from VDVideoFullModeController on each
     * configuration change. It selects which input box, emotion panel and toast behaviour apply.
     */
    private boolean mIsFull = false;
    /**
     * Orientation requested before onConfigurationChanged forced portrait; the
     * EVENT_SET_ORIENTATION handler puts it back.
     */
    private int mOriginalOrientation;
    private View mLeftTeamLikeProgress;
    private View mRightTeamLikeProgress;
    /**
     * The portrait emotion pager is built on first use only, because initEmotionView appends page
     * dots on every call.
     */
    private boolean isEmotionInit;
    AccountReceiver mAccountReceiver;

    private AccountReceiver.AccountReceiverListener mAccountListener = new AccountReceiver.AccountReceiverListener() {
        @Override
        public void onAuthSuccess() {

        }

        @Override
        public void onRequestUserInfoSuccess() {
            // A login event is logged only when the user logged in by hand, not when the session
            // was restored.
            if (AccountManager.getInstance().isMenualLogin()) {
                UserInfoModel userInfo = AccountManager.getInstance().getUserInfo();
                LogEventsManager.logLoginSuccessEvent(String.valueOf(userInfo.getId()), "chatroom");
            }
        }

        @Override
        public void onGetCookieSuccess() {
            // User info is refreshed before resending. The text is still in mChatMsgInput, because
            // checkSendChatMsgResult leaves the input alone on a not-logged-in status, so a
            // visible text bar means a send is waiting to be retried.
            mUserInfo = AccountManager.getInstance().getUserInfo();
            //文本输入状态下，登录成功后继续发送
            if (mTextInputLayout.getVisibility() == View.VISIBLE) {
                sendChatMsg(mChatMsgInput.getText().toString().trim());
            }
        }

        @Override
        public void onAccountFail(int failType, String msg) {
            // After a failed login both input bars go back to text mode: onClick with the
            // switch-to-text button for portrait, and switchTextInput for the full-screen bar.
            VDToastUtil.showLongToast(msg);
            LiveDetailsActivity.this.onClick(mSwitchTextBtn);
            mFullScreenSendCommentHelper.switchTextInput();
        }

        @Override
        public void onLogoutSuccess() {

        }
    };

    /**
     * Backing list of the chat adapter, newest message first, trimmed to CHAT_MAX_LIST_SIZE by
     * updateChatListUIFromNew.
     */
    private List<LiveChatMsg> mChatMsgList = new ArrayList<LiveChatMsg>();
    /**
     * Messages held back while the user reads older chat; they are prepended when the new-message
     * tip is tapped or the list is scrolled back to the first chat row.
     */
    private List<LiveChatMsg> mNewChatMsgList = new ArrayList<LiveChatMsg>();
    private long mRequestChatListStartTime; //发送请求前开始时间(去掉网络请求时间)，毫秒
    private long mRequestChatListEndTime;   //发送请求后开始时间(去掉网络请求时间)，毫秒

    private ArrayList<LiveChatMsg> tmpList;
    private AudioCommentLayout mAudioCommentLayout;
    private ViewGroup mBottomControlContainer;

    public static int index = 0;
    private String mShareUrl;


    //弹幕
    private static final int DEFAULT_REQUEST_CHAT_LIST_INTERVAL = 1500;
    /**
     * Latest dynamic and static data. Dynamic data is kept so addStaticLiveInfo can merge it as
     * soon as the matching static entry is found, whichever arrives first.
     */
    private LiveDynamicDataModel mLiveDynamicData;
    private LiveStaticDataModel mLiveStaticData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VDLog.d(TAG, "onCreate()");
        mInflater = LayoutInflater.from(this);
        Intent intent= getIntent();
        // The data object may be absent when only ids are passed; when present, its live_id
        // overrides the VID extra.
        mLiveInfo = (LiveVideoData) intent.getSerializableExtra(EXTRA_LIVING);
        mServerTime = intent.getStringExtra(EXTRA_LIVING_TIME);
        mLiveId = intent.getIntExtra(EXTRA_LIVING_VID, 0);
        mPlatformLiveId = intent.getIntExtra(EXTRA_PLATFORM_LIVING_VID,0);
        if(mLiveInfo != null) {
            mLiveId=mLiveInfo.live_id;
        }

        // With no data object and no positive id there is nothing to look up, so the user is told
        // and the activity is finished.
        if (mLiveInfo == null && mLiveId <= 0 && mPlatformLiveId <= 0) {
            VDToastUtil.showLongToast("参数非法！");
            finish();
        }

        VDLog.d(TAG, "onCreate mLiveId mLivePlatFormId " + mLiveId + " | " + mPlatformLiveId);
        // A platform id is stored in mLiveId, and mIsPlatformLiveId makes addStaticLiveInfo
        // compare it with true_live_id instead of live_id.
        if(mLiveId <= 0 && mPlatformLiveId > 0) {
            mLiveId = mPlatformLiveId;
            mIsPlatformLiveId = true;
        }

        // 默认请求直播静态信息
        if(mLiveId > 0) {
            // Lets addStaticLiveInfo adopt the first matching entry of the static list; the flag
            // is cleared after a match so later static replies leave mLiveInfo alone.
            mIsNeedManualRequestLiveInfo = true;
            requestLiveinfo();
        }

        // Sharing uses share_url and falls back to the stream url when that is empty;
        // onLiveInfoComplete applies the same rule on every refresh.
        if (this.mLiveInfo != null) {
            mShareUrl = mLiveInfo.share_url;
            if (TextUtils.isEmpty(mShareUrl)) {
                mShareUrl = mLiveInfo.url;
            }
        }
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mRecordSoundHandler = new Handler();
        mUserInfo = AccountManager.getInstance().getUserInfo();//获取新浪微博登录信息
        // Recorder callbacks recorderBegin, recorderCompleted and levelMeterChanged are delivered
        // to this activity through the delegate.
        mRecorder.delegate = this;
        //获取录音文件存放地址
        mRecordFileDir = ChatRoomUtil.getCacheDir(this);
        mEmotionUtils = EmotionUtils.getInstance();
        mEmotionUtils.initEmotion(this);

        // The network dialog reports back through onMobileForbidden, onShowDialog and onMobileOK,
        // which finish, stop or restart playback.
        mNetChangeDialog = new NetChangeDialog(this, VDVideoViewController.getInstance(this));
        mNetChangeDialog.registerListener();
        mNetChangeDialog.setMobileForbiddenListener(this);
        // initPlayer must run before initView, because the full-screen parts of initView use
        // mAudioCommentLayout, mVideoController and mVideoHelperManager set up there.
        this.initPlayer();

        // Views that need live data are built now only if the intent carried it; otherwise
        // addStaticLiveInfo builds them once the matching static entry arrives.
        if(mLiveInfo!=null) {
            initView();
        }

        initLeftAnimation();
        initRightAnimation();
        // The danmaku view is given this activity as its BitmapFetcher, so getBitmapByUrl answers
        // its picture lookups from the image cache.
        mSinaDanmaku = new SinaDanmaku(LiveDetailsActivity.this,null,this,null);
        mAccountReceiver = new AccountReceiver(mAccountListener);
        AccountManager.getInstance().registerReceiver(mAccountReceiver);
        // Another component can ask this screen to release its player through a local broadcast;
        // onDestroy unregisters it.
        registReleaseVideoViewRecieiver();
        // Marks the screen as existing; onDestroy clears the flag.
        ActivityStateUtils.getInstance().setLiveDetailsActivityExist(true);

        if(mLiveId > 0) {
            LogEventsManager.logLiveDetailEvent(String.valueOf(mLiveId));
        }
    }

    /**
     * Sets up the video view, its full-screen container, the danmaku and voice-comment views and
     * listeners on the shared controller: hiding the controller bar also hides the share panel,
     * keyboard and full-screen emotions, and switching orientation shows or clears the danmaku.
     */
    private void initPlayer() {
        ViewGroup fullScreenContainer = (ViewGroup) findViewById(R.id.video_info_full_player);


        // An empty click listener makes the bottom control bar clickable, so taps on it are
        // consumed there instead of reaching views underneath.
        findViewById(R.id.container_bottom).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


            }
        });

        mVDVideoView = (VDVideoView) findViewById(R.id.vv1);

        // Until the broadcast is live the screen stays portrait. The full-screen reset is posted
        // so it runs after the video view has been attached and laid out.
        if (mLiveInfo == null
                || mLiveInfo.live_status != LiveConstant.LIVE_STATUS_LIVING) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mVDVideoView.post(new Runnable() {
                @Override
                public void run() {
                    mVDVideoView.setIsFullScreen(false);
                }
            });
        }

        // The view's current parent is its normal container; the external container is where
        // full-screen mode places the player.
        mVDVideoView.setVDVideoViewContainer((ViewGroup) mVDVideoView.getParent());
        mVDVideoView.setPlayerChangeListener(this);
        mVDVideoView.setExternalFullContainer(fullScreenContainer);
        mVideoController = VDVideoViewController.getInstance(this);


        /*
         * 弹幕&发声评论
         */
        mVDVideoDanmuButton = (VDVideoDanmuButton) findViewById(R.id.btn_danmu);
        mAudioCommentLayout = (AudioCommentLayout) findViewById(R.id.audio_comment_layout);
        // The bottom bar is handed to the voice-comment layout. Elsewhere its getAnimation() being
        // null serves as the check that the bar is not mid-animation before recording or showing
        // the keyboard.
        mBottomControlContainer = (ViewGroup) mVDVideoView.findViewById(R.id.container_bottom);
        mAudioCommentLayout.setBottomControlContainer(mBottomControlContainer);
        VDVideoViewController.getInstance(this)
                .getExtListener().setOnVDPlayerTypeSwitchListener(this);

        // The helper checks the network type before playing and reports a forbidden mobile
        // connection through onMobileForbidden.
        mVideoHelperManager = new VideoHelperManager(mVideoController, this);
        mVideoHelperManager.setMobileForbiddenListener(this);
        mVideoController.addOnShowHideControllerListener(new VDVideoViewListeners.OnShowHideControllerListener() {
            @Override
            public void onPreShow() {

            }

            @Override
            public void showControllerBar(boolean isAutoHide) {

            }

            @Override
            public void onPreHide() {
                // The full-screen share panel belongs to the controller bar, so it is hidden as
                // the bar starts hiding.
                if (mShareLayoutHelper != null && mShareLayoutHelper.getVisibility() == View.VISIBLE) {
                    mShareLayoutHelper.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPostShow() {

            }

            @Override
            public void onPostHide() {
                //隐藏软键盘
                if (mFullScreenSendCommentHelper != null) {
                    // After the bar has hidden, the keyboard and emotion panel of the full-screen
                    // input go too, since that input sits in the same hidden area.
                    imm.hideSoftInputFromWindow(mFullScreenSendCommentHelper.mContentInput.getWindowToken(), 0);
                    mFullScreenSendCommentHelper.hideFullScreenEmotionLayout();
                }
                if (mShareLayoutHelper != null && mShareLayoutHelper.getVisibility() == View.VISIBLE) {
                    mShareLayoutHelper.setVisibility(View.GONE);
                }
            }

            @Override
            public void hideControllerBar(long duration) {

            }

            @Override
            public void doNotHideControllerBar() {

            }
        });

        mVideoController.addOnScreenOrientationSwitchListener(new VDVideoViewListeners.OnScreenOrientationSwitchListener() {
            @Override
            public void onScreenOrientationSwitch(boolean isFull) {
                // Leaving full screen clears the danmaku; entering it shows the danmaku only when
                // the user's saved preference has it switched on.
                if (!isFull) {
                    mSinaDanmaku.hideAndClear();
                } else {
                    boolean isOpen = mDanmuUtil.danmuIsOpen();
                    if (isOpen) {
                        mSinaDanmaku.show();
                    }
                }
            }
        });
    }

    /**
     * Called from each onResume. The danmu button toggles the voice-comment strip, its flipping,
     * the danmaku overlay and an analytics event together, so these always switch as one.
     */
    private void registerListeners() {
        mVDVideoDanmuButton.setOnDanmuSwitch(new VDVideoDanmuButton.OnDanmuSwitch() {

            @Override
            public void onDanmuSwitch(boolean isOpen) {
                if (isOpen) {
                    mAudioCommentLayout.showAudioComment();
                    mFullScreenAudioTransView.startFlipping();
                    mSinaDanmaku.show();
                    LogEventsManager.logChatRoomEvent("showbarrage");
                } else {
                    mAudioCommentLayout.hideAudioComment();
                    mFullScreenAudioTransView.stopFlipping();
                    mSinaDanmaku.hideAndClear();
                    LogEventsManager.logChatRoomEvent("hidebarrage");
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // While the broadcast is not live, rotation is undone: the requested orientation is saved,
        // portrait is forced, and the saved value is restored after 1000 ms. Removing the earlier
        // message first keeps only one restore pending when rotations come quickly.
        if (mLiveInfo != null
                && mLiveInfo.live_status != LiveConstant.LIVE_STATUS_LIVING) {// 非直播中状态
            mOriginalOrientation = LiveDetailsActivity.this.getRequestedOrientation();
            LiveDetailsActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mHandler.removeMessages(EVENT_SET_ORIENTATION);
            mHandler.sendEmptyMessageDelayed(EVENT_SET_ORIENTATION, 1000L);
            // 如果直播结束了
            if (mLiveInfo.live_status == LiveConstant.LIVE_STATUS_FINISHED) {
                // A rotation after the broadcast has ended also runs the finish handling that
                // tears down the player.
                liveFinish();
            }
        } else {
            // While live, the device orientation decides full screen, and mIsFull is then read
            // back from the full-mode controller instead of assumed.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mVDVideoView.setIsFullScreen(true);
                VDLog.d("VDVideoFullModeData", "onConfigurationChanged---横屏");
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mVDVideoView.setIsFullScreen(false);
                VDLog.d("VDVideoFullModeData", "onConfigurationChanged---竖屏");
            }

            mIsFull = VDVideoFullModeController.getInstance().getIsFullScreen();
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                /*界面进行切换至横屏，隐藏输入法*/
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mChatMsgInput.getWindowToken(), 0);
                }
                // The single danmaku view is moved into the landscape container. Clearing the
                // container first keeps it from being added there twice on repeated rotations.
                mDanmakuParentView = (ViewGroup) mVDVideoView.findViewById(R.id.danmaku_parent_horizon);
                mDanmakuParentView.removeAllViews();
                mDanmakuParentView.addView(mSinaDanmaku.getView());


                // The voice-comment strip starts one second after the rotation when danmaku is
                // enabled; otherwise any danmaku left on screen is cleared.
                boolean isOpen = mDanmuUtil.danmuIsOpen();
                if(isOpen){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAudioCommentLayout.showAudioComment();
                            mFullScreenAudioTransView.startFlipping();

                        }
                    }, 1000);
                }else{
                    mSinaDanmaku.hideAndClear();
                }

                // Text typed in portrait carries over to the full-screen input, with the cursor
                // placed at its end.
                mFullScreenSendCommentHelper.mContentInput.setText(mChatMsgInput.getText());
                mFullScreenSendCommentHelper.mContentInput.setSelection(mChatMsgInput.getText().length());

            } else {
                // Back in portrait the full-screen extras are shut down and the full-screen text
                // is copied back into the portrait input.
                mAudioCommentLayout.hideAudioComment();
                mFullScreenAudioTransView.stopFlipping();
                mShareLayoutHelper.cancelShare();


                mFullScreenSendCommentHelper.hideFullScreenEmotionLayout();
                imm.hideSoftInputFromWindow(mChatMsgInput.getWindowToken(), 0);
                mChatMsgInput.setText(mFullScreenSendCommentHelper.mContentInput.getText());
                mChatMsgInput.setSelection(mChatMsgInput.getText().length());


            }
            // Any chat voice playing is stopped on every rotation while live.
            stopPlayVoice(null);
        }
    }


    @SuppressWarnings("deprecation")
    private void liveStart() {
        // Builds a one-item play list for the stream and opens it only after the mobile network
        // check passes; the second listener finishes the screen when the user declines.
        VDLog.d(TAG, "直播vid:" + mLiveInfo.live_id + " ,直播title:" + mLiveInfo.name);

        VDVideoFullModeController.getInstance().releaseFullLock();
        mVideoListInfo = new VDVideoListInfo();

        VDVideoInfo info = new VDVideoInfo();
        info.mIsLive = true;
        info.mPlayUrl = mLiveInfo.url;
        info.mTitle = mLiveInfo.name;
        info.mVideoId = String.valueOf(mLiveInfo.live_id);
        try {
            // Live time is derived from the server clock mSystemtime and the parsed start time. If
            // parsing fails, the live time and source type are both skipped but playback still
            // proceeds.
            long serverTime = mSystemtime;
            long timeStart = DateUtil.getTheDate(mLiveInfo.start_time,
                    "yyyy-MM-dd HH:mm:ss").getTime();
            info.setLiveTime(serverTime, timeStart);
            info.setSourceType(String.valueOf(mLiveInfo.source_type));
        } catch (Exception e) {
            VDLog.e(TAG, e.getMessage(), e);
        }
        mVideoListInfo.addVideoInfo(info);
        // Opens the list and plays index 0 once the network check allows it; onMobileOK opens the
        // same mVideoListInfo again later.
        mVideoHelperManager.playVideoMobileCheck(info, new OnClickListener() {

            @Override
            public void onClick(View v) {
                mVDVideoView.open(LiveDetailsActivity.this,
                        mVideoListInfo);
                mVDVideoView.play(0);

            }
        }, new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void liveFinish() {
        // Marks both voice players as finished, signals the helper that playback ended, and
        // detaches and releases the video view. It then shows the poster with the finished tip,
        // hides the countdown bar and stops the live-info polling.
        VDToastUtil.showShortToast(R.string.live_finish);
        mChatMsgAdapter.setLiveFinish(true);
        mFullScreenAudioPlayerHelper.setLiveFinish(true);
        mVideoHelperManager.notifyPlayEnd();
        if (mVDVideoView != null) {
            mVDVideoView.removeAllViews();
            mVDVideoView.setVisibility(View.GONE);
            if (mVDVideoView.getParent() != null) {
                ((ViewGroup) mVDVideoView.getParent())
                        .removeView(mVDVideoView);
            }

            mVDVideoView.unRegisterSensorManager();
            mVDVideoView.release(false);
        }
        mVideoPic.setVisibility(View.VISIBLE);
        mLiveFinishTip.setVisibility(View.VISIBLE);
        mVideoBottomLayout.setVisibility(View.GONE);
        mHandler.removeCallbacks(mRequestLivingInfoRunnable);
    }

    /**
     * Builds the views that need mLiveInfo, which must be set before this runs. initTopView has to
     * come first because it inflates mHeaderView, which initLiveInfoView fills and initChatView
     * adds to the list. It runs once, from onCreate or from the first match in addStaticLiveInfo.
     */
    private void initView() {
        //直播头部
        initTopView();
        //直播文字详情
        initLiveInfoView();
        //聊天视图
        initChatView();

        //分享相关
        initShareView();
        initFullScreenShareLayout();

        //发声评论相关
        initSoundRecordView();
        initFullScreenSoundCommentView();
        initFullScreenAudioCommentShowView();
    }

    private void initTopView() {

        mVideoPic = (ImageView) findViewById(R.id.video_pic);
        mLiveFinishTip = (TextView) findViewById(R.id.live_finish_tip);
        //直播倒计时
        mVideoBottomLayout = (ViewGroup) findViewById(R.id.video_bottom_layout);
        // Countdown views live inside the bottom bar: an hour-minute-second group and a separate
        // day group, and updateCountDownView shows one of them.
        mSubscribeBtn = (ImageView) mVideoBottomLayout.findViewById(R.id.subscribe);
        mCountdownHMSlayout = (ViewGroup) mVideoBottomLayout.findViewById(R.id.countdown_hms_layout);
        mHourView = (TextView) mVideoBottomLayout.findViewById(R.id.hour);
        mMinuteView = (TextView) mVideoBottomLayout.findViewById(R.id.minute);
        mSecondView = (TextView) mVideoBottomLayout.findViewById(R.id.second);
        mCountDownDayLayout = (ViewGroup) mVideoBottomLayout.findViewById(R.id.countdown_day_layout);
        mDayView = (TextView) mVideoBottomLayout.findViewById(R.id.day);

        // The list header holds the people count and the live description; it is inflated here and
        // added to the chat list in initChatView.
        mHeaderView = (ViewGroup) mInflater.inflate(R.layout.live_details_list_header, (ViewGroup) null);
        mPeopleText = (TextView) mHeaderView.findViewById(R.id.people_text);
        mPeopleNum = (TextView) mHeaderView.findViewById(R.id.people_num);
        // The poster switches to center-crop only once a bitmap has loaded, so the placeholder
        // keeps its default scaling.
        VDImageLoader.getInstance().displayImage(mVideoPic, mLiveInfo.detail_image_url, -1, -1, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    mVideoPic.setScaleType(ScaleType.CENTER_CROP);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        // The subscribe button's look comes from the locally stored subscription state.
        mSubscribeBtn.setOnClickListener(this);
        //更新订阅按钮状态
        updateSubscribeStatus(mLiveInfo.live_id);
    }

    /**
     * Like-button animations; initRightAnimation reassigns both zoom fields, but each set keeps
     * its own instances.
     */
    private AnimationSet mLeftAnimationSet;
    private AnimationSet mRightAnimationSet;
    private ScaleAnimation mZoomInAnimation;
    private ScaleAnimation mZoomOutAnimation;
    private RotateAnimation mLeftRotateInAnimation;
    private RotateAnimation mLeftRotateOutAnimation;
    private RotateAnimation mRightRotateInAnimation;
    private RotateAnimation mRightRotateOutAnimation;
    private void initLeftAnimation() {
        // Left like button, on one timeline: it grows 1 to 1.3 times over 0–300 ms and then 1.3 to
        // 0.8 over 300–450 ms, both pivoting on its bottom center, while it tilts -30° over 0–100
        // ms and +30° over 100–300 ms around the middle of its left edge.
        mLeftAnimationSet = new AnimationSet(false);
        //缩放动画
        mZoomInAnimation = new ScaleAnimation(1, 1.3f, 1, 1.3f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 1);
        mZoomInAnimation.setDuration(300);

        mZoomOutAnimation = new ScaleAnimation(1.3f, 0.8f, 1.3f, 0.8f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 1);
        mZoomOutAnimation.setDuration(150);
        mZoomOutAnimation.setStartOffset(300);
        //旋转动画
        mLeftRotateInAnimation = new RotateAnimation(0f, -30f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
        mLeftRotateInAnimation.setDuration(100);

        mLeftRotateOutAnimation = new RotateAnimation(0f, 30f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
        mLeftRotateOutAnimation.setDuration(200);
        mLeftRotateOutAnimation.setStartOffset(100);

        mLeftAnimationSet.addAnimation(mZoomInAnimation);
        mLeftAnimationSet.addAnimation(mZoomOutAnimation);
        mLeftAnimationSet.addAnimation(mLeftRotateInAnimation);
        mLeftAnimationSet.addAnimation(mLeftRotateOutAnimation);
    }

    private void initRightAnimation() {
        // Mirror of the left animation: the same scaling, with the tilts pivoting on the right
        // edge and turning the opposite way.
        mRightAnimationSet = new AnimationSet(false);
        //缩放动画
        mZoomInAnimation = new ScaleAnimation(1, 1.3f, 1, 1.3f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 1);
        mZoomInAnimation.setDuration(300);

        mZoomOutAnimation = new ScaleAnimation(1.3f, 0.8f, 1.3f, 0.8f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 1);
        mZoomOutAnimation.setDuration(150);
        mZoomOutAnimation.setStartOffset(300);
        //旋转动画
        mRightRotateInAnimation = new RotateAnimation(0f, 30f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRightRotateInAnimation.setDuration(100);

        mRightRotateOutAnimation = new RotateAnimation(0f, -30f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRightRotateOutAnimation.setDuration(200);
        mRightRotateOutAnimation.setStartOffset(100);

        mRightAnimationSet.addAnimation(mZoomInAnimation);
        mRightAnimationSet.addAnimation(mZoomOutAnimation);
        mRightAnimationSet.addAnimation(mRightRotateInAnimation);
        mRightAnimationSet.addAnimation(mRightRotateOutAnimation);
    }



    /**
     * Chooses the screen state from the server clock mSystemtime and the broadcast start time, and
     * sets how often live info is polled. A start time that fails to parse leaves everything
     * unchanged.
     */
    private void updateLiveStatus() {
        long timeCur = mSystemtime;
        long timeStart;
        try {
            timeStart = DateUtil
                    .getTheDate(mLiveInfo.start_time,
                            "yyyy-MM-dd HH:mm:ss")
                    .getTime();
        } catch (Exception e) {
            VDLog.e(TAG, e.getMessage(), e);
            return;
        }
        long timeRemain = 0;
        // Remaining time in ms. Example: start 20:00:00 and server time 19:50:00 give 600000.
        timeRemain = timeStart - timeCur;
        VDLog.d(TAG, "timeRemain:" + timeRemain / 1000);
        VDLog.d(TAG, DateUtil.splitDayHourMinuteSecond(timeRemain).toString());
        if (mLiveInfo.live_status == LiveConstant.LIVE_STATUS_FINISHED) {
            liveFinish();
            return;
        } else if (mLiveInfo.live_status == LiveConstant.LIVE_STATUS_LIVING || timeRemain <= 1000) {
            if (!mSetLiveStarted) {
                mSetLiveStarted = true;
                mVideoBottomLayout.setVisibility(View.GONE);
                mVideoPic.setVisibility(View.GONE);
                liveStart();
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
                LiveDetailsActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            // While live, polling returns to the 60 s default.
            mLoadLiveInfoInterval = LOAD_LIVINGINFO_INTERVAL_DEFAULT;
            mPeopleText.setText(R.string.live_details_online_num);
            mPeopleNum.setText(mLiveInfo.online_count);
        } else {
            if (mVideoBottomLayout.getVisibility() == View.GONE) {
                mVideoBottomLayout.setVisibility(View.VISIBLE);
            }
            // The timer is recreated only when none is running or the start time moved, so an
            // ordinary refresh does not reset the countdown.
            if (mCountDownTimer == null || timeStart != mStartTime) {
                mStartTime = timeStart;
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                updateCountDownView(timeRemain);
                mCountDownTimer = new LiveCountDownTimer(timeRemain, COUNT_DOWN_INTERVAL);
                mCountDownTimer.start();
            }
            mPeopleText.setText(R.string.live_details_subscribe_num);
            mPeopleNum.setText(String.valueOf(mLiveInfo.book_count));
            long time=timeRemain/1000;
            // Polls faster as the start nears: over 900 s left, every 60 s; 601–900 s, every 40 s;
            // 301–600 s, every 30 s; otherwise every 10 s. The 600000 ms example gives 600 s, so
            // 30 s.
            if (time > 900) {
                mLoadLiveInfoInterval = 60000;
            } else if (time > 600) {
                mLoadLiveInfoInterval = 40000;
            } else if (time > 300) {
                mLoadLiveInfoInterval = 30000;
            } else {
                mLoadLiveInfoInterval = 10000;
            }
        }

        // The like bar is refreshed from the competition counts on every status update except a
        // finished broadcast, which returns early.
        if (mLiveInfo.competition_data != null) {
            updateLiveLikeProgress(mLiveInfo.competition_data.red_like_count, mLiveInfo.competition_data.blue_like_count);
        }
    }


    private void updateLiveLikeProgress(int liveRedNum, int liveBlueNum) {
        // Sport broadcasts only. The two bars have width 0 and a layout weight equal to each
        // team's count, so they split the row in proportion: 30 and 10 give 75% and 25%. With both
        // counts at 0 the weights become 1 and 1, an even split.
        if (mIsSport) {
            mTeam1LikedNum = parseTeamLikeNum(mTeam1LikedNum, liveRedNum);
            mTeam2LikedNum = parseTeamLikeNum(mTeam2LikedNum, liveBlueNum);
            mLeftTeamLikedText.setText("" + mTeam1LikedNum);
            mRightTeamLikeText.setText("" + mTeam2LikedNum);
            int driftRedProgress = mTeam1LikedNum;
            int driftBlueProgress = mTeam2LikedNum;
            if (mTeam1LikedNum == 0 && mTeam2LikedNum == 0) {
                driftRedProgress = 1;
                driftBlueProgress = 1;
            }
            mLeftTeamLikeProgress.setLayoutParams(new LinearLayout.LayoutParams(0
                    , ViewGroup.LayoutParams.MATCH_PARENT, driftRedProgress));
            mRightTeamLikeProgress.setLayoutParams(new LinearLayout.LayoutParams(0
                    , ViewGroup.LayoutParams.MATCH_PARENT, driftBlueProgress));
        }
    }

    /**
     * A zero from the server does not overwrite a nonzero local count; otherwise the server value
     * wins. Local 5 with server 0 gives 5; local 5 with server 3 gives 3.
     */
    private int parseTeamLikeNum(int teamNum1, int serverLikeNum1) {
        if (serverLikeNum1 == 0 && teamNum1 != 0) {
            return teamNum1;
        } else {
            return serverLikeNum1;
        }
    }

    private boolean mIsSport = false;
    private ViewGroup mHeaderView;

    private void initLiveInfoView() {

        // The header shows either the sport layout or the plain info layout, chosen by category
        // and kept in mCurHeaderDetailsLayout for the expand arrow.
        mHeaderInfoLayout = (ViewGroup) mHeaderView.findViewById(R.id.header_info_layout);
        mExpandArrow = (ImageView) mHeaderInfoLayout.findViewById(R.id.expand_arrow);
        mHeaderDetailsInfoLayout = (ViewGroup) mHeaderView.findViewById(R.id.header_details_info_layout);

        mLiveInfoTitle = (TextView) mHeaderView.findViewById(R.id.live_info_title);
        mLiveInfoDesc = (TextView) mHeaderView.findViewById(R.id.live_info_desc);

        mHeaderDetailsSportLayout = (ViewGroup) mHeaderView.findViewById(R.id.header_details_sport_layout);
        //比分显示
        mScoreShowLayout = (ViewGroup) mHeaderDetailsSportLayout.findViewById(R.id.score_show_layout);
        mGameSchedule = (TextView) mScoreShowLayout.findViewById(R.id.game_schedule);
        mLeftTeamScore = (TextView) mScoreShowLayout.findViewById(R.id.team1_score);
        mRightTeamScore = (TextView) mScoreShowLayout.findViewById(R.id.team2_score);

        mVStext = (TextView) mHeaderDetailsSportLayout.findViewById(R.id.vstext);
        mLeftTeamLogo = (ImageView) mHeaderDetailsSportLayout.findViewById(R.id.left_team_logo);
        mRightTeamLogo = (ImageView) mHeaderDetailsSportLayout.findViewById(R.id.right_team_logo);
        mLeftTeamName = (TextView) mHeaderDetailsSportLayout.findViewById(R.id.left_team_name);
        mRightTeamName = (TextView) mHeaderDetailsSportLayout.findViewById(R.id.right_team_name);
        mLeftTeamLikeLayout = (ViewGroup) mHeaderDetailsSportLayout.findViewById(R.id.left_team_like_layout);
        mRightTeamLikeLayout = (ViewGroup) mHeaderDetailsSportLayout.findViewById(R.id.right_team_like_layout);
        mLeftTeamLikeBtn = (ImageView) mHeaderDetailsSportLayout.findViewById(R.id.left_team_like);
        mLeftTeamLikedText = (TextView) mHeaderDetailsSportLayout.findViewById(R.id.left_team_like_num);
        mRightTeamLikeBtn = (ImageView) mHeaderDetailsSportLayout.findViewById(R.id.right_team_like);
        mRightTeamLikeText = (TextView) mHeaderDetailsSportLayout.findViewById(R.id.right_team_like_num);
        mLeftTeamLikeProgress = mHeaderDetailsSportLayout.findViewById(R.id.left_team_like_progress);
        mRightTeamLikeProgress = mHeaderDetailsSportLayout.findViewById(R.id.right_team_like_progress);

        mIsSport = mLiveInfo.category == LiveConstant.LIVE_CATEGORY_SPORT;
        mCurHeaderDetailsLayout = mIsSport ? mHeaderDetailsSportLayout : mHeaderDetailsInfoLayout;
        //直播状态为1时，收起，非1则展开
        boolean isShow = mLiveInfo.live_status != LiveConstant.LIVE_STATUS_LIVING;
        // Details start collapsed while live and expanded otherwise, set directly without the
        // arrow animation.
        showLiveDetailsInfo(false, isShow);
        mHeaderInfoLayout.setOnClickListener(this);

        if (mIsSport) {
            //获取点赞的参数
            mTeamLikedLocal = LivingOperator.getLikedTeam(this, String.valueOf(mLiveInfo.live_id));
            // The stored like flag decides which team buttons still take clicks: 0 or less leaves
            // both open, 1 only the right, 2 only the left, 3 neither. Seeding counts of 1 shows
            // the liked side until server counts arrive.
            if (mTeamLikedLocal <= 0) {
                mLeftTeamLikeLayout.setOnClickListener(this);
                mRightTeamLikeLayout.setOnClickListener(this);
            } else {
                if (mTeamLikedLocal == 1) {
                    mLeftTeamLikeBtn.setImageResource(R.drawable.live_details_left_liked);
                    updateLiveLikeProgress(1, 0);
                    mRightTeamLikeLayout.setOnClickListener(this);
                } else if (mTeamLikedLocal == 2) {
                    mRightTeamLikeBtn.setImageResource(R.drawable.live_details_right_liked);
                    updateLiveLikeProgress(0, 1);
                    mLeftTeamLikeLayout.setOnClickListener(this);
                } else if (mTeamLikedLocal == 3) {
                    mLeftTeamLikeBtn.setImageResource(R.drawable.live_details_left_liked);
                    mRightTeamLikeBtn.setImageResource(R.drawable.live_details_right_liked);
                    updateLiveLikeProgress(1, 1);
                }
            }

            CompetitionData competitionData = mLiveInfo.competition_data;
            if (competitionData != null) {

                // Team logos fall back to a default logo drawable; red maps to the left team and
                // blue to the right throughout.
                VDImageLoader.getInstance().displayImage(mLeftTeamLogo, competitionData.red_logo_url, R.drawable.live_details_team_logo);
                VDImageLoader.getInstance().displayImage(mRightTeamLogo, competitionData.blue_logo_url, R.drawable.live_details_team_logo);
                mLeftTeamName.setText(competitionData.red_name);
                mRightTeamName.setText(competitionData.blue_name);
                mGameSchedule.setText(competitionData.competition_process);
                mLeftTeamScore.setText("" + competitionData.red_score);
                mRightTeamScore.setText("" + competitionData.blue_score);

            }
            if (mLiveInfo.live_status == LiveConstant.LIVE_STATUS_LIVING) {
                // Scores appear only during the broadcast; otherwise a VS label stands in their
                // place.
                mScoreShowLayout.setVisibility(View.VISIBLE);
                mVStext.setVisibility(View.GONE);
            } else {
                mScoreShowLayout.setVisibility(View.GONE);
                mVStext.setVisibility(View.VISIBLE);
            }
        } else {
            //其他的类型，显示直播介绍
            mLiveInfoTitle.setText(mLiveInfo.name);
            mLiveInfoDesc.setText(mLiveInfo.description);
        }
    }

    private void initChatView() {
        // The header goes above the chat rows and a placeholder footer below them;
        // updateChatListUI removes the footer when the first messages arrive.
        mChatListView = (PinnedHeaderListView) findViewById(R.id.listview);
        mChatListView.addHeaderView(mHeaderView);

        //添加足部
        mFooterView = (ViewGroup) mInflater.inflate(R.layout.live_details_chat_item_footer, null);
        mChatListView.addFooterView(mFooterView);

        // The adapter is given mChatMsgList itself, so changes to that list followed by
        // notifyDataSetChanged are what the user sees.
        mChatMsgAdapter = new LiveChatMsgAdapter(this, mChatMsgList, mVideoController);
        mChatListView.setAdapter(mChatMsgAdapter);
        mChatListView.setOnScrollListener(this);
        mNewMsgTipView = findViewById(R.id.new_msg_tip);
        mNewMsgTipView.setOnClickListener(this);
        mSendVoiceProgress = (ProgressBar) findViewById(R.id.send_voice_progress);

        initChatBottomView();
    }

    private void initChatBottomView() {
        // Portrait input has two interchangeable bars: text with send, share and emotion keys, and
        // voice with a hold-to-talk button. Only one is visible at a time.
        mTextInputLayout = (ViewGroup) findViewById(R.id.text_input_layout);
        mSwitchVoiceBtn = mTextInputLayout.findViewById(R.id.switch_voice_button);
        mChatMsgInput = (EditText) mTextInputLayout.findViewById(R.id.chat_msg_input);
        mSendMsgBtn = mTextInputLayout.findViewById(R.id.send_msg_button);
        mShareBtn1 = mTextInputLayout.findViewById(R.id.share_button1);
        mShowEmotion = mTextInputLayout.findViewById(R.id.show_emotion);
        mShowKeyboard = mTextInputLayout.findViewById(R.id.show_keyboard);
        mEmotionLayout = (ViewGroup) findViewById(R.id.emotion_layout);

        mSoundRecordLayout = (ViewGroup) findViewById(R.id.sound_record_layout);
        mSwitchTextBtn = mSoundRecordLayout.findViewById(R.id.switch_text_button);
        mChatSoundRecordBtn = (TextView) mSoundRecordLayout.findViewById(R.id.chat_sound_record);
        mShareBtn2 = mSoundRecordLayout.findViewById(R.id.share_button2);


        mSwitchVoiceBtn.setOnClickListener(this);
        mChatMsgInput.setOnTouchListener(new EditTextTouchListener());
        mSendMsgBtn.setOnClickListener(this);
        mShareBtn1.setOnClickListener(this);
        mShowEmotion.setOnClickListener(this);
        mShowKeyboard.setOnClickListener(this);

        mSwitchTextBtn.setOnClickListener(this);
        // The talk button takes a long click to start recording and raw touches to end it:
        // onLongClick calls startRecording and onTouch stops the recorder on release or cancel.
        mChatSoundRecordBtn.setOnClickListener(this);
        mChatSoundRecordBtn.setOnLongClickListener(this);
        mChatSoundRecordBtn.setOnTouchListener(this);
        mShareBtn2.setOnClickListener(this);

        //添加文本输入框输入事件
        mChatMsgInput.addTextChangedListener(this);
    }

    //初始化表情图片
    @SuppressWarnings("deprecation")
    private void initEmotionView(boolean isFullScreen) {
        // Builds the emotion pager for one input: one GridView page per emotion chunk and one
        // indicator dot per page, with the first dot focused. Grid item clicks go to onItemClick.
        // Callers guard with an init flag because each call appends more dots.
        ViewGroup emotionLayout;
        if (isFullScreen) {
            emotionLayout = mFullScreenSendCommentHelper.mFullScreenEmotionLayout;
        } else {
            emotionLayout = mEmotionLayout;
        }
        ViewPager emotionViewPager = (ViewPager) emotionLayout.findViewById(R.id.emotion_viewpager);
        LinearLayout emotionPageDotLayout = (LinearLayout) emotionLayout.findViewById(R.id.emotion_dot_layout);
        List<List<Emotion>> pagedEmotions = mEmotionUtils.getPagedEmotions(isFullScreen);
        ArrayList<View> pageViewList = new ArrayList<View>();
        int gridViewItemId;
        if (isFullScreen) {
            gridViewItemId = R.layout.chat_emotion_gridview_fullscreen;
        } else {
            gridViewItemId = R.layout.chat_emotion_gridview;
        }
        for (int i = 0; i < pagedEmotions.size(); i++) {
            List<Emotion> emotions = pagedEmotions.get(i);
            GridView gridView = (GridView) LayoutInflater.from(this).inflate(gridViewItemId, null);
            EmotionAdapter emotionAdapter = new EmotionAdapter(this, emotions);
            gridView.setAdapter(emotionAdapter);
            gridView.setOnItemClickListener(this);


            pageViewList.add(gridView);

            ImageView imageView = new ImageView(this);
            int padding = getResources().getDimensionPixelSize(R.dimen.dp_8);
            imageView.setPadding(padding, padding, padding, 0);
            emotionPageDotLayout.addView(imageView);

            if (i == 0) {
                imageView.setImageResource(R.drawable.channel_dot_focused);
            } else {
                imageView.setImageResource(R.drawable.channel_dot);
            }
        }

        EmotionPageAdapter pageAdapter = new EmotionPageAdapter(pageViewList);

        emotionViewPager.setAdapter(pageAdapter);
        emotionViewPager.setOnPageChangeListener(new EmotionPageChangeListener(emotionPageDotLayout));
    }

    @Override
    public void OnVDVideoPlayerChangeSwitch(int type, long position) {
        // Restarts playback with the requested player type at the given position.
        mVDVideoView.play(type, position);

    }

    private ShareLayout mShareLayoutHelper;
    private VDVideoShareButton mVDVideoShareButton;

    private void initShareView() {
        // Portrait share drawer with a dim mask; both slide animations share one listener that
        // applies the final visibility. The adapter is told whether a share url exists.
        mShareMask = findViewById(R.id.share_mask);
        mShareSlidingDrawer = (ViewGroup) findViewById(R.id.video_info_share_slidingdrawer);
        NoneScrollGridView shareGridView = (NoneScrollGridView) mShareSlidingDrawer.findViewById(R.id.share_grid_view);
        mShareCancel = mShareSlidingDrawer.findViewById(R.id.share_cancel);
        mShareOpenAnimation = AnimationUtils.loadAnimation(this, R.anim.video_detail_down_to_up_translate);
        mShareCloseAnimation = AnimationUtils.loadAnimation(this, R.anim.video_detail_up_to_down_translate);

        mShareMask.setOnClickListener(this);
        mShareCancel.setOnClickListener(this);
        mShareOpenAnimation.setAnimationListener(mShareAnimationListener);
        mShareCloseAnimation.setAnimationListener(mShareAnimationListener);
        VideoShareAdapter shareAdapter = new VideoShareAdapter(this, !VDStringUtil.isEmpty(mShareUrl));
        shareGridView.setAdapter(shareAdapter);
        shareGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is the share type, and doShare also uses it as an index into
                // shareTypes.
                doShare(position);
            }
        });
    }

    private View.OnClickListener mFullScreenShareOnClickListener;

    private void initFullScreenShareLayout() {
        mVDVideoShareButton = (VDVideoShareButton) findViewById(R.id.btn_share);
        mVDVideoShareButton.setSelected(false);
        // Full-screen share items carry their share type as an Integer tag; views without a tag
        // are ignored. The panel is closed before sharing and the controller bar is hidden
        // afterwards.
        mFullScreenShareOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                if (tag != null) {
                    if (mShareLayoutHelper != null) {
                        mShareLayoutHelper.cancelShare();
                    }
                    doShare((Integer) tag);
                    mVideoController.notifyHideControllerBar(VDVideoViewController.DEFAULT_DELAY);
                }
            }
        };
        mShareLayoutHelper = (ShareLayout) findViewById(R.id.share_layout);
        mShareLayoutHelper.setFullShareOnClickListener(mFullScreenShareOnClickListener);
        mShareLayoutHelper.init();
        mVDVideoShareButton.setOnClickListener(mShareLayoutHelper.getShareClickListener());
        // The share button's selected state follows the panel's visibility.
        mShareLayoutHelper.setShareVisiableChangeListener(new ShareLayout.ShareVisiableChangeListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                if (visibility == View.VISIBLE) {
                    mVDVideoShareButton.setSelected(true);
                } else {
                    mVDVideoShareButton.setSelected(false);
                }
            }
        });
    }

    private void initSoundRecordView() {
        // The recording indicator is placed over the whole content view, centered, 111 dp square.
        // At density 2.0 that is 222 px, the 0.5 rounding to the nearest pixel. It stays hidden
        // until recording starts.
        mFullScreenSoundRecordViewLayout = mInflater.inflate(R.layout.sound_record_layout, null);
        mRecordSoundView = (RecordSoundLevelView) mFullScreenSoundRecordViewLayout.findViewById(R.id.sound_level_view);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (111 * density + 0.5f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        content.addView(mFullScreenSoundRecordViewLayout, lp);
        mFullScreenSoundRecordViewLayout.setVisibility(View.GONE);

    }

    private void initFullScreenSoundCommentView() {
        // Opening the full-screen comment bar focuses the text input and shows the keyboard, but
        // only while the bar is in text mode and the bottom controls are not animating.
        mVDVideoSendCommentButton = (VDVideoSendCommentButton) findViewById(R.id.btn_show_comment_layout);
        ViewGroup send_comment_layout = (ViewGroup) findViewById(R.id.send_comment_layout);
        mVDVideoSendCommentButton.setCommentLayout(send_comment_layout);
        mVDVideoSendCommentButton.setOnShowCommentLayoutListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFullScreenSendCommentHelper.mContentInput.getVisibility() == View.VISIBLE) {
                    if(mBottomControlContainer.getAnimation()==null){
                        mFullScreenSendCommentHelper.mContentInput.requestFocus();
                        imm.showSoftInput(mFullScreenSendCommentHelper.mContentInput, 0);
                    }
                }
            }
        });
        mFullScreenSendCommentHelper = new SendCommentHelper(send_comment_layout);
    }

    private void initFullScreenAudioCommentShowView() {
        // Full-screen voice comments scroll in an AnimateView fed by AudioAdapter and placed
        // inside the voice-comment layout; the player helper plays their audio.
        mFullScreenAudioTransView = (AnimateView) mInflater.inflate(R.layout.audio_comment_layout, null);
        mFullScreenAudioadapter = new AudioAdapter();
        mFullScreenAudioTransView.setAdapter(mFullScreenAudioadapter);
        mFullScreenAudioTransView.setCallBack(new CallBack() {
            @Override
            public void onAnimateEnd() {

            }

            @Override
            public void onPlayComplete() {

            }

        });

        mAudioCommentLayout.addView(mFullScreenAudioTransView);

        mFullScreenAudioPlayerHelper = new FullScreenAudioPlayerHelper(this, mFullScreenAudioTransView, mVideoController);
    }

    //更新直播倒计时时间
    private void updateCountDownView(long count) {
        // The split is read as hour, minute and second at indices 0 to 2 when it has more than one
        // entry, and as a single day count otherwise.
        List<String> countDowns = DateUtil.splitDayHourMinuteSecond(count);
        if (countDowns.size() > 1) {
            mCountDownDayLayout.setVisibility(View.GONE);
            mCountdownHMSlayout.setVisibility(View.VISIBLE);
            mHourView.setText(countDowns.get(0));
            mMinuteView.setText(countDowns.get(1));
            mSecondView.setText(countDowns.get(2));
        } else {
            mCountDownDayLayout.setVisibility(View.VISIBLE);
            mCountdownHMSlayout.setVisibility(View.GONE);
            mDayView.setText(countDowns.get(0));
        }
    }

    //网络请求相关
    private void requestLiveinfo() {
        // Both requests are answered in onRequestSuccess, told apart by model class: dynamic data
        // goes to addDynamicLiveInfo, static data to addStaticLiveInfo.
        VDRequestCenter.getInstance().getLiveData(this);
        VDRequestCenter.getInstance().getLiveStatus(this);
    }

    private void sendChatMsg(String msg) {
        // The send event is logged before the empty check, so empty attempts are logged too.
        VDLog.d(TAG, "sendChatMsg(),msg:" + msg);
        LogEventsManager.logChatRoomEvent("sendtext");
        if (VDStringUtil.isEmpty(msg)) {
            return;
        }
        //隐藏软键盘
        imm.hideSoftInputFromWindow(mChatMsgInput.getWindowToken(), 0);
        // Keyboard and both emotion panels close before sending, whichever input the text came
        // from.
        hideEmotionLayout();
        mFullScreenSendCommentHelper.hideFullScreenEmotionLayout();

        if (mLiveInfo == null) {
            VDToastUtil.showShortToast(R.string.network_disable);
        } else {
            // The start time is kept so updateDanmakus can estimate network delay. A local copy of
            // the message is kept for checkSendChatMsgResult to insert if the reply lacks it, and
            // the request id identifies the reply. mUserInfo must be set; callers check it or have
            // just refreshed it.
            mRequestChatListStartTime = System.currentTimeMillis();
            mTempChatMsg = new LiveChatMsg(String.valueOf(mUserInfo.getId()), mUserInfo.getName(), msg, Long.valueOf(System.currentTimeMillis()), mUserInfo.getAvatar_large());
            mSendChatMsgId = VDRequestCenter.getInstance().sendLiveChatMsg(
                    this,
                    msg,
                    mLiveInfo.chat_id,
                    String.valueOf(mUserInfo.getId()),
                    mUserInfo.getName(),
                    mUserInfo.getAvatar_large(),
                    mSeq,
                    CHAT_PAGE_SIZE);
        }
    }

    private void getVoiceUploadMsg(long duration) {
        // First step of sending voice: ask for an upload address, whose reply is matched on
        // mRequestUploadMsgId. The progress bar and mIsSendingChatVoice block another recording
        // until the chain finishes or fails.
        LogEventsManager.logChatRoomEvent("sendaudio");
        mRequestUploadMsgId = VDRequestCenter.getInstance().getLiveUploadMsg(this, duration);
        mSendVoiceProgress.setVisibility(View.VISIBLE);
        mIsSendingChatVoice = true;
    }

    private void sendChatVoiceMsg(String url, long duration) {
        // Last step of sending voice, once the file is uploaded. Like a text send, it carries mSeq
        // and the page size, and its reply is handled as a chat page.
        mRequestChatListStartTime = System.currentTimeMillis();
        VDRequestCenter.getInstance().sendLiveChatVoice(
                this,
                mLiveInfo.chat_id,
                String.valueOf(mUserInfo.getId()),
                mUserInfo.getName(),
                mUserInfo.getAvatar_large(),
                mSeq,
                CHAT_PAGE_SIZE,
                url,
                duration);
    }

    private void requestChatList() {
        // Polls chat from the current cursor; the reply in onChatListComplete updates mSeq and
        // schedules the next poll.
        mRequestChatListStartTime = System.currentTimeMillis();
        VDRequestCenter.getInstance().getLiveChatMsgList(this, mLiveInfo.chat_id, mSeq, CHAT_PAGE_SIZE);
    }

    @Override
    public void onRequestSuccess(VDRequestStruct respStruct) {
        // Model-class checks come before the request-id checks, so subscribe and chat replies,
        // including the reply to a voice send, never reach the upload branches.
        if (respStruct.mModelClass == LiveSubscribeModel.class) {
            onSubscribComplete(respStruct, true);
        } else if (respStruct.mModelClass == LiveChatMsgModel.class) {
            onChatListComplete(respStruct);
        } else if (respStruct.mId == this.mRequestUploadMsgId) {
            LiveUploadMsgModel liveUploadMsgModel = (LiveUploadMsgModel) respStruct.mData;
            if (liveUploadMsgModel != null) {
                // A no_login error at the upload step starts login and clears the sending state;
                // the recorded file is not resent.
                if ("no_login".equals(liveUploadMsgModel.getError())) {
                    VDLog.w(TAG, "获取上传文件地址失败,未登录或token过期!重新登录！");
                    loginSinaWeibo();
                    mSendVoiceProgress.setVisibility(View.GONE);
                    mIsSendingChatVoice = false;
                    InternalCrosspltHelper.exceptionHandle(new Exception(respStruct.mErrorMsg),respStruct.mUid,
                            respStruct.mUri, 200, liveUploadMsgModel.getError(), respStruct.mResponseTime,4);
                    return;
                }
                if (liveUploadMsgModel.getData() != null) {
                    LiveUploadMsg uploadMsg = liveUploadMsgModel.getData();
                    String uploadUrl = uploadMsg.getUrl();
                    // The voice url is the upload url with its query removed, text up to the first
                    // question mark.
                    mUploadFileId = VDRequestCenter.getInstance().uploadChatVoiceFile(this, mRecordFile, uploadUrl);
                    //语音文件地址为上传地址去掉"?"后面的内容
                    mVoiceUrl = uploadUrl.substring(0, uploadUrl.indexOf("?"));
                    VDLog.d(TAG, "开始上传语音,uploadUrl:" + uploadUrl);
                }
            }
        } else if (respStruct.mId == mUploadFileId) {
            // Upload finished, so the chat send follows. In full screen with danmaku off a toast
            // confirms success, since the message will not appear on screen.
            VDLog.d(TAG, "语音文件上传成功,mUploadUrl:" + mVoiceUrl);
            //上传文件成功，再将语音文件地址信息发送至直播接口
            sendChatVoiceMsg(mVoiceUrl, mVoiceDuration);
            if(mIsFull && !mDanmuUtil.danmuIsOpen()) {
                VDToastUtil.showShortToast(R.string.chat_msg_send_success); //提示发送成功
            }
        } else if (respStruct.mModelClass == LiveDynamicDataModel.class) {
            mLiveDynamicData = (LiveDynamicDataModel) respStruct.mData;
            // The first dynamic reply supplies mServerTime when the intent did not.
            if(TextUtils.isEmpty(mServerTime)) {
                mServerTime = mLiveDynamicData.time;
            }
            DateUtil.setServerLocalTime(LiveDetailsActivity.this, mLiveDynamicData.time);
            addDynamicLiveInfo(mLiveDynamicData);
        } else if (respStruct.mModelClass == LiveStaticDataModel.class) {
            mLiveStaticData = (LiveStaticDataModel) respStruct.mData;
            addStaticLiveInfo(mLiveStaticData);
        }
        // Any reply slower than 1000 ms is reported as code 3, whatever its branch above.
        if (respStruct.mResponseTime > 1000L) {
            InternalCrosspltHelper.exceptionHandle(new Exception(respStruct.mErrorMsg), respStruct.mUid,
                    respStruct.mUri, 200, "", respStruct.mResponseTime,3);
        }
    }

    private void onLiveInfoComplete(LiveVideoData laveV, long serverTime) {
        // Ignored unless both data and a positive server time are present; a time string that
        // failed to parse arrives here as 0.
        if (laveV != null && serverTime > 0) {
            mLiveInfo = laveV;
            mSystemtime = serverTime;
            VDLog.d(TAG, "获取liveinfo成功！直播vid:" + mLiveInfo.live_id + " ,直播title:" + mLiveInfo.name);
            mShareUrl = this.mLiveInfo.share_url;
            if (TextUtils.isEmpty(mShareUrl)) {
                mShareUrl = this.mLiveInfo.url;
            }
            if (serverTime > 0) {
                // Offset between the device clock and the server clock; updateDanmakus logs it.
                deltaTime = System.currentTimeMillis() - serverTime;
            }
            // Removing before posting keeps a single chat poll queued and runs it at once on every
            // live-info refresh.
            mHandler.removeCallbacks(mRequestChatListRunnable);
            mHandler.post(mRequestChatListRunnable);
            VDSDKLogData.getInstance().mVLive = mLiveInfo.statistic;
            // Runs last so the state decision sees the merged data and the new server time.
            updateLiveStatus();
        }
    }

    private void onSubscribComplete(VDRequestStruct respStruct, boolean isSubscribe) {
        // Two paths: a click passes null and adjusts the shown count by one at once; the server
        // reply replaces it with its own count and re-enables the button. Example: 120 shown,
        // subscribe gives 121, a reply of 125 shows 125.
        if (mPeopleNum != null) {
            int num = Integer.valueOf(mPeopleNum.getText().toString());
            if (respStruct != null) {
                // 以服务器返回的订阅数为准
                LiveSubscribeModel model = (LiveSubscribeModel) respStruct.mData;
                num = model.getData().getBookCount();
                mSubscribeBtn.setOnClickListener(this);
            } else {
                if (isSubscribe) {
                    num += 1;
                } else {
                    num -= 1;
                }
            }
            mPeopleNum.setText(String.valueOf(num));
        }
    }

    private void onChatListComplete(VDRequestStruct respStruct) {
        // Handles every chat page, from polls and from text or voice sends alike.
        VDLog.d(TAG, "获取聊天列表成功！直播vid:" + mLiveInfo.live_id + " ,直播title:" + mLiveInfo.name);
        mIsLoadingComments = false;
        LiveChatMsgModel liveChatMsgModel = (LiveChatMsgModel) respStruct.mData;
        if (liveChatMsgModel != null) {
            // The send-success toast appears only in full screen with danmaku off, and only for
            // the reply to the text send.
            if (mIsFull && !mDanmuUtil.danmuIsOpen() && respStruct.mId == mSendChatMsgId) {
                VDToastUtil.showShortToast(R.string.chat_msg_send_success); // 提示发送成功
            }
            checkSendChatMsgResult(respStruct, liveChatMsgModel);
            if (!VDStringUtil.isEmpty(liveChatMsgModel.getSeq())) {
                mSeq = liveChatMsgModel.getSeq();
            }
            // Polls continue only while resumed. The server interval in seconds is clamped to 1–30
            // and turned into ms: 0 gives 1000, 5 gives 5000, 60 gives 30000.
            if (mIsResume) {
                int interval = Integer.parseInt(liveChatMsgModel.getInterval());
                mRequestChatListInterval = Math.min(Math.max(1, interval), 30) * 1000;
                mHandler.removeCallbacks(mRequestChatListRunnable);
                mHandler.postDelayed(mRequestChatListRunnable, mRequestChatListInterval);
            }
            if (liveChatMsgModel.getDataList() != null && liveChatMsgModel.getDataList().size() > 0) {
                updateChatListUI(liveChatMsgModel);
            }

        }
        if (respStruct.mModelClass == LiveChatMsgModel.class) {
            // Ends the voice-send progress, since a voice send is also answered with a chat page.
            mSendVoiceProgress.setVisibility(View.GONE);
            mIsSendingChatVoice = false;
        }
    }

    private void checkSendChatMsgResult(VDRequestStruct requestStruct, LiveChatMsgModel liveChatMsgModel) {
        // Acts only on the reply to the last text send. Status -5 starts login and keeps the input
        // so the send can be retried after login. Any other status clears both inputs, including
        // failure statuses, which are only logged.
        if (requestStruct.mRequestID == mSendChatMsgId) {
            String status = liveChatMsgModel.getStatus();
            if (status.equals(LIVE_USER_NO_LOGIN)) { // 未登录或token过期
                VDLog.w(TAG, "消息发送失败,未登录或token过期!重新登录！");
                loginSinaWeibo();
                InternalCrosspltHelper.exceptionHandle(new Exception("消息发送失败,未登录或token过期!重新登录！"),
                        requestStruct.mUid,requestStruct.mUri, 200, status, requestStruct.mResponseTime,4);
            } else {
                if (!status.equals(LIVE_CHAT_SEND_SUCCESS)) { //消息发送失败
                    VDLog.e(TAG, "消息发送失败,失败状态码status:" + status);
                    InternalCrosspltHelper.exceptionHandle(new Exception("消息发送失败"),
                            requestStruct.mUid,requestStruct.mUri, 200, status, requestStruct.mResponseTime,4);
                }
                mChatMsgInput.setText("");
                mFullScreenSendCommentHelper.mContentInput.setText("");
                List<LiveChatMsg> tmpChatList = liveChatMsgModel.getDataList();
                if (tmpChatList == null) {
                    tmpChatList = new ArrayList<LiveChatMsg>();
                    liveChatMsgModel.setDataList(tmpChatList);
                }
                // If the returned page has no message from this user, the local copy is appended
                // so the sender sees their own text; it is used once and then dropped.
                boolean isContained = false;
                for (LiveChatMsg liveChatMsg : tmpChatList) {
                    if (liveChatMsg.getUserId().equals(
                            "" + mUserInfo.getId())) {
                        isContained = true;
                        break;
                    }
                }
                if (!isContained) {
                    if (mTempChatMsg != null) {
                        tmpChatList.add(mTempChatMsg);
                        mTempChatMsg = null;
                    }
                }
            }
        }
    }

    private LiveChatMsg mTempChatMsg;

    private void updateChatListUI(LiveChatMsgModel liveChatMsgModel) {
        List<LiveChatMsg> msglist = liveChatMsgModel.getDataList();
        // Reversed so the newest message comes first, matching mChatMsgList and the ordering
        // updateDanmakus expects.
        Collections.reverse(msglist); //获取的聊天信息反转

        // In full screen with danmaku on, voice messages (those with a setting) go to the
        // scrolling voice strip and text messages go to the danmaku overlay. The delay passed on
        // is the round trip plus 100 ms.
        if (mIsFull && mDanmuUtil.danmuIsOpen()) {
            ArrayList<LiveChatMsg> audioList = new ArrayList<LiveChatMsg>();
            ArrayList<LiveChatMsg> tList = new ArrayList<LiveChatMsg>();
            for (LiveChatMsg l : msglist) {
                if (l.getSetting() != null) {
                    audioList.add(l);
                } else {
                    tList.add(l);
                }
            }


            if (audioList.size() > 0) {
                tmpList = audioList;
            }

            mFullScreenAudioadapter.appendData(audioList);


            mRequestChatListEndTime = System.currentTimeMillis();
            updateDanmakus(tList, (mRequestChatListEndTime - mRequestChatListStartTime) + 100);

        }

        // The placeholder footer is dropped with the first batch of messages.
        if (mFooterView != null) {
            mChatListView.removeFooterView(mFooterView);
            mFooterView = null;
        }
        int headerPosition = mChatListView.getFirstVisiblePosition();
        VDLog.d(TAG, "firstVisiblePosition:" + headerPosition);
        // When the list is scrolled past the first chat row, new messages are held and a tip is
        // shown instead of shifting what the user is reading.
        if (headerPosition > mChatMsgAdapter.getFirstChatItem()) { // 当前正在查看某一条聊天记录，此时提示有新消息
            mNewChatMsgList.addAll(0, msglist);
            mNewMsgTipView.setVisibility(View.VISIBLE);
        } else {
            updateChatListUIFromNew(msglist);
        }
    }

    private long deltaTime;
    private void updateDanmakus(List<LiveChatMsg> newMsg, long netTime){
        // Spreads a batch over the next poll interval so the danmaku arrive gradually. Each shows
        // at the reply time plus netTime plus its offset from the oldest message, scaled by
        // timeRatio. Example: interval 1500 ms and a batch spanning 6000 ms give a ratio of 0.25,
        // so a message 4000 ms after the oldest appears 1000 ms after the base.
        VDLog.i(TAG, "updateDanmakus --> netDelay = " + netTime + " , deltaTime = " + deltaTime);
        if (newMsg.size() > 0) {
            long minTime = newMsg.get(newMsg.size() - 1).getTime();
            long maxTime = newMsg.get(0).getTime();
            double timeRatio = 1;
            if (maxTime - minTime > mRequestChatListInterval) {
                timeRatio = (mRequestChatListInterval / (double) (maxTime - minTime));
                VDLog.d(TAG, "danmaku time ratio " + timeRatio);
            }
            for (LiveChatMsg message : newMsg) {
                long initTime = mRequestChatListEndTime + netTime + (int) ((message.getTime() - minTime) * timeRatio);
                int type = 2;
                    if (type != 2) {
                        if (message.getPic() != null && VDImageLoader.getInstance().getBitmapFromCache(message.getPic()) == null) {
                            BitmapCallback bitmapCallback = new BitmapCallback(message.getPic());
                            VDImageLoader.getInstance().displayImage(null, message.getPic(), 0, 0, 0,
                                    false, bitmapCallback);
                        }
                    }
                    SinaDanmakuMessage sinaDanmakuMessage = new SinaDanmakuMessage(message.getMsg(), initTime, type, message.getPic(),
                            message.getUserId());
                    mSinaDanmaku.addDanmaku(sinaDanmakuMessage);

            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void updateChatListUIFromNew(List<LiveChatMsg> msglist) {
        int oldsize = mChatMsgList.size();
        mChatMsgList.addAll(0, msglist);
        msglist.clear();
        int newSize = mChatMsgList.size();
        if (newSize > CHAT_MAX_LIST_SIZE) {
            mChatMsgList.subList(CHAT_MAX_LIST_SIZE, newSize).clear();
        }
        mChatMsgAdapter.notifyDataSetChanged();
        if (oldsize > 0) {
            mChatListView.setSelectionFromTop(mChatMsgAdapter.getFirstChatItem(),
                    getResources().getDimensionPixelOffset(R.dimen.chat_roomname_height));
        }

    }

    private void updateSportScore(LiveSportScore liveSportScore) {
        // Shows the online count, the like bar (praisel for left, praiser for right) and, when
        // present, the schedule and both scores.
        mPeopleText.setText(R.string.live_details_online_num);
        mPeopleNum.setText(liveSportScore.getOnline());
        updateLiveLikeProgress(liveSportScore.getPraisel(), liveSportScore.getPraiser());
        LiveSportScore.SportScores scores = liveSportScore.getSportscore();
        if (scores != null) {
            mGameSchedule.setText(scores.getSchedule());
            mLeftTeamScore.setText(scores.getScore1());
            mRightTeamScore.setText(scores.getScore2());
        }
    }

    private void hideEmotionLayout() {
        // Closing the portrait emotion panel also restores the emotion key and hides the keyboard
        // key.
        if (mEmotionLayout != null) {
            if (mEmotionLayout.getVisibility() == View.VISIBLE) {
                mEmotionLayout.setVisibility(View.GONE);
                mShowEmotion.setVisibility(View.VISIBLE);
                mShowKeyboard.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestFail(VDRequestStruct respStruct) {
        // Subscribe failed: the button is re-enabled, and the optimistic count stays as it is.
        if (respStruct.mModelClass == LiveSubscribeModel.class) {
            mSubscribeBtn.setOnClickListener(this);
        } else if (respStruct.mModelClass == LiveStaticDataModel.class) {
            String vid = mLiveInfo != null ? String.valueOf(mLiveInfo.live_id) : null;

            String title = null;
            if (mLiveInfo != null) {
                title = mLiveInfo.name;
            }
            VDLog.e(TAG, "获取liveinfo失败！直播vid:" + vid + " ,直播title:" + title);
            // Without static data the state is still decided: the current time comes from
            // mServerTime when it parses and from the device clock otherwise.
            long curTime = System.currentTimeMillis();
            try {
                if(!TextUtils.isEmpty(mServerTime)) {
                    curTime = DateUtil.getTheDate(mServerTime,
                            "yyyy-MM-dd HH:mm:ss").getTime();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mSystemtime = curTime;
            updateLiveStatus();
            InternalCrosspltHelper.exceptionHandle(new Exception(respStruct.mErrorMsg), respStruct.mUid,
                    respStruct.mUri, respStruct.mHttpStatus, "", respStruct.mResponseTime);
        } else {
            // Failed upload or text send: a toast only in full screen with danmaku off, plus an
            // error report.
            if (mUploadFileId == respStruct.mId) {
                if(mIsFull && !mDanmuUtil.danmuIsOpen()) {
                    VDToastUtil.showShortToast(R.string.chat_msg_send_fail);
                }
                InternalCrosspltHelper.exceptionHandle(new Exception(respStruct.mErrorMsg), respStruct.mUid,
                        respStruct.mUri, respStruct.mHttpStatus, "", respStruct.mResponseTime);
            } else if (mSendChatMsgId == respStruct.mId) {
                if(mIsFull && !mDanmuUtil.danmuIsOpen()) {
                    VDToastUtil.showShortToast(R.string.chat_msg_send_fail); // 提示发送失败
                }
                InternalCrosspltHelper.exceptionHandle(new Exception(respStruct.mErrorMsg), respStruct.mUid,
                        respStruct.mUri, respStruct.mHttpStatus, "", respStruct.mResponseTime);
            }

            // Any failure other than the text send ends the voice-send state. The chat poll is
            // then rescheduled, so a failed poll does not stop the loop.
            if(respStruct.mId != mSendChatMsgId) {
                mSendVoiceProgress.setVisibility(View.GONE);
                mIsSendingChatVoice = false;
            }
            mHandler.removeCallbacks(mRequestChatListRunnable);
            mHandler.postDelayed(mRequestChatListRunnable, mRequestChatListInterval);
        }
    }

    private boolean updateSubscribeStatus(int liveId) {
        // The button image follows the locally stored subscription, and the same state is
        // returned.
        boolean isSubscribe = LiveUtil.isNoticed(this, String.valueOf(liveId));
        if (isSubscribe) {
            mSubscribeBtn.setImageResource(R.drawable.live_details_subscribed);
        } else {
            mSubscribeBtn.setImageResource(R.drawable.live_details_subscribe_no);
        }
        return isSubscribe;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subscribe: //订阅按钮
                // The button is disabled until the server reply comes back. The local record is
                // changed first, then read back to decide what to send to the server and which way
                // to adjust the count.
                mSubscribeBtn.setOnClickListener(null);
                int resId = LiveUtil.subscribe(this, mLiveInfo, mServerTime);
                boolean isSubscribe = updateSubscribeStatus(mLiveInfo.live_id);
                VDRequestCenter.getInstance().liveSubscribe(this, String.valueOf(mLiveInfo.live_id), isSubscribe);
                onSubscribComplete(null, isSubscribe);
                sendSubscribeStateBroadCast();
                VDToastUtil.showShortToast(resId);
                break;
            case R.id.share_cancel: //分享取消|蒙版
            case R.id.share_mask:
                openOrCloseShare(false);
                break;
            case R.id.header_info_layout: //直播头布局
                // Header clicks are disabled until the arrow animation ends, when the listener
                // re-enables them, so quick taps cannot stack.
                mHeaderInfoLayout.setOnClickListener(null);
                showLiveDetailsInfo(true, mCurHeaderDetailsLayout.getVisibility() == View.GONE);
                break;
            case R.id.left_team_like_layout: //拥护左边
                // Each team can be liked once: its click is removed, the stored flag gains 1 for
                // the left team (2 for the right), the local count rises and the like is sent as
                // red or blue.
                mLeftTeamLikeBtn.setImageResource(R.drawable.live_details_left_liked);
                mLeftTeamLikeLayout.setOnClickListener(null);
                mLeftTeamLikeBtn.startAnimation(mLeftAnimationSet);
                mTeamLikedLocal++;
                LivingOperator.saveLikedTeam(this, String.valueOf(mLiveInfo.live_id), mTeamLikedLocal);
                mTeam1LikedNum++;
                updateLiveLikeProgress(mTeam1LikedNum, mTeam2LikedNum);
                if (mLiveInfo != null) {
                    VDRequestCenter.getInstance().liveLiked(this, String.valueOf(mLiveInfo.live_id), "red");
                }
                break;
            case R.id.right_team_like_layout: //拥护右边
                mRightTeamLikeBtn.setImageResource(R.drawable.live_details_right_liked);
                mRightTeamLikeLayout.setOnClickListener(null);
                mRightTeamLikeBtn.startAnimation(mRightAnimationSet);
                mTeamLikedLocal += 2;
                LivingOperator.saveLikedTeam(this, String.valueOf(mLiveInfo.live_id), mTeamLikedLocal);
                mTeam2LikedNum++;
                updateLiveLikeProgress(mTeam1LikedNum, mTeam2LikedNum);
                if (mLiveInfo != null) {
                    VDRequestCenter.getInstance().liveLiked(this, String.valueOf(mLiveInfo.live_id), "blue");
                }
                break;
            case R.id.new_msg_tip: //更新的消息
                // Tapping the tip shows the held messages at the top.
                mNewMsgTipView.setVisibility(View.GONE);
                updateChatListUIFromNew(mNewChatMsgList);
                break;
            case R.id.switch_text_button: //切换到文本输入
                mTextInputLayout.setVisibility(View.VISIBLE);
                mSoundRecordLayout.setVisibility(View.GONE);
                mChatMsgInput.requestFocus();
                //显示软键盘
                imm.showSoftInput(mChatMsgInput, 0);
                break;
            case R.id.share_button1:
            case R.id.share_button2:
                // Both share buttons close the keyboard before opening the drawer.
                imm.hideSoftInputFromWindow(mChatMsgInput.getWindowToken(), 0);
                openOrCloseShare(true);
                break;
            case R.id.switch_voice_button: //切换到语音输入
                mTextInputLayout.setVisibility(View.GONE);
                mSoundRecordLayout.setVisibility(View.VISIBLE);
                imm.hideSoftInputFromWindow(mChatMsgInput.getWindowToken(), 0);
                hideEmotionLayout();

                // Voice chat needs an account, so switching to voice starts login when no user is
                // known.
                if (mUserInfo == null) {
                    loginSinaWeibo();
                }

                break;

            case R.id.show_emotion: //切换到表情视图
                imm.hideSoftInputFromWindow(mChatMsgInput.getWindowToken(), 0);
                mShowEmotion.setVisibility(View.GONE);
                mShowKeyboard.setVisibility(View.VISIBLE);
                mEmotionLayout.setVisibility(View.VISIBLE);
                // The portrait emotion pager is built the first time the panel opens.
                if (!isEmotionInit) {
                    initEmotionView(false);
                    isEmotionInit = true;
                }
                break;
            case R.id.show_keyboard: //切换到键盘视图
                mShowEmotion.setVisibility(View.VISIBLE);
                mShowKeyboard.setVisibility(View.GONE);
                mEmotionLayout.setVisibility(View.GONE);
                imm.showSoftInput(mChatMsgInput, 0);
                break;
            case R.id.send_msg_button: //发送聊天消息
                String msg = mChatMsgInput.getText().toString().trim();
                // An empty string ends with any string only when that string is empty too, so this
                // rejects blank input after trimming.
                if ("".endsWith(msg)) {
                    VDToastUtil.showShortToast(R.string.chat_text_empty_tips);
                    return;
                }
                // 是否登录
                if (mUserInfo != null) {
                    //发送聊天内容
                    sendChatMsg(msg);
                } else {
                    // 弹出前去登录对话框
                    loginSinaWeibo();
                }
                break;
            case R.id.tv_player_switch:
                // The text labels forward to the player's own buttons.
                findViewById(R.id.btn_player_switch).performClick();
                break;
            case R.id.tv_dlna_switch:
                findViewById(R.id.btn_dlna_switch).performClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The last item of every page is the delete key. It removes the selected range if there is
        // one, otherwise a whole emotion token just before the cursor, otherwise one character.
        // Example: with "hi[abc]" and the cursor at the end, if "[abc]" is a known emotion all
        // five characters go.
        EmotionAdapter emotionAdapter = (EmotionAdapter) parent.getAdapter();
        Emotion emotion = emotionAdapter.getItem(pos);

        final EditText inputContent;
        // Emotions go into whichever input matches the screen mode.
        if (mIsFull) {
            inputContent = mFullScreenSendCommentHelper.mContentInput;
        } else {
            inputContent = mChatMsgInput;
        }
        int selectionStart = inputContent.getSelectionStart();
        int selectionEnd = inputContent.getSelectionEnd();
        if (pos == parent.getCount() - 1) {
            VDLog.d(TAG, "==selectionStart:" + selectionStart + ",selectionEnd:" + selectionEnd);
            if (selectionEnd > selectionStart) {
                inputContent.getText().delete(selectionStart, selectionEnd);
                return;
            }
            if (selectionStart > 0) {
                String body = inputContent.getText().toString();
                String tempStr = body.substring(selectionStart - 1, selectionStart);
                int i = body.substring(0, selectionStart).lastIndexOf("[");
                if (tempStr.equals("]") && i >= 0) {
                    String emotionStr = body.substring(i, selectionStart);
                    if (mEmotionUtils.isEmotion(emotionStr)) {
                        inputContent.getText().delete(i, selectionStart);

                        return;
                    }
                }
                inputContent.getText().delete(selectionStart - 1, selectionStart);
            }
        }
        // Only items with content insert an emotion, as a span placed at the cursor.
        if (!TextUtils.isEmpty(emotion.getContent())) {
            SpannableString spannableString = mEmotionUtils.emotionToSpannableString(this,
                    emotion.getResId(), emotion.getContent());
            if (spannableString != null) {
                inputContent.getText().insert(selectionStart, spannableString);
            }
        }
    }

    private SsoHandler mSsoHandler;

    private void loginSinaWeibo() {
        // The handler is kept so onActivityResult can pass the login result back to it.
        mSsoHandler = AccountManager.getInstance().loginWithSSO(this, true);
        LogEventsManager.logLoginEvent("chatroom");

    }


    /**
     * Lifting a finger on either input closes its emotion panel and shows the keyboard. Returning
     * false lets the EditText still handle the touch, for example to place the cursor.
     */
    class EditTextTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mIsFull) {
                    mFullScreenSendCommentHelper.hideFullScreenEmotionLayout();
                    imm.showSoftInput(mFullScreenSendCommentHelper.mContentInput, 0);
                } else {
                    hideEmotionLayout();
                    imm.showSoftInput(mChatMsgInput, 0);
                }
            }
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // In portrait, a touch above the text bar closes the keyboard and emotion panel;
                // the event is still dispatched normally.
                if (mTextInputLayout != null && mTextInputLayout.getVisibility() == View.VISIBLE) {
                    int eventY = (int) ev.getY();
                    int location[] = new int[2];
                    mTextInputLayout.getLocationOnScreen(location);
                    if (eventY < location[1] && !mIsFull) {
                        //隐藏软键盘
                        imm.hideSoftInputFromWindow(mChatMsgInput.getWindowToken(), 0);
                        hideEmotionLayout();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onLongClick(View view) {
        VDLog.d(TAG, "isSendingChatVoice:" + mIsSendingChatVoice);
        // No new recording starts while a voice message is still being sent.
        if (view.getId() == R.id.chat_sound_record) {
            if (mIsSendingChatVoice) {
                return false;
            }
            startRecording();
        }


        return false;
    }

    //分享
    private void doShare(int type) {
        // The share type doubles as an index into shareTypes for logging; the portrait drawer is
        // closed afterwards.
        VDLog.d(TAG, "doShare--position:" + type);
        LogEventsManager.logLivePlayEvent(shareTypes[type]);
        VideoShare.getInstance().doShareInLive(this, type, mLiveInfo.name, mLiveInfo.description, mSetLiveStarted, mShareUrl, mLiveInfo.detail_image_url);
        this.openOrCloseShare(false);
    }

    private Animation.AnimationListener mShareAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The target state recorded by openOrCloseShare is applied to the mask and drawer once
            // the slide ends; clearing the animation drops its leftover transform.
            final int state = mIsShareOpen ? View.VISIBLE : View.GONE;
            mShareSlidingDrawer.clearAnimation();
            mShareMask.setVisibility(state);
            mShareSlidingDrawer.setVisibility(state);
        }

    };

    //开关分享面板
    private void openOrCloseShare(boolean open) {
        // The target state is stored before the animation starts so the end listener can apply it.
        mIsShareOpen = open;
        Animation animation = open ? mShareOpenAnimation : mShareCloseAnimation;
        mShareSlidingDrawer.startAnimation(animation);
    }

    private Animation.AnimationListener mArrowAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // At the end of the arrow turn the details layout toggles, the arrow image is swapped
            // to match, and header clicks are re-enabled.
            mExpandArrow.clearAnimation();
            int curVisibility = mCurHeaderDetailsLayout.getVisibility();
            int dstVisibility = (curVisibility == View.VISIBLE) ? View.GONE : View.VISIBLE;
            mCurHeaderDetailsLayout.setVisibility(dstVisibility);
            int arrowResId = (dstVisibility == View.VISIBLE) ? R.drawable.video_info_opened : R.drawable.video_info_closed;
            mExpandArrow.setImageResource(arrowResId);
            mHeaderInfoLayout.setOnClickListener(LiveDetailsActivity.this);
        }
    };

    private void showLiveDetailsInfo(boolean showArrowAnimation, boolean isShow) {
        // Animated path: the arrow turns by -180° when opening and 180° when closing and holds its
        // end position until the listener swaps the image. Direct path: visibility and image are
        // set at once.
        if (showArrowAnimation) {
            float rotationEnd = isShow ? -180f : 180f;
            RotateAnimation arrowRotateAnimation = new RotateAnimation(0, rotationEnd, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            arrowRotateAnimation.setFillAfter(true);
            arrowRotateAnimation.setDuration(300);
            arrowRotateAnimation.setAnimationListener(mArrowAnimationListener);
            mExpandArrow.startAnimation(arrowRotateAnimation);
        } else {

            int curVisibility = isShow ? View.VISIBLE : View.GONE;
            mCurHeaderDetailsLayout.setVisibility(curVisibility);
            int arrowResId = (curVisibility == View.VISIBLE) ? R.drawable.video_info_opened : R.drawable.video_info_closed;
            mExpandArrow.setImageResource(arrowResId);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    //文本输入
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // One watcher serves both inputs and reads whichever belongs to the current mode. In
        // portrait, non-blank text swaps the share key for the send key.
        VDLog.d(TAG, "s:" + s + " start:" + start + " before:" + before + " count:" + count);
        Editable editable;
        if (mIsFull) {
            editable = mFullScreenSendCommentHelper.mContentInput.getText();
        } else {
            editable = mChatMsgInput.getText();
        }
        if (editable.toString().trim().length() > 0) {
            if (!mIsFull) {
                mSendMsgBtn.setVisibility(View.VISIBLE);
                mShareBtn1.setVisibility(View.GONE);
            }
        } else {
            if (!mIsFull) {
                mSendMsgBtn.setVisibility(View.GONE);
                mShareBtn1.setVisibility(View.VISIBLE);
            }
        }

        limitMsgLength(editable);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void limitMsgLength(Editable editable) {
        // Length is counted in units of one per CJK character and half per other character, with a
        // limit of 20. The loop stops at the first character that pushes the count over 20, and i
        // is where the text is cut. Example: 41 Latin letters reach 20.5 at the 41st, so i is 40;
        // 21 CJK characters give i of 20.
        String msg = editable.toString();
        String regEx = "[\\u4e00-\\u9fa5]"; // 中文
        Pattern p = Pattern.compile(regEx);
        int size = msg.length();
        int i = 0;
        float limit = 0;
        for (i = 0; i < size; i++) {
            Matcher m = p.matcher(msg.substring(i, i + 1));
            if (m.find()) {
                limit += 1; //汉字算作一个长度
            } else {
                limit += 0.5; //字符算作半个长度
            }
            if (limit > CHAT_MAX_TEXT_SIZE) { //超过20个汉字即退出循环
                break;
            }
        }
        if (i < size) {
            // If the text ends with a complete known emotion token, the cut moves to that token's
            // opening bracket so the token is not split.
            if (msg.substring(size - 1, size).equals("]")) {
                int startIndex = msg.lastIndexOf("[");
                if (startIndex >= 0) {
                    String emotionStr = msg.substring(startIndex, size);
                    if (mEmotionUtils.isEmotion(emotionStr)) {
                        i = startIndex;
                    }
                }
            }
            // Deleting triggers onTextChanged again, which now finds the text within the limit;
            // the cursor is moved to the cut point.
            editable.delete(i, size);
            if (!mIsFull) {
                mChatMsgInput.setSelection(i);
            } else {
                mFullScreenSendCommentHelper.mContentInput.setSelection(i);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login results are handed to the SSO handler started by loginSinaWeibo.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        VDLog.d(TAG, "onResume()");
        if (mVDVideoView != null) {
            mVDVideoView.onResume();

            // mIsPlaying holds whether the player was playing at the last onPause, and playback
            // resumes by clicking the play button. It starts as true, so the first resume clicks
            // it as well.
            if (mIsPlaying) {
                findViewById(R.id.playerBtn1).performClick();
            }
        }
        if (mVideoHelperManager != null) {
            mVideoHelperManager.onResume();
        }

        // The danmu switch listener is set on every resume.
        registerListeners();

        // All pending work is cleared and rebuilt: a chat poll after 1.5 s when data exists, and
        // live info at once on the first resume or after the current interval later.
        mHandler.removeCallbacksAndMessages(null);
        if (mLiveInfo != null) {
            mHandler.postDelayed(mRequestChatListRunnable, DEFAULT_REQUEST_CHAT_LIST_INTERVAL);
        }
        if (this.mIsFirstIn) {
            mHandler.post(mRequestLivingInfoRunnable);
            mIsFirstIn = false;
        } else {
            mHandler.removeCallbacks(mRequestLivingInfoRunnable);
            mHandler.postDelayed(mRequestLivingInfoRunnable, mLoadLiveInfoInterval);
        }
        if (mNetChangeDialog != null) {
            mNetChangeDialog.onResume();
        }
        // Set last; chat replies reschedule polling only while this is true.
        mIsResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        VDLog.d(TAG, "onPause()");
        if (mVDVideoView != null) {
            if (mVideoController != null) {
                // Playing state is captured before the player pauses, for onResume.
                mIsPlaying = mVideoController.getIsPlaying();
            }
            mVDVideoView.onPause();

        }
        if (mVideoHelperManager != null) {
            mVideoHelperManager.onPause();
        }
        stopPlayVoice(null);

        // Removes every pending runnable and message, which stops both polling loops until
        // onResume.
        mHandler.removeCallbacksAndMessages(null);
        mIsResume = false;
        if (mNetChangeDialog != null) {
            mNetChangeDialog.onPause();
        }



    }
    @Override
    protected void onStop() {
        super.onStop();
        // Emotion panels are closed when the screen is no longer visible.
        if (mFullScreenSendCommentHelper != null) {
            mFullScreenSendCommentHelper.hideFullScreenEmotionLayout();
        }
        hideEmotionLayout();

        if (mVDVideoView != null) {
            mVDVideoView.onStop();
        }
    }

    private void registReleaseVideoViewRecieiver() {
        // Registered on the application-wide local broadcast manager and unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sina.sinavideo.intent.action.release.videoview");
        LocalBroadcastManager.getInstance(VDGlobal.getInstance().mAppContext).registerReceiver(mReleaseReceiver, filter);
    }

    private void releaseVideoView() {
        // Detaches and releases the player, then drops the reference so later null checks skip it.
        if (mVDVideoView != null) {
            VDLog.i(TAG, "===releaseVideoView()");
            if (mVDVideoView.getParent() != null) {
                ((ViewGroup) mVDVideoView.getParent()).removeView(mVDVideoView);
            }
            mVDVideoView.release(false);
            mVDVideoView = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown in order: timer, queued work, player, voice playback, cached voice files,
        // emotion helper, receivers, the screen-exists flag and the network listener.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        releaseVideoView();
        stopPlayVoice(null);
        ChatRoomUtil.clearVoiceFile(this);
        mEmotionUtils.destory();
        AccountManager.getInstance().unregisterReceiver(mAccountReceiver);
        LocalBroadcastManager.getInstance(VDGlobal.getInstance().mAppContext).unregisterReceiver(mReleaseReceiver);
        ActivityStateUtils.getInstance().setLiveDetailsActivityExist(false);
        // A relaunch requested in onNewIntent starts only now, after this instance has cleaned up.
        if(mNewIntent != null) {
            startActivity(mNewIntent);
            mNewIntent = null;
        }
        if (mNetChangeDialog != null) {
            mNetChangeDialog.unRegisterListener();
        }
        unregisterReceiver(mLiveReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back closes the share drawer first and only otherwise leaves the screen.
        if (mShareSlidingDrawer != null && mShareSlidingDrawer.getVisibility() == View.VISIBLE) {
            openOrCloseShare(false);
        } else {
            super.onBackPressed();
        }
    }

    private void stopPlayVoice(AudioCallback callback) {
        // Stops whichever of the two voice players is playing and hands them the callback. When
        // neither was playing the callback is called directly, so a caller such as startRecording
        // still continues.
        boolean isPlaying = false;
        if (mChatMsgAdapter != null && mChatMsgAdapter.isPlaying()) {
            isPlaying = true;
            mChatMsgAdapter.stopPlay(callback);
        }
        if (mFullScreenAudioPlayerHelper != null && mFullScreenAudioPlayerHelper.isPlaying()) {
            isPlaying = true;
            mFullScreenAudioPlayerHelper.stopPlay(callback);
        }
        if (!isPlaying && callback != null) {
            callback.playFinish();
        }
    }

    private void sendSubscribeStateBroadCast() {
        // Tells other screens in the app that a subscription changed.
        Intent intent = new Intent("com.sina.sinavideo.receiver.action.subscribe");
        LocalBroadcastManager.getInstance(VDGlobal.getInstance().mAppContext).sendBroadcast(intent);
    }

    private View mSwitchVoiceBtn;
    private EditText mChatMsgInput;
    private View mSendMsgBtn;
    private View mShareMask;
    private View mShareBtn1;
    private ViewGroup mSoundRecordLayout;
    private View mSwitchTextBtn;
    private View mShareBtn2;
    private TextView mChatSoundRecordBtn;
    private ViewGroup mTextInputLayout;
    private ViewGroup mShareSlidingDrawer;
    private View mShareCancel;
    private ViewGroup mEmotionLayout;
    private Animation mShareOpenAnimation;
    private Animation mShareCloseAnimation;
    private ProgressBar mSendVoiceProgress;
    private View mNewMsgTipView;
    private View mShowEmotion;
    private View mShowKeyboard;

    //语音录制相关
    private Handler mRecordSoundHandler;
    /**
     * Time in ms when the recorder reported its start, used to work out the recorded length.
     */
    private long mRecordStartTime;
    private VDAudioRecorderManager mRecorder = new VDAudioRecorderManager();

    private SinaDanmaku mSinaDanmaku;
    private InputMethodManager imm;
    private AnimateView mFullScreenAudioTransView;
    /**
     * Set when a long press starts a recording. A release while it is still false means the press
     * was too short.
     */
    private boolean mIsLongClicked;
    /**
     * Set by recorderCompleted, so the following release does not stop the recorder a second time.
     */
    private boolean mRecordComplete;
    private boolean mIsShareOpen;
    private String mVoiceUrl;
    /**
     * True while the last list row is visible; an idle scroll in that state loads more chat.
     */
    private boolean mIsLastRow = false;
    /**
     * Delay before the next chat poll in ms; it starts at 1500 and is replaced by the server's
     * clamped interval.
     */
    private int mRequestChatListInterval = DEFAULT_REQUEST_CHAT_LIST_INTERVAL;
    private boolean mIsResume;
    private PinnedHeaderListView mChatListView;
    private AudioAdapter mFullScreenAudioadapter;
    private VideoHelperManager mVideoHelperManager;

    private VDVideoSendCommentButton mVDVideoSendCommentButton;
    private SendCommentHelper mFullScreenSendCommentHelper;
    private VDVideoDanmuButton mVDVideoDanmuButton;
    private VDVideoPlayListContainer mVDVideoPlayListContainer;

    /**
     * Keeps scroll-triggered loads from stacking; cleared when a chat page arrives.
     */
    private boolean mIsLoadingComments;
    private boolean mIsSendingChatVoice;

    private EmotionUtils mEmotionUtils;
    /**
     * Request id of the last text send, compared with replies and failures to tell it apart from
     * polls.
     */
    private long mSendChatMsgId;
    private FullScreenAudioPlayerHelper mFullScreenAudioPlayerHelper;

    private final static int LOAD_LIVINGINFO_INTERVAL_DEFAULT = 60 * 1000;
    /**
     * Live-info polling period in ms, tuned by updateLiveStatus to the time left before the start.
     */
    private int mLoadLiveInfoInterval = LOAD_LIVINGINFO_INTERVAL_DEFAULT;


    //弹幕
    private ViewGroup mDanmakuParentView;
    /**
     * Watches the network type and asks before mobile playback.
     */
    private NetChangeDialog mNetChangeDialog;

    /**
     * Seconds of recording left, counted down by timeOutAction.
     */
    private int timeOut = 30;

    private View mFullScreenSoundRecordViewLayout;
    private RecordSoundLevelView mRecordSoundView;


    /**
     * When an image loads, the danmaku view is notified so items waiting on that picture can draw
     * it.
     */
    private class BitmapCallback implements ImageLoadingListener {
        private String mPicUrl;

        public BitmapCallback(String picUrl) {
            super();
            mPicUrl = picUrl;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                mSinaDanmaku.notifyBitmapLoaded(mPicUrl);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    @Override
    public Bitmap getBitmapByUrl(String picUrl) {
        return VDImageLoader.getInstance().getBitmapFromCache(picUrl);
    }


    private VDVideoView mVDVideoView = null;
    private VDVideoViewController mVideoController;
    /**
     * Starts as true, so the first onResume also presses play.
     */
    private boolean mIsPlaying = true;

    /**
     * Full-screen comment bar, the counterpart of the portrait bar: text or voice input, an
     * emotion panel and a send key. It shares the activity's watcher, touch listener and recording
     * flow.
     */
    class SendCommentHelper implements OnClickListener {
        private View mSendCommentLayoutRoot;

        public ImageView mBtnCommentTypeSwitch;
        public EditText mContentInput;
        public Button mVoiceInput;
        public ImageView mBtnEmotionSwitch;
        public Button mBtnSendTxtComment;
        public ViewGroup mFullScreenEmotionLayout;
        private boolean mIsEmotionInit;




        public SendCommentHelper(View _root) {
            mSendCommentLayoutRoot = _root;
            mBtnCommentTypeSwitch = (ImageView) mSendCommentLayoutRoot
                    .findViewById(R.id.btn_comment_type_switch);
            mBtnEmotionSwitch = (ImageView) mSendCommentLayoutRoot
                    .findViewById(R.id.btn_emotion_switch);
            mContentInput = (EditText) mSendCommentLayoutRoot
                    .findViewById(R.id.content_input);
            mVoiceInput = (Button) mSendCommentLayoutRoot
                    .findViewById(R.id.voice_input);
            mBtnSendTxtComment = (Button) mSendCommentLayoutRoot
                    .findViewById(R.id.btn_send_txt_comment);
            // The emotion panel is looked up on the activity, not under the bar's root view.
            mFullScreenEmotionLayout = (ViewGroup) findViewById(R.id.fullscreen_emotion_layout);

            init();
        }

        private void init() {
            // The activity is the text watcher, so full-screen text gets the same length limit.
            mContentInput.addTextChangedListener(LiveDetailsActivity.this);
            mContentInput.setOnTouchListener(new EditTextTouchListener());
            mBtnCommentTypeSwitch.setOnClickListener(this);
            mBtnEmotionSwitch.setOnClickListener(this);
            mBtnSendTxtComment.setOnClickListener(this);
            mVoiceInput.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    VDLog.i("animation","mMediaController.isAnimating() = "+mBottomControlContainer.getAnimation());
                    // Long-press recording starts only while the bottom controls are not
                    // animating.
                    if(mBottomControlContainer.getAnimation()==null) {
                        startRecording();
                        mVoiceInput.setText(getText(R.string.chat_voice_send));
                    }
                    return false;
                }
            });
            mVoiceInput.setOnTouchListener(LiveDetailsActivity.this);
        }

        public void hideFullScreenEmotionLayout() {
            View emotionLayout = mFullScreenEmotionLayout;
            // The emotion key always returns to its emotion image, whether or not the panel was
            // open.
            if(emotionLayout.getVisibility()==View.VISIBLE) {
                emotionLayout.setVisibility(View.GONE);
            }
            mBtnEmotionSwitch.setImageResource(R.drawable.live_details_show_emotion);
        }

        public void switchTextInput() {
            // Forces text mode and focuses the input without showing the keyboard; used after a
            // failed login.
            mContentInput.setVisibility(View.VISIBLE);
            mVoiceInput.setVisibility(View.GONE);
            mBtnCommentTypeSwitch
                    .setBackgroundResource(R.drawable.live_details_voice_button);
            mContentInput.requestFocus();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_comment_type_switch: {
                    // Toggles voice and text mode. Voice mode hides the keyboard and emotions and
                    // starts login when no user is known; text mode focuses the input and shows
                    // the keyboard.
                    if (mContentInput.getVisibility() == View.VISIBLE) {
                        imm.hideSoftInputFromWindow(mContentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        hideFullScreenEmotionLayout();
                        mVoiceInput.setText(getText(R.string.chat_voice_talk));
                        mContentInput.setVisibility(View.GONE);
                        mVoiceInput.setVisibility(View.VISIBLE);
                        mBtnCommentTypeSwitch
                                .setBackgroundResource(R.drawable.live_details_keyboard_btn);
                        if (mUserInfo == null) {
                            loginSinaWeibo();
                        }
                    } else {
                        mContentInput.setVisibility(View.VISIBLE);
                        mVoiceInput.setVisibility(View.GONE);
                        mBtnCommentTypeSwitch
                                .setBackgroundResource(R.drawable.live_details_voice_button);
                        mContentInput.requestFocus();
                        imm.showSoftInput(mContentInput, 0);
                    }
                }
                break;
                case R.id.btn_emotion_switch: {
                    View emotionLayout = mFullScreenEmotionLayout;
                    // Opening the panel hides the keyboard and builds the pager on first use;
                    // closing it brings the keyboard back.
                    if (emotionLayout.getVisibility() == View.GONE) {
                        emotionLayout.setVisibility(View.VISIBLE);
                        mBtnEmotionSwitch.setImageResource(R.drawable.live_details_keyboard_btn);
                        imm.hideSoftInputFromWindow(mContentInput.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        if (!mIsEmotionInit) {
                            initEmotionView(true);
                            mIsEmotionInit = true;
                        }
                    } else {
                        hideFullScreenEmotionLayout();
                        imm.showSoftInput(mContentInput, 0);
                    }
                }
                break;
                case R.id.btn_send_txt_comment: {
                    // The same blank check as the portrait send. A send then hides the controller
                    // bar at once and closes the keyboard.
                    String msg = mContentInput.getText().toString().trim();
                    if ("".endsWith(msg)) {
                        VDToastUtil.showShortToast(R.string.chat_text_empty_tips);
                        return;
                    }

                    // 是否登录
                    if (mUserInfo != null) {
                        //发送弹幕
                        sendChatMsg(msg);

                        VDVideoViewController.getInstance(LiveDetailsActivity.this).notifyHideControllerBar(0);

                        imm.hideSoftInputFromWindow(mContentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        // 弹出前去登录对话框
                        loginSinaWeibo();
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Voice messages shown in the full-screen strip. appendData adds to the list and starts
     * flipping unless audio is already playing.
     */
    public class AudioAdapter implements TransViewAdapter {
        private ArrayList<LiveChatMsg> data = new ArrayList<LiveChatMsg>();

        public ArrayList<LiveChatMsg> getData() {
            return data;
        }

        public void setData(ArrayList<LiveChatMsg> data) {
            this.data = data;
        }

        public void appendData(ArrayList<LiveChatMsg> newData) {
            VDLog.i("AnimateView","appendData ");
            if (this.data != null && newData != null) {
                VDLog.i("AnimateView","appendData size = "+newData.size()+" , playing = "+mFullScreenAudioPlayerHelper.isPlayingAudio());
                this.data.addAll(newData);
                if(!mFullScreenAudioPlayerHelper.isPlayingAudio()) {
                    mFullScreenAudioTransView.startFlipping();
                }
            }
        }

        @Override
        public int getCount() {
            return this.data == null ? 0 : this.data.size();
        }
        @Override
        public void onShowView(int index, View convertView) {
            // Each row shows the sender's avatar and a value from the message's setting.
            LiveChatMsg chat = data.get(index);

            SoundImageView avatar = (SoundImageView) convertView.findViewById(R.id.text);
            ImageView img_avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
            VDImageLoader.getInstance().displayImage(img_avatar, chat.getPic(), R.drawable.video_info_comment_background);
            VDLog.e("AnimateView", "onShowView -->  + avatar =  , index = " + index);
            avatar.setText(String.valueOf(data.get(index).getSetting().getVapp_at()));
        }
        @Override
        public LiveChatMsg getItem(int position) {
            // The index is clamped into range: with 3 items, 5 gives 2 and -1 gives 0.
            position = Math.max(0, Math.min(position, data.size() - 1));
            return data.get(position);
        }

        @Override
        public void clear() {
            if (this.data != null)
                this.data.clear();
        }
    }

    @Override
    public void OnVDVideoPlayerTypeSwitch(VDVideoInfo info, int position) {
        // The old player is stopped and released before the same video opens with the new type at
        // the given position.
        mVDVideoView.stop();
        mVDVideoView.release(true);
        mVDVideoView.open(LiveDetailsActivity.this, info);
        mVDVideoView.play(position);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A valid new request does not reuse this instance: it is stored and the screen finishes,
        // and onDestroy starts it fresh. Invalid requests only show a toast.
        LiveVideoData living = (LiveVideoData) intent.getSerializableExtra(EXTRA_LIVING);
        int liveId = intent.getIntExtra(LiveDetailsActivity.EXTRA_LIVING_VID,0);
        VDLog.d(TAG, "onNewIntent living liveId " + living + " - " + liveId);
        if(living == null && liveId <= 0) {
            VDToastUtil.showLongToast("参数非法！");
        } else {
            mNewIntent = intent;
            this.finish();
        }
    }

    private void startRecording() {
        // Each recording goes to a new file named after the current time in ms. Recording starts
        // only after chat voice playback has stopped: it is limited to 30 s, shows the level
        // overlay and mutes the video. On failure everything is undone.
        mIsLongClicked = true;

        mRecordFile = new File(mRecordFileDir, System.currentTimeMillis() + ".ogg");
        stopPlayVoice(new AudioCallback() {
            @Override
            public void playFinish() {
                VDLog.d(TAG, "AudioCallback--playFinish");
                try {
                    mRecordFile.createNewFile();
                    mRecorder.setAudioPath(mRecordFile.getAbsolutePath());
                    mRecorder.startRecording(CHAT_RECORD_MAX_TIME);
                    mFullScreenSoundRecordViewLayout.setVisibility(View.VISIBLE);
                    setVideoVolume(0f);
                } catch (Exception e) {
                    VDLog.e(TAG, "录音失败!", e);
                    mIsLongClicked = false;
                    mFullScreenSoundRecordViewLayout.setVisibility(View.GONE);
                    setVideoVolume(1f);
                }
            }
        });

    }

    private void setVideoVolume(float volume) {
        // Volume changes apply only while the video is playing.
        ISinaVideoView videoView = mVideoController.getVideoView();
        if (videoView != null && videoView.isPlaying()) {
            VDLog.i(TAG, "setVideoVolume --- volume = " + volume);
            videoView.setVolume(volume, volume);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bConsumed = true;
        // Back first closes the full-screen share panel, then the emotion panel for the current
        // mode; otherwise the video controller gets the key first and the activity only if the
        // controller declines it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mShareLayoutHelper != null && mShareLayoutHelper.getVisibility() == View.VISIBLE) {
                mShareLayoutHelper.cancelShare();
                return true;
            }

            if (!mIsFull) { //竖屏
                if (mEmotionLayout != null && mEmotionLayout.getVisibility() == View.VISIBLE) {
                    hideEmotionLayout();
                    return true;
                }
            } else { //横屏
                if (mFullScreenSendCommentHelper != null) {
                    View emotionLayout = mFullScreenSendCommentHelper.mFullScreenEmotionLayout;
                    if (emotionLayout.getVisibility() == View.VISIBLE) {
                        emotionLayout.setVisibility(View.GONE);
                        return true;
                    }
                }
            }
        }
        if (!mVideoController.onKeyEvent(event)) {
            bConsumed = super.onKeyDown(keyCode, event);
        }
        return bConsumed;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Press: resets the recording flags and shows the pressed look of the talk button.
            case MotionEvent.ACTION_DOWN:
                VDLog.d(TAG, "onTouch--ACTION_DOWN");
                mIsLongClicked = false;
                mRecordComplete = false;
                mChatSoundRecordBtn.setBackgroundResource(R.drawable.live_details_voice_pressed_shape);
                mChatSoundRecordBtn.setText(R.string.chat_voice_send);
                break;
            // Cancel falls through to the release handling.
            case MotionEvent.ACTION_CANCEL:
                VDLog.d(TAG, "onTouch--ACTION_CANCEL");
            case MotionEvent.ACTION_UP:
                // A release before any long press warns that the press was too short, unless the
                // bottom controls are animating.
                if (!mIsLongClicked) {
                    if(mBottomControlContainer.getAnimation()==null){
                        VDToastUtil.showShortToast(R.string.chat_speak_too_short);
                    }
                }
                mIsLongClicked = false;
                mChatSoundRecordBtn.setBackgroundResource(R.drawable.live_details_voice_shape);
                mChatSoundRecordBtn.setText(R.string.chat_voice_talk);
                if (mFullScreenSendCommentHelper != null) {
                    mFullScreenSendCommentHelper.mVoiceInput.setText(getText(R.string.chat_voice_talk));
                }

                // The recorder is stopped here only when it has not already completed, which also
                // hides the overlay and stops the countdown.
                if (!mRecordComplete) {
                    VDLog.d(TAG, "onTouch--ACTION_UP");
                    mRecorder.stopRecording();
                    mFullScreenSoundRecordViewLayout.setVisibility(View.GONE);
                    mRecordSoundHandler.removeCallbacksAndMessages(null);
                }
                break;
        }
        return false;
    }

    @Override
    public void onMobileForbidden() {
        finish();
    }

    @Override
    public void onShowDialog() {
        // Playback stops while the network dialog is shown.
        if (mVideoController != null) {
            mVideoController.stop();
        }
    }

    @Override
    public void onMobileOK() {
        // Mobile playback was accepted, so the prepared list reopens from its first item.
        if (mVDVideoView != null) {
            mVDVideoView.open(this, mVideoListInfo);
            mVDVideoView.play(0);
        }
    }


    private Runnable timeOutAction = new Runnable() {

        // Runs every second while recording: timeOut starts at 30, the indicator warns when it
        // reaches 5 (25 s in), and rescheduling stops at 0.
        @SuppressLint("NewApi")
        @Override
        public void run() {
            // 剩余5秒时提示即将结束

            if (timeOut == 5) {
                mRecordSoundView.timeUp();
            } else if (timeOut == 0) {
                return;
            }
            timeOut--;
            mRecordSoundHandler.postDelayed(this, 1 * 1000);
        }
    };

    @Override
    public void recorderBegin() {
        // The start time is recorded for the duration calculation and the countdown is started.
        mRecordStartTime = System.currentTimeMillis();
        timeOut = CHAT_RECORD_MAX_TIME;
        mRecordSoundHandler.post(timeOutAction);
        VDLog.d(TAG, "--开始录音--startTime:" + mRecordStartTime);
    }
    @Override
    public void recorderCompleted(int errorCode, String path) {
        long recordEndTime = System.currentTimeMillis();
        VDLog.d(TAG, "--结束录音--endTime:" + recordEndTime);
        VDLog.d(TAG, "--errorCode:" + errorCode + " path:" + path);
        VDLog.d(TAG,"录音时长:" + Math.round((recordEndTime - mRecordStartTime) / 1000f)+ "秒");
        if (errorCode == 0) {
            long recordStartTime = mRecordStartTime;
            long recordEndTime1 = System.currentTimeMillis();
            VDLog.d(TAG, "recordStartTime:" + recordStartTime + " recordEndTime:" + recordEndTime1);
            mVoiceDuration = Math.round((recordEndTime1 - recordStartTime) / 1000f);
            VDLog.d(TAG, "record timeDuration:" + mVoiceDuration + "秒");
            if (mLiveInfo == null) {
                VDToastUtil.showShortToast(R.string.network_disable);
                return;
            } else {
                if (mVoiceDuration >= CHAT_RECORD_MIN_TIME && mVoiceDuration <= CHAT_RECORD_MAX_TIME) {
                    getVoiceUploadMsg(mVoiceDuration);
                } else {
                    VDToastUtil.showShortToast(R.string.chat_speak_too_short);
                }
            }
            // Completion is recorded so the later release skips stopping again; the overlay,
            // button text and countdown are reset.
            mRecordComplete = true;
            mFullScreenSoundRecordViewLayout.setVisibility(View.GONE);
            if (mFullScreenSendCommentHelper != null) {
                mFullScreenSendCommentHelper.mVoiceInput.setText(getText(R.string.chat_voice_talk));
            }
            mRecordSoundHandler.removeCallbacksAndMessages(null);
            // In full screen the controller bar and keyboard are hidden after recording.
            if (mIsFull) {
                VDVideoViewController.getInstance(this).notifyHideControllerBar(0);
                imm.hideSoftInputFromWindow(mFullScreenSendCommentHelper.mContentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else {
            VDToastUtil.showShortToast(R.string.chat_record_error);
        }
        // Except on that early return, the level view resets and the video volume is restored for
        // both success and error.
        mRecordSoundView.initState();
        setVideoVolume(1f);
    }

    @Override
    public void levelMeterChanged(float levelMeter) {
        // The meter value is scaled by 7 and truncated; 0.5 gives 3.
        int db = (int)(levelMeter * 7);
        VDLog.i("sound_record", "levelMeter = " + levelMeter + " , db = " + db);
        mRecordSoundView.setLevel(db);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops at the bottom of a non-empty list, with no load already running,
        // another chat page is requested.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            //滚动到底部时
            if (mChatMsgList != null && mIsLastRow && mChatMsgList.size() > 0 && !mIsLoadingComments) {
                //加载更多聊天信息
                mIsLoadingComments = true;
                requestChatList();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Reaching the first chat row shows the held messages. The last-row flag is true only when
        // the final item is visible.
        if (firstVisibleItem == mChatMsgAdapter.getFirstChatItem() && mNewChatMsgList.size() > 0) {
            mNewMsgTipView.setVisibility(View.GONE);
            updateChatListUIFromNew(mNewChatMsgList);
        }
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
            mIsLastRow = true;
        } else {
            mIsLastRow = false;
        }
    }

    public ArrayList<String> getdata(int start) {
        // Returns ten strings, start to start+9, each number followed by a double quote: start 3
        // gives 3" to 12".
        ArrayList<String> data = new ArrayList<String>();
        for (int i = start; i < start + 10; i++) {
            data.add(i + "\"");
        }
        return data;
    }

    @SuppressWarnings("deprecation")
    public class LiveReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            VDLog.i("live_detail","onReceive --> ");
            if(intent != null ) {
                if("live_static_data_broadcast".equalsIgnoreCase(intent.getAction())) {
                    mLiveStaticData = (LiveStaticDataModel) intent.getSerializableExtra("LiveStaticDataModel");
                } else if("live_dynamic_data_broadcast".equalsIgnoreCase(intent.getAction())){
                    mLiveDynamicData = (LiveDynamicDataModel) intent.getSerializableExtra("LiveListData");
                    addDynamicLiveInfo(mLiveDynamicData);
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.what;
            if (event == EVENT_SET_ORIENTATION) {
                int arg1 = msg.arg1;
                LiveDetailsActivity.this
                        .setRequestedOrientation(mOriginalOrientation);
            }
        }
    };

    private UserInfoModel mUserInfo;
    private VDVideoListInfo mVideoListInfo;
    /**
     * The chat page size is sent with polls and sends; recordings must last 1–30 rounded seconds.
     */
    private static final int CHAT_PAGE_SIZE = 20;
    private static final int CHAT_RECORD_MIN_TIME = 1;
    private static final int CHAT_RECORD_MAX_TIME = 30;
    /**
     * Status strings in chat replies: 1 means the send succeeded, -5 means the user is not logged
     * in or the token has expired.
     */
    private static final String LIVE_CHAT_SEND_SUCCESS = "1";
    private static final String LIVE_USER_NO_LOGIN = "-5"; // 未登录或token过期
    private static final int CHAT_MAX_TEXT_SIZE = 20;
    private static final int CHAT_MAX_LIST_SIZE = 100;
    /**
     * Server chat cursor; it starts at 0 and is replaced by each non-empty seq from a reply.
     */
    private String mSeq = "0";
    private File mRecordFile;
    private Intent mNewIntent;

    /**
     * Logging names indexed by share type.
     */
    private String[] shareTypes = {"weibo", "wxq", "wxf", "qzone", "qq", ""};


    /**
     * Request ids of the voice upload steps, the address request and the file upload, matched in
     * onRequestSuccess and onRequestFail.
     */
    private long mUploadFileId;
    private long mRequestUploadMsgId;
    /**
     * Length in seconds of the last accepted recording, sent with the voice url.
     */
    private long mVoiceDuration;
    private File mRecordFileDir;


    /**
     * Polls chat when the network is up; the next poll is scheduled by the reply handling. When
     * offline it retries after 1.5 s.
     */
    private Runnable mRequestChatListRunnable = new Runnable() {
        @Override
        public void run() {
            if(VDNetworkUtil.isNetworkConnected(LiveDetailsActivity.this)) {
                requestChatList();
            } else {
                mHandler.postDelayed(this,DEFAULT_REQUEST_CHAT_LIST_INTERVAL);
            }
        }
    };

    private BroadcastReceiver mReleaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Releasing here leaves mVDVideoView null, so later lifecycle calls skip the player.
            releaseVideoView();
        }
    };
    private void addStaticLiveInfo(LiveStaticDataModel liveStaticData) {
        // Runs only while a positive id still awaits its entry. Platform ids match true_live_id
        // and others live_id. The first match is adopted, builds the views if none exist yet,
        // merges dynamic data already received and ends the search.
        VDLog.d(TAG,"addStaticLiveInfo mLiveId mLivePlatFormId mIsNeedManualRequestLiveInfo "+mLiveId+" | "+mIsNeedManualRequestLiveInfo);
        if(mLiveId > 0 && this.mIsNeedManualRequestLiveInfo){
            if(liveStaticData != null && liveStaticData.getData()!=null) {
                List<LiveVideoData> infos = liveStaticData.getData();
                boolean hasMatch = false;
                boolean firstInit = false;
                for (LiveVideoData info:infos) {
                    VDLog.d(TAG,"addStaticLiveInfo info.live_id true_live_id"+info.live_id+" | "+info.true_live_id);
                    if(mIsPlatformLiveId) {
                        if(mLiveId == info.true_live_id) {
                            hasMatch = true;
                        }
                    } else {
                        if(mLiveId == info.live_id) {
                            hasMatch = true;
                        }
                    }
                    if(hasMatch) {
                        firstInit = (mLiveInfo == null) ;
                        mLiveInfo = info;
                        VDLog.d(TAG,"addStaticLiveInfo mLiveInfo "+mLiveInfo);
                        if(firstInit) {
                            initView();
                        }
                        LogEventsManager.logLiveDetailEvent(String.valueOf(mLiveInfo.live_id));
                        if(this.mLiveDynamicData != null) {
                            addDynamicLiveInfo(mLiveDynamicData);
                        }
                        this.mIsNeedManualRequestLiveInfo = false;
                        break;
                    }
                }
            }
            // No data object after the search means the broadcast was not found, and the user is
            // told the video is no longer valid.
            if(mLiveInfo == null) {
                VDToastUtil.showShortToast("当前视频失效");
            }
        }
    }
    private void addDynamicLiveInfo(LiveDynamicDataModel liveDynamicData) {
        // Dynamic fields are merged only once mLiveInfo exists. A time that fails to parse stays
        // 0, which onLiveInfoComplete ignores.
        VDLog.d(TAG,"addDynamicLiveInfo mLiveInfo "+mLiveInfo);
        if(mLiveInfo != null){
            mLiveInfo = LiveUtil.combineOne(mLiveInfo,liveDynamicData);
            long time = 0L;
            try {
                time = DateUtil.getTheDate(liveDynamicData.time,"yyyy-MM-dd HH:mm:ss").getTime();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            onLiveInfoComplete(mLiveInfo, time);
        }
    }

    /**
     * Cleared after the first static match, so later static replies are ignored.
     */
    private boolean mIsNeedManualRequestLiveInfo = false;
    /**
     * Requests live info and reposts itself every mLoadLiveInfoInterval, reading the interval
     * again each time so tier changes take effect; liveFinish and onPause remove it.
     */
    private Runnable mRequestLivingInfoRunnable = new Runnable() {
        @Override
        public void run() {
            requestLiveinfo();
            mHandler.postDelayed(this, mLoadLiveInfoInterval);
        }
    };
    /**
     * Server time in ms from the last dynamic reply or the failure fallback; it is the clock the
     * countdown and live start are measured against.
     */
    private long mSystemtime;
    private boolean mIsPlatformLiveId = false; //针对传递living_id为平台id时处理


    /**
     * Moves the focused dot from the previous page to the selected page.
     */
    private class EmotionPageChangeListener extends SimpleOnPageChangeListener {
        private int mCurEmotionPage;
        LinearLayout mEmotionPageDotLayout;

        public EmotionPageChangeListener(LinearLayout emotionPageDotLayout) {
            mEmotionPageDotLayout = emotionPageDotLayout;
        }

        @Override
        public void onPageSelected(int position) {
            if (mCurEmotionPage != position) {
                ImageView imageView = (ImageView) mEmotionPageDotLayout.getChildAt(mCurEmotionPage);
                imageView.setImageResource(R.drawable.channel_dot);
                imageView = (ImageView) mEmotionPageDotLayout.getChildAt(position);
                imageView.setImageResource(R.drawable.channel_dot_focused);
            }
            mCurEmotionPage = position;
        }
    }

    /**
     * Redraws the countdown every tick. On finish it starts the broadcast the same way
     * updateLiveStatus does: it hides the countdown and poster, sets mSetLiveStarted, opens the
     * player and unlocks rotation.
     */
    class LiveCountDownTimer extends CountDownTimer {

        public LiveCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            updateCountDownView(millisUntilFinished);

        }

        @Override
        public void onFinish() {
            mVideoBottomLayout.setVisibility(View.GONE);
            VDToastUtil.showShortToast("直播开始了！");
            mSetLiveStarted = true;
            mVideoPic.setVisibility(View.GONE);
            liveStart();
            LiveDetailsActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);


        }
    }

}
