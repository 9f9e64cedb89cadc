/*
 * Runs a video detail screen. It reads a video id from the launching intent and starts playing
 * that id at once in the embedded player view. At the same time it requests the detail data that
 * later fills the sectioned list, the playlist, and the cache, share and favorite helpers. Every
 * play request goes through playVideo, which builds the player's list from mVideoList; while the
 * advertisement helper's will-play flag is set, an ad-augmented list plays first, and the
 * insert-ad end callback clears the flag and calls playVideo again for the real item. mCurIndex,
 * mVideoList and mCurrentVideo are shared by player, request and playlist callbacks, so index
 * changes run playVideo(index) before loadVideo(index).
 */
package com.sina.sinavideo.logic.video.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.VideoApplication;
import com.sina.sinavideo.base.BaseLoadDataActivity2;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.crossplt.InternalCrosspltHelper;
import com.sina.sinavideo.db.operator.VideoDetailsOperator;
import com.sina.sinavideo.db.operator.VideoDownloadOperator;
import com.sina.sinavideo.logic.account.AccountManager;
import com.sina.sinavideo.logic.launch.model.Advertisement;
import com.sina.sinavideo.logic.mine.history.model.PlayHistory;
import com.sina.sinavideo.logic.mine.offline.model.VideoDownloadInfo;
import com.sina.sinavideo.logic.video.adapter.VideoDetailSectionedAdapter;
import com.sina.sinavideo.logic.video.model.CommentInfo;
import com.sina.sinavideo.logic.video.model.CommentListModel;
import com.sina.sinavideo.logic.video.model.RelativeVideoListModel;
import com.sina.sinavideo.logic.video.model.SendCommentModel;
import com.sina.sinavideo.logic.video.model.SeriesVideoData;
import com.sina.sinavideo.logic.video.model.VideoDetailDataModel;
import com.sina.sinavideo.logic.video.model.VideoDetailInfo;
import com.sina.sinavideo.logic.video.ui.helper.AdvertisementHelper;
import com.sina.sinavideo.logic.video.ui.helper.CacheVideoHelper;
import com.sina.sinavideo.logic.video.ui.helper.FavoriteHelper;
import com.sina.sinavideo.logic.video.ui.helper.ShareHelper;
import com.sina.sinavideo.logic.video.ui.helper.WriteCommentHelper;
import com.sina.sinavideo.request.VDRequestCenter;
import com.sina.sinavideo.sdk.VDVideoExtListeners;
import com.sina.sinavideo.sdk.VDVideoView;
import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.sdk.VDVideoViewListeners;
import com.sina.sinavideo.sdk.data.VDVideoInfo;
import com.sina.sinavideo.sdk.data.VDVideoListInfo;
import com.sina.sinavideo.sdk.widgets.VDVideoResolutionButton;
import com.sina.sinavideo.sdk.widgets.playlist.VDVideoPlayListAdapter;
import com.sina.sinavideo.sdk.widgets.playlist.VDVideoPlayListContainer;
import com.sina.sinavideo.sdk.widgets.playlist.VDVideoRelatedTextView;
import com.sina.sinavideo.util.ActivityStateUtils;
import com.sina.sinavideo.util.NetChangeDialog;
import com.sina.sinavideo.util.VideoHelperManager;
import com.sina.sinavideo.view.PinnedHeaderFrameLayout;
import com.sina.sinavideo.view.ResolutionList;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for the player's playlist, ad, player-change and completion callbacks,
 * for the mobile-network dialog, and for its own clicks. The registrations in initPlayer and
 * addADListener bind those callbacks to this instance.
 */
public class VideoPlayActitity extends BaseLoadDataActivity2 implements View.OnClickListener,
        NetChangeDialog.MobileForbiddenListener, VDVideoExtListeners.OnVDVideoPlaylistListener,
        VDVideoExtListeners.OnVDPlayerTypeSwitchListener,
        VDVideoExtListeners.OnVDVideoPlayerChangeListener,
        VDVideoExtListeners.OnVDVideoInsertADListener, VDVideoExtListeners.OnVDVideoFrameADListener,
        VDVideoExtListeners.OnVDVideoInsertADEndListener,
        VDVideoExtListeners.OnVDVideoCompletionListener {

    /**
     * Intent extra holding the id to play. If it is missing or empty, firstPlayVideo does nothing,
     * and loadVideoDetailInfo only updates the empty state.
     */
    public static final String VIDEO_INFO_VIDEO_ID = "video_info_video_id";
    public static final String VIDEO_INFO_SERIES_LIST = "video_info_series_list";
    public static final String VIDEO_INFO_IS_RECORD_VIDEO = "video_info_is_record_video";
    public static final String VIDEO_INFO_TVDRAMA_COUNT = "video_info_tvdrama_COUNT";

    /**
     * Intent extra holding a start position. It is read with a default of -1, and onPrepared seeks
     * to it only when it is greater than zero.
     */
    public static final String VIDEO_INFO_PLAY_TIME = "video_info_play_time";

    /**
     * Extras naming the source tab, sub-tab and module. They are passed unchanged to the
     * detail-click log event when a non-default detail response arrives after the adapter exists.
     */
    public static final String VIDEO_FROM_TAB = "video_from_tab";

    public static final String VIDEO_FROM_SUB_TAB = "video_from_sub_tab";

    public static final String VIDEO_FROM_MODULE = "video_from_module";

    private static final String TAG = VideoPlayActitity.class.getSimpleName();

    /**
     * Request code for a launched picker. On RESULT_OK, onActivityResult reads its "play_index"
     * extra and plays that position.
     */
    public static final int DRAMA_REQUEST_ID = 10;

    private NetChangeDialog mNetChangeDialog;

    private VDVideoResolutionButton mResolutionBtn;

    private ResolutionList mResolutionList;

    // 分享
    private ShareHelper mShareHelper;

    // 评论
    private WriteCommentHelper mWriteCommentHelper;

    // 相关视频
    private VDVideoRelatedTextView mRelatedVideoButton;

    // 缓存视频
    private CacheVideoHelper mCacheVideoHelper;

    // 收藏
    private FavoriteHelper mFavoriteHelper;

    private AdvertisementHelper mAdvertisementHelper;

    private SsoHandler mSsoHandler;

    private PinnedHeaderFrameLayout mLayout;

    private View mVideoInfoTouchView;

    /**
     * Player view for this screen. releaseVideoView sets it to null; onResume, onPause and
     * addADListener check for null before using it.
     */
    private VDVideoView mVDVideoView = null;

    /**
     * Position of the playing item in mVideoList. loadVideo changes it only when a different
     * position is requested, and onInsertADEnd replays it after an ad.
     */
    private int mCurIndex = 0;

    private VideoDetailSectionedAdapter mAdapter;

    /**
     * Id of the current video. It starts from the intent and is overwritten by playVideo and
     * loadVideo. loadData uses it to repeat the detail request.
     */
    private String mVideoId = "";

    /**
     * Playlist adapter taken from the inflated playlist view in setVideoListType. It is null until
     * the first list is built, and loadVideo calls it directly, so a playlist must exist before
     * another position is chosen.
     */
    private VDVideoPlayListAdapter adapter = null;

    private VDVideoPlayListContainer mVDVideoPlayListContainer;

    /**
     * Playlist view inside the player's playlist container. It is kept across calls while mType
     * stays the same, and set to null to force a rebuild when the type changes.
     */
    private AdapterView listView = null;
    /**
     * Detail type whose playlist layout is currently inflated. setVideoListType compares the
     * incoming type against it, ignoring case.
     */
    private String mType;

    private VideoDownloadOperator mVideoDownloadOperator;

    private String mFromTab;

    private String mFromSubTab;
    
    private String mFromModule;

    /**
     * Start position from the intent, where -1 means none. onPrepared resets it to -1 after
     * seeking, so later items start from their own history.
     */
    private long mPlayTime = -1;

    /**
     * Series id from the last series response. onPrepared stores it with any new play-history row.
     */
    private String mSeriesId;

    /**
     * True between a completion and the next prepare. While it is set, progress updates store the
     * full duration instead of the current position.
     */
    private boolean mCompletion = false;

    /**
     * Playing state sampled from the controller in onPause. onResume presses the play button only
     * when it is true. It starts out true.
     */
    private boolean mIsPlaying = true;

    private VideoHelperManager mVideoHelperManager;

    private Handler mHandler;

    /**
     * True for a "default" detail whose player data carries an m3u8 url. Such a video gets no
     * comment request, comment writing is disabled, and its first list entry is hidden.
     */
    private boolean mIsRecordVideo;
    
    /**
     * Entries that playVideo builds the player list from. Until the detail response replaces it
     * with the adapter's list, it holds a single entry containing only the intent's id.
     */
    private List<SeriesVideoData> mVideoList;
    
    /**
     * True until a detail response with player data arrives. It is passed to the detail request,
     * and it decides whether onMobileOK restarts from scratch or replays mCurIndex.
     */
    private boolean mFirstPlay = true;
    
    /**
     * Entry whose real video was last handed to the player. playVideo clears it first and sets it
     * only when the chosen entry has a url or an id. onSeriesVideoResponse starts playback only
     * while it is null.
     */
    private SeriesVideoData mCurrentVideo;
    
    private VDVideoViewController mVideoController;

    @Override
    public int getContentView() {
        return R.layout.activity_video_details;
    }

    @Override
    public void doInitFindView() {
        // Looks up the resolution, playlist and detail views and builds the comment, favorite,
        // share, cache and ad helpers. Comment writing and sharing start disabled; the detail
        // response enables them once data exists. The comment, share and cache helpers all receive
        // the same touch view.
        super.doInitFindView();
        mRelatedVideoButton = (VDVideoRelatedTextView) findViewById(R.id.sdk_relative_video);
        mResolutionList = (ResolutionList) findViewById(R.id.resolutionList);
        mResolutionBtn = (VDVideoResolutionButton) findViewById(R.id.resolutionBtn);
        mResolutionList.setAnchor(mResolutionBtn);
        mLayout = (PinnedHeaderFrameLayout) findViewById(R.id.pinned_header_layout);
        // The detail list stays hidden until onSeriesVideoResponse shows it. resetViewAndData
        // hides it again when a new intent arrives.
        mLayout.setVisibility(View.GONE);

        mVideoInfoTouchView = findViewById(R.id.video_info_touch_view);

        mWriteCommentHelper = new WriteCommentHelper(this, this);
        mWriteCommentHelper.initView(this, mVideoInfoTouchView);
        mWriteCommentHelper.setEnabled(false);

        mFavoriteHelper = new FavoriteHelper(this);
        mFavoriteHelper.initView(this);

        mShareHelper = new ShareHelper(this);
        mShareHelper.initView(this, "video");
        mShareHelper.setTouchView(mVideoInfoTouchView);
        mShareHelper.setEnabled(false);

        mCacheVideoHelper = new CacheVideoHelper();
        mCacheVideoHelper.setTouchView(mVideoInfoTouchView);
        mCacheVideoHelper.init((RecyclerView) findViewById(R.id.video_detail_cache_recycler_view),
                this);
        mCacheVideoHelper.initView(this);

        mAdvertisementHelper = AdvertisementHelper.getInstance();
        mAdvertisementHelper.initView(this);

        // These text labels forward their clicks to the player's own switch buttons through
        // onClick.
        findViewById(R.id.tv_player_switch).setOnClickListener(this);
        findViewById(R.id.tv_dlna_switch).setOnClickListener(this);
    }

    @Override
    public void doInit() {
        // playVideo queries this download lookup for every entry, so it has to exist before the
        // first play request.
        mVideoDownloadOperator = new VideoDownloadOperator(this);

        initIntent(getIntent());

        registerReleaseVideoViewReceiver();
    }

    /**
     * Copies the intent extras into fields. A null intent leaves all previous values; a missing
     * extra gives null for the id and source strings and -1 for the play time.
     */
    private void initIntent(Intent intent) {
        if (null != intent) {
            mVideoId = intent.getStringExtra(VIDEO_INFO_VIDEO_ID);
            mPlayTime = intent.getLongExtra(VIDEO_INFO_PLAY_TIME, -1);

            VDLog.i("video_detail", "initIntent mVideoId = " + mVideoId);

            mFromTab = intent.getStringExtra(VIDEO_FROM_TAB);
            mFromSubTab = intent.getStringExtra(VIDEO_FROM_SUB_TAB);
            mFromModule = intent.getStringExtra(VIDEO_FROM_MODULE);
        }
    }

    private void registerReleaseVideoViewReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sina.sinavideo.intent.action.release.videoview");
        // Registration goes through the application context's LocalBroadcastManager, so onDestroy
        // has to unregister this receiver explicitly.
        LocalBroadcastManager.getInstance(VDGlobal.getInstance().mAppContext).registerReceiver(mReleaseReceiver, filter);
    }

    /**
     * When the release action is broadcast locally, this screen detaches and releases its player
     * view but stays open.
     */
    private BroadcastReceiver mReleaseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            releaseVideoView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The network dialog works against the shared controller instance that initPlayer also
        // uses.
        mNetChangeDialog = new NetChangeDialog(this, VDVideoViewController.getInstance(this));
        mNetChangeDialog.registerListener();
        mNetChangeDialog.setMobileForbiddenListener(this);

        // initPlayer must run before the network check, because playback relies on the listeners
        // and the controller it sets up.
        initPlayer();

        mFirstPlay = true;
        // Resetting mFirstPlay means that if the network dialog approves later, onMobileOK goes
        // through firstPlayVideo instead of replaying an index.
        checkCanPlayWithCurNetwork();

        ActivityStateUtils.getInstance().setVideoDetailsActivityExist(true);

        // This handler is used only for the delayed orientation restore in the completion
        // listener. onDestroy clears its queue.
        mHandler = new Handler();
    }
    
    /**
     * Starts playback at once unless the network dialog reports that the current network forbids
     * it. In that case nothing starts here, and onMobileOK or onMobileForbidden decides later.
     */
    private void checkCanPlayWithCurNetwork() {

        boolean isCanPlay = true;
        if (null != mNetChangeDialog) {
            isCanPlay = mNetChangeDialog.canPlayVideoWithNetwork();
        }
        if (isCanPlay) {
            firstPlayVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (null != mNetChangeDialog) {
            mNetChangeDialog.onResume();
        }

        if (mVDVideoView != null) {
            // The view is resumed before the play click, so the click acts on a live player.
            mVDVideoView.onResume();

            // mIsPlaying was sampled in onPause, so clicking the player's play button restores
            // playback after returning from the background. Its initial value of true also
            // triggers this click on the first resume.
            if (mIsPlaying) {
                findViewById(R.id.playerBtn1).performClick();
            }
        }

        // initPlayer, called from onCreate, creates this manager, so it is non-null here.
        mVideoHelperManager.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The activity is reused for a new video: the extras are re-read, the list and cache are
        // cleared, and the first-play path starts again, subject to the network check.
        initIntent(intent);

        mFirstPlay = true;
        resetViewAndData();

        checkCanPlayWithCurNetwork();

        VDLog.e("video_detail", "onNewIntent mVideoId = " + mVideoId);
    }

    /**
     * @return void
     * @Title: resetViewAndData
     * @Description: reset view and data
     */
    private void resetViewAndData() {
        // Only the list is hidden and its data reset; the adapter object is kept. The next detail
        // response therefore takes the update path and logs a click event.
        mLayout.setVisibility(View.GONE);
        if (null != mCacheVideoHelper) {
            mCacheVideoHelper.resetViewAndData();
        }
        if (null != mAdapter) {
            mAdapter.resetData();
        }
    }
    
    private void firstPlayVideo() {
        // Starts the intent's video before any details are known. The list is replaced with one
        // entry that holds only the id; vids and urls arrive later with the adapter's list.
        VDLog.d(TAG, "firstPlayVideo mVideoId " + mVideoId);
        if (!TextUtils.isEmpty(mVideoId)) {
            
            // The index goes back to 0 because the new list has exactly one entry.
            mCurIndex = 0;
            mCurrentVideo = null;
            if (mVideoList != null) {
                mVideoList.clear();
                mVideoList = null;
            }
            mVideoList = new ArrayList<SeriesVideoData>();
            SeriesVideoData data = new SeriesVideoData();
            data.video_id = mVideoId;
            mVideoList.add(data);
            VDLog.d(TAG, "firstPlayVideo will play video ad mCurIndex " + mCurIndex);
            // Setting the flag before playVideo makes it open the ad-augmented list first. The
            // real video starts from onInsertADEnd.
            mAdvertisementHelper.setIsWillPlayVideoAD(true);
            playVideo(mCurIndex);
            // The detail request goes out while mFirstPlay is still true. Its response replaces
            // mVideoList with the adapter's list.
            loadVideoDetailInfo(mVideoId);
            
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
        }     
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (null != mNetChangeDialog) {
            mNetChangeDialog.onPause();
        }

        if (mVDVideoView != null) {
            if (null != mVideoController) {
                // The playing state is read before the view is paused; after pausing, the
                // controller would report it as stopped.
                mIsPlaying = mVideoController.getIsPlaying();
            }
            mVDVideoView.onPause();
        }

        if (null != mWriteCommentHelper) {
            // Closes an open comment input so it does not remain over the screen on return.
            mWriteCommentHelper.hideCommentPublish();
        }

        mVideoHelperManager.onPause();
    }

    private void initPlayer() {

        // The player view uses its current parent as the container for switching between full
        // screen and inline.
        mVDVideoView = (VDVideoView) findViewById(R.id.vv1);
        mVDVideoView.setVDVideoViewContainer((ViewGroup) mVDVideoView.getParent());

        mVDVideoView.setPlayerChangeListener(this);
        addADListener();

        mVideoController = VDVideoViewController.getInstance(this);

        mVDVideoPlayListContainer = (VDVideoPlayListContainer) findViewById(R.id.playlist1);

        VDVideoViewController.getInstance(this).getExtListener().setPlaylistListener(this);
        VDVideoViewController.getInstance(this).getExtListener().setOnVDPlayerTypeSwitchListener(this);
        
        mVideoHelperManager = new VideoHelperManager(mVideoController, this);
        mVideoHelperManager.setMobileForbiddenListener(this);

        // Both hide callbacks close the full-screen share layout, so it does not stay over the
        // player once the controls are gone. The other callbacks do nothing.
        mVideoController.addOnShowHideControllerListener(new VDVideoViewListeners.OnShowHideControllerListener() {

            @Override
            public void showControllerBar(boolean delayHide) {
                // nothing
            }

            @Override
            public void onPreHide() {
                mShareHelper.hideShareLayoutAtFullView();
            }

            @Override
            public void onPreShow() {
                // nothing
            }

            @Override
            public void onPostShow() {
                // nothing
            }

            @Override
            public void hideControllerBar(long delay) {
                // nothing
            }

            @Override
            public void doNotHideControllerBar() {
                // nothing
            }

            @Override
            public void onPostHide() {
                mShareHelper.hideShareLayoutAtFullView();
            }
        });

        registerListeners();
    }

    private void registerListeners() {
        // Each of the three controller listeners returns early while the ad flag is set, so ad
        // playback never touches the play history or the list position.
        mVideoController.addOnCompletionListener(new VDVideoViewListeners.OnCompletionListener() {

            @Override
            public void onCompletion() {
                // While the flag is set, the item that just finished is the ad. Returning here
                // avoids advancing the list or writing the ad's length into the real video's
                // history.
                boolean isWillPlayVideoAD = mAdvertisementHelper.isWillPlayVideoAD();
                if (isWillPlayVideoAD) {
                    return;
                }
                mCompletion = true;

                // Stores the full duration as progress, so the finished item counts as watched to
                // the end.
                if (mVideoController.getPlayerInfo() != null) {
                    if (mCurrentVideo != null) {
                        VideoDetailsOperator.update(getBaseContext(), mVideoController
                                .getPlayerInfo().mDuration, mCurrentVideo.video_id);
                    }
                }

                // With three entries and mCurIndex 2, the list has ended: the screen is forced to
                // portrait and leaves full screen, and after 1000 ms the previously requested
                // orientation is restored. With mCurIndex 0, position 1 is played, preceded by an
                // ad.
                if (mCurIndex == mVideoList.size() - 1) {
                    int orientation = getRequestedOrientation();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mVDVideoView.setIsFullScreen(false);
                    
                    mHandler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            setRequestedOrientation(orientation);
                        }
                    }, 1000);
                } else {
                    int nextIndex = mCurIndex + 1;
                    VDLog.d(TAG, "addOnCompletionListener will play video ad mCurIndex " + nextIndex);
                    mAdvertisementHelper.setIsWillPlayVideoAD(true);
                    playVideo(nextIndex);
                    // playVideo runs before loadVideo because loadVideo only proceeds while
                    // mCurIndex still differs from the new position.
                    loadVideo(nextIndex);
                }
            }
        });

        mVideoController.addOnProgressUpdateListener(new VDVideoViewListeners.OnProgressUpdateListener() {

            @Override
            public void onProgressUpdate(long current, long duration) {

                // Zero positions are skipped, so an item that has just opened does not overwrite
                // its saved progress with 0.
                if (current > 0) {
                    boolean isWillPlayVideoAD = mAdvertisementHelper.isWillPlayVideoAD();
                    if (isWillPlayVideoAD) {
                        return;
                    }
                    if (null != mCurrentVideo) {
                        // After a completion, later updates keep the stored value at the duration
                        // instead of writing a smaller position.
                        if (!mCompletion) {
                            VideoDetailsOperator.update(getBaseContext(), current,
                                    mCurrentVideo.video_id);
                        } else {
                            VideoDetailsOperator.update(getBaseContext(), duration,
                                    mCurrentVideo.video_id);
                        }
                    }

                    if (null != mAdapter) {
                        // The adapter receives every non-zero update, including ones for which no
                        // history row is written because mCurrentVideo is null.
                        mAdapter.updateCurrentProgress(current, duration);
                    }
                }

            }

            @Override
            public void onDragProgess(long progress, long duration) {

            }
        });

        mVideoController.addOnPreparedListener(new VDVideoViewListeners.OnPreparedListener() {

            @Override
            public void onPrepared() {
                boolean isWillPlayVideoAD = mAdvertisementHelper.isWillPlayVideoAD();
                if (isWillPlayVideoAD) {
                    return;
                }
                // A new item is starting, so progress updates go back to storing the current
                // position.
                mCompletion = false;
                // mCurrentVideo is dereferenced here. playVideo sets it before opening the player,
                // and that ordering is what this depends on.
                PlayHistory history = VideoDetailsOperator
                        .getPlayHistoryByPlayUrlFromTableView(VideoPlayActitity.this, mCurrentVideo
                                .video_id);
                // With no history row, a new one is created from the current entry's title, order
                // id and image, the last series id, and the controller's duration; seeking is
                // skipped.
                if (history == null) {
                    String order_id = String.valueOf(mCurrentVideo.getOrder_id());

                    VDLog.e("save", "onPrepared save = " + mCurrentVideo.video_id);
                    VideoDetailsOperator.save(VideoPlayActitity.this, mCurrentVideo.getTitle(),
                            mCurrentVideo.video_id, order_id, mCurrentVideo.getImage_url(),
                            mSeriesId, null,
                            mVideoController.getCurrentVideo().mVideoDuration);
                } else {
                    long progress = history.getProgress();
                    // restart from the beginning when the saved position is close to the end
                    if (progress + 1500L >= history.getTragTime()) {
                        progress = 0;
                    }

                    VDLog.e("SeriesVideoAdapter",
                            "onPrepared  seekTo = " + history.getProgress()
                                    + " , vid = " + mCurrentVideo.video_id + " , name = "
                                    + history.getVideoName());

                    mVideoController.seekTo(progress);
                }
                
                // An explicit start time from the intent overrides the history seek and is used
                // only once.
                if (mPlayTime > 0) {
                    mVideoController.seekTo(mPlayTime);
                    mPlayTime = -1;
                }

                // Marks the current id as seen through the application's shared operator.
                VideoApplication.getInstance().mOperator
                        .update2Saw(mCurrentVideo.video_id);
            }
        });
    }
    
 
    /**
     * @return void
     * @Title: loadVideoDetailInfo
     * @Description: load series video detail data
     */
    private void loadVideoDetailInfo(String vid) {
        // For a non-empty id, sends the detail request, shows the loading state and refreshes the
        // favorite button for mVideoId. For an empty id, no request is made and
        // changeEmptyStateUi(false) shows content or the offline view depending on the adapter.
        boolean isEmpty = TextUtils.isEmpty(vid);
        if (!isEmpty) {
            VDRequestCenter.getInstance().getVideoDetail(this, vid, mFirstPlay);
        }
        changeEmptyStateUi(!isEmpty);
        if (!isEmpty) {
            mFavoriteHelper.updateFavoriteButton(mVideoId);
        }
        VDLog.e("video_detail", " loadVideoData  vid = " + vid);
    }

    /**
     * @return void
     * @Title: loadCommentList
     * @Description: load comment list data
     */
    private void loadCommentList(String channel, String newsid) {
        VDLog.d(TAG, "loadCommentList channel = " + channel + "; newsid = " + newsid);
        // Always requests the first page of comments.
        VDRequestCenter.getInstance().getVideoComment(this, channel, newsid, 1);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The player is released here and also by the broadcast. releaseVideoView clears the
        // field, so whichever runs second does nothing.
        releaseVideoView();
        LocalBroadcastManager.getInstance(VDGlobal.getInstance().mAppContext).unregisterReceiver(mReleaseReceiver);
        ActivityStateUtils.getInstance().setVideoDetailsActivityExist(false);

        // The listener is detached before notifying play end, so that notification cannot call
        // back into onMobileForbidden and finish this activity again.
        mVideoHelperManager.setMobileForbiddenListener(null);
        mVideoHelperManager.notifyPlayEnd();

        mCurrentVideo = null;
        
        if (null != mNetChangeDialog) {
            mNetChangeDialog.unRegisterListener();
        }
        
        if (null != mHandler) {
            // Drops the pending orientation restore from the completion listener, so it cannot run
            // after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void releaseVideoView() {
        // Detaches the view from its parent before releasing it, then clears the field. A later
        // call finds null and returns.
        if (null != mVDVideoView) {
            VDLog.i("VideoPlayActivity", "===releaseVideoView()");
            if (null != mVDVideoView.getParent()) {
                ((ViewGroup) mVDVideoView.getParent()).removeView(mVDVideoView);
            }

            // stop and release player
            mVDVideoView.release(false);
            mVDVideoView = null;
        }
    }

    @Override
    public void onRequestSuccess(VDRequestStruct respStruct) {
        // Dispatches on the response model class. After any of the four kinds is handled, a
        // response slower than 1000 ms is also reported to the exception helper with category 3.
        VDLog.i(TAG, "onRequestSuccess respStruct.mModelClass = " + respStruct.mModelClass);
        if (respStruct.mModelClass == VideoDetailDataModel.class) {
            VideoDetailDataModel model = (VideoDetailDataModel) respStruct.mData;
            VideoDetailDataModel.VideoDetailDataWrapper mVideoDetailData = model
                    .getData();
            // When player data is missing, only the empty state is updated, and the remaining
            // steps, including the slow-response report, are skipped.
            VideoDetailInfo info = mVideoDetailData.getPlayer_data();

            VDLog.d(TAG, "info = " + info);

            if (null != info) {
                // Once the first player data has arrived, onMobileOK replays the current index
                // instead of restarting from scratch.
                mFirstPlay = false;
                onSeriesVideoResponse(model, true);
                
                VDLog.i(TAG, "info.getType() = " + info.getType()
                        + " | mVideoList.size() = " + mVideoList.size());

                // Related videos, up to 20, are requested only for the "default" type, and only
                // while the list holds at most one entry.
                if ("default".equalsIgnoreCase(info.getType())
                        && mVideoList.size() <= 1) {
                    VDRequestCenter.getInstance().getRelativeVideoList(this, 20, info.pid, info.vids);
                }

                // Record videos get no comment request. Otherwise the comment helper gets the
                // channel and comment flag before the first page loads.
                if (!mIsRecordVideo) {
                    String newsid = mVideoDetailData.getPlayer_data().getComment_flag();
                    String channel = mVideoDetailData.getPlayer_data().getChannel();
                    mWriteCommentHelper.setData("", channel, newsid);
                    loadCommentList(channel, newsid);
                }

                mWriteCommentHelper.setEnabled(mIsRecordVideo ? false : true);
                // Reports the current vids to the status endpoint after every successful detail
                // response.
                VDRequestCenter.getInstance().reportVideoStatus(info.vids);

                // With the adapter now filled, changeEmptyStateUi(false) shows the content or the
                // offline view according to the adapter's emptiness.
                changeEmptyStateUi(false);
            } else {
                changeEmptyStateUi(false);
                return;
            }
        } else if (respStruct.mModelClass == RelativeVideoListModel.class) {
            onRelativeVideoListResponse((RelativeVideoListModel) respStruct.mData);
        } else if (respStruct.mModelClass == CommentListModel.class) {
            onCommentListSuccess(respStruct, true);
        } else if (respStruct.mModelClass == SendCommentModel.class) {
            onSendCommentSuccess(respStruct);
        }

        if (respStruct.mResponseTime > 1000) {
            InternalCrosspltHelper.exceptionHandle(new Exception("响应缓慢"), respStruct.mUid,
                    respStruct.mUri, respStruct.mHttpStatus, "", respStruct.mResponseTime,
                    3);
        }
    }

    private void onSeriesVideoResponse(VideoDetailDataModel model, boolean success) {
        // A false result does nothing. onRequestFail calls it that way after updating the empty
        // state.
        if (success) {
            String type = model.getData().getPlayer_data().getType();
            // The first response creates the adapter and logs nothing. Later responses log either
            // a related-video click, with the old and new ids and titles, or a detail click with
            // the source extras.
            if (null == mAdapter) {
                createAdapter(type);
            } else {
                if ("default".equalsIgnoreCase(type)) {
                    // 相关视频
                    VideoDetailDataModel.VideoDetailDataWrapper oldData = mAdapter.getVideoDetailData();
                    // 播放视频的视频ID
                    if (null != oldData) {
                        String vid = oldData.getPlayer_data().getVideo_id();
                        String title = oldData.getPlayer_data().getTitle();
                        String relativeId = model.getData().getPlayer_data().getVideo_id();
                        String relativeTitle = model.getData().getPlayer_data().getTitle();
                        
                        LogEventsManager.logDetailRelativeClickedEvent(String.valueOf(vid), title, String.valueOf(relativeId), relativeTitle);
                    }
                    
                } else {
                    // 详情点击
                    String fromTab = mFromTab;
                    String fromSubTab = mFromSubTab;
                    String fromModule = mFromModule;
                    String detailId = model.getData().getPlayer_data().getVideo_id();
                    String detailTitle = model.getData().getPlayer_data().getTitle();
                    String detailType = "video";
                    
                    LogEventsManager.logDetailClickedEvent(fromTab, fromSubTab, fromModule, detailType, detailTitle, detailId);
                }
            }
            mAdapter.setVideoDetailData(model.getData(), type);
            mShareHelper.setEnabled(true);

            if ("default".equalsIgnoreCase(type)) {
                // A non-empty m3u8 url marks a record video. Its first list entry is hidden and
                // comments are disabled in the adapter.
                mIsRecordVideo = !TextUtils.isEmpty(model.getData().getPlayer_data().m3u8_url);
                if (mIsRecordVideo) {
                    mAdapter.getVideoList().get(0).mIsVisible = false;
                }
                mAdapter.setEnableComment(mIsRecordVideo ? false : true);
                mRelatedVideoButton.setText(R.string.ralated_list);
                VideoDetailDataModel.VideoDetailDataWrapper curVideoData = mAdapter
                        .getVideoDetailData();

                if (null != curVideoData) {
                    mShareHelper.setVideoInfo(curVideoData.getPlayer_data());
                }
            } else {
                mIsRecordVideo = false;
                // Finds the player's video in the series; for ids [a, b, c] with player id c,
                // mCurIndex becomes 2. If the id is not found, mCurIndex keeps its previous value.
                List<SeriesVideoData> seriesList = model.getData().getSeries_data()
                        .getSeries_list();
                if (seriesList != null) {
                    String seriesVideoId;
                    for (int i = 0; i < seriesList.size(); i++) {
                        SeriesVideoData item = seriesList.get(i);
                        seriesVideoId = item.getVideo_id();
                        if (seriesVideoId != null
                                && seriesVideoId.equals(model.getData().getPlayer_data()
                                        .getVideo_id())) {
                            mCurIndex = i;
                            break;
                        }
                    }

                    VDVideoListInfo sdkVideoList = new VDVideoListInfo();
                    VDVideoInfo info;
                    VideoDownloadInfo downInfo;
                    // Each entry's source is a finished download's local path if there is one,
                    // then the m3u8 url, and otherwise its vids as the player id.
                    for (SeriesVideoData data : mAdapter.getVideoList()) {
                        info = new VDVideoInfo();
                        downInfo = mVideoDownloadOperator.getDownloadInfo(
                                data.vids, data.getVideo_id());
                        if (null != downInfo && downInfo.isDownFinish()) {
                            info.mPlayUrl = downInfo.getFullDir();
                        } else if (!TextUtils.isEmpty(data.m3u8_url)) {
                            info.mPlayUrl = data.m3u8_url;
                        } else {
                            info.mVMSId = data.vids;
                        }
                        info.mTitle = data.getTitle();
                        sdkVideoList.addVideoInfo(info);
                    }
                    
                    updateAdapter(mCurIndex, sdkVideoList);
                    
                    // Hands the full series list to the player, replacing the list opened by an
                    // earlier playVideo.
                    mVDVideoView.reOpen(this, sdkVideoList);
                    VDLog.e("test", "seriesList.size = " + seriesList.size()
                            + " , mCurIndex = " + mCurIndex + ", vid = "
                            + model.getData().getPlayer_data().getVideo_id());
                }
                mWriteCommentHelper.setEnabled(true);
                mRelatedVideoButton.setText(R.string.play_list);
            }

            // From here on, mVideoList is the adapter's list, so playVideo, completion and
            // playlist handlers work on the full series or default list.
            mVideoList = mAdapter.getVideoList();
            
            // Copies vids from the player data into the current entry, so playVideo can resolve
            // that entry by id.
            mVideoList.get(mCurIndex).vids = model.getData().getPlayer_data().vids;
            mAdapter.getSeriesVideoHelper().setOnVDVideoPlaylistListener(this);

            mCacheVideoHelper.setType(type);
            mFavoriteHelper.setVideoDetailInfo(model.getData().getPlayer_data());
            mLayout.setVisibility(View.VISIBLE);

            if ("default".equalsIgnoreCase(type)) {
                // A default video passes its own list and no series id to the cache helper. A
                // series passes its series list and series id.
                mCacheVideoHelper.setData(mVideoList, null);

                LogEventsManager.logAboutShowEvent(model.getData().getVideo_data());

            } else {
                mSeriesId = model.getData().getSeries_data().getSeries_detail()
                        .getSeries_id();

                mCacheVideoHelper.setData(model.getData()
                        .getSeries_data().getSeries_list(), model.getData().getSeries_data()
                        .getSeries_detail().getSeries_id());

                LogEventsManager.logAboutShowEvent(model.getData().getSeries_data()
                        .getSeries_list());
            }
            mCacheVideoHelper.notifyDataSetChanged();

            // Playback starts here only when nothing is playing. If the intent's entry is already
            // playing, this response does not restart it.
            if (null == mCurrentVideo) {
                VDLog.d(TAG, "onSeriesVideoResponse will play video ad mCurIndex " + mCurIndex);
                mAdvertisementHelper.setIsWillPlayVideoAD(true);
                playVideo(mCurIndex);
            } else {
                VDLog.e("play_video", "播放视频 mVideoController.getCurrentVideo()  " + mVideoController.getCurrentVideo().mTitle);
            }
        }
    }

    private void createAdapter(String type) {
        // Builds the adapter once and attaches its header, comment footer and scroll listener to
        // the pinned-header list. Later responses reuse it.
        mAdapter = new VideoDetailSectionedAdapter(this, type, this);
        mAdapter.setReplyClickListener(this);

        mLayout.getPinnedHeaderListView().addHeaderView(mAdapter.getSeriesVideoHeaderView());
        mLayout.getPinnedHeaderListView().addFooterView(mAdapter.getmCommentFoot());
        mLayout.getPinnedHeaderListView().setAdapter(mAdapter);
        mLayout.getPinnedHeaderListView().setOnScrollListener(mAdapter.getScrollListener());
        mLayout.getPinnedHeaderListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void onRelativeVideoListResponse(RelativeVideoListModel model) {
        // Appends the related entries to both the adapter's list and the controller's current
        // list. Each related entry uses its video id as the player id unless a finished download
        // exists.
        VDLog.e("relative_video", "onRelativeVideoListResponse --> "
                + model.video_data.size());
        List<SeriesVideoData> relativeList = model.video_data;
        
        if (null != mAdapter) {
            mAdapter.addRelativeVideoList(relativeList);
        }
        VDVideoInfo info;
        VideoDownloadInfo downInfo;
        for (SeriesVideoData data : relativeList) {
            info = new VDVideoInfo();
            downInfo = mVideoDownloadOperator.getDownloadInfo(
                    data.vids, data.getVideo_id());
            if (null != downInfo && downInfo.isDownFinish()) {
                info.mPlayUrl = downInfo.getFullDir();
            } else {
                info.mVMSId = String.valueOf(data.getVideo_id());
            }
            info.mTitle = data.getTitle();
            mVideoController.getVideoList().addVideoInfo(info);
        }
        // The cache helper and the playlist are refreshed afterwards, so both include the appended
        // entries.
        mCacheVideoHelper.setData(mVideoList, null);
        
        updateAdapter(mCurIndex, mVideoController.getVideoList());
                
        LogEventsManager.logAboutShowEvent(mVideoList);
    }

    private void setVideoListType(String type, VDVideoListInfo list) {
        // An empty type is ignored. A type different from mType clears the container and forces a
        // rebuild; otherwise the existing playlist just refreshes.
        if (TextUtils.isEmpty(type)) {
            return;
        }

        if (null != mType && !mType.equalsIgnoreCase(type)) {
            VDLog.i("setVideoListType",
                    "listView = null , type = " + type + " , mType = " + mType);
            listView = null;
            mVDVideoPlayListContainer.removeAllViews();
        }

        if (null != listView) {
            adapter = (VDVideoPlayListAdapter) listView.getAdapter();
            ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
        } else {
            mType = type;
            VDLog.i("setVideoListType", "setVideoListType : " + type);
            
            ViewGroup vg = null;
            int listWidth = -1;
            int layoutId = -1;
            // "default" inflates a list layout; any other type inflates a grid layout. Both get
            // the same width dimension.
            switch ("default".equalsIgnoreCase(type) ? "default" : "series") {
                case "default":
                    layoutId = R.layout.video_listview;
                    vg = (ViewGroup) LayoutInflater.from(this)
                            .inflate(layoutId, null);
                    listView = (AdapterView) vg
                            .findViewById(R.id.play_list_view);
                    listWidth = (int) this.getResources().getDimension(
                            R.dimen.controller_video_adapter_background);
                    break;
                case "series":
                    layoutId = R.layout.video_gridview;
                    vg = (ViewGroup) LayoutInflater.from(this)
                            .inflate(layoutId, null);
                    listView = (AdapterView) vg
                            .findViewById(R.id.play_grid_view);
                    listWidth = (int) this.getResources().getDimension(
                            R.dimen.controller_video_adapter_background);
                    break;
                default:
                    break;
            }
            
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mVDVideoPlayListContainer.addView(vg);

            // A playlist view that implements the list listener receives the player list
            // immediately after it is inflated.
            if (listView instanceof VDVideoViewListeners.OnVideoListListener) {
                ((VDVideoViewListeners.OnVideoListListener) listView).onVideoList(list);
            }

            ViewGroup.LayoutParams lp = vg.getLayoutParams();
            // addView gives the inflated root default layout params from the container, so the
            // width override normally applies here.
            if (null != lp && listWidth > 0) {
                lp.width = listWidth;
                vg.setLayoutParams(lp);
            }

            adapter = (VDVideoPlayListAdapter) listView.getAdapter();
        }

    }

    private void onCommentListSuccess(VDRequestStruct respStruct, boolean success) {
        // Called for both success and completed failure; the flag tells the adapter which case it
        // is.
        CommentListModel model = (CommentListModel) respStruct.mData;
        mAdapter.updateComment(model, success);
    }

    private void onSendCommentSuccess(VDRequestStruct respStruct) {
        SendCommentModel model = (SendCommentModel) respStruct.mData;
        // Error code 21332 triggers an SSO login prompt, a relogin toast and a report with
        // category 4. Any other response goes to the comment helper, and the comment it returns is
        // inserted into the list.
        if (null != model.error_obj && model.error_obj.error_code == 21332) {
            mSsoHandler = AccountManager.getInstance().loginWithSSO(VideoPlayActitity.this, true);
            VDToastUtil.showShortToast(R.string.text_comment_failed_relogin);
            InternalCrosspltHelper.exceptionHandle(new Exception(getResources().getString(R.string.text_comment_failed_relogin)), respStruct.mUid, respStruct.mUri, respStruct.mHttpStatus, "" + model.error_obj.error_code, respStruct.mResponseTime, 4);
        } else {
            CommentInfo newCmt = mWriteCommentHelper.onSendCommentSuccess(respStruct);
            if (null != newCmt) {
                VDLog.i("WriteCommentHelper", "sendComment response: " + newCmt.getContent());
                mAdapter.setNewCommentInfo(newCmt);
            }
        }
    }

    @Override
    public void onRequestFail(VDRequestStruct respStruct) {
        VDLog.i(TAG, "onRequestFail respStruct.mModelClass = " + respStruct.mModelClass);
        // Only requests marked completed update the UI. A failed related-video request is only
        // logged.
        if (respStruct.mModelClass == VideoDetailDataModel.class) {
            if (respStruct.mRequestCompleted) {
                changeEmptyStateUi(false);
                onSeriesVideoResponse((VideoDetailDataModel) respStruct.mData, false);
            }
        } else if (respStruct.mModelClass == RelativeVideoListModel.class) {
            VDLog.e("relative_video", "onRelativeVideoListResponse Fail --> ");
        } else if (respStruct.mModelClass == CommentListModel.class) {
            if (respStruct.mRequestCompleted) {
                onCommentListSuccess(respStruct, false);
            }
        }
    }

    /**
     * @param loading
     * @return void
     * @Title: changeEmptyStateUi
     * @Description: change ui by loading or failed state
     */
    private void changeEmptyStateUi(boolean loading) {
        // Loading shows the spinner. Otherwise the offline view is shown when there is no adapter
        // or the adapter is empty.
        if (loading) {
            showLoading();
        } else {
            
            if (null != mAdapter) {
                VDLog.d(TAG, "mAdapter.getCount() " + mAdapter.getCount());
            }
            
            updateOffLineView(null==mAdapter ? true : mAdapter.isEmpty());
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller sees key events first; a consumed event never reaches the default
        // handling.
        if (mVideoController.onKeyEvent(event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Back closes the open cache, comment or share panel, checked in that order, and leaves
        // the screen only when none of them consumes the event.
        if (mCacheVideoHelper.onBackPressed()) {
            return;
        }
        if (mWriteCommentHelper.onBackPressed()) {
            return;
        }
        if (mShareHelper.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_player_switch:
                // Forwards label clicks to the player's hidden switch buttons, so both share one
                // handler.
                findViewById(R.id.btn_player_switch).performClick();
                break;
            case R.id.tv_dlna_switch:
                findViewById(R.id.btn_dlna_switch).performClick();
                break;
            case R.id.info_adapter_item2_reply:
                // The reply button's tag must be a CommentInfo. Its nick, prefixed with @, fills
                // the input, and its mid becomes the reply target.
                Object tag = v.getTag();
                if (null!=tag && tag instanceof CommentInfo) {
                    CommentInfo info = (CommentInfo)tag;
                    mAdapter.putMapReplyDict(info);
                    mWriteCommentHelper.showKeybord("@" + info.getNick(), info.getMid());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMobileForbidden() {
        // Closes the screen when playback on mobile data is refused.
        finish();
    }

    @Override
    public void onShowDialog() {
        if (mVideoController != null) {
            mVideoController.getVideoView().getCurrentPosition();
            // Stops playback while the network dialog is shown.
            mVideoController.stop();
        }
    }

    @Override
    public void onMobileOK() {
        // Before any detail response, playback restarts from the intent. Afterwards the current
        // index is replayed with an ad first, and loadVideo does nothing because the position
        // equals mCurIndex.
        if (mFirstPlay) {
            
            firstPlayVideo();
        } else {
            
            VDLog.d(TAG, "onMobileOK will play video ad mCurIndex " + mCurIndex);
            mAdvertisementHelper.setIsWillPlayVideoAD(true);
            playVideo(mCurIndex);
            loadVideo(mCurIndex);
        }
    }

    @Override
    public void OnVDVideoPlayerTypeSwitch(VDVideoInfo info, int type) {

    }

    @Override
    public void onPlaylistClick(VDVideoInfo info, int position) {
        // A click on the item that is already playing is ignored. Any other position plays with an
        // ad first and then loads its details.
        if (position != mCurIndex) {
            
            VDLog.d(TAG, "onPlaylistClick will play video ad mCurIndex " + position);
            mAdvertisementHelper.setIsWillPlayVideoAD(true);
            playVideo(position);
            loadVideo(position);

            LogEventsManager.logAboutPlayEvent(info);
        }
    }
    
    private void loadVideo(int position) {
        // Requires mAdapter and the playlist adapter to exist. It updates the index and the id,
        // requests the new details, and moves the highlight in both lists.
        if (position != mCurIndex) {
            mCurIndex = position;
            mVideoId = mAdapter.getVideoId(position);
            loadVideoDetailInfo(mVideoId);
            mAdapter.setPlayIndex(position);
            adapter.setCurPlayIndex(position);
        }
    }
    
    private void playVideo(int index) {
        // Rebuilds the player list from mVideoList and opens it at index, or at the ad position
        // while the ad flag is set. If the entry has no url and no id, mCurrentVideo stays null
        // and nothing is opened.
        mCurrentVideo = null;
        List<SeriesVideoData> videoList = mVideoList;
        // Only the upper bound is checked, so callers must pass a non-negative index.
        if (null != videoList && index < videoList.size()) {
            VDVideoListInfo list = new VDVideoListInfo();
            VDVideoInfo info;
            VideoDownloadInfo downInfo;
            for (SeriesVideoData data : videoList) {
                info = new VDVideoInfo();
                downInfo = mVideoDownloadOperator.getDownloadInfo(
                        data.vids, data.video_id);
                // A local file is used only when its download is finished and not flagged
                // needDownload. Otherwise the m3u8 url is used, and otherwise the vids as the
                // player id.
                if (null != downInfo && downInfo.isDownFinish()
                        && !downInfo.needDownload()) {
                    info.mPlayUrl = downInfo.getFullDir();
                } else if (!TextUtils.isEmpty(data.m3u8_url)) {
                    info.mPlayUrl = data.m3u8_url;
                } else {
                    info.mVMSId = data.vids;
                }
                info.mTitle = data.getTitle();
                list.addVideoInfo(info);
            }

            VDVideoInfo curVideo = list.getRealVideoList().get(index);
            if (null != curVideo && (!TextUtils.isEmpty(curVideo.mPlayUrl)
                    || !TextUtils.isEmpty(curVideo.getVMSId()))) {
                
                updateAdapter(index, list);
                mCurrentVideo = videoList.get(index);
                mVideoId = mCurrentVideo.getVideo_id();
                // Ad info is inserted into this separate list, not into the list passed to
                // updateAdapter.
                VDVideoListInfo adlist = new VDVideoListInfo();
                adlist.addVideoList(list.getVideoList());
                
                VDLog.d(TAG, "playVideo will play video ad mCurIndex1 " + index);
                
                boolean isPlayVideoAD = mAdvertisementHelper.isWillPlayVideoAD();
                if (isPlayVideoAD) {
                    mAdvertisementHelper.insertVideoADInfo(adlist);
                    // For example, playing index 2 with the flag set opens the ad list at 0.
                    // onInsertADEnd later calls playVideo(mCurIndex) with the flag cleared, which
                    // reaches index 2 once loadVideo has updated mCurIndex.
                    index = 0;
                } 
                mVDVideoView.open(this, adlist);
                mVDVideoView.play(index);
                
                VDLog.d(TAG, "playVideo will play video ad mCurIndex2 " + index);

                VDLog.e(TAG, "播放视频 index = " + index
                        + " , vids = " + mCurrentVideo.vids);
                LogEventsManager.logPlayVideoEvent(String.valueOf(mCurrentVideo.getVideo_id()));
            }
        }
    }
    
    private void updateAdapter(int index, VDVideoListInfo list) {
        // The playlist views and share info are touched only once detail data exists. The cache
        // helper's index is always updated.
        if (null != mAdapter) {
            VideoDetailDataModel.VideoDetailDataWrapper curVideoData = mAdapter
                    .getVideoDetailData();
            if (null != curVideoData) {
                setVideoListType(mAdapter.getVideoType(), list);
                mAdapter.setPlayIndex(index);
                if (null != adapter) {
                    adapter.setCurPlayIndex(index);
                }

                mShareHelper.setVideoInfo(curVideoData.getPlayer_data());
            }
        }
        mCacheVideoHelper.setPlayIndex(index);
    }

    public static String formatDesc(Context context, String desc) {
        // The double Html.fromHtml decodes entity-escaped markup and then strips its tags:
        // "&lt;p&gt;hi&lt;/p&gt;" becomes "<p>hi</p>" and then "hi". A null or empty value is
        // returned unchanged.
        if (!TextUtils.isEmpty(desc)) {
            String descValue = Html.fromHtml(Html.fromHtml(desc).toString()).toString()
                    .trim();
            // A leading pair of ideographic spaces is removed. Every other pair becomes a line
            // break followed by the pair, so each paragraph starts on its own line.
            if (descValue.startsWith("\u3000\u3000")) {
                descValue = descValue.replaceFirst("\u3000\u3000", "");
            }

            descValue = descValue.replaceAll("\u3000\u3000",
                    "\n\u3000\u3000");
            desc = context.getResources().getString(R.string.video_header_movie_space, descValue);
        }
        return desc;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case DRAMA_REQUEST_ID:
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK the result intent must be non-null. The chosen index plays
                    // without an ad flag change, and its details are then loaded.
                    int index = data.getIntExtra("play_index", 0);
                    playVideo(index);
                    loadVideo(index);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any rotation closes the share and comment panels before the player's full-screen state
        // follows the new orientation.
        if (null != mShareHelper) {
            mShareHelper.hideShareLayoutAtFullView();
            mShareHelper.onBackPressed();
        }

        if (null != mWriteCommentHelper) {
            mWriteCommentHelper.onBackPressed();
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mVDVideoView.setIsFullScreen(true);
            VDLog.e("VDVideoFullModeData", "onConfigurationChanged---横屏");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mVDVideoView.setIsFullScreen(false);
            VDLog.e("VDVideoFullModeData", "onConfigurationChanged---竖屏");
        }

    }

    /*
     * (non-Javadoc)
     * @see com.sina.sinavideo.base.BaseLoadDataActivity2#obtainRootView()
     */
    @Override
    protected ViewGroup obtainRootView() {
        // Root view inside which the base class switches between loading, offline and content
        // states.
        return (ViewGroup) findViewById(R.id.video_layout);
    }

    @Override
    protected View obtainDataView() {
        // No separate data view; the base class gets null here.
        return null;
    }

    @Override
    protected void loadData() {
        // The reload path repeats the detail request for the current id.
        loadVideoDetailInfo(mVideoId);
    }

    @Override
    public void OnVDVideoPlayerChangeSwitch(int mode, long seekTo) {
        // Replays through the view using mode as the play index and seekTo as the start position.
        VDLog.d(TAG, "onFrameADPrepared will play video ad mCurIndex " 
                + mCurIndex+ " | index " + mode + " | position " + seekTo);
        mVDVideoView.play(mode, seekTo);
    }

    @Override
    public void onFrameADPrepared(VDVideoInfo info) {
        // An inserted ad gets a delayed skip button; any other prepared item gets a frame ad
        // added.
        VDLog.d(TAG, "onFrameADPrepared will play video ad mCurIndex " 
                + mCurIndex + " | mIsInsertAD " + info.mIsInsertAD);
        if (info.mIsInsertAD) {
            mAdvertisementHelper.delayShowSkipVideoADBtn();
        } else {
            mAdvertisementHelper.addFrameAD();
        }
    }

    @Override
    public void onInsertADEnd(VDVideoInfo info, int status) {
        VDLog.d(TAG, "onInsertADEnd will play video ad mCurIndex " 
                + mCurIndex + " | mIsInsertAD " + info.mIsInsertAD);
        // Only the end of an inserted ad matters here: the flag is cleared and the real item at
        // mCurIndex is played.
        if (info.mIsInsertAD) {
            VDLog.d(TAG, "onInsertADEnd will play video ad mCurIndex " + mCurIndex);
           
            mAdvertisementHelper.setIsWillPlayVideoAD(false);   

            playVideo(mCurIndex);
        }
    }
    
    @Override
    public void onInsertADClick(VDVideoInfo info) {
        VDLog.d(TAG, "onInsertADClick will play video ad mCurIndex " + mCurIndex 
                + " | mIsInsertAD " + info.mIsInsertAD);
        // Opens the ad detail, then logs a click event when a current ad exists.
        mAdvertisementHelper.openVideoADDetail();
        
        // 记录事件
        Advertisement ad = AdvertisementHelper.getInstance().getCurVideoAD();
        if (null != ad) {
            LogEventsManager.logAdvertisementEvent(true, true,
                    ad.getAdvertisement_id(), ad.getTitle(),
                    ad.getStartTime(), ad.getEndTime());
        }
    }
    
    @Override
    public void onInsertADStepOutClick(VDVideoInfo info) {
        // The ad is skipped only when the helper allows it. The skip is logged, the flag is
        // cleared and the real current item is played.
        boolean canSkipVideoAD = AdvertisementHelper.getInstance().isCanSkipInsertAD();
        if (canSkipVideoAD) {
            VDLog.d(TAG, "onInsertADStepOutClick will play video ad mCurIndex " + mCurIndex 
                    + " | mIsInsertAD " + info.mIsInsertAD);
            // 记录事件
            Advertisement ad = AdvertisementHelper.getInstance().getCurVideoAD();
            if (null != ad) {
                LogEventsManager.logAdvertisementEvent(true, false,
                        ad.getAdvertisement_id(), ad.getTitle(),
                        ad.getStartTime(), ad.getEndTime());
            }
            int nextIndex = mCurIndex + 1;
            VDLog.d(TAG, "onHideVideoADView will play video ad mCurIndex " + nextIndex);
            mAdvertisementHelper.setIsWillPlayVideoAD(false);
            playVideo(mCurIndex);
        }
    }
    
    // 播放完成
    @Override
    public void onVDVideoCompletion(VDVideoInfo info, int status) {
        // Only logs; completion handling for items lives in the controller listener registered in
        // registerListeners.
        VDLog.d(TAG, "onVDVideoCompletion will play video ad mCurIndex " + mCurIndex 
                + " | mIsInsertAD " + info.mIsInsertAD);
    }
    
    private void addADListener() {
        // Registers this activity for frame-ad, insert-ad-end and insert-ad callbacks; it is
        // skipped when the view is missing.
        if (null != mVDVideoView) {
            mVDVideoView.setFrameADListener(this);
            mVDVideoView.setInsertADEndListener(this);
            mVDVideoView.setInsertADListener(this);
        }
    }
}
