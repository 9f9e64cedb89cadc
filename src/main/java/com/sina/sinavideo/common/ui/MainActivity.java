/*
 * Hosts the four-tab home screen: a ViewPager of fragments kept in step with a bottom tab bar and
 * the toolbar title, plus a two-step first-run guide overlay. initData uses views found in
 * findView, so findView must run first. initData then starts the update check, either now or once
 * launch config is ready. It also routes the launching intent, registers network and account
 * listeners, and offers to resume queued downloads. checkAndJump turns intents carrying a type
 * into a detail screen, sometimes switching tabs first. Network callbacks resync server time and
 * either request app config or remove the network listener two seconds later.
 */
package com.sina.sinavideo.common.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.galvevio.locallog.manager.LogEventsManager;
import cn.com.galvevio.locallog.manager.LogManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.VideoApplication;
import com.sina.sinavideo.base.BaseFragment;
import com.sina.sinavideo.base.BaseToolbarActivity;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.simpledownload.DownloadManager;
import com.sina.sinavideo.core.v2.base.VDBaseFragment;
import com.sina.sinavideo.core.v2.receiver.NetworkBroadcastReceiver;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.core.v2.util.VDNetworkMonitorUtil;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.db.operator.VideoDownloadOperator;
import com.sina.sinavideo.logic.account.AccountManager;
import com.sina.sinavideo.logic.launch.AppConfigPreference;
import com.sina.sinavideo.logic.launch.LaunchManager;
import com.sina.sinavideo.logic.launch.SyncServerTimeHelper;
import com.sina.sinavideo.logic.launch.model.SyncServerTimeModel;
import com.sina.sinavideo.logic.mine.main.ui.MineMainFragment;
import com.sina.sinavideo.logic.mine.main.utils.EffectUtil;
import com.sina.sinavideo.logic.mine.offline.model.VideoDownloadInfo;
import com.sina.sinavideo.logic.update.AppUpdateHelper;
import com.sina.sinavideo.request.VDRequestCenter;
import com.sina.sinavideo.util.ActivityStateUtils;

import java.util.LinkedList;

/**
 * module: 主页
 */
public class MainActivity extends BaseToolbarActivity implements NetworkBroadcastReceiver.NetworkNotifyListener {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Intent extras read by checkAndJump: "type" picks the target screen, "vid" carries its id,
     * and "target_type" chooses live or on-demand for program targets.
     */
    public static final String EXTRA_ACTION_TYPE = "type";
    public static final String EXTRA_TARGET_ID = "vid";
    public static final String EXTRA_DEFAULT = "default";

    public static final String EXTRA_TARGET_TYPE = "target_type";
    public static final String EXTRA_TARGET_SHARE_URL = "target_share_url";

    private ViewPager mViewPager;

    private MainTabViewHelper mMainTabViewHelper;
    private MainPagerAdapter mAdapter;
    private AppUpdateHelper mAppUpdateHelper;
    // 按两次返回键退出
    private static final int EXIT_INTERVAL_TIME = 1000 * 2;
    /**
     * Toolbar title for each pager position. Position 3 is the mine tab, which hides the toolbar.
     */
    private static final int[] sTAB_TITLE = {R.string.tab_picked, R.string.tab_channel, R.string.tab_column, R.string.tab_mine};
    private VDBaseFragment[] mFragments = null;

    private View mTabLayout;
    private RelativeLayout mFirstGuideLayout;
    private ImageView mFirstGuideRefreshImg, mFirstGuideLoginImg;
    private RelativeLayout mBaseLayout;
    /**
     * 0 while the refresh hint shows, 1 while the login hint shows. It is reset to 0 when the
     * guide is dismissed.
     */
    private int mFirstGuideClickCount = 0;
    /**
     * Set by the first back press. Cleared by mExitRunnable after EXIT_INTERVAL_TIME, or by the
     * second press that exits.
     */
    private boolean isReadyExit = false;

    /**
     * Set only by the dialog's confirm button. The dismiss listener reads it to decide whether
     * waiting tasks get their state rewritten.
     */
    private boolean mGoOnDownload;
    private static final int EVENT_REMOVE_NETWORK_LISTENER = 10;
    /**
     * Carries the delayed removal of this activity as a network listener, which
     * autoRequestAppConfig posts. The no-argument Handler binds to the looper of the thread that
     * constructs the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (EVENT_REMOVE_NETWORK_LISTENER == msg.what) {
                VDNetworkMonitorUtil.removeListener(MainActivity.this);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Registered in initData only while launch is still loading. It runs the update check only for
     * status 1, and a missing status defaults to 2, which skips the check.
     */
    private BroadcastReceiver mLauchAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.sina.sinavideo.intent.action.APP_CONFIG_READY".equals(action)) {
                int status = intent.getIntExtra("com.sina.sinavideo.extra.STATUS", 2);
                if (1 == status) {
                    mAppUpdateHelper.checkUpdate();
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void findView(View parentView) {
        Log.i("MainPagerAdapter", "MainPagerAdapter initView --position = ");
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // With four pages, keeping 3 offscreen on each side keeps every page fragment alive while
        // switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    changeTitle(sTAB_TITLE[position]);
                    LogEventsManager.logTabEvent(getResources().getString(sTAB_TITLE[position]));

                    // At position 3 the adapter item is cast to MineMainFragment, so the adapter
                    // must return that type at this index.
                    boolean tab4 = position == 3;
                    mToolbar.setVisibility(tab4 ? View.GONE : View.VISIBLE);
                    if (tab4) {
                        VDBaseFragment fragment = mAdapter.getItem(position);
                        ((MineMainFragment) fragment).effectOptionsList();
                    }
                    // Keeps the bottom tab bar in step with swipes; taps on the tab bar drive the
                    // pager through the helper.
                    mMainTabViewHelper.setSelectTab(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            }
        );
        mAdapter = new MainPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        mMainTabViewHelper = new MainTabViewHelper();
        mMainTabViewHelper.init((ViewGroup) findViewById(R.id.tab_layout), mViewPager);
        // Page 0 is set up here by hand with the same title, log and tab steps that onPageSelected
        // performs for later pages.
        mMainTabViewHelper.setSelectTab(0);
        changeTitle(sTAB_TITLE[0]);
        LogEventsManager.logTabEvent(getResources().getString(sTAB_TITLE[0]));


        mTabLayout = findViewById(R.id.bottom_area);
        mTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing , prevent penetration
            }
        });

        mBaseLayout = (RelativeLayout) findViewById(R.id.layout_base);
        mFirstGuideLayout = (RelativeLayout) findViewById(R.id.first_guide_layout);
        mFirstGuideRefreshImg = (ImageView) findViewById(R.id.first_guide_refresh_img);
        mFirstGuideLoginImg = (ImageView) findViewById(R.id.first_guide_login_img);
        // The first tap swaps the refresh hint for the login hint. The second hides the overlay,
        // records it as seen so it will not return, and detaches it from the base layout.
        mFirstGuideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFirstGuideClickCount == 0) {
                    mFirstGuideRefreshImg.setVisibility(View.GONE);
                    mFirstGuideLoginImg.setVisibility(View.VISIBLE);
                    mFirstGuideClickCount++;
                } else if (mFirstGuideClickCount == 1) {
                    mFirstGuideLayout.setVisibility(View.GONE);
                    AppConfigPreference.saveFirstGuideLoaded();
                    mFirstGuideClickCount = 0;
                    mBaseLayout.removeView(mFirstGuideLayout);
                }
            }
        });

    }

    @Override
    protected void initData() {
        mAppUpdateHelper = new AppUpdateHelper(this);
        // While launch loading is in progress, the update check waits for the config-ready
        // broadcast; otherwise it runs now.
        if (LaunchManager.getInstance().isLaunchLoading()) {
            LaunchManager.getInstance().registerReceiver(mLauchAppReceiver);
        } else {
            mAppUpdateHelper.checkUpdate();
        }

        // The guide shows until the preference saved by the second guide tap is set.
        if (!AppConfigPreference.isFirstGuideLoaded()) {
            mFirstGuideLayout.setVisibility(View.VISIBLE);
        } else {
            mFirstGuideLayout.setVisibility(View.GONE);
        }

//获取账号信息
        AccountManager.getInstance().updateAccountInfo();

        // Routes the launching intent; onNewIntent does the same for later intents delivered to
        // this instance.
        checkAndJump(getIntent());

        //  更新MainActivity状态
        ActivityStateUtils.getInstance().setMainActivityExist(true);

        // Removed again in onDestroy, or earlier by the delayed handler message.
        VDNetworkMonitorUtil.addListener(this);

        registerAccountReceiver();

        showWaitCacheDialog();

        // log
        LogManager.onLaunchApp();
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Server time is resynced on every resume. A SyncServerTimeModel response is stored in
        // onRequestSuccess.
        VDRequestCenter.getInstance().syncServerTime(this);

        LogManager.getInstance().bringToForeground(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        checkAndJump(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every non-null page fragment receives each result, whatever its request code, so each
        // fragment must ignore codes it did not issue.
        if (mAdapter != null) {
            int count = mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                VDBaseFragment f = mAdapter.getItem(i);
                if (f != null) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Until the guide has been seen, back advances the guide instead of leaving. After that, a
        // second press within two seconds of the first exits.
        if (!AppConfigPreference.isFirstGuideLoaded()) {
            mFirstGuideLayout.performClick();
        } else if (isReadyExit) {
            isReadyExit = false;
            super.onBackPressed();
            VDToastUtil.cancelToast();
        } else {
            VDToastUtil.showShortToast(R.string.common_exit_prompt);
            isReadyExit = true;
            // Arms the two-second window; mExitRunnable clears isReadyExit so a later single press
            // only shows the prompt again.
            mHandler.postDelayed(mExitRunnable, EXIT_INTERVAL_TIME);
        }
    }

    private Runnable mExitRunnable = new Runnable() {
        @Override
        public void run() {
            isReadyExit = false;
        }
    };

    @Override
    protected int getMenuId() {
        return R.menu.menu_main_activity;
    }

    @Override
    protected int getLoginmenuId() {
        return R.id.menu_item_login;
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_login:
                loginOrLogout();
                break;
            case R.id.menu_item_search:
                startActivity(IntentBuilder.getSearchIntent(this));
                LogEventsManager.logButtonClickedEvent("search");
                break;
            case R.id.menu_item_seeting:
                startActivity(IntentBuilder.getSettingIntent(this));
                break;
            case R.id.menu_item_feedback:
                startActivity(IntentBuilder.getSettingFeedback(this));
                LogEventsManager.logButtonClickedEvent("feedback_nav");
                break;
            default:
                break;
        }
        // Returns false for every item, handled or not.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        if (mFragments != null) {
            for (int i = 0; i < mFragments.length; i++) {
                ft.remove(mFragments[i]);
                mFragments[i] = null;
            }
        }

        unregisterAccountReceiver();
        //        更新MainActivity状态
        ActivityStateUtils.getInstance().setMainActivityExist(false);
        VDNetworkMonitorUtil.removeListener(this);
        // Drops a pending listener removal so the handler does not act after destroy.
        mHandler.removeMessages(EVENT_REMOVE_NETWORK_LISTENER);

        // Unregisters the launch receiver here even when initData did not register it.
        LaunchManager.getInstance().unregisterReceiver(mLauchAppReceiver);
    }

    @Override
    public boolean isSubPage() {
        return false;
    }

    @Override
    public void onRequestSuccess(VDRequestStruct respStruct) {
        super.onRequestSuccess(respStruct);
        // Only server-time responses are handled; their data is saved through
        // SyncServerTimeHelper.
        if (respStruct.mModelClass == SyncServerTimeModel.class) {
            SyncServerTimeModel model = (SyncServerTimeModel) respStruct.mData;
            SyncServerTimeHelper.saveServerTime(model.getData());
        }
    }

    @Override
    public void onRequestFail(VDRequestStruct respStruct) {
        super.onRequestFail(respStruct);
    }

    /**
     * Crops bmp round at half the shorter side of the tool_bar_login drawable. Its size is read
     * with inJustDecodeBounds, so only the bounds are decoded, not the pixels. For example, a
     * 96x80 drawable gives 80 / 2 = 40.
     */
    private Bitmap croppedRoundBitmap(Bitmap bmp) {
        BitmapFactory.Options outOptions = new BitmapFactory.Options();
        outOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.tool_bar_login, outOptions);
        int picW = outOptions.outWidth;
        int picH = outOptions.outHeight;
        int finalWidth = picW < picH ? picW : picH;
        finalWidth = finalWidth / 2;
        outOptions.inJustDecodeBounds = false;

        bmp = EffectUtil.getCroppedRoundBitmap(bmp, finalWidth);
        return bmp;
    }

    /**
     * Builds a target intent from the type and vid extras, logs a detail click, and starts it.
     * Nothing starts when the intent is null, when default is false and type is empty, or when
     * type matches no branch or is "system".
     */
    private void checkAndJump(Intent intent) {
        if (intent != null) {
            boolean isDefaultTab = intent.getBooleanExtra(EXTRA_DEFAULT, false);
            String type = intent.getStringExtra(EXTRA_ACTION_TYPE);
            String vid = intent.getStringExtra(EXTRA_TARGET_ID);
            String tType = intent.getStringExtra(EXTRA_TARGET_TYPE);
            // vid 形如 111_222 时，只取最后一个 "_" 之前的部分
            String extraShare = intent.getStringExtra(EXTRA_TARGET_SHARE_URL);
            if (isDefaultTab || !TextUtils.isEmpty(type)) {
                Intent intent2 = null;

                String fromTab = "other";
                String fromSubTab = "";
                String fromModule = "";
                String detailType = "";
                String detailTitle = "";
                // Captures vid before any underscore trimming, and gives "null" when the extra is
                // absent.
                String detailId = String.valueOf(vid);


                if ("activity".equals(type)) {
                    // After trimming, Integer.valueOf needs a decimal int; a null or non-numeric
                    // vid throws NumberFormatException here.
                    if (!TextUtils.isEmpty(vid) && vid.contains("_")) {
                        vid = vid.substring(0, vid.lastIndexOf("_"));
                    }
                    intent2 = IntentBuilder.getPlayWebViewVideoActivityIntent(this, Integer.valueOf(vid), null, extraShare);
                    detailType = "webplay";
                } else if ("detail".equals(type)) {
                    intent2 = IntentBuilder.getPlayVideoIntent(this, vid);
                    detailType = "video";
                } else if ("live".equals(type)) { //on line
                    if (!TextUtils.isEmpty(vid) && vid.contains("_")) {
                        vid = vid.substring(0, vid.lastIndexOf("_"));
                    }
                    if (ActivityStateUtils.getInstance().isVideoDetailsActivityExist()) {
                        // 点击直播只在之前存在播放窗口的情况下，发送释放view的request,调用不为空的情况下
                        sendReleaseVideoViewBroadcast();
                    }
                    intent2 = IntentBuilder.getPlayLiveDetailIntent(this, Integer.valueOf(vid), -1);
                    detailType = "live";
                    fromModule = "直播";

                } else if ("program".equals(type)) {//跳转到云看点播/云看直播tab
                    // Page 2 is the column tab. The program opens as live only when target_type
                    // equals "live", ignoring case.
                    mViewPager.setCurrentItem(2);
                    intent2 = IntentBuilder.getProgramDetailIntent(this,vid,"live".equalsIgnoreCase(tType));
                } else if ("topic".equals(type)) {
                    if (!TextUtils.isEmpty(vid) && vid.contains("_")) {
                        vid = vid.substring(0, vid.lastIndexOf("_"));
                    }
                    intent2 = IntentBuilder.getSubjectVideoListIntent(this, Integer.valueOf(vid), false);
                } else if ("subchannel".equals(type)) {
                    // Page 1 is the channel tab; the list opens with true here, unlike the topic
                    // branch.
                    mViewPager.setCurrentItem(1);
                    if (!TextUtils.isEmpty(vid) && vid.contains("_")) {
                        vid = vid.substring(0, vid.lastIndexOf("_"));
                    }
                    intent2 = IntentBuilder.getSubjectVideoListIntent(this, Integer.valueOf(vid),true);
                } else if ("series".equals(type)) {
                    // Series targets open in the same player screen as "detail".
                    intent2 = IntentBuilder.getPlayVideoIntent(this, vid);
                } else if ("program_detail".equals(type)) {//节目点播跳转
                    mViewPager.setCurrentItem(2);
                    intent2 = IntentBuilder.getProgramDetailIntent(this, vid, false);
                } else if ("program_live".equals(type)) {//节目直播跳转
                    mViewPager.setCurrentItem(2);
                    intent2 = IntentBuilder.getProgramDetailIntent(this, vid, true);
                } else if ("system".equals(type)) {
                }

                // log 栏目点击汇报
                if (intent2 != null) {
                    // Only detailType and fromModule vary by branch. The program, topic,
                    // subchannel, series and both program_* types log an empty detailType, and
                    // only live sets a module.
                    LogEventsManager.logDetailClickedEvent(fromTab, fromSubTab, fromModule, detailType, detailTitle, detailId);
                    startActivity(intent2);
                }
            }
        }
    }

    /**
     * 发送释放播放 view 的广播
     */
    private void sendReleaseVideoViewBroadcast() {
        // sendBroadcastSync runs matching local receivers before returning, so the old player view
        // is released before the live screen is started.
        Intent intent = new Intent("com.sina.sinavideo.intent.action.release.videoview");
        LocalBroadcastManager.getInstance(VDGlobal.getInstance().mAppContext).sendBroadcastSync(intent);
    }

    @Override
    public void toolbarClick(View view) {
        // A toolbar tap pulls the current page's fragment to refresh. It does nothing until
        // findView has created the pager and adapter.
        if (mViewPager == null || mAdapter == null) {
            return;
        }

        int index = mViewPager.getCurrentItem();
        BaseFragment baseFragment = mAdapter.getFragmentsItem(index);
        if (baseFragment != null) {
            baseFragment.pullToRefresh();
        }
    }

    @Override
    public void wifiConnected() {
        // Wi-Fi and mobile connections take the same path; losing the connection does nothing.
        autoRequestAppConfig();
    }

    @Override
    public void mobileConnected() {
        autoRequestAppConfig();
    }

    @Override
    public void nothingConnected() {

    }

    /**
     * Config is requested only when no config version is stored (version <= 0) and no launch load
     * is running. Otherwise removeMessages runs first, so repeated network events leave a single
     * removal pending, firing 2000 ms after the last one.
     */
    private void autoRequestAppConfig() {
        VDRequestCenter.getInstance().syncServerTime(this);

        if (AppConfigPreference.getAppConfigVersion() <= 0 && !LaunchManager.getInstance().isLaunchLoading()) {
            LaunchManager.getInstance().requestConfig();
        } else {
            mHandler.removeMessages(EVENT_REMOVE_NETWORK_LISTENER);
            mHandler.sendEmptyMessageDelayed(EVENT_REMOVE_NETWORK_LISTENER, 2000);
        }
    }

    /**
     * When online and a waiting-task list exists, asks whether to resume those downloads. Confirm
     * queues each task with DownloadManager. Cancel or any other dismissal writes state 4 for
     * every waiting vid. The list is cleared on every dismissal.
     */
    private void showWaitCacheDialog() {
        if (!VDNetworkUtil.isNetworkConnected(this)) {
            return;
        }

        final VideoDownloadOperator operator = VideoApplication.getInstance().mOperator;
        if (operator != null) {
            final LinkedList<VideoDownloadInfo> waittingList = operator.getWaittingTaskList();
            if (waittingList != null) {
                final View mConvertView = getLayoutInflater().inflate(R.layout.dialog_gone_offline, null);
                final Dialog dialog = new AlertDialogS.Builder(this).setView(mConvertView).create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!mGoOnDownload) {
                            // Builds a comma-separated list of SQL-quoted vids: vids 12 and 34
                            // give '12','34', after the trailing comma is cut below.
                            String condition = "";
                            for (VideoDownloadInfo info : waittingList) {
                                condition += DatabaseUtils.sqlEscapeString(String.valueOf(info.vid)) + ",";
                            }
                            // An empty list leaves condition empty, so no state update runs.
                            if (condition.length() > 0) {
                                condition = condition.substring(0, condition.length() - 1);
                                operator.updateListState(condition, 4);
                            }
                        }
                        waittingList.clear();
                    }
                });

                mConvertView.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                mConvertView.findViewById(R.id.button_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before dismiss() because the dismiss listener reads it to skip the
                        // state update.
                        mGoOnDownload = true;
                        DownloadManager manager = DownloadManager.getInstance();
                        for (VideoDownloadInfo info : waittingList) {
                            manager.addTask(info.vid, info, null);
                        }

                        dialog.dismiss();
                    }
                });
                // The dialog is shown once per initData, so each created activity instance offers
                // it at most once.
                dialog.show();
            }
        }
    }
}
