/*
 * Runs the screen for one live broadcast: a player, a header with details or a two-team score and
 * like bar, a chat list with text, emotion and voice input, danmaku over the landscape player, and
 * a share drawer. The live item comes from the intent or is found by id in the static data
 * response. Dynamic data is polled by mRequestLivingInfoRunnable at an interval that shrinks as
 * start time nears; it is merged in and drives updateLiveStatus, which moves between countdown,
 * playback and finished states. Chat is polled by mRequestChatListRunnable with mLastMid as
 * cursor, and new messages are de-duplicated and prepended to a list capped at 100. Voice sending
 * runs record, fetch upload URL, upload, then post, each step matched in onRequestSuccess. All
 * polling runs on mHandler, so onPause clears it and onResume re-arms it.
 */
package com.sina.sinavideo.logic.live.ui;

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
import android.view.animation.Animation.AnimationListener;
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
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.sina.sinavideo.logic.account.AccountReceiver.AccountReceiverListener;
import com.sina.sinavideo.logic.account.model.UserInfoModel;
import com.sina.sinavideo.logic.live.V2LiveChatMsgAdapter;
import com.sina.sinavideo.logic.live.V2LiveChatMsgAdapter.AudioCallback;
import com.sina.sinavideo.logic.live.emotion.Emotion;
import com.sina.sinavideo.logic.live.emotion.EmotionAdapter;
import com.sina.sinavideo.logic.live.emotion.EmotionPageAdapter;
import com.sina.sinavideo.logic.live.model.LiveChatMsgModel;
import com.sina.sinavideo.logic.live.model.LiveSportScore;
import com.sina.sinavideo.logic.live.model.LiveSubscribeModel;
import com.sina.sinavideo.logic.live.model.LiveUploadMsg;
import com.sina.sinavideo.logic.live.model.LiveUploadMsgModel;
import com.sina.sinavideo.logic.live.model.V2LiveChatMsg;
import com.sina.sinavideo.logic.live.model.V2LiveChatMsgModel;
import com.sina.sinavideo.logic.live.model.V2LiveChatMsgSendModel;
import com.sina.sinavideo.logic.picked.model.CompetitionData;
import com.sina.sinavideo.logic.picked.model.LiveConstant;
import com.sina.sinavideo.logic.picked.model.LiveDynamicDataModel;
import com.sina.sinavideo.logic.picked.model.LiveStaticDataModel;
import com.sina.sinavideo.logic.picked.model.LiveVideoData;
import com.sina.sinavideo.logic.share.VideoShare;
import com.sina.sinavideo.request.VDRequestCenter;
import com.sina.sinavideo.sdk.VDVideoExtListeners.OnVDPlayerTypeSwitchListener;
import com.sina.sinavideo.sdk.VDVideoExtListeners.OnVDVideoPlayerChangeListener;
import com.sina.sinavideo.sdk.VDVideoView;
import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.sdk.VDVideoViewListeners.OnScreenOrientationSwitchListener;
import com.sina.sinavideo.sdk.VDVideoViewListeners.OnShowHideControllerListener;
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
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is itself the listener for clicks, long clicks, touches, text changes, list
 * scrolling, emotion grid clicks, recorder callbacks, mobile-network prompts, player switches and
 * danmaku bitmap lookups. Many views therefore lead back to the single onClick, onTouch and
 * onTextChanged below, which tell their sources apart by view id or by mIsFull.
 */
public class V2LiveDetailsActivity extends BaseActivity implements OnClickListener,
        OnLongClickListener, TextWatcher,
        VDAudioRecorderDelegate, OnTouchListener, MobileForbiddenListener, OnScrollListener,
        OnItemClickListener, BitmapFetcher, OnVDPlayerTypeSwitchListener, OnVDVideoPlayerChangeListener {

    public final static String TAG = V2LiveDetailsActivity.class.getSimpleName();

    //增加的直播相关
    public final static String EXTRA_LIVING = "extra.living";
    /**
     * Along with EXTRA_LIVING above, these are the intent keys read in onCreate and onNewIntent.
     * EXTRA_LIVING carries a serialized LiveVideoData, EXTRA_LIVING_TIME a server time string in
     * yyyy-MM-dd HH:mm:ss, and the two VID keys carry int ids.
     */
    public final static String EXTRA_LIVINGINFO = "extra.livinginfo";
    public final static String EXTRA_LIVING_TIME = "extra.living.time";
    public final static String EXTRA_LIVING_VID = "extra.living.vid";
    public final static String EXTRA_PLATFORM_LIVING_VID = "extra.platform.living.vid";

    /**
     * Seconds left in the current recording. recorderBegin resets it to 30 and timeOutAction
     * lowers it once a second; at 5 the level view is told time is nearly up, and at 0 the
     * countdown stops re-posting.
     */
    private int timeOut = 30;

    private static final long COUNT_DOWN_INTERVAL = 1000L;
    /**
     * Input limit in width units. limitMsgLength counts a Chinese character as 1 and any other
     * char as 0.5, so 20 allows 20 Chinese characters or 40 others.
     */
    private static final int CHAT_MAX_TEXT_SIZE = 20;
    private static final int CHAT_PAGE_SIZE = 20;
    /**
     * Upper bound on mV2ChatMsgList. Each prepend cuts entries from index 100 onward, which drops
     * the oldest messages at the tail.
     */
    private static final int CHAT_MAX_LIST_SIZE = 100;
    /**
     * Accepted voice length in whole seconds, after the rounding in recorderCompleted. The max is
     * also handed to the recorder as its own limit in startRecording.
     */
    private static final int CHAT_RECORD_MIN_TIME = 1;
    private static final int CHAT_RECORD_MAX_TIME = 30;
    /**
     * Handler message that restores mOriginalOrientation one second after onConfigurationChanged
     * has forced portrait for a broadcast that isn't live.
     */
    private static final int EVENT_SET_ORIENTATION = 10;
    //轮询间隔相关
    private static final int LOAD_LIVINGINFO_INTERVAL_DEFAULT = 1 * 60 * 1000;
    /**
     * Delay between live-info polls. It starts at the one-minute default, and updateLiveStatus
     * lowers it to 40, 30 or 10 seconds as the start time gets close. The runnable reads it each
     * round.
     */
    private int mLoadLiveInfoInterval = LOAD_LIVINGINFO_INTERVAL_DEFAULT;
    public static int index = 0;
    private LayoutInflater mInflater;
    /**
     * Kept apart from mHandler so the recording countdown can be cleared without touching the
     * polling runnables, and onPause's clear of mHandler doesn't stop it.
     */
    private Handler mRecordSoundHandler;

    private VDVideoView mVDVideoView = null;

    private VDAudioRecorderManager mRecorder;
    /**
     * Cache folder for voice notes and the file of the current one. startRecording makes a new
     * .ogg file named by the current millis, and the voice flow uploads it once the upload URL
     * arrives.
     */
    private File mRecordFileDir;
    private File mRecordFile;
    private AudioCommentLayout mAudioCommentLayout;

    /**
     * Copy of the player's full-screen flag, refreshed on each orientation change. Shared handlers
     * use it to pick between the portrait input and emotion panel and their full-screen twins.
     */
    private boolean mIsFull = false;
    /**
     * Set from the category in initLiveInfoView. updateLiveLikeProgress does nothing unless it is
     * true.
     */
    private boolean mIsSport = false;
    /**
     * Guards liveStart so repeated status polls don't reopen the player once playback began; it is
     * also passed on when sharing.
     */
    private boolean mSetLiveStarted = false;
    /**
     * The portrait emotion pager is built lazily on its first opening.
     */
    private boolean isEmotionInit;
    /**
     * mIsLongClicked tells a real hold from a short tap when the record button is released.
     * mRecordComplete stops onTouch from stopping a recorder that has already finished.
     */
    private boolean mIsLongClicked;
    private boolean mRecordComplete;
    private boolean mIsFirstIn = true;

    //诊断
    private long mSendChatMsgId;
    /**
     * Start and end stamps of the latest chat request, used to estimate network delay when placing
     * danmaku on the timeline.
     */
    private long mRequestChatListStartTime;
    private long mRequestChatListEndTime;
    /**
     * Local clock minus server clock in ms, set when live info arrives; updateDanmakus logs it.
     */
    private long deltaTime;

    private EmotionUtils mEmotionUtils;

    //view
    private ViewGroup mHeaderView;
    private ViewGroup mFooterView;
    //header info
    private ViewGroup mHeaderInfoLayout;
    private TextView mLiveInfoDesc;
    private TextView mLiveInfoTitle;
    private ImageView mExpandArrow;
    private ViewGroup mHeaderDetailsInfoLayout;
    private ViewGroup mHeaderDetailsSportLayout;
    private ViewGroup mCurHeaderDetailsLayout;
    private TextView mPeopleText;
    private TextView mPeopleNum;
    //sport
    private TextView mGameSchedule;
    private TextView mLeftTeamName;
    private TextView mRightTeamName;
    private TextView mLeftTeamScore;
    private TextView mRightTeamScore;
    private TextView mVStext;
    private ViewGroup mScoreShowLayout;
    private ImageView mLeftTeamLogo;
    private ImageView mRightTeamLogo;
    private ViewGroup mLeftTeamLikeLayout;
    private ViewGroup mRightTeamLikeLayout;
    private AnimationSet mLeftAnimationSet;
    private AnimationSet mRightAnimationSet;
    private ScaleAnimation mZoomInAnimation;
    private ScaleAnimation mZoomOutAnimation;
    private RotateAnimation mLeftRotateInAnimation;
    private RotateAnimation mLeftRotateOutAnimation;
    private RotateAnimation mRightRotateInAnimation;
    private RotateAnimation mRightRotateOutAnimation;
    private ImageView mLeftTeamLikeBtn;
    private TextView mLeftTeamLikedText;
    private View mLeftTeamLikeProgress;
    private ImageView mRightTeamLikeBtn;
    private TextView mRightTeamLikeText;
    private View mRightTeamLikeProgress;
    /**
     * Which teams this device has liked for this broadcast, saved per live id. A left like adds 1
     * and a right like adds 2, so 0 is none, 1 left, 2 right and 3 both.
     */
    private int mTeamLikedLocal;
    /**
     * Like counts shown in the bar. parseTeamLikeNum keeps these when the server reports zero for
     * a team.
     */
    private int mTeam1LikedNum;
    private int mTeam2LikedNum;
    //video
    private TextView mLiveFinishTip;
    private ViewGroup mVideoBottomLayout;
    private ImageView mVideoPic;
    private ViewGroup mCountdownHMSlayout;
    private TextView mHourView;
    private TextView mMinuteView;
    private TextView mSecondView;
    private ViewGroup mCountDownDayLayout;
    private TextView mDayView;
    private ImageView mSubscribeBtn;
    //chat view
    private PinnedHeaderListView mChatListView;
    private V2LiveChatMsgAdapter mV2ChatMsgAdapter;
    /**
     * Rows shown by the chat adapter, newest first, never longer than CHAT_MAX_LIST_SIZE after a
     * prepend.
     */
    private List<V2LiveChatMsg> mV2ChatMsgList = new ArrayList<V2LiveChatMsg>();
    /**
     * Messages that arrived while the user was scrolled away from the top. They are held here
     * until the user scrolls back to the first chat row or taps the new-message tip.
     */
    private List<V2LiveChatMsg> mV2NewChatMsgList = new ArrayList<V2LiveChatMsg>();
    /**
     * Local copy of the text being sent, built before the request. It is shown in the list as soon
     * as the send succeeds, without waiting for the next poll.
     */
    private V2LiveChatMsg mV2TempChatMsg;
    /**
     * The user's own message last shown locally. On the next poll, the first server message with
     * the same uid is dropped so it isn't listed twice.
     */
    private V2LiveChatMsg tmpLiveChatMsg;
    /**
     * Mid of the newest message seen so far. It is sent as the cursor in requestChatList and is
     * updated from the head of every non-empty batch.
     */
    private String mLastMid = "";
    private List<V2LiveChatMsg> tmpList;
    private SinaDanmaku mSinaDanmaku;
    /**
     * Chat poll delay in ms. It is 1500 until the first chat response received while resumed sets
     * it to 30 seconds. It is also the window that one poll's danmaku are spread over.
     */
    private  int mRequestChatListInterval = 1500;
    //bottom control
    private ViewGroup mBottomControlContainer;
    private ViewGroup mTextInputLayout;
    private View mSwitchVoiceBtn;
    private EditText mChatMsgInput;
    private View mSendMsgBtn;
    private View mShareBtn1;
    private View mShareBtn2;
    private View mShowEmotion;
    private View mShowKeyboard;
    private ViewGroup mEmotionLayout;
    private ViewGroup mSoundRecordLayout;
    private TextView mChatSoundRecordBtn;
    private View mSwitchTextBtn;
    private InputMethodManager imm;
    private ProgressBar mSendVoiceProgress;
    //full screen
    private AnimateView mFullScreenAudioTransView;
    private AudioAdapter mFullScreenAudioadapter;
    private ShareLayout mShareLayoutHelper;
    private SendCommentHelper mFullScreenSendCommentHelper;
    private VDVideoSendCommentButton mVDVideoSendCommentButton;
    private DanmuSharedPreferencesUtil mDanmuUtil;

    /**
     * Target state of the share drawer, read by mShareAnimationListener when the slide ends.
     */
    private boolean mIsShareOpen;
    /**
     * Blocks a second scroll-triggered chat request while one is in flight; onChatListComplete
     * clears it.
     */
    private boolean mIsLoadingComments;
    private View mFullScreenSoundRecordViewLayout;
    private RecordSoundLevelView mRecordSoundView;
    private OnClickListener mFullScreenShareOnClickListener;
    private FullScreenAudioPlayerHelper mFullScreenAudioPlayerHelper;

    /**
     * True from the upload-URL request until the voice chain ends or fails. While it is set,
     * long-pressing the record button doesn't start a new recording.
     */
    private boolean mIsSendingChatVoice;
    private long mRecordStartTime;
    /**
     * Request id of the file upload; onRequestSuccess and onRequestFail match responses to it by
     * id.
     */
    private long mUploadFileId;
    private String mShareUrl;
    //share
    private View mShareMask;
    private ViewGroup mShareSlidingDrawer;
    private View mShareCancel;
    private Animation mShareOpenAnimation;
    private Animation mShareCloseAnimation;
    /**
     * A later launch saved by onNewIntent. onDestroy starts it, so a different broadcast replaces
     * this screen with a fresh instance.
     */
    private Intent mNewIntent = null;
    //requestId
    private long mRequestUploadMsgId;
    private VDVideoListInfo mVideoListInfo;
    /**
     * The broadcast shown. It is null until it comes from the intent or a matching static-data
     * entry, and each dynamic update replaces it with merged data. Most UI paths assume it is set
     * once initView has run.
     */
    private LiveVideoData mLiveInfo;
    /**
     * Server time string from the intent or the first dynamic response. It is the clock fallback
     * when static data fails, and it is passed to LiveUtil.subscribe.
     */
    private String mServerTime;
    private SsoHandler mSsoHandler;
    private UserInfoModel mUserInfo;
    /**
     * Saved from the controller in onPause.
     */
    private boolean mIsPlaying = true;

    /**
     * 当前页是否是最后一个item
     */
    private boolean mIsLastRow = false;

    /**
     * Created and registered in doInit, unregistered in onDestroy.
     */
    private BroadcastReceiver mLiveReceiver;

    @Override
    public int getContentView() {
        return R.layout.live_details_main;
    }

    /**
     * Ties the resolution list to its button. The player and DLNA text labels go through onClick,
     * which presses the real buttons for them.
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
     * Listens for static and dynamic live-data broadcasts. Passing LIVE_DATA_PERMISSION means only
     * senders holding that permission are delivered.
     */
    @Override
    public void doInit() {
        mLiveReceiver = new LiveReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("live_static_data_broadcast");
        filter.addAction("live_dynamic_data_broadcast");
        registerReceiver(mLiveReceiver, filter, LiveConstant.LIVE_DATA_PERMISSION, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VDLog.d(TAG, "onCreate()");
        mInflater = LayoutInflater.from(this);
        Intent intent = getIntent();
        // The model and the server time come straight from the intent. The ids default to 0 when
        // absent.
        mLiveInfo = (LiveVideoData) intent.getSerializableExtra(EXTRA_LIVING);
        mServerTime = intent.getStringExtra(EXTRA_LIVING_TIME);
        mLiveId = intent.getIntExtra(EXTRA_LIVING_VID, 0);
        mPlatformLiveId = intent.getIntExtra(EXTRA_PLATFORM_LIVING_VID, 0);

        // An intent model wins over the plain VID extra.
        if(mLiveInfo != null) {
            mLiveId = mLiveInfo.live_id;
        }
        // With no model and no positive id there is nothing to show. finish() only schedules
        // closing, so the rest of onCreate still runs.
        if(mLiveInfo == null && mLiveId <=0 && mPlatformLiveId <=0) {
            VDToastUtil.showLongToast("参数非法！");
            finish();
        }
        VDLog.d(TAG,"onCreate mLiveId mLivePlatFormId " + mLiveId + " | " + mPlatformLiveId);
        // A platform id given alone is stored in mLiveId and flagged, so addStaticLiveInfo matches
        // it against true_live_id instead of live_id. Example: only EXTRA_PLATFORM_LIVING_VID =
        // 123 gives mLiveId 123 and mIsPlatformLiveId true.
        if(mLiveId <= 0 && mPlatformLiveId > 0) {
            mLiveId = mPlatformLiveId;//统一逻辑先用liveid
            mIsPlatformLiveId = true;
        }

        // Any positive id fetches static and dynamic data at once. addStaticLiveInfo clears the
        // flag when it finds the matching entry.
        if(mLiveId > 0) {
            mIsNeedManualRequestLiveInfo = true;
            requestLiveinfo();
        }

        // The share link falls back to the play URL when share_url is empty; onLiveInfoComplete
        // repeats this on every update.
        if (mLiveInfo != null) {
            mShareUrl = mLiveInfo.share_url;
            if (TextUtils.isEmpty(mShareUrl)) {
                mShareUrl = mLiveInfo.url;
            }
        }

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mRecordSoundHandler = new Handler();
        mRecorder = new VDAudioRecorderManager();
        mUserInfo = AccountManager.getInstance().getUserInfo();
        // The activity receives recorderBegin, recorderCompleted and levelMeterChanged.
        mRecorder.delegate = this;
        mRecordFileDir = ChatRoomUtil.getCacheDir(this);

        mEmotionUtils = EmotionUtils.getInstance();
        mEmotionUtils.initEmotion(this);
        mNetChangeDialog = new NetChangeDialog(this,
                VDVideoViewController.getInstance(this));
        mNetChangeDialog.registerListener();
        mNetChangeDialog.setMobileForbiddenListener(this);
        // initPlayer has to come before initView. The views built there use mVideoController,
        // mAudioCommentLayout and mBottomControlContainer, which initPlayer sets.
        initPlayer();
        // Without a model the content views wait for addStaticLiveInfo, which calls initView on
        // its first match.
        if (mLiveInfo != null) {
            initView();
        }
        // The like animations are built for every broadcast but only started from the two like
        // clicks.
        initLeftAnimation();
        initRightAnimation();
        // Passing this as the BitmapFetcher lets danmaku draw avatars through getBitmapByUrl.
        mSinaDanmaku = new SinaDanmaku(this, null, this, null);
        mAccountReceiver = new AccountReceiver(mAccountListener);
        AccountManager.getInstance().registerReceiver(mAccountReceiver);
        // Lets another screen force this player to be released, through a local broadcast.
        registReleaseVideoViewRecieiver();
        ActivityStateUtils.getInstance().setLiveDetailsActivityExist(true);
        if(mLiveId > 0) {
            LogEventsManager.logLiveDetailEvent(String.valueOf(mLiveId));
        }
    }

    private void initPlayer() {
        ViewGroup full_container = (ViewGroup) findViewById(R.id.video_info_full_player);
        // The empty listener consumes clicks on the bottom bar so they don't fall through to views
        // beneath it.
        findViewById(R.id.container_bottom).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //拦截底部操作栏点击事件
            }
        });
        mVDVideoView = (VDVideoView) findViewById(R.id.vv1);

        // Before the broadcast is live, lock portrait and, once the view has been laid out, tell
        // the player it isn't full screen.
        if (mLiveInfo == null || mLiveInfo.live_status != LiveConstant.LIVE_STATUS_LIVING) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mVDVideoView.post(new Runnable() {

                @Override
                public void run() {
                    mVDVideoView.setIsFullScreen(false);
                }
            });
        }
        mVDVideoView.setVDVideoViewContainer((ViewGroup) mVDVideoView.getParent());
        mVDVideoView.setPlayerChangeListener(this);
        mVDVideoView.setExternalFullContainer(full_container);
        mVideoController = VDVideoViewController.getInstance(V2LiveDetailsActivity.this);
        mVDVideoDanmuButton = (VDVideoDanmuButton) findViewById(R.id.btn_danmu);
        mAudioCommentLayout = (AudioCommentLayout) findViewById(R.id.audio_comment_layout);
        mBottomControlContainer = (ViewGroup) mVDVideoView.findViewById(R.id.container_bottom);
        mAudioCommentLayout.setBottomControlContainer(mBottomControlContainer);
        VDVideoViewController.getInstance(V2LiveDetailsActivity.this).getExtListener()
                .setOnVDPlayerTypeSwitchListener(this);
        mVideoHelperManager = new VideoHelperManager(mVideoController, this);
        mVideoHelperManager.setMobileForbiddenListener(this);
        mVideoController.addOnShowHideControllerListener(new OnShowHideControllerListener() {

            @Override
            public void showControllerBar(boolean isDelayAction) {

            }

            @Override
            public void onPreShow() {

            }

            // A share layout left open is hidden together with the controller bar.
            @Override
            public void onPreHide() {
                // 控制栏隐藏时隐藏分享layout
                if (mShareLayoutHelper != null
                        && mShareLayoutHelper.getVisibility() == View.VISIBLE) {
                    mShareLayoutHelper.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPostShow() {
            }

            // After the bar hides, close the full-screen keyboard and emotion panel, which sit on
            // the bar.
            @Override
            public void onPostHide() {
                if (mFullScreenSendCommentHelper != null) {
                    imm.hideSoftInputFromWindow(mFullScreenSendCommentHelper.mContentInput.getWindowToken(), 0);
                    mFullScreenSendCommentHelper.hideFullScreenEmotionLayout();
                }

                if (mShareLayoutHelper != null
                        && mShareLayoutHelper.getVisibility() == View.VISIBLE) {
                    mShareLayoutHelper.setVisibility(View.GONE);
                }
            }

            @Override
            public void hideControllerBar(long delayMillis) {

            }

            @Override
            public void doNotHideControllerBar() {

            }
        });
        // In portrait, danmaku are hidden and cleared. In landscape they show only when the user's
        // saved danmaku switch is on.
        mVideoController.addOnScreenOrientationSwitchListener(new OnScreenOrientationSwitchListener() {

            @Override
            public void onScreenOrientationSwitch(boolean isLandscape) {
                if(!isLandscape){
                    mSinaDanmaku.hideAndClear();
                }else {
                    boolean isDanmuOpened = mDanmuUtil.danmuIsOpen();
                    if(isDanmuOpened) {
                        mSinaDanmaku.show();
                    }
                }

            }
        });

    }
    /**
     * Called from every onResume. The danmu switch then opens or closes the audio-comment strip
     * and the danmaku together and logs the choice. It needs initView to have run, since the
     * handler touches mFullScreenAudioTransView.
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
        // For a broadcast that isn't live, rotation is undone: portrait now, and
        // mOriginalOrientation restored by EVENT_SET_ORIENTATION a second later. A pending restore
        // is removed first, so only the latest one runs.
        if (mLiveInfo != null && mLiveInfo.live_status != LiveConstant.LIVE_STATUS_LIVING) {
            mOriginalOrientation = getRequestedOrientation();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mHandler.removeMessages(EVENT_SET_ORIENTATION);
            mHandler.sendEmptyMessageDelayed(EVENT_SET_ORIENTATION, 1000);
            // A finished broadcast is torn down again here.
            if(mLiveInfo.live_status == LiveConstant.LIVE_STATUS_FINISHED) {
                liveFinish();
            }
        } else {
            // Otherwise the player follows the new orientation, and mIsFull is re-read from the
            // full-mode controller, which the rest of the screen checks.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mVDVideoView.setIsFullScreen(true);
                VDLog.d("VDVideoFullModeData", "onConfigurationChanged---横屏");
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mVDVideoView.setIsFullScreen(false);
                VDLog.d("VDVideoFullModeData", "onConfigurationChanged---竖屏");
            }
            mIsFull = VDVideoFullModeController.getInstance().getIsFullScreen();
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if(imm != null) {
                    imm.hideSoftInputFromWindow(mChatMsgInput.getWindowToken(), 0);
                }
                // Landscape moves the danmaku view into the player's landscape container. The
                // container is emptied first, so re-adding the same view on a later rotation
                // doesn't meet it already attached there.
                mDanmakuParentView = (ViewGroup) mVDVideoView.findViewById(R.id.danmaku_parent_horizon);
                mDanmakuParentView.removeAllViews();
                mDanmakuParentView.addView(mSinaDanmaku.getView());
                // The audio-comment strip starts a second after the rotation when danmaku are on.
                if (mDanmuUtil.danmuIsOpen()) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAudioCommentLayout.showAudioComment();
                            mFullScreenAudioTransView.startFlipping();
                        }
                    }, 1000);
                } else {
                    mSinaDanmaku.hideAndClear();
                }
                // The draft is carried from the portrait field to the full-screen field with the
                // cursor at its end; the portrait branch copies it back the other way.
                mFullScreenSendCommentHelper.mContentInput.setText(mChatMsgInput.getText());
                mFullScreenSendCommentHelper.mContentInput.setSelection(mChatMsgInput.getText().length());
            } else {
                mAudioCommentLayout.hideAudioComment();
                mFullScreenAudioTransView.stopFlipping();
                mShareLayoutHelper.cancelShare();
                mFullScreenSendCommentHelper.hideFullScreenEmotionLayout();
                imm.hideSoftInputFromWindow(mChatMsgInput.getWindowToken(), 0);
                mChatMsgInput.setText(mFullScreenSendCommentHelper.mContentInput.getText());
                mChatMsgInput.setSelection(mChatMsgInput.getText().length());
            }
            // Voice playback stops on every orientation change while live.
            stopPlayVoice(null);
        }
    }

    /**
     * Builds a one-item live playlist from mLiveInfo and plays it after the mobile-network check;
     * declining finishes the activity. "Now" for the live time is mSystemtime, the server clock. A
     * bad start_time only skips setting the live time and source type.
     */
    private void liveStart() {
        VDLog.d(TAG,"直播vid:"+mLiveInfo.live_id+" ,直播title:"+mLiveInfo.name);
        VDVideoFullModeController.getInstance().releaseFullLock();
        mVideoListInfo = new VDVideoListInfo();
        VDVideoInfo video = new VDVideoInfo();
        video.mIsLive = true;
        video.mPlayUrl = mLiveInfo.url;
        video.mTitle = mLiveInfo.name;
        video.mVideoId = String.valueOf(mLiveInfo.live_id);
        video.mVMSProgram_id = String.valueOf(mLiveInfo.true_live_id);
        try {
            long systemCurrentTime = mSystemtime;
            long startRealTime = DateUtil.getTheDate(mLiveInfo.start_time, "yyyy-MM-dd HH:mm:ss").getTime();
            video.setLiveTime(systemCurrentTime, startRealTime);
            video.setSourceType(String.valueOf(mLiveInfo.source_type));
        } catch (Exception e) {
            VDLog.e(TAG,e.getMessage(), e);
        }
        mVideoListInfo.addVideoInfo(video);
        mVideoHelperManager.playVideoMobileCheck(video, new OnClickListener() {

            @Override
            public void onClick(View v) {
                mVDVideoView.open(V2LiveDetailsActivity.this, mVideoListInfo);
                mVDVideoView.play(0);
            }
        }, new OnClickListener() {

            @Override
            public void onClick(View v) {
                V2LiveDetailsActivity.this.finish();
            }
        });
    }

    /**
     * Final state. Both audio players are marked finished, the video view is taken out of its
     * parent and released, the poster and finished tip are shown, and live-info polling stops.
     */
    private void liveFinish() {
        VDToastUtil.showShortToast(R.string.live_finish);
        mV2ChatMsgAdapter.setLiveFinish(true);
        mFullScreenAudioPlayerHelper.setLiveFinish(true);
        mVideoHelperManager.notifyPlayEnd();
        if(mVDVideoView != null) {
            mVDVideoView.removeAllViews();
            mVDVideoView.setVisibility(View.GONE);
            if (mVDVideoView.getParent() != null)
                ((ViewGroup) mVDVideoView.getParent()).removeView(mVDVideoView);
            mVDVideoView.unRegisterSensorManager();
            mVDVideoView.release(false);
        }
        mVideoPic.setVisibility(View.VISIBLE);
        mLiveFinishTip.setVisibility(View.VISIBLE);
        mVideoBottomLayout.setVisibility(View.GONE);
        mHandler.removeCallbacks(mRequestLivingInfoRunnable);
    }

    /**
     * Builds every view that needs mLiveInfo, once, from onCreate or from the first static-data
     * match. Order matters: initTopView inflates mHeaderView, which initLiveInfoView and
     * initChatView use, and initFullScreenSoundCommentView creates mFullScreenSendCommentHelper.
     */
    private void initView() {
        initTopView();
        initLiveInfoView();
        initChatView();
        initShareView();
        initFullScreenShareLayout();
        initSoundRecordView();
        initFullScreenSoundCommentView();
        initFullScreenAudioCommentShowView();
    }

    private void initTopView() {
        mVideoPic = (ImageView)findViewById(R.id.video_pic);
        mLiveFinishTip = (TextView) findViewById(R.id.live_finish_tip);
        mVideoBottomLayout = (ViewGroup) findViewById(R.id.video_bottom_layout);
        mSubscribeBtn = (ImageView)mVideoBottomLayout.findViewById(R.id.subscribe);
        mCountdownHMSlayout = (ViewGroup)mVideoBottomLayout.findViewById(R.id.countdown_hms_layout);
        mHourView = (TextView)mVideoBottomLayout.findViewById(R.id.hour);
        mMinuteView = (TextView)mVideoBottomLayout.findViewById(R.id.minute);
        mSecondView = (TextView)mVideoBottomLayout.findViewById(R.id.second);
        mCountDownDayLayout = (ViewGroup)mVideoBottomLayout.findViewById(R.id.countdown_day_layout);
        mDayView = (TextView)mVideoBottomLayout.findViewById(R.id.day);
        mHeaderView = (ViewGroup) mInflater.inflate(R.layout.live_details_list_header, null);
        mPeopleText = (TextView)mHeaderView.findViewById(R.id.people_text);
        mPeopleNum = (TextView)mHeaderView.findViewById(R.id.people_num);
        // The poster switches to CENTER_CROP only once a bitmap arrives. Until then the layout's
        // own scale type applies.
        VDImageLoader.getInstance().displayImage(mVideoPic,mLiveInfo.detail_image_url,-1,-1,new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if(bitmap != null){
                    mVideoPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        mSubscribeBtn.setOnClickListener(this);
        // The button image follows the locally stored subscription.
        updateSubscribeStatus(mLiveInfo.live_id);
    }

    /**
     * Bounce for the left like button. AnimationSet(false) lets each child keep its own timing.
     * Scale grows 1.0 to 1.3 over 0–300 ms, then 1.3 to 0.8 over 300–450 ms, pivoting at the
     * bottom centre. Rotation tilts −30° over 0–100 ms, then +30° over 100–300 ms, around the
     * middle of the left edge.
     */
    private void initLeftAnimation() {
        mLeftAnimationSet = new AnimationSet(false);
        mZoomInAnimation= new ScaleAnimation(1.0f,1.3f,1.0f, 1.3f
                , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
        mZoomInAnimation.setDuration(300);
        mZoomOutAnimation = new ScaleAnimation(1.3f,0.8f,1.3f, 0.8f,Animation.RELATIVE_TO_SELF,
                0.5f,Animation.RELATIVE_TO_SELF, 1);
        mZoomOutAnimation.setDuration(150);
        mZoomOutAnimation.setStartOffset(300);
        mLeftRotateInAnimation = new RotateAnimation(0f, -30f,Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0.5f);
        mLeftRotateInAnimation.setDuration(100);
        mLeftRotateOutAnimation = new RotateAnimation(0f, 30f,Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0.5f);
        mLeftRotateOutAnimation.setDuration(200);
        mLeftRotateOutAnimation.setStartOffset(100);
        mLeftAnimationSet.addAnimation(mZoomInAnimation);
        mLeftAnimationSet.addAnimation(mZoomOutAnimation);
        mLeftAnimationSet.addAnimation(mLeftRotateInAnimation);
        mLeftAnimationSet.addAnimation(mLeftRotateOutAnimation);
    }

    /**
     * Mirror of the left bounce: the same scales, with the rotations reversed and pivoted on the
     * right edge. It reassigns mZoomInAnimation and mZoomOutAnimation, so those fields end up
     * holding the right set's instances while the left set keeps the ones it already added.
     */
    private void initRightAnimation() {
        mRightAnimationSet= new AnimationSet(false);
        mZoomInAnimation = new ScaleAnimation(1.0f,1.3f,1.0f, 1.3f,Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 1);
        mZoomInAnimation.setDuration(300);
        mZoomOutAnimation = new ScaleAnimation(1.3f,0.8f,1.3f, 0.8f,Animation.RELATIVE_TO_SELF,
                0.5f,Animation.RELATIVE_TO_SELF, 1);
        mZoomOutAnimation.setDuration(150);
        mZoomOutAnimation.setStartOffset(300);
        mRightRotateInAnimation = new RotateAnimation(0f, 30f,Animation.RELATIVE_TO_SELF,
                1f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRightRotateInAnimation.setDuration(100);
        mRightRotateOutAnimation = new RotateAnimation(0f, -30f,Animation.RELATIVE_TO_SELF,
                1f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRightRotateOutAnimation.setDuration(200);
        mRightRotateOutAnimation.setStartOffset(100);
        mRightAnimationSet.addAnimation(mZoomInAnimation);
        mRightAnimationSet.addAnimation(mZoomOutAnimation);
        mRightAnimationSet.addAnimation(mRightRotateInAnimation);
        mRightAnimationSet.addAnimation(mRightRotateOutAnimation);
    }

    private void updateLiveStatus(){
        // mSystemtime is the server time from the latest dynamic data, or the fallback set in
        // onRequestFail.
        long systemCurrentTime = mSystemtime;
        long startRealTime = 0;
        try {
            startRealTime = DateUtil.getTheDate(mLiveInfo.start_time, "yyyy-MM-dd HH:mm:ss").getTime();
        } catch (Exception e) {
            VDLog.e(TAG,e.getMessage(), e);
            // An unparsable start time leaves every state untouched.
            return;
        }
        long timeRemain = startRealTime - systemCurrentTime;
        VDLog.d(TAG,"timeRemain:"+timeRemain/1000);
        VDLog.d(TAG,DateUtil.splitDayHourMinuteSecond(timeRemain).toString());
        // Finished wins over everything else.
        if(mLiveInfo.live_status == LiveConstant.LIVE_STATUS_FINISHED) {
            liveFinish();
            return;
        }
        //已开始，或距开始不足1秒
        if(mLiveInfo.live_status == LiveConstant.LIVE_STATUS_LIVING || timeRemain <= 1000) {
            if(!mSetLiveStarted) {
                mSetLiveStarted = true;
                mVideoBottomLayout.setVisibility(View.GONE);
                mVideoPic.setVisibility(View.GONE);
                liveStart();
                if(mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            mLoadLiveInfoInterval = LOAD_LIVINGINFO_INTERVAL_DEFAULT;
            mPeopleText.setText(R.string.live_details_online_num);
            mPeopleNum.setText(mLiveInfo.online_count);
        }else {
            // Not started yet: keep the countdown bar visible and show the subscriber count.
            if(mVideoBottomLayout.getVisibility() == View.GONE) {
                mVideoBottomLayout.setVisibility(View.VISIBLE);
            }
            //2.构造新的
            if(mCountDownTimer == null || startRealTime != mStartTime) {
                mStartTime = startRealTime;
                //1.停止
                if(mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                updateCountDownView(timeRemain);
                mCountDownTimer = new LiveCountDownTimer(timeRemain, 1000L);
                mCountDownTimer.start();
            }
            mPeopleText.setText(R.string.live_details_subscribe_num);
            mPeopleNum.setText(String.valueOf(mLiveInfo.book_count));
            // Poll faster as the start nears. Example: 700000 ms remaining is 700 s, over 600 but
            // not over 900, so 40 s; 200 s remaining gives 10 s.
            long seconds = timeRemain/1000;
            if(seconds > 15*60) {
                mLoadLiveInfoInterval = LOAD_LIVINGINFO_INTERVAL_DEFAULT;
            }else if(seconds > 10*60) {
                mLoadLiveInfoInterval = 40*1000;
            }else if(seconds > 5*60) {
                mLoadLiveInfoInterval = 30*1000;
            }else {
                mLoadLiveInfoInterval = 10*1000;
            }
        }
        // Server like counts refresh the bar on every update.
        if(mLiveInfo.competition_data != null) {
            updateLiveLikeProgress(mLiveInfo.competition_data.red_like_count,mLiveInfo.competition_data.blue_like_count);
        }
    }

    private long mStartTime;//开始时间
    private LiveCountDownTimer mCountDownTimer;

    /**
     * Bar widths are layout weights of the two counts. Example: 30 and 10 give the left bar 3/4 of
     * the row. Both 0 become 1 and 1, so the bar splits evenly instead of collapsing.
     */
    private void updateLiveLikeProgress(int leftTeamLikeNum, int rightTeamLikeNum) {
        if(mIsSport) {
            mTeam1LikedNum = parseTeamLikeNum(mTeam1LikedNum,leftTeamLikeNum);
            mTeam2LikedNum = parseTeamLikeNum(mTeam2LikedNum,rightTeamLikeNum);
            mLeftTeamLikedText.setText("" + mTeam1LikedNum);
            mRightTeamLikeText.setText("" + mTeam2LikedNum);
            if(mTeam1LikedNum == 0 && mTeam2LikedNum ==0) {
                leftTeamLikeNum = 1;
                rightTeamLikeNum = 1;
            }else {
                leftTeamLikeNum = mTeam1LikedNum;
                rightTeamLikeNum  = mTeam2LikedNum;
            }
            mLeftTeamLikeProgress.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, leftTeamLikeNum));
            mRightTeamLikeProgress.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, rightTeamLikeNum));
        }
    }
    //更新服务器数据
    //如果本地点过赞
    private int parseTeamLikeNum(int localTeamNum,int serverTeamNum){
        // A zero from the server doesn't wipe a nonzero local count. Example: local 5 and server 0
        // keeps 5; local 5 and server 7 gives 7.
        if(serverTeamNum == 0 && localTeamNum != 0) {
            return localTeamNum;
        }
        return serverTeamNum;
    }

    /**
     * Redraws the countdown once per interval. onFinish runs the same start sequence as
     * updateLiveStatus and sets mSetLiveStarted, so a later poll doesn't start the player again.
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
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    private void initLiveInfoView() {
        mHeaderInfoLayout = (ViewGroup) mHeaderView.findViewById(R.id.header_info_layout);
        mExpandArrow = (ImageView) mHeaderInfoLayout.findViewById(R.id.expand_arrow);
        mHeaderDetailsInfoLayout = (ViewGroup) mHeaderView.findViewById(R.id.header_details_info_layout);
        mLiveInfoTitle = (TextView) mHeaderView.findViewById(R.id.live_info_title);
        mLiveInfoDesc = (TextView) mHeaderView.findViewById(R.id.live_info_desc);
        mHeaderDetailsSportLayout = (ViewGroup) mHeaderView.findViewById(R.id.header_details_sport_layout);
        //sport view
        mScoreShowLayout = (ViewGroup)mHeaderDetailsSportLayout.findViewById(R.id.score_show_layout);
        mGameSchedule = (TextView)mScoreShowLayout.findViewById(R.id.game_schedule);
        mLeftTeamScore = (TextView)mScoreShowLayout.findViewById(R.id.team1_score);
        mRightTeamScore = (TextView)mScoreShowLayout.findViewById(R.id.team2_score);
        mVStext = (TextView)mHeaderDetailsSportLayout.findViewById(R.id.vstext);
        mLeftTeamLogo = (ImageView)mHeaderDetailsSportLayout.findViewById(R.id.left_team_logo);
        mRightTeamLogo = (ImageView)mHeaderDetailsSportLayout.findViewById(R.id.right_team_logo);
        mLeftTeamName = (TextView)mHeaderDetailsSportLayout.findViewById(R.id.left_team_name);
        mRightTeamName = (TextView)mHeaderDetailsSportLayout.findViewById(R.id.right_team_name);
        mLeftTeamLikeLayout = (ViewGroup)mHeaderDetailsSportLayout.findViewById(R.id.left_team_like_layout);
        mRightTeamLikeLayout = (ViewGroup)mHeaderDetailsSportLayout.findViewById(R.id.right_team_like_layout);
        mLeftTeamLikeBtn = (ImageView)mHeaderDetailsSportLayout.findViewById(R.id.left_team_like);
        mLeftTeamLikedText = (TextView)mHeaderDetailsSportLayout.findViewById(R.id.left_team_like_num);
        mRightTeamLikeBtn = (ImageView)mHeaderDetailsSportLayout.findViewById(R.id.right_team_like);
        mRightTeamLikeText = (TextView)mHeaderDetailsSportLayout.findViewById(R.id.right_team_like_num);
        mLeftTeamLikeProgress = mHeaderDetailsSportLayout.findViewById(R.id.left_team_like_progress);
        mRightTeamLikeProgress = mHeaderDetailsSportLayout.findViewById(R.id.right_team_like_progress);

        // Sport broadcasts use the two-team layout; any other category uses the title and
        // description layout.
        mIsSport = (mLiveInfo.category == LiveConstant.LIVE_CATEGORY_SPORT);
        mCurHeaderDetailsLayout = mIsSport ? mHeaderDetailsSportLayout
                : mHeaderDetailsInfoLayout;

        // The details panel starts open before the broadcast is live and closed while it is live.
        showLiveDetailsInfo(false, mLiveInfo.live_status != LiveConstant.LIVE_STATUS_LIVING );
        mHeaderInfoLayout.setOnClickListener(this);
        if(mIsSport) {
            mTeamLikedLocal = LivingOperator.getLikedTeam(this,String.valueOf(mLiveInfo.live_id));
            // Each side already liked gets its filled icon and no click listener, so a team can be
            // liked once per device.
            if(mTeamLikedLocal <= 0) {
                mLeftTeamLikeLayout.setOnClickListener(this);
                mRightTeamLikeLayout.setOnClickListener(this);
            }else if(mTeamLikedLocal == 1) {
                mLeftTeamLikeBtn.setImageResource(R.drawable.live_details_left_liked);
                updateLiveLikeProgress(1,0);
                mRightTeamLikeLayout.setOnClickListener(this);
            }else if(mTeamLikedLocal == 2) {
                mRightTeamLikeBtn.setImageResource(R.drawable.live_details_right_liked);
                updateLiveLikeProgress(0,1);
                mLeftTeamLikeLayout.setOnClickListener(this);
            }else if(mTeamLikedLocal == 3) {
                mLeftTeamLikeBtn.setImageResource(R.drawable.live_details_left_liked);
                mRightTeamLikeBtn.setImageResource(R.drawable.live_details_right_liked);
                updateLiveLikeProgress(1,1);
            }
            CompetitionData sportScore = mLiveInfo.competition_data;
            if(sportScore != null) {
                VDImageLoader.getInstance().displayImage(mLeftTeamLogo, sportScore.red_logo_url, R.drawable.live_details_team_logo);
                VDImageLoader.getInstance().displayImage(mRightTeamLogo, sportScore.blue_logo_url, R.drawable.live_details_team_logo);
                mLeftTeamName.setText(sportScore.red_name);
                mRightTeamName.setText(sportScore.blue_name);
                mGameSchedule.setText(sportScore.competition_process);
                mLeftTeamScore.setText(""+sportScore.red_score);
                mRightTeamScore.setText(""+sportScore.blue_score);
            }
            // The score is shown only while live; before that the plain "vs" text takes its place.
            if(mLiveInfo.live_status == LiveConstant.LIVE_STATUS_LIVING) {
                mScoreShowLayout.setVisibility(View.VISIBLE);
                mVStext.setVisibility(View.GONE);
            }else {
                mScoreShowLayout.setVisibility(View.GONE);
                mVStext.setVisibility(View.VISIBLE);
            }
        } else {
            // Non-sport broadcasts only show the name and description.
            mLiveInfoTitle.setText(mLiveInfo.name);
            mLiveInfoDesc.setText(mLiveInfo.description);
        }
    }

    private void initChatView() {
        // The header and footer are added before setAdapter. The footer is removed once the first
        // messages arrive.
        mChatListView = (PinnedHeaderListView)findViewById(R.id.listview);
        mChatListView.addHeaderView(mHeaderView);
        mFooterView = (ViewGroup) mInflater.inflate(R.layout.live_details_chat_item_footer, null);
        mChatListView.addFooterView(mFooterView);
        mV2ChatMsgAdapter = new V2LiveChatMsgAdapter(this, mV2ChatMsgList,mVideoController);
        mChatListView.setAdapter(mV2ChatMsgAdapter);
        mChatListView.setOnScrollListener(this);
        mNewMsgTipView = findViewById(R.id.new_msg_tip);
        mNewMsgTipView.setOnClickListener(this);
        mSendVoiceProgress = (ProgressBar)findViewById(R.id.send_voice_progress);
        initChatBottomView();
    }

    /**
     * Binds the portrait bottom bar. The text and voice rows swap visibility, and all of their
     * buttons go through onClick.
     */
    private void initChatBottomView() {
        mTextInputLayout = (ViewGroup)findViewById(R.id.text_input_layout);
        mSwitchVoiceBtn = mTextInputLayout.findViewById(R.id.switch_voice_button);
        mChatMsgInput = (EditText)mTextInputLayout.findViewById(R.id.chat_msg_input);
        mSendMsgBtn  = mTextInputLayout.findViewById(R.id.send_msg_button);
        mShareBtn1 = mTextInputLayout.findViewById(R.id.share_button1);
        mShowEmotion = mTextInputLayout.findViewById(R.id.show_emotion);
        mShowKeyboard = mTextInputLayout.findViewById(R.id.show_keyboard);
        mEmotionLayout = (ViewGroup)findViewById(R.id.emotion_layout);
        mSoundRecordLayout = (ViewGroup)findViewById(R.id.sound_record_layout);
        mSwitchTextBtn = mSoundRecordLayout.findViewById(R.id.switch_text_button);
        mChatSoundRecordBtn = (TextView)mSoundRecordLayout.findViewById(R.id.chat_sound_record);
        mShareBtn2 = mSoundRecordLayout.findViewById(R.id.share_button2);
        mSwitchVoiceBtn.setOnClickListener(this);
        mChatMsgInput.setOnTouchListener(new EditTextTouchListener());
        mSendMsgBtn.setOnClickListener(this);
        mShareBtn1.setOnClickListener(this);
        mShowEmotion.setOnClickListener(this);
        mShowKeyboard.setOnClickListener(this);
        mSwitchTextBtn.setOnClickListener(this);
        mChatSoundRecordBtn.setOnClickListener(this);
        mChatSoundRecordBtn.setOnLongClickListener(this);
        mChatSoundRecordBtn.setOnTouchListener(this);
        mShareBtn2.setOnClickListener(this);
        mChatMsgInput.addTextChangedListener(this);
    }

    /**
     * On finger up in either input, closes the matching emotion panel and shows the keyboard. It
     * returns false so the field still handles the touch itself, for example to place the cursor.
     */
    class EditTextTouchListener implements OnTouchListener{

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if(mIsFull) {
                    mFullScreenSendCommentHelper.hideFullScreenEmotionLayout();
                    imm.showSoftInput(mFullScreenSendCommentHelper.mContentInput, 0);
                }else {
                    hideEmotionLayout();
                    imm.showSoftInput(mChatMsgInput, 0);
                }
            }
            return false;
        }
    }

    /**
     * Builds one grid page and one dot per emotion page, with the first dot focused. Grid clicks
     * go to onItemClick. Portrait and full-screen modes use different panels, page splits and grid
     * layouts.
     */
    private void initEmotionView(boolean isFullScreen) {
        ViewGroup emotionLayout = isFullScreen ? mFullScreenSendCommentHelper.mFullScreenEmotionLayout : mEmotionLayout;
        ViewPager emotionViewPager = (ViewPager) emotionLayout.findViewById(R.id.emotion_viewpager);
        LinearLayout emotionPageDotLayout = (LinearLayout) emotionLayout.findViewById(R.id.emotion_dot_layout);
        List<List<Emotion>> allEmotions = mEmotionUtils.getPagedEmotions(isFullScreen);
        ArrayList<View> pageViewList = new ArrayList<View>();
        int gridViewItemId = isFullScreen ? R.layout.chat_emotion_gridview_fullscreen
                : R.layout.chat_emotion_gridview;
        for (int i = 0; i < allEmotions.size(); i++) {
            List<Emotion> emotions = allEmotions.get(i);
            GridView gridView = (GridView) LayoutInflater.from(this).inflate(gridViewItemId,
                    null);
            EmotionAdapter emotionAdapter = new EmotionAdapter(this, emotions);
            gridView.setAdapter(emotionAdapter);
            gridView.setOnItemClickListener(this);
            pageViewList.add(gridView);
            //添加一个页面索引点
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
    public void OnVDVideoPlayerChangeSwitch(int playIndex, long currentTime) {
        mVDVideoView.play(playIndex, currentTime);
    }

    private void initShareView() {
        mShareMask = findViewById(R.id.share_mask);
        mShareSlidingDrawer = (ViewGroup)findViewById(R.id.video_info_share_slidingdrawer);
        NoneScrollGridView shareGridView = (NoneScrollGridView)mShareSlidingDrawer.findViewById(R.id.share_grid_view);
        mShareCancel = mShareSlidingDrawer.findViewById(R.id.share_cancel);
        mShareOpenAnimation = AnimationUtils.loadAnimation(this,
                R.anim.video_detail_down_to_up_translate);
        mShareCloseAnimation = AnimationUtils.loadAnimation(this,
                R.anim.video_detail_up_to_down_translate);
        mShareMask.setOnClickListener(this);
        mShareCancel.setOnClickListener(this);
        mShareOpenAnimation.setAnimationListener(mShareAnimationListener);
        mShareCloseAnimation.setAnimationListener(mShareAnimationListener);
        // The adapter is told whether a share URL exists.
        VideoShareAdapter shareAdapter = new VideoShareAdapter(this, !VDStringUtil
                .isEmpty(mShareUrl));
        shareGridView.setAdapter(shareAdapter);
        shareGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doShare(position);
            }

        });
    }

    private void initFullScreenShareLayout() {
        mVDVideoShareButton = (VDVideoShareButton) findViewById(R.id.btn_share);
        mVDVideoShareButton.setSelected(false);
        // Each full-screen share item carries its position as a tag. A click closes the layout,
        // shares, and asks the controller to hide its bar after the default delay.
        mFullScreenShareOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj != null) {
                    if(mShareLayoutHelper != null) {
                        mShareLayoutHelper.cancelShare();
                    }
                    doShare((Integer) obj);
                    mVideoController.notifyHideControllerBar(VDVideoViewController.DEFAULT_DELAY);
                }
            }
        };
        mShareLayoutHelper = (ShareLayout) findViewById(R.id.share_layout);
        mShareLayoutHelper.setFullShareOnClickListener(mFullScreenShareOnClickListener);
        mShareLayoutHelper.init();
        mVDVideoShareButton.setOnClickListener(mShareLayoutHelper.getShareClickListener());
        // Keeps the share button's selected look in step with the layout's visibility.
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

    /**
     * Overlay for the recording level meter, added to the whole content area as a centred 111 dp
     * square and hidden. Example: density 2.0 gives 222.5, which truncates to 222 px.
     */
    private void initSoundRecordView() {
        mFullScreenSoundRecordViewLayout = mInflater.inflate(R.layout.sound_record_layout,
                null);
        mRecordSoundView = (RecordSoundLevelView)mFullScreenSoundRecordViewLayout.findViewById(R.id.sound_level_view);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (111 * density + 0.5F);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size,
                Gravity.CENTER);
        content.addView(mFullScreenSoundRecordViewLayout, lp);
        mFullScreenSoundRecordViewLayout.setVisibility(View.GONE);
    }

    private void initFullScreenSoundCommentView() {
        mVDVideoSendCommentButton = (VDVideoSendCommentButton) this
                .findViewById(R.id.btn_show_comment_layout);
        ViewGroup send_comment_layout = (ViewGroup) this.findViewById(R.id.send_comment_layout);
        mVDVideoSendCommentButton.setCommentLayout(send_comment_layout);
        // Tapping the comment button focuses the full-screen text field and opens the keyboard,
        // but only while the text field shows and the bottom bar isn't animating.
        mVDVideoSendCommentButton.setOnShowCommentLayoutListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFullScreenSendCommentHelper.mContentInput.getVisibility() == View.VISIBLE) {
                    if(mBottomControlContainer.getAnimation() == null) {
                        mFullScreenSendCommentHelper.mContentInput.requestFocus();
                        imm.showSoftInput(mFullScreenSendCommentHelper.mContentInput, 0);
                    }
                }
            }
        });
        mFullScreenSendCommentHelper = new SendCommentHelper(send_comment_layout);
    }

    /**
     * The strip that flips through voice messages over the landscape player. It lives inside
     * mAudioCommentLayout and shares its adapter with FullScreenAudioPlayerHelper.
     */
    private void initFullScreenAudioCommentShowView() {
        mFullScreenAudioTransView = (AnimateView)mInflater.inflate(R.layout.audio_comment_layout, null);
        mFullScreenAudioadapter = new AudioAdapter();
        mFullScreenAudioTransView.setAdapter(mFullScreenAudioadapter);
        mFullScreenAudioTransView.setCallBack(new AnimateView.CallBack() {

            @Override
            public void onPlayComplete() {
            }

            @Override
            public void onAnimateEnd() {

            }
        });
        mAudioCommentLayout.addView(mFullScreenAudioTransView);
        mFullScreenAudioPlayerHelper = new FullScreenAudioPlayerHelper(this,
                mFullScreenAudioTransView, mVideoController);
    }

    /**
     * Reads the list from DateUtil. More than one entry is shown as hour, minute and second; a
     * single entry goes alone into the day layout.
     */
    private void updateCountDownView(long ms){
        List<String> timeList = DateUtil.splitDayHourMinuteSecond(ms);
        if(timeList.size() > 1){
            mCountDownDayLayout.setVisibility(View.GONE);
            mCountdownHMSlayout.setVisibility(View.VISIBLE);
            mHourView.setText(timeList.get(0));
            mMinuteView.setText(timeList.get(1));
            mSecondView.setText(timeList.get(2));
        }else{
            mCountDownDayLayout.setVisibility(View.VISIBLE);
            mCountdownHMSlayout.setVisibility(View.GONE);
            mDayView.setText(timeList.get(0));
        }
    }

    /**
     * Fires both requests. The responses come back to onRequestSuccess as static and dynamic
     * models.
     */
    private void requestLiveinfo() {
        VDRequestCenter.getInstance().getLiveData(this);
        VDRequestCenter.getInstance().getLiveStatus(this);
    }

    /**
     * Ignores empty text. Otherwise it hides the input panels, builds the local echo from the
     * current user, and saves the request id. mUserInfo must already be set; callers check it or
     * set it first.
     */
    private void sendChatMsg(String content) {
        VDLog.d(TAG, "sendChatMsg(),msg:" + content);
        LogEventsManager.logChatRoomEvent("sendtext");
        if (!VDStringUtil.isEmpty(content)) {
            imm.hideSoftInputFromWindow(mChatMsgInput.getWindowToken(), 0);
            hideEmotionLayout();
            mFullScreenSendCommentHelper.hideFullScreenEmotionLayout();
            if(mLiveInfo == null) {
                VDToastUtil.showShortToast(R.string.network_disable);
                return;
            }
            mRequestChatListStartTime = System.currentTimeMillis();
            mV2TempChatMsg = new V2LiveChatMsg("" + mUserInfo.getId(), mUserInfo.getName(), content, System.currentTimeMillis(), mUserInfo.getName(), mUserInfo.getAvatar_large());
            mSendChatMsgId = VDRequestCenter.getInstance().sendV2LiveChatMsg(this, "" + mLiveInfo.true_live_id, content);
        }
    }

    /**
     * First step of voice sending: asks for an upload URL, shows the progress bar, and blocks new
     * recordings until the chain ends.
     */
    private void getVoiceUploadMsg(long recordTime) {
        LogEventsManager.logChatRoomEvent("sendaudio");
        mRequestUploadMsgId = VDRequestCenter.getInstance().getLiveUploadMsg(this, recordTime);
        mSendVoiceProgress.setVisibility(View.VISIBLE);
        mIsSendingChatVoice = true;
    }

    /**
     * Last step of voice sending: posts the uploaded file's URL and duration to the chat room. The
     * answer comes back as LiveChatMsgModel and goes to onChatListComplete.
     */
    private void sendChatVoiceMsg(String voiceUrl,long recordTime){
        mRequestChatListStartTime = System.currentTimeMillis();
        VDRequestCenter.getInstance().sendLiveChatVoice(this, mLiveInfo.chat_id,String.valueOf(mUserInfo.getId()), mUserInfo.getName(), mUserInfo.getAvatar_large(),"0", 20, voiceUrl, recordTime);
    }

    /**
     * Stamps the start time for danmaku timing and asks for messages newer than mLastMid.
     */
    private void requestChatList(){
        mRequestChatListStartTime = System.currentTimeMillis();
        VDRequestCenter.getInstance().getV2LiveChatMsgList(this,mLiveInfo.true_live_id,mLastMid);
    }

    /**
     * Routes responses by model class first, then by the saved voice request ids. The two id
     * checks therefore only see responses whose class matched none of the branches above. Any
     * response slower than one second is also reported.
     */
    @Override
    public void onRequestSuccess(VDRequestStruct respStruct) {
        if(respStruct.mModelClass == LiveSubscribeModel.class){
            onSubscribComplete(respStruct,true);
        }else if(respStruct.mModelClass == V2LiveChatMsgModel.class || respStruct.mModelClass == LiveChatMsgModel.class) {
            onChatListComplete(respStruct);
        }else if(respStruct.mModelClass == V2LiveChatMsgSendModel.class){
            onSendChatMsgComplete(respStruct);
        }else if (respStruct.mId == mRequestUploadMsgId) {//获取上传文件地址
            LiveUploadMsgModel uploadMsgModel = (LiveUploadMsgModel) respStruct.mData;
            if (uploadMsgModel != null) {
                // Not logged in: start the login, drop the voice-sending state, and report the
                // error.
                if("no_login".equals(uploadMsgModel.getError())){
                    VDLog.w(TAG, "获取上传文件地址失败,未登录或token过期!重新登录！");
                    loginSinaWeibo();
                    mSendVoiceProgress.setVisibility(View.GONE);
                    mIsSendingChatVoice = false;
                    InternalCrosspltHelper.exceptionHandle(new Exception(respStruct.mErrorMsg), respStruct.mUid,respStruct.mUri, 200, uploadMsgModel.getError(), respStruct.mResponseTime, 4);
                    return;
                }
                if (uploadMsgModel.getData() != null) {
                    LiveUploadMsg uploadMsg = uploadMsgModel.getData();
                    String uploadUrl = uploadMsg.getUrl();
                    // The recorded file goes to the returned URL. That upload's id is kept for the
                    // next step.
                    mUploadFileId = VDRequestCenter.getInstance().uploadChatVoiceFile(this, mRecordFile, uploadUrl);
                    // The final voice URL is the upload URL cut at its first '?', dropping the
                    // query.
                    mVoiceUrl = uploadUrl.substring(0, uploadUrl.indexOf("?"));
                    VDLog.d(TAG, "开始上传语音,uploadUrl:" + uploadUrl);
                }
            }
        }else if(respStruct.mId == mUploadFileId){//上传完成
            // Upload done: post the voice message with the duration saved in recorderCompleted.
            // The toast shows only in full screen with danmaku off.
            VDLog.d(TAG, "语音文件上传成功,mUploadUrl:"+mVoiceUrl);
            sendChatVoiceMsg(mVoiceUrl, mVoiceDuration);
            if(mIsFull && !mDanmuUtil.danmuIsOpen()) {
                VDToastUtil.showShortToast(R.string.chat_msg_send_success);
            }
        }else if(respStruct.mModelClass == LiveDynamicDataModel.class) {
            mLiveDynamicData = (LiveDynamicDataModel)respStruct.mData;
            //初始化服务器时间
            if(TextUtils.isEmpty(mServerTime)) {
                mServerTime = mLiveDynamicData.time;
            }
            // Each dynamic response also updates the stored server-to-local time.
            DateUtil.setServerLocalTime(this,mLiveDynamicData.time);
            addDynamicLiveInfo(mLiveDynamicData);
        }else if(respStruct.mModelClass == LiveStaticDataModel.class) {
            mLiveStaticData = (LiveStaticDataModel) respStruct
                    .mData;
            addStaticLiveInfo(mLiveStaticData);
        }
        if (respStruct.mResponseTime > 1000) {
            InternalCrosspltHelper.exceptionHandle(new Exception(respStruct.mErrorMsg), respStruct.mUid,
                    respStruct.mUri, 200, "", respStruct.mResponseTime,3);
        }
    }


    /**
     * Applies merged live info only when a server time was parsed. It restarts chat polling after
     * 500 ms and re-runs updateLiveStatus. Example: local clock 1005000 ms against server 1000000
     * ms gives deltaTime 5000.
     */
    private void onLiveInfoComplete(LiveVideoData liveInfo,long systemTime) {
        if(liveInfo != null && systemTime > 0) {
            mLiveInfo = liveInfo;
            mSystemtime = systemTime;
            VDLog.d(TAG,"获取liveinfo成功！直播vid:"+mLiveInfo.live_id+" ,直播title:"+mLiveInfo.name);
            mShareUrl = mLiveInfo.share_url;
            if (TextUtils.isEmpty(mShareUrl)) {
                mShareUrl = mLiveInfo.url;
            }
            if (mSystemtime > 0) {
                deltaTime = System.currentTimeMillis() - mSystemtime;
            }
            mHandler.removeCallbacks(mRequestChatListRunnable);
            mHandler.postDelayed(mRequestChatListRunnable, 500);
            //更新诊断日志数据
            VDSDKLogData.getInstance().mVLive = mLiveInfo.statistic;
            //直播状态更新
            updateLiveStatus();
        }
    }


    /**
     * Keeps the shown subscriber count in step. With a response, the server's count replaces it
     * and the subscribe button is enabled again. From a tap, the count moves by one at once, so 41
     * shows 42 until the server answers. Parsing the text assumes it holds an integer.
     */
    private void onSubscribComplete(VDRequestStruct respStruct,boolean isCombined){
        if(mPeopleNum != null) {
            int num = Integer.valueOf(mPeopleNum.getText().toString());
            if(respStruct != null) {//来自网络数据
                LiveSubscribeModel modelDate = (LiveSubscribeModel) respStruct.mData;
                num = modelDate.getData().getBookCount();
                mSubscribeBtn.setOnClickListener(this);
            } else if(isCombined){//来自用户操作
                num += 1;
            }else {
                num -= 1;
            }
            mPeopleNum.setText(String.valueOf(num));
        }
    }

    private void onChatListComplete(VDRequestStruct respStruct) {
        VDLog.d(TAG,"获取聊天列表成功！直播vid:"+mLiveInfo.live_id+" ,直播title:"+mLiveInfo.name);
        mIsLoadingComments = false;
        // Voice posts answer with LiveChatMsgModel, which isn't a V2 model, so only the progress
        // reset at the end applies to them.
        V2LiveChatMsgModel modelDate = respStruct.mData instanceof V2LiveChatMsgModel ? (V2LiveChatMsgModel)respStruct.mData : null;
        if(modelDate != null ) {
            if(mIsFull && !mDanmuUtil.danmuIsOpen() && respStruct.mId == mSendChatMsgId ) {
                VDToastUtil.showShortToast(R.string.chat_msg_send_success);
            }
            // The next poll is scheduled only while resumed, so a response landing after onPause
            // doesn't restart polling. contentSync is held within 1 to 30 seconds.
            if(mIsResume) {
                int contentSync = 30;
                if(contentSync < 1) contentSync = 1;
                if(contentSync > 30) contentSync = 30;
                mRequestChatListInterval = contentSync * 1000;
                mHandler.removeCallbacks(mRequestChatListRunnable);
                mHandler.postDelayed(mRequestChatListRunnable, mRequestChatListInterval);
            }
            // An empty batch changes nothing on screen.
            if (modelDate.getCmntlist() != null
                    && modelDate.getCmntlist().size() > 0) {
                updateChatListUI(modelDate);
            }
        }
        if(respStruct.mModelClass == LiveChatMsgModel.class){
            mSendVoiceProgress.setVisibility(View.GONE);
            mIsSendingChatVoice = false;
        }
    }

    /**
     * Code 0 means accepted. In full screen with danmaku on, the echo shows as danmaku at once,
     * and it is prepended to the list. Any other code shows a failure toast and is reported.
     */
    private void onSendChatMsgComplete(VDRequestStruct requestStruct){
        V2LiveChatMsgSendModel modelDate = (V2LiveChatMsgSendModel)requestStruct.mData;
        if(modelDate.getCode() == 0) {
            if (mIsFull && mDanmuUtil.danmuIsOpen()) {
                ArrayList<V2LiveChatMsg> tList = new ArrayList<V2LiveChatMsg>();
                if (mV2TempChatMsg != null) tList.add(mV2TempChatMsg);
                tmpList = tList;
                mRequestChatListEndTime = System.currentTimeMillis();
                long netCostTime = mRequestChatListEndTime - mRequestChatListStartTime + 100;
                updateDanmakus(tList, netCostTime);
            }
            updateChatListUIFromNew(mV2TempChatMsg);
        }else {
            VDToastUtil.showShortToast(R.string.chat_msg_send_fail);
            InternalCrosspltHelper.exceptionHandle(new Exception(requestStruct.mErrorMsg), requestStruct.mUid,
                    requestStruct.mUri, 200, ""+modelDate.getCode(), requestStruct.mResponseTime,4);
        }
    }

    /**
     * For the response to the user's own send, clears both inputs. It then appends the local echo
     * when the server list has no entry from this uid; an absent list is replaced by an empty one
     * first.
     */
    private void checkSendChatMsgResult(VDRequestStruct requestStruct,
                                        V2LiveChatMsgModel chatMsgModel) {
        if (requestStruct.mRequestID == mSendChatMsgId) {
            mChatMsgInput.setText("");
            mFullScreenSendCommentHelper.mContentInput.setText("");
            List<V2LiveChatMsg> chatList = chatMsgModel.getCmntlist();
            if(chatList == null) {
                chatList = new ArrayList<V2LiveChatMsg>();
                chatMsgModel.setCmntlist(chatList);
            }
            boolean alreadyHasComment = false;
            for (V2LiveChatMsg chatMsg : chatList) {
                if (chatMsg.getUid().equals("" + mUserInfo.getId())) {
                    alreadyHasComment = true;
                    break;
                }
            }
            if (!alreadyHasComment && mV2TempChatMsg != null) {
                chatList.add(mV2TempChatMsg);
                mV2TempChatMsg = null;
            }
        }
    }

    private View mNewMsgTipView;

    /**
     * Takes a non-empty, newest-first batch. It saves the cursor, drops the server copy of the
     * user's own echo, removes what is already shown, and feeds danmaku. The rest is then either
     * shown or held behind the new-message tip.
     */
    private void updateChatListUI(V2LiveChatMsgModel chatMsgModel
                                  ) {
        List<V2LiveChatMsg> msglist = chatMsgModel.getCmntlist();

        // The cursor is read before filtering, so it still advances when the whole batch turns out
        // to be duplicates.
        mLastMid = msglist.get(0).getMid();
        // Matching is by uid, so at most one message, the first one from this user, is removed.
        if(tmpLiveChatMsg != null) {
            ListIterator<V2LiveChatMsg> iterator = msglist.listIterator();
            while(iterator.hasNext()) {
                if(tmpLiveChatMsg.getUid().equals(iterator.next().getUid())) {
                    iterator.remove();
                    tmpLiveChatMsg = null;
                    break;
                }
            }
        }
        removeRepeat(msglist);
        // Danmaku get their own copy of the batch, because showing it below empties msglist.
        if (mIsFull && mDanmuUtil.danmuIsOpen()) {
            ArrayList<V2LiveChatMsg> tList = new ArrayList<V2LiveChatMsg>();
            tList.addAll(msglist);
            if (msglist.size() > 0) tmpList = tList;
            mRequestChatListEndTime = System.currentTimeMillis();
            long netCostTime = mRequestChatListEndTime - mRequestChatListStartTime + 100;
            updateDanmakus(tList, netCostTime);
        }

        // The empty-state footer goes away once real messages exist.
        if (mFooterView != null) {
            mChatListView.removeFooterView(mFooterView);
            mFooterView = null;
        }
        int fvi = mChatListView.getFirstVisiblePosition();
        VDLog.d(TAG, "firstVisiblePosition:" + fvi);
        // The user has scrolled below the first chat row: the batch goes in front of any older
        // held ones instead of jumping the list.
        if(msglist.size() > 0 && fvi > mV2ChatMsgAdapter.getFirstChatItem()) {
            mV2NewChatMsgList.addAll(0, msglist);
            mNewMsgTipView.setVisibility(View.VISIBLE);
        }else {
            updateChatListUIFromNew(msglist);
        }
    }

    //去掉已显示的消息：第一条重复的，以及紧随其后与本地列表逐条相同的
    private void removeRepeat(List<V2LiveChatMsg> msglist){
        // Nothing to compare when the list is empty. Example: shown [m5, m4, m3], incoming [m7,
        // m6, m5, m4]. The scan finds m5 equal to the shown head and removes it, then the paired
        // walk sees m4 against m4 and removes it too, leaving [m7, m6].
        if(mV2ChatMsgList == null || mV2ChatMsgList.size() == 0) {
            return;
        }
        Iterator<V2LiveChatMsg> msgListIt = msglist.iterator();
        Iterator<V2LiveChatMsg> v2MsgListIt = null;
        try {
            boolean hasRepeat = false;
            outter:
            while (msgListIt.hasNext()) {
                V2LiveChatMsg thisOne = msgListIt.next();
                v2MsgListIt = mV2ChatMsgList.iterator();
                while (v2MsgListIt.hasNext()) {
                    V2LiveChatMsg lastOne = v2MsgListIt.next();
                    if (!TextUtils.isEmpty(thisOne.getMid()) && thisOne.getMid().equals(lastOne.getMid())) {
                        msgListIt.remove();
                        hasRepeat = true;
                        break outter;
                    }
                }
            }
            // The paired walk resumes just after both matched items and stops at the first
            // mismatch or empty mid.
            if(hasRepeat) {
                while(msgListIt.hasNext() && v2MsgListIt.hasNext()) {
                    V2LiveChatMsg thisOne = msgListIt.next();
                    V2LiveChatMsg lastOne = v2MsgListIt.next();
                    if (TextUtils.isEmpty(thisOne.getMid()) || !thisOne.getMid().equals(lastOne.getMid())) {
                        break;
                    }
                    msgListIt.remove();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spreads one batch, newest first, over the time after the request ended. Offsets keep their
     * relative spacing, and are squeezed when the batch spans more than the poll interval.
     * Example: interval 30000, span 60000 gives a ratio of 0.5, so a message 40000 ms after the
     * oldest lands at end + netCost + 20000.
     */
    private void updateDanmakus(List<V2LiveChatMsg> newMsgList, long netCostTime) {
        VDLog.i(TAG, "updateDanmakus --> netDelay = " + netCostTime + " , deltaTime = " + deltaTime);
        if (newMsgList.size() > 0) {
            // The last element is the oldest and the first is the newest.
            long oldestMsgTime = newMsgList.get(newMsgList.size() - 1).getTime();
            long newestMsgTime = newMsgList.get(0).getTime();
            double danmakuTimeRatio = 1;
            if (newestMsgTime - oldestMsgTime > mRequestChatListInterval) {
                danmakuTimeRatio = (double) mRequestChatListInterval / (newestMsgTime - oldestMsgTime);
                VDLog.d(TAG, "danmaku time ratio " + danmakuTimeRatio);
            }
            for (V2LiveChatMsg msg : newMsgList) {
                long danmakuTimestamp = mRequestChatListEndTime + netCostTime + (int) ((msg.getTime() - oldestMsgTime) * danmakuTimeRatio);
                SinaDanmakuMessage danmaku = new SinaDanmakuMessage(msg.getContent(), danmakuTimestamp, 2,
                        null, msg.getUid());
                mSinaDanmaku.addDanmaku(danmaku);
            }
        }
    }

    /**
     * Prepends a batch and empties the passed list, so mV2NewChatMsgList is drained when it is
     * passed in. Trims to 100: 95 shown plus 10 new gives 105, and the 5 oldest at the tail are
     * cut. When rows existed before, it jumps to the first chat row just below the pinned header
     * height.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void updateChatListUIFromNew(List<V2LiveChatMsg> msglist) {
        int chatListSizeBefore = mV2ChatMsgList.size();
        mV2ChatMsgList.addAll(0, msglist);
        msglist.clear();
        int chatListSize = mV2ChatMsgList.size();
        if (chatListSize > CHAT_MAX_LIST_SIZE) {
            mV2ChatMsgList.subList(CHAT_MAX_LIST_SIZE, chatListSize).clear();
        }
        mV2ChatMsgAdapter.notifyDataSetChanged();

        if (chatListSizeBefore > 0) {
            mChatListView.setSelectionFromTop(mV2ChatMsgAdapter.getFirstChatItem(),
                    getResources().getDimensionPixelOffset(R.dimen.chat_roomname_height));
        }
    }

    /**
     * Shows the user's own sent message at once and remembers it in tmpLiveChatMsg for the next
     * poll. It then clears both inputs and drops the footer. The trim and scroll rules are the
     * same as in the list version.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void updateChatListUIFromNew(V2LiveChatMsg chatMsg) {
        int chatListSizeBefore = mV2ChatMsgList.size();
        tmpLiveChatMsg = chatMsg;
        mV2ChatMsgList.add(0,chatMsg);
        int chatListSize = mV2ChatMsgList.size();
        if (chatListSize > CHAT_MAX_LIST_SIZE) {
            mV2ChatMsgList.subList(CHAT_MAX_LIST_SIZE, chatListSize).clear();
        }
        mV2ChatMsgAdapter.notifyDataSetChanged();

        if (chatListSizeBefore > 0) {
            mChatListView.setSelectionFromTop(mV2ChatMsgAdapter.getFirstChatItem(),
                    getResources().getDimensionPixelOffset(R.dimen.chat_roomname_height));
        }
        VDToastUtil.showShortToast(R.string.chat_msg_send_success);
        mChatMsgInput.setText("");
        mChatMsgInput.clearFocus();
        mFullScreenSendCommentHelper.mContentInput.setText("");
        if (mFooterView != null) {
            mChatListView.removeFooterView(mFooterView);
            mFooterView = null;
        }
    }

    /**
     * Shows online count, like bar and, when present, schedule and both scores from a sport score
     * model.
     */
    private void updateSportScore(LiveSportScore sportScore) {
        mPeopleText.setText(R.string.live_details_online_num);
        mPeopleNum.setText(sportScore.getOnline());
        updateLiveLikeProgress(sportScore.getPraisel(), sportScore.getPraiser());
        LiveSportScore.SportScores perScore = sportScore.getSportscore();
        if(perScore != null) {
            mGameSchedule.setText(perScore.getSchedule());
            mLeftTeamScore.setText(perScore.getScore1());
            mRightTeamScore.setText(perScore.getScore2());
        }
    }

    /**
     * Hides the portrait emotion panel and swaps the keyboard icon back to the emotion icon, but
     * only if the panel is open.
     */
    private void hideEmotionLayout() {
        if (mEmotionLayout != null && mEmotionLayout.getVisibility() == View.VISIBLE) {
            mEmotionLayout.setVisibility(View.GONE);
            mShowEmotion.setVisibility(View.VISIBLE);
            mShowKeyboard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestFail(VDRequestStruct respStruct) {
        // A failed subscribe just re-enables the button; the local count keeps its optimistic
        // change.
        if(respStruct.mModelClass == LiveSubscribeModel.class){
            mSubscribeBtn.setOnClickListener(this);
        }else if(respStruct.mModelClass == LiveStaticDataModel.class) {
            String vid = null;
            String title = null;
            if(mLiveInfo != null) {
                vid = String.valueOf(mLiveInfo.live_id);
                title = mLiveInfo.name;
            }
            VDLog.e(TAG,"获取liveinfo失败！直播vid:"+vid+" ,直播title:"+title);
            // Falls back to the server time string, or to the local clock when that is missing or
            // unparsable, so the countdown can still run from the intent data.
            long systemCurrentTime = System.currentTimeMillis();
            try {
                if(!TextUtils.isEmpty(mServerTime)) systemCurrentTime = DateUtil.getTheDate(mServerTime, "yyyy-MM-dd HH:mm:ss").getTime();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            mSystemtime = systemCurrentTime;
            updateLiveStatus();
            InternalCrosspltHelper.exceptionHandle(new Exception(respStruct.mErrorMsg), respStruct.mUid,
                    respStruct.mUri, respStruct.mHttpStatus, "", respStruct.mResponseTime);
        }else{
            // Failure toasts for the upload and the text send show only in full screen with
            // danmaku off; both are reported.
            if(mUploadFileId == respStruct.mId){
                 if( mIsFull && !mDanmuUtil.danmuIsOpen())VDToastUtil.showShortToast(R.string.chat_msg_send_fail);
                InternalCrosspltHelper.exceptionHandle(new Exception(respStruct.mErrorMsg), respStruct.mUid,
                        respStruct.mUri, respStruct.mHttpStatus, "", respStruct.mResponseTime);
            }else if(mSendChatMsgId == respStruct.mId){
                if( mIsFull && !mDanmuUtil.danmuIsOpen())VDToastUtil.showShortToast(R.string.chat_msg_send_fail);
                InternalCrosspltHelper.exceptionHandle(new Exception(respStruct.mErrorMsg), respStruct.mUid,
                        respStruct.mUri, respStruct.mHttpStatus, "", respStruct.mResponseTime);
            }
            // Any failure other than the text send ends the voice-sending state.
            if(respStruct.mId != mSendChatMsgId){
                mSendVoiceProgress.setVisibility(View.GONE);
                mIsSendingChatVoice = false;
            }
            // Chat polling is re-armed after these failures so one error doesn't stop it.
            mHandler.removeCallbacks(mRequestChatListRunnable);
            mHandler.postDelayed(mRequestChatListRunnable, mRequestChatListInterval);
        }
    }

    /**
     * Tells other screens through a local broadcast that a subscription changed.
     */
    private void sendSubscribeStateBroadCast(){
        Intent intent = new Intent("com.sina.sinavideo.receiver.action.subscribe");
        LocalBroadcastManager.getInstance(VDGlobal.getInstance().mAppContext).sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.subscribe://订阅
                // Disabled until the server reply re-enables it in onSubscribComplete or
                // onRequestFail.
                mSubscribeBtn.setOnClickListener(null);
                // LiveUtil.subscribe changes the subscription and returns the toast text. The new
                // state is read back, sent to the server, and applied to the count at once.
                int toastResId = LiveUtil.subscribe(this, mLiveInfo, mServerTime);
                boolean isSubscribed = updateSubscribeStatus(mLiveInfo.live_id);
                VDRequestCenter.getInstance().liveSubscribe(this,String.valueOf(mLiveInfo.live_id),isSubscribed);
                onSubscribComplete(null,isSubscribed);
                sendSubscribeStateBroadCast();
                VDToastUtil.showShortToast(toastResId);
                return;
            // Shows the held messages and empties the holding list.
            case R.id.new_msg_tip:
                mNewMsgTipView.setVisibility(View.GONE);
                updateChatListUIFromNew(mV2NewChatMsgList);
                mV2NewChatMsgList.clear();
                return;
            case R.id.share_cancel:
            case R.id.share_mask:
                openOrCloseShare(false);
                return;
            case R.id.switch_text_button://显示文字输入
                mTextInputLayout.setVisibility(View.VISIBLE);
                mSoundRecordLayout.setVisibility(View.GONE);
                mChatMsgInput.requestFocus();
                imm.showSoftInput(mChatMsgInput, 0);
                return;
            case R.id.switch_voice_button://显示录音
                mTextInputLayout.setVisibility(View.GONE);
                mSoundRecordLayout.setVisibility(View.VISIBLE);
                imm.hideSoftInputFromWindow(mChatMsgInput.getWindowToken(), 0);
                hideEmotionLayout();
                if(mUserInfo == null) {
                    loginSinaWeibo();
                }
                return;
            case R.id.header_info_layout://直播详情
                // Disabled until the arrow animation ends, so taps can't stack up.
                mHeaderInfoLayout.setOnClickListener(null);
                showLiveDetailsInfo(true, mCurHeaderDetailsLayout.getVisibility() == View.GONE ? true : false);
                return;
            case R.id.show_emotion://显示表情
                imm.hideSoftInputFromWindow(mChatMsgInput.getWindowToken(), 0);
                mShowEmotion.setVisibility(View.GONE);
                mShowKeyboard.setVisibility(View.VISIBLE);
                mEmotionLayout.setVisibility(View.VISIBLE);
                if(!isEmotionInit) {
                    initEmotionView(false);
                    isEmotionInit = true;
                }
                return;
            case R.id.show_keyboard://显示键盘
                mShowEmotion.setVisibility(View.VISIBLE);
                mShowKeyboard.setVisibility(View.GONE);
                mEmotionLayout.setVisibility(View.GONE);
                imm.showSoftInput(mChatMsgInput, 0);
                return;
            // Adds 1 to the liked-team mask (see mTeamLikedLocal), saves it, counts the like
            // locally, and sends it. The right side below adds 2 instead.
            case R.id.left_team_like_layout:
                mLeftTeamLikeBtn.setImageResource(R.drawable.live_details_left_liked);
                mLeftTeamLikeLayout.setOnClickListener(null);
                mLeftTeamLikeBtn.startAnimation(mLeftAnimationSet);
                mTeamLikedLocal += 1;
                LivingOperator.saveLikedTeam(this,String.valueOf(mLiveInfo.live_id),mTeamLikedLocal);
                mTeam1LikedNum++;
                updateLiveLikeProgress(mTeam1LikedNum,mTeam2LikedNum);
                if(mLiveInfo != null) {
                    VDRequestCenter.getInstance().liveLiked(this,String.valueOf(mLiveInfo.live_id),"red");
                }
                break;
            case R.id.right_team_like_layout:
                mRightTeamLikeBtn.setImageResource(R.drawable.live_details_right_liked);
                mRightTeamLikeLayout.setOnClickListener(null);
                mRightTeamLikeBtn.startAnimation(mRightAnimationSet);
                mTeamLikedLocal += 2;
                LivingOperator.saveLikedTeam(this,String.valueOf(mLiveInfo.live_id),mTeamLikedLocal);
                mTeam2LikedNum++;
                updateLiveLikeProgress(mTeam1LikedNum, mTeam2LikedNum);
                if(mLiveInfo != null) {
                    VDRequestCenter.getInstance().liveLiked(this,String.valueOf(mLiveInfo.live_id),"blue");
                }
                break;
            case R.id.tv_player_switch:
                findViewById(R.id.btn_player_switch).performClick();
                break;
            case R.id.tv_dlna_switch:
                findViewById(R.id.btn_dlna_switch).performClick();
                break;
            case R.id.share_button1:
            case R.id.share_button2:
                imm.hideSoftInputFromWindow(mChatMsgInput.getWindowToken(), 0);
                openOrCloseShare(true);
                break;
            case R.id.send_msg_button:
                String msg = mChatMsgInput.getText().toString().trim();
                // "".endsWith(msg) is true only for an empty msg, so this blocks blank sends after
                // trimming.
                if("".endsWith(msg)){
                    VDToastUtil.showShortToast(R.string.chat_text_empty_tips);
                    return;
                }
                // Without a user the press starts a login; onGetCookieSuccess then sends the
                // draft.
                if(mUserInfo != null) {
                    sendChatMsg(msg);
                }else {
                    loginSinaWeibo();
                }
                break;

        }
    }

    //返回是否已订阅，并更新订阅按钮图片
    private boolean updateSubscribeStatus(int liveId) {
        // Reads the subscription from local storage, not the server.
        boolean isSubscribed = LiveUtil.isNoticed(this,String.valueOf(liveId));
        if(isSubscribed){
            mSubscribeBtn.setImageResource(R.drawable.live_details_subscribed);
        }else{
            mSubscribeBtn.setImageResource(R.drawable.live_details_subscribe_no);
        }
        return isSubscribed;
    }

    /**
     * 表情点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shared by both emotion grids; mIsFull decides which field receives the emotion.
        EmotionAdapter adapter = (EmotionAdapter) parent.getAdapter();
        Emotion emotion = adapter.getItem(position);
        EditText chatInput = mIsFull ? mFullScreenSendCommentHelper.mContentInput : mChatMsgInput;
        int selectionStart = chatInput.getSelectionStart();
        int selectionEnd = chatInput.getSelectionEnd();
        // The last cell is delete. A selection is removed. Otherwise, if the char before the
        // cursor is ']' and the text from the last '[' to the cursor is a known emotion, the whole
        // tag is removed; if not, one char is. Example: "a[x]" with the cursor at the end loses
        // "[x]" when that is a known tag.
        if (position == parent.getCount() - 1) {
            VDLog.d(TAG, "==selectionStart:" + selectionStart + ",selectionEnd:" + selectionEnd);
            if (selectionEnd > selectionStart) {
                chatInput.getText().delete(selectionStart, selectionEnd);
                return;
            }
            if (selectionStart > 0) {
                String msg = chatInput.getText().toString();
                String rightSign = msg.substring(selectionStart - 1, selectionStart);
                int deleteStart = msg.substring(0, selectionStart).lastIndexOf("[");
                if (rightSign.equals("]") && deleteStart >= 0) {
                    String emotionText = msg.substring(deleteStart, selectionStart);
                    if (mEmotionUtils.isEmotion(emotionText)) {
                        chatInput.getText().delete(deleteStart, selectionStart);
                        return;
                    }
                }
                chatInput.getText().delete(selectionStart - 1, selectionStart);
            }
        }
        // Non-empty content goes in as an image span at the old selection start.
        if(!TextUtils.isEmpty(emotion.getContent())){
            SpannableString spannableString = mEmotionUtils.emotionToSpannableString(this, emotion.getResId(),
                    emotion.getContent());
            if(spannableString != null){
                chatInput.getText().insert(selectionStart, spannableString);
            }
        }
    }

    /**
     * The SSO handler is kept so onActivityResult can pass the login result back to it.
     */
    private void loginSinaWeibo(){
        mSsoHandler = AccountManager.getInstance().loginWithSSO(this, true);
        LogEventsManager.logLoginEvent("chatroom");
    }

    /**
     * In portrait, a press above the text input bar closes the keyboard and the emotion panel. The
     * event is passed on in every case.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if((mTextInputLayout != null && mTextInputLayout.getVisibility() == View.VISIBLE)){
                    int touchY = (int) ev.getY();
                    int[] bottomLoc = new int[2];
                    mTextInputLayout.getLocationOnScreen(bottomLoc);
                    if(touchY < bottomLoc[1] && !mIsFull) {
                        imm.hideSoftInputFromWindow(mChatMsgInput.getWindowToken(), 0);
                        hideEmotionLayout();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Holding the record button starts recording unless a voice send is still running. Returning
     * false keeps onTouch in the flow for the release.
     */
    @Override
    public boolean onLongClick(View v) {
        VDLog.d(TAG,"isSendingChatVoice:"+mIsSendingChatVoice);
        if(v.getId() == R.id.chat_sound_record && !mIsSendingChatVoice){
            startRecording();
        }
        return false;
    }

    /**
     * position indexes shareTypes for logging, so the share grids can't offer more items than its
     * six entries.
     */
    private void doShare(int position) {
        VDLog.d(TAG,"doShare--position:"+position);
        LogEventsManager.logLivePlayEvent(shareTypes[position]);
        VideoShare.getInstance().doShareInLive(this,position, mLiveInfo.name, mLiveInfo.description, mSetLiveStarted,
                mShareUrl, mLiveInfo.detail_image_url);
        openOrCloseShare(false);
    }

    private String[] shareTypes = new String[]{"weibo"
            ,"wxq","wxf","qzone","qq",""};

    AccountReceiver mAccountReceiver;
    /**
     * Re-posts itself with the current interval, so changes made by updateLiveStatus take effect
     * from the next round. It stops when mHandler is cleared or liveFinish removes it.
     */
    private Runnable mRequestLivingInfoRunnable = new Runnable() {
        @Override
        public void run() {
            requestLiveinfo();
            mHandler.postDelayed(this, mLoadLiveInfoInterval);
        }
    };

    /**
     * With no network it retries in 1.5 s. Otherwise it requests once and leaves the next round to
     * onChatListComplete or onRequestFail.
     */
    private Runnable mRequestChatListRunnable = new Runnable() {
        @Override
        public void run() {
            if(VDNetworkUtil.isNetworkConnected(V2LiveDetailsActivity.this)) {
                requestChatList();
            }else {
                mHandler.postDelayed(this,1500);
            }
        }
    };

    /**
     * The drawer's visibility is set when the animation ends, from mIsShareOpen.
     */
    private void openOrCloseShare(boolean isOpen) {
        mIsShareOpen = isOpen;
        Animation animation =  isOpen ? mShareOpenAnimation : mShareCloseAnimation;
        mShareSlidingDrawer.startAnimation(animation);
    }

    /**
     * Without animation, sets the panel and arrow directly. With animation, it rotates the arrow
     * 180° and mArrowAnimationListener flips the panel when the rotation ends.
     */
    private void showLiveDetailsInfo(boolean withAnimation,boolean isOpen) {
        if (withAnimation) {
            float toDegree = isOpen ? -180f : 180f;
            //加旋转动画
            RotateAnimation rotateAnimation = new RotateAnimation(0f, toDegree,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(300);
            rotateAnimation.setAnimationListener(mArrowAnimationListener);
            mExpandArrow.startAnimation(rotateAnimation);
        } else {
            mCurHeaderDetailsLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
            mExpandArrow.setImageResource(isOpen ?
                    R.drawable.video_info_opened : R.drawable.video_info_closed);
        }
    }
    //动画监听
    private AnimationListener mShareAnimationListener = new AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        // clearAnimation runs before the visibility change, so the drawer doesn't keep its last
        // animated position.
        @Override
        public void onAnimationEnd(Animation animation) {
            int visibility = mIsShareOpen ? View.VISIBLE : View.GONE;
            mShareSlidingDrawer.clearAnimation();
            mShareMask.setVisibility(visibility);
            mShareSlidingDrawer.setVisibility(visibility);
        }
    };

    private AnimationListener mArrowAnimationListener = new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        // Flips the panel and arrow image, then restores the header click that onClick removed.
        @Override
        public void onAnimationEnd(Animation animation) {
            mExpandArrow.clearAnimation();
            int visibility = mCurHeaderDetailsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            mCurHeaderDetailsLayout.setVisibility(visibility);
            mExpandArrow.setImageResource(visibility == View.VISIBLE ?
                    R.drawable.video_info_opened : R.drawable.video_info_closed);
            mHeaderInfoLayout.setOnClickListener(V2LiveDetailsActivity.this);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Answers danmaku avatar requests from VDImageLoader's cache lookup.
     */
    @Override
    public Bitmap getBitmapByUrl(String url){
        return VDImageLoader.getInstance().getBitmapFromCache(url);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Watches both the portrait and the full-screen field, with mIsFull picking which. In
     * portrait, the send button replaces share once non-blank text exists. Then the length limit
     * runs; its delete re-enters this method with text that already fits.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        VDLog.d(TAG, "s:" + s + " start:" + start + " before:" + before
                + " count:" + count);
            Editable editable = mIsFull ? mFullScreenSendCommentHelper.mContentInput.getText()
                    : mChatMsgInput.getText();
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

    /**
     * Walks chars adding 1 for a Chinese character and 0.5 otherwise, and stops at the first char
     * that pushes the total over 20. Example: 41 Latin letters reach 20.5 at index 40, so index 40
     * onward is deleted, leaving 40.
     */
    private void limitMsgLength(Editable editable) {
        String msg = editable.toString();
        String regEx = "[\\u4e00-\\u9fa5]";//是否是中文
        Pattern p = Pattern.compile(regEx);
        int length = msg.length();
        int i = 0;
        float size = 0f;
        // 限制文字输入长度
        for (i = 0; i < length; i++) {
            Matcher m = p.matcher(msg.substring(i, i + 1));
            if (m.find()) {
                size += 1.0f;
            } else {
                size += 0.5f;
            }
            if (size > CHAT_MAX_TEXT_SIZE) {
                break;
            }
        }
        // If the text ends with a known emotion tag, the cut moves back to its '[' so no half tag
        // is left.
        if (i < length) {
            String retraction = msg.substring(length - 1, length);
            if (retraction.equals("]")) {
                int emotionStart = msg.lastIndexOf("[");
                if (emotionStart >= 0) {
                    String emotionText = msg.substring(emotionStart, length);
                    if (mEmotionUtils.isEmotion(emotionText)) {
                        i = emotionStart;
                    }
                }
            }
            editable.delete(i, length);
            if (!mIsFull) {
                mChatMsgInput.setSelection(i);
            }else {
                mFullScreenSendCommentHelper.mContentInput.setSelection(i);
            }
        }
    }

    /**
     * Passes activity results to the SSO handler, if a login was started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //SSO登陆授权结果回调
        if(mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        VDLog.d(TAG, "onResume()");
        if(mVDVideoView != null) {
            mVDVideoView.onStartWithVideoResume();
        }
        if(mVideoHelperManager != null) {
            mVideoHelperManager.onResume();
        }
        registerListeners();
        // Clears every pending runnable and message, including an orientation restore, before
        // re-posting the polls so none run twice.
        mHandler.removeCallbacksAndMessages(null);
        if(mLiveInfo != null) {
            mHandler.postDelayed(mRequestChatListRunnable, 1500);
        }
        // The first resume fetches live info at once; later ones wait one interval.
        if(mIsFirstIn) {
            mHandler.post(mRequestLivingInfoRunnable);
            mIsFirstIn = false;
        } else {
            mHandler.removeCallbacks(mRequestLivingInfoRunnable);
            mHandler.postDelayed(mRequestLivingInfoRunnable, mLoadLiveInfoInterval);
        }
        if (mNetChangeDialog != null) {
            mNetChangeDialog.onResume();
        }
        mIsResume = true;
    }

    /**
     * Records the playing state, pauses the player and voice, and stops all polling. mIsResume set
     * to false keeps late chat responses from re-arming it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        VDLog.d(TAG, "onPause()");
        if(mVDVideoView != null) {
            if(mVideoController != null) mIsPlaying = mVideoController.getIsPlaying();
            mVDVideoView.onPause();
        }
        if(mVideoHelperManager != null) {
            mVideoHelperManager.onPause();
        }
        stopPlayVoice(null);
        //停止更新
        mHandler.removeCallbacksAndMessages(null);
        mIsResume = false;
        if(mNetChangeDialog != null) {
            mNetChangeDialog.onPause();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Both emotion panels are closed when the screen leaves view.
        if(mFullScreenSendCommentHelper != null) {
            mFullScreenSendCommentHelper.hideFullScreenEmotionLayout();
        }
        hideEmotionLayout();
        if(mVDVideoView != null) {
            mVDVideoView.onStop();
        }
    }

    private void registReleaseVideoViewRecieiver() {
        IntentFilter f = new IntentFilter();
        f.addAction("com.sina.sinavideo.intent.action.release.videoview");
        LocalBroadcastManager.getInstance(VDGlobal.getInstance().mAppContext)
            .registerReceiver(mReleaseReceiver, f);
    }

    private BroadcastReceiver mReleaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            releaseVideoView();
        }
    };

    /**
     * Takes out and releases the player and nulls the field. Lifecycle methods that run afterwards
     * check for null.
     */
    private void releaseVideoView() {
        if(mVDVideoView != null) {
            VDLog.i(TAG,"===releaseVideoView()");
            if(mVDVideoView.getParent() != null) {
                ((ViewGroup)mVDVideoView.getParent()).removeView(mVDVideoView);
            }
            mVDVideoView.release(false);
            mVDVideoView = null;
        }
    }
    /**
     * Stops the countdown and polling, releases the player and voice, clears voice files and
     * unregisters all receivers. mNewIntent is started only after this teardown, so the new
     * broadcast opens in a fresh instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        releaseVideoView();
        stopPlayVoice(null);
        ChatRoomUtil.clearVoiceFile(this);
        mEmotionUtils.destory();
        AccountManager.getInstance().unregisterReceiver(mAccountReceiver);
        LocalBroadcastManager.getInstance(VDGlobal.getInstance().mAppContext).
                unregisterReceiver(mReleaseReceiver);
        ActivityStateUtils.getInstance().setLiveDetailsActivityExist(false);
        if(mNewIntent != null) {
            startActivity(mNewIntent);
            mNewIntent = null;
        }
        if(mNetChangeDialog != null) {
            mNetChangeDialog.unRegisterListener();
        }
        unregisterReceiver(mLiveReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share drawer.
        if(mShareSlidingDrawer != null && mShareSlidingDrawer.getVisibility() == View.VISIBLE) {
            openOrCloseShare(false);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * 停止语音
     */
    private void stopPlayVoice(AudioCallback callback){
        // Stops whichever player is running and passes it the callback. When neither is playing,
        // the callback runs right away, so startRecording goes on without waiting.
        boolean isVoicePlaying = false;
        if(mV2ChatMsgAdapter != null && mV2ChatMsgAdapter.isPlaying()){
            isVoicePlaying = true;
            mV2ChatMsgAdapter.stopPlay(callback);
        }
        if(mFullScreenAudioPlayerHelper != null && mFullScreenAudioPlayerHelper.isPlaying()){
            isVoicePlaying = true;
            mFullScreenAudioPlayerHelper.stopPlay(callback);
        }
        if(!isVoicePlaying && callback != null){
            callback.playFinish();
        }
    }

    /**
     * Set in onCreate when an id must be looked up in static data; cleared after the first match.
     */
    private boolean mIsNeedManualRequestLiveInfo;
    private boolean mIsPlatformLiveId = false;

    /**
     * Marks the hold and names a new .ogg file by the current millis. The recorder starts only
     * after playback has stopped. Video is muted while recording and restored if starting fails.
     */
    private void startRecording(){
        mIsLongClicked = true;
        mRecordFile = new File(mRecordFileDir, System.currentTimeMillis() + ".ogg");
        stopPlayVoice(new AudioCallback(){
            @Override
            public void playFinish() {
                VDLog.d(TAG, "AudioCallback--playFinish");
                try{
                    mRecordFile.createNewFile();
                    mRecorder.setAudioPath(mRecordFile.getAbsolutePath());
                    mRecorder.startRecording(CHAT_RECORD_MAX_TIME);
                    mFullScreenSoundRecordViewLayout.setVisibility(View.VISIBLE);
                    setVideoVolume(0);
                }catch(Exception e){//创建文件错误
                    VDLog.e(TAG, "录音失败!", e);
                    mIsLongClicked = false;
                    mFullScreenSoundRecordViewLayout.setVisibility(View.GONE);
                    setVideoVolume(1);
                }
            }
        });

    }

    /**
     * Posts timeOutAction at once, so it runs with 30, 29, and so on, and calls timeUp about 25 s
     * in.
     */
    @Override
    public void recorderBegin() {
        mRecordStartTime = System.currentTimeMillis();
        timeOut = 30;
        mRecordSoundHandler.post(timeOutAction);

        VDLog.d(TAG, "--开始录音--startTime:"+mRecordStartTime);
    }

    @Override
    public void recorderCompleted(int errorId, String audioPath) {
        VDLog.d(TAG, "--结束录音--endTime:"+System.currentTimeMillis());
        VDLog.d(TAG, "--errorCode:"+errorId+" path:"+audioPath);
        VDLog.d(TAG, "录音时长:"+Math.round((System.currentTimeMillis()-mRecordStartTime)/1000f)+"秒");
        if(errorId == 0){
            long recordEndTime = System.currentTimeMillis();
            VDLog.d(TAG, "recordStartTime:"+mRecordStartTime+" recordEndTime:"+recordEndTime);
            // Duration in rounded seconds. Example: 0.4 s gives 0 and is too short; 1.6 s gives 2;
            // 30.4 s gives 30.
            mVoiceDuration = Math.round((recordEndTime - mRecordStartTime) / 1000f);
            VDLog.d(TAG, "record timeDuration:"+mVoiceDuration+"秒");
            // Without live info there is no chat to post to, so the recording is dropped.
            if(mLiveInfo == null) {
                VDToastUtil.showShortToast(R.string.network_disable);
                return;
            }
            if(mVoiceDuration >= CHAT_RECORD_MIN_TIME && mVoiceDuration <= CHAT_RECORD_MAX_TIME ){
                getVoiceUploadMsg(mVoiceDuration);
            }else{//录音时间太短
                VDToastUtil.showShortToast(R.string.chat_speak_too_short);
            }
            mRecordComplete = true;
            mFullScreenSoundRecordViewLayout.setVisibility(View.GONE);
            if(mFullScreenSendCommentHelper != null) {
                mFullScreenSendCommentHelper.mVoiceInput.setText(getText(R.string.chat_voice_talk));
            }
            // The countdown stops on success; the error branch leaves it running.
            mRecordSoundHandler.removeCallbacksAndMessages(null);

            if(mIsFull){
                VDVideoViewController.getInstance(this).notifyHideControllerBar(0L);
                imm.hideSoftInputFromWindow(mFullScreenSendCommentHelper.mContentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }else{//录音错误
            VDToastUtil.showShortToast(R.string.chat_record_error);
        }

        // The meter resets and the video volume is restored after every completion, success or
        // error.
        mRecordSoundView.initState();
        setVideoVolume(1);
    }

    @Override
    public void levelMeterChanged(float levelMeter) {
        // Scales the meter by 7 and truncates it. Example: 0.5 gives level 3.
        int db = (int) (levelMeter * 7);
        VDLog.i("sound_record","levelMeter = " + levelMeter + " , db = " + db);
        mRecordSoundView.setLevel(db);
    }

    /**
     * When scrolling stops at the bottom of a non-empty list and no request is pending, chat is
     * polled at once.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && mV2ChatMsgList != null && mIsLastRow && mV2ChatMsgList.size() > 0
                && !mIsLoadingComments) {
            mIsLoadingComments = true;
            requestChatList();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Reaching the first chat row shows any held messages and hides the tip.
        if(firstVisibleItem == (mV2ChatMsgAdapter.getFirstChatItem()) && mV2NewChatMsgList.size() > 0) {
            mNewMsgTipView.setVisibility(View.GONE);
            updateChatListUIFromNew(mV2NewChatMsgList);
        }
        // mIsLastRow is true only when the last adapter item, footer included, is on screen.
        if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount >0) {
            mIsLastRow = true;
        }else {
            mIsLastRow = false;
        }
    }

    public ArrayList<String> getdata(int start) {
        ArrayList<String> data = new ArrayList<String>();
        for (int i = start; i < start + 10; i++) {
            data.add(i + "\"");
        }
        return data;
    }

    /**
     * Feeds voice messages to the full-screen flipping strip. appendData restarts flipping when no
     * audio is playing.
     */
    public class AudioAdapter implements AnimateView.TransViewAdapter {
        private ArrayList<V2LiveChatMsg> data = new ArrayList<V2LiveChatMsg>();

        public ArrayList<V2LiveChatMsg> getData() {
            return this.data;
        }

        public void setData(ArrayList<V2LiveChatMsg> data) {
            this.data = data;
        }

        public void appendData(ArrayList<V2LiveChatMsg> data) {
            VDLog.i("AnimateView","appendData ");
            // A null list on either side is ignored.
            if(this.data == null || data == null) {
                return;
            }
            VDLog.i("AnimateView","appendData size = " + data.size() + " , playing = " + mFullScreenAudioPlayerHelper.isPlayingAudio());
            this.data.addAll(data);
            if(!mFullScreenAudioPlayerHelper.isPlayingAudio()) {
                mFullScreenAudioTransView.startFlipping();
            }
        }

        @Override
        public int getCount() {
            return this.data == null ? 0 : this.data.size();
        }

        @Override
        public void onShowView(int position, View tarView) {
            V2LiveChatMsg audioCommtent = this.data.get(position);
            SoundImageView voice_duration = (SoundImageView)tarView.findViewById(R.id.text);
            ImageView img_avatar = (ImageView)tarView.findViewById(R.id.img_avatar);
            VDImageLoader.getInstance().displayImage(img_avatar, audioCommtent.getPhotoUrl(), R.drawable.video_info_comment_background);
            VDLog.e("AnimateView", "onShowView -->  + avatar =  , index = " + position);
        }

        @Override
        public V2LiveChatMsg getItem(int index) {
            // Clamps to 0..size-1. Example: with 3 items, 5 reads index 2 and -1 reads index 0.
            index = Math.max(0, Math.min(index, data.size() - 1));
            return this.data.get(index);
        }

        @Override
        public void clear() {
            if(this.data != null){
                this.data.clear();
            }
        }
    }



    /**
     * 发送留言帮助类
     *
     */
    class SendCommentHelper implements OnClickListener {
        public ImageView mBtnEmotionSwitch;
        public ImageView mBtnCommentTypeSwitch;
        public EditText mContentInput;
        public Button mVoiceInput;
        public Button mBtnSendTxtComment;
        public ViewGroup mFullScreenEmotionLayout;
        private View mSendCommentLayoutRoot;
        private boolean mIsEmotionInit;

        /**
         * Binds the full-screen comment bar. The emotion panel is looked up in the activity rather
         * than under root. It shares the activity's text watcher, touch listener and recording
         * flow with the portrait input.
         */
        public SendCommentHelper(View root) {
            mSendCommentLayoutRoot = root;
            mBtnCommentTypeSwitch = (ImageView) mSendCommentLayoutRoot.findViewById(R.id.btn_comment_type_switch);
            mBtnEmotionSwitch = (ImageView) mSendCommentLayoutRoot.findViewById(R.id.btn_emotion_switch);
            mContentInput = (EditText) mSendCommentLayoutRoot.findViewById(R.id.content_input);
            mVoiceInput = (Button) mSendCommentLayoutRoot.findViewById(R.id.voice_input);
            mBtnSendTxtComment = (Button) mSendCommentLayoutRoot.findViewById(R.id.btn_send_txt_comment);
            mFullScreenEmotionLayout = (ViewGroup) V2LiveDetailsActivity.this.findViewById(R.id.fullscreen_emotion_layout);
            init();
        }

        private void init() {
            mContentInput.addTextChangedListener(V2LiveDetailsActivity.this);
            mContentInput.setOnTouchListener(new EditTextTouchListener());
            mBtnCommentTypeSwitch.setOnClickListener(this);
            mBtnEmotionSwitch.setOnClickListener(this);
            mBtnSendTxtComment.setOnClickListener(this);
            // Long-pressing the voice button records only while the bottom bar isn't animating,
            // and changes its label to the send prompt.
            mVoiceInput.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    VDLog.i("animation","mMediaController.isAnimating() = " + mBottomControlContainer.getAnimation());
                    if(mBottomControlContainer.getAnimation() == null) {
                        startRecording();
                        mVoiceInput.setText(getText(R.string.chat_voice_send));
                    }
                    return false;
                }
            });
            // Release goes through the activity's onTouch, which stops the recording.
            mVoiceInput.setOnTouchListener(V2LiveDetailsActivity.this);
        }

        public void hideFullScreenEmotionLayout() {
            View emotionLayout = mFullScreenEmotionLayout;
            if (emotionLayout.getVisibility() == View.VISIBLE) {
                emotionLayout.setVisibility(View.GONE);
            }
            mBtnEmotionSwitch.setImageResource(R.drawable.live_details_show_emotion);
        }

        /**
         * 切换到文字输入
         */
        public void switchTextInput() {
            mContentInput.setVisibility(View.VISIBLE);
            mVoiceInput.setVisibility(View.GONE);
            mBtnCommentTypeSwitch.setBackgroundResource(R.drawable.live_details_voice_button);
            mContentInput.requestFocus();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btn_send_txt_comment:
                    String msg = mContentInput.getText().toString().trim();
                    // Same empty check as the portrait send. After sending, the bar hides and the
                    // keyboard closes.
                    if ("".endsWith(msg)) {
                        VDToastUtil.showShortToast(R.string.chat_text_empty_tips);
                        return;
                    }
                    if(mUserInfo != null) {
                        sendChatMsg(msg);
                        VDVideoViewController.getInstance(V2LiveDetailsActivity.this).notifyHideControllerBar(0L);
                        imm.hideSoftInputFromWindow(mContentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }else {
                        loginSinaWeibo();
                    }
                    break;
                case R.id.btn_emotion_switch:
                    View emotionLayout = mFullScreenEmotionLayout;
                    // Toggles between the emotion panel, built lazily on first opening, and the
                    // keyboard.
                    if (emotionLayout.getVisibility() == View.GONE) {
                        emotionLayout.setVisibility(View.VISIBLE);
                        mBtnEmotionSwitch.setImageResource(R.drawable.live_details_keyboard_btn);
                        imm.hideSoftInputFromWindow(mContentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        if(!mIsEmotionInit) {
                            initEmotionView(true);
                            mIsEmotionInit = true;
                        }
                    } else {
                        hideFullScreenEmotionLayout();
                        imm.showSoftInput(mContentInput, 0);
                    }
                    break;
                case R.id.btn_comment_type_switch:
                    // From text to voice this closes the keyboard and emotions and asks for login
                    // when there is no user; from voice, it goes back to the text field with the
                    // keyboard.
                    if (mContentInput.getVisibility() == View.VISIBLE) {
                        imm.hideSoftInputFromWindow(mContentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        hideFullScreenEmotionLayout();
                        mVoiceInput.setText(getText(R.string.chat_voice_talk));
                        mContentInput.setVisibility(View.GONE);
                        mVoiceInput.setVisibility(View.VISIBLE);
                        mBtnCommentTypeSwitch.setBackgroundResource(R.drawable.live_details_keyboard_btn);
                        if(mUserInfo == null) {
                            loginSinaWeibo();
                        }
                    } else {
                        mContentInput.setVisibility(View.VISIBLE);
                        mVoiceInput.setVisibility(View.GONE);
                        mBtnCommentTypeSwitch.setBackgroundResource(R.drawable.live_details_voice_button);
                        mContentInput.requestFocus();
                        imm.showSoftInput(mContentInput, 0);
                    }
                    break;
            }
        }
    }

    /**
     * Back closes, in order, the full-screen share layout, then the emotion panel open for the
     * current mode. Any other key goes to the player controller first and falls through to the
     * default only when the controller doesn't consume it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mShareLayoutHelper != null
                    && mShareLayoutHelper.getVisibility() == View.VISIBLE) {
                mShareLayoutHelper.cancelShare();
                return true;
            }
            if (mIsFull) {
                if(mFullScreenSendCommentHelper != null) {
                    View emotionLayout = mFullScreenSendCommentHelper.mFullScreenEmotionLayout;
                    if (emotionLayout.getVisibility() == View.VISIBLE) {
                        emotionLayout.setVisibility(View.GONE);
                        return true;
                    }
                }

            }else {
                if(mEmotionLayout != null && mEmotionLayout.getVisibility() == View.VISIBLE) {
                    hideEmotionLayout();
                    return true;
                }
            }

        }
        if (!mVideoController.onKeyEvent(event))
            return super.onKeyDown(keyCode, event);
        return true;
    }

    /**
     * Moves the focused dot as pages change. The dot layout's children follow page order because
     * initEmotionView adds them one per page.
     */
    private class EmotionPageChangeListener extends SimpleOnPageChangeListener {

        private int mCurEmotionPage;
        LinearLayout mEmotionPageDotLayout;

        public EmotionPageChangeListener(LinearLayout emotionPageDotLayout) {
            mEmotionPageDotLayout = emotionPageDotLayout;
        }

        @Override
        public void onPageSelected(int newPage) {
            // Restyles only when the page really changed; the first page starts as current.
            if (mCurEmotionPage != newPage) {
                ImageView imageView = (ImageView) mEmotionPageDotLayout.getChildAt(mCurEmotionPage);
                imageView.setImageResource(R.drawable.channel_dot);
                imageView = ((ImageView) mEmotionPageDotLayout.getChildAt(newPage));
                imageView.setImageResource(R.drawable.channel_dot_focused);
            }
            mCurEmotionPage = newPage;
        }
    }


    /**
     * Touch flow for both record buttons. Down resets the flags and styles the portrait button. Up
     * or cancel shows "too short" when no long press fired and the bar isn't animating, restores
     * the labels, and stops the recorder unless it already completed. Returns false so long-click
     * detection still works.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                VDLog.d(TAG, "onTouch--ACTION_DOWN");
                mIsLongClicked = false;
                mRecordComplete = false;
                mChatSoundRecordBtn.setBackgroundResource(R.drawable.live_details_voice_pressed_shape);
                mChatSoundRecordBtn.setText(R.string.chat_voice_send);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                 if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                     VDLog.d(TAG, "onTouch--ACTION_CANCEL");
                 }
                if(!mIsLongClicked && mBottomControlContainer.getAnimation() == null) {
                    VDToastUtil.showShortToast(R.string.chat_speak_too_short);
                }
                mIsLongClicked = false;
                mChatSoundRecordBtn.setBackgroundResource(R.drawable.live_details_voice_shape);
                mChatSoundRecordBtn.setText(R.string.chat_voice_talk);
                if(mFullScreenSendCommentHelper != null) {
                    mFullScreenSendCommentHelper.mVoiceInput.setText(getText(R.string.chat_voice_talk));
                }
                if(!mRecordComplete) {
                    VDLog.d(TAG, "onTouch--ACTION_UP");
                    mRecorder.stopRecording();
                    mFullScreenSoundRecordViewLayout.setVisibility(View.GONE);
                    mRecordSoundHandler.removeCallbacksAndMessages(null);
                }
                break;
        }

        return false;
    }

    /**
     * Acts only while the video plays: 0 mutes it during recording, 1 restores it.
     */
    private void setVideoVolume(float percent){
        ISinaVideoView videoView = mVideoController.getVideoView();
        if(videoView != null && videoView.isPlaying()){
            VDLog.i(TAG, "setVideoVolume --- volume = " + percent);
            videoView.setVolume(percent,percent);
        }
    }

    @Override
    public void onMobileForbidden() {
        finish();
    }

    @Override
    public void onShowDialog() {
        if(mVideoController != null) {
            mVideoController.stop();
        }
    }

    @Override
    public void onMobileOK() {
        if(mVDVideoView != null) {
            mVDVideoView.open(this, mVideoListInfo);
            mVDVideoView.play(0);
        }
    }

    /**
     * Rebuilds playback for the new player type: stop, release, open the given info, then play at
     * p.
     */
    @Override
    public void OnVDVideoPlayerTypeSwitch(VDVideoInfo info, int p) {
        mVDVideoView.stop();
        mVDVideoView.release(true);
        mVDVideoView.open(this, info);
        mVDVideoView.play(p);
    }

    /**
     * A valid new request doesn't reuse this instance. It is saved and the activity finishes, and
     * onDestroy starts it. An invalid one only shows a toast and keeps the current screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LiveVideoData living = (LiveVideoData) intent.getSerializableExtra(EXTRA_LIVING);
        int liveId = intent.getIntExtra(EXTRA_LIVING_VID, 0);
        VDLog.d(TAG,"onNewIntent living liveId " + living + " - " + liveId);
        if(living == null && liveId <= 0) {
            VDToastUtil.showLongToast("参数非法！");
        }else {
            mNewIntent = intent;
            finish();
        }
    }

    private VDVideoPlayListContainer mVDVideoPlayListContainer;

    private VDVideoShareButton mVDVideoShareButton;
    //comment 全屏
    private boolean mIsResume;
    private VDVideoResolutionButton mResolutionBtn;
    private ResolutionList mResolutionList;
    //danmaku
    private VDVideoDanmuButton mVDVideoDanmuButton;
    private ViewGroup mDanmakuParentView;
    private VideoHelperManager mVideoHelperManager;
    private NetChangeDialog mNetChangeDialog;

    private VDVideoViewController mVideoController;
    //direction
    private int mOriginalOrientation;

    /**
     * Main-thread handler that carries all polling runnables and the orientation restore, so
     * removeCallbacksAndMessages(null) stops all of them together.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case EVENT_SET_ORIENTATION:
                    int hahah = msg.arg1;
                    setRequestedOrientation(mOriginalOrientation);
                    break;
            }
        }
    };

    private AccountReceiverListener mAccountListener = new AccountReceiverListener() {

        @Override
        public void onRequestUserInfoSuccess() {
            if (AccountManager.getInstance().isMenualLogin()) {
                UserInfoModel userInfo = AccountManager.getInstance().getUserInfo();
                LogEventsManager.logLoginSuccessEvent(String.valueOf(userInfo.getId()),"chatroom");
            }
        }

        @Override
        public void onLogoutSuccess() {

        }

        // Once login cookies arrive, refresh the user and resend the portrait draft if the text
        // input shows; sendChatMsg ignores an empty draft.
        @Override
        public void onGetCookieSuccess() {
            mUserInfo = AccountManager.getInstance().getUserInfo();
            if(mTextInputLayout.getVisibility() == View.VISIBLE){
                sendChatMsg(mChatMsgInput.getText().toString().trim());
            }
        }

        @Override
        public void onAuthSuccess() {

        }

        @Override
        public void onAccountFail(int type, String errorMsg) {
            VDToastUtil.showLongToast(errorMsg);
            onClick(mSwitchTextBtn);
            mFullScreenSendCommentHelper.switchTextInput();
        }
    };

    /**
     * Voice URL and duration kept between upload steps, since the upload response carries neither.
     */
    private String mVoiceUrl;
    private long mVoiceDuration;

    /**
     * Runs once a second from recorderBegin. It calls timeUp when 5 s remain and stops re-posting
     * when the count reaches 0.
     */
    private Runnable timeOutAction = new Runnable() {
        @Override
        public void run() {
            if(timeOut == 5) {
                mRecordSoundView.timeUp();
            } else if(timeOut == 0) {
                return;
            }
            timeOut--;
            mRecordSoundHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Static broadcasts are only stored. Dynamic ones are merged at once through
     * addDynamicLiveInfo.
     */
    public class LiveReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            VDLog.i("live_detail","onReceive --> ");
            if(intent == null){
                return;
            }
            if("live_static_data_broadcast".equalsIgnoreCase(intent.getAction())){
                mLiveStaticData = (LiveStaticDataModel)intent.getSerializableExtra("LiveStaticDataModel");
            } else if("live_dynamic_data_broadcast".equalsIgnoreCase(intent.getAction())){
                mLiveDynamicData = (LiveDynamicDataModel)intent.getSerializableExtra("LiveListData");
                addDynamicLiveInfo(mLiveDynamicData);
            }
        }
    }

    /**
     * Tells danmaku that the bitmap for its URL has loaded.
     */
    private class BitmapCallback implements ImageLoadingListener {
        private String mPicUrl;

        public BitmapCallback(String url) {
            mPicUrl = url;
        }

        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            if(bitmap != null) {
                mSinaDanmaku.notifyBitmapLoaded(mPicUrl);
            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    }

    private LiveStaticDataModel mLiveStaticData;
    private LiveDynamicDataModel mLiveDynamicData;
    /**
     * Server time in ms from the latest dynamic data, or a fallback from onRequestFail;
     * updateLiveStatus uses it as "now".
     */
    private long mSystemtime;
    /**
     * Live id from the intent, or a platform id when mIsPlatformLiveId is set.
     */
    private int mLiveId;
    private int mPlatformLiveId;

    /**
     * Runs only while an id lookup is pending. It searches the static list by live_id, or by
     * true_live_id for platform ids. The first match initializes the views, if none existed, and
     * replays any dynamic data already received. If no live info exists afterwards, a toast says
     * the video is invalid.
     */
    private void addStaticLiveInfo(LiveStaticDataModel liveStaticData) {
        VDLog.d(TAG,"addStaticLiveInfo mLiveId mLivePlatFormId mIsNeedManualRequestLiveInfo " + mLiveId + " | " + mIsNeedManualRequestLiveInfo);
        if(mLiveId <= 0 || !mIsNeedManualRequestLiveInfo) {
            return ;
        }
        boolean isMatchId = false;
        LiveVideoData matchedInfo = null;
        if(liveStaticData != null && liveStaticData.getData() != null) {
            List<LiveVideoData> infos = liveStaticData.getData();
            Iterator<LiveVideoData> iterator = infos.iterator();
            LiveVideoData info;
            while(iterator.hasNext()) {
                info = iterator.next();
                VDLog.d(TAG,"addStaticLiveInfo info.live_id true_live_id"+info.live_id + " | " + info.true_live_id);
                if(mIsPlatformLiveId) {//平台id
                    if(mLiveId == info.true_live_id) {
                        matchedInfo = info;
                        isMatchId = true;
                        break;
                    }
                }else {
                    if(mLiveId == info.live_id) {
                        matchedInfo = info;
                        isMatchId = true;
                        break;
                    }
                }
            }

        }
        if(isMatchId) {
            boolean firstEnter = false;
            if(mLiveInfo == null) {
                firstEnter = true;
            }
            mLiveInfo = matchedInfo;
            VDLog.d(TAG,"addStaticLiveInfo mLiveInfo " + mLiveInfo);
            if(firstEnter) {
                initView();
            }
            LogEventsManager.logLiveDetailEvent(String.valueOf(mLiveInfo.live_id));
            if(mLiveDynamicData != null) {
                addDynamicLiveInfo(mLiveDynamicData);
            }
            // The lookup happens once; later static responses return early.
            mIsNeedManualRequestLiveInfo = false;//只手动请求一次
        }
        if(mLiveInfo == null){
            VDToastUtil.showShortToast("当前视频失效");
        }
    }

    /**
     * Merges dynamic data into the current live info and applies it with the server time parsed
     * from the data. An unparsable time gives 0, which onLiveInfoComplete ignores.
     */
    private void addDynamicLiveInfo(LiveDynamicDataModel dynamicData) {
        VDLog.d(TAG,"addDynamicLiveInfo mLiveInfo " + mLiveInfo);
        if(mLiveInfo != null) {
            //更新liveinfo
            mLiveInfo = LiveUtil.combineOne(mLiveInfo,dynamicData);
            long systemCurrentTime = 0;
            try {
                systemCurrentTime = DateUtil.getTheDate(dynamicData.time, "yyyy-MM-dd HH:mm:ss").getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            onLiveInfoComplete(mLiveInfo,systemCurrentTime);
        }

    }

}
