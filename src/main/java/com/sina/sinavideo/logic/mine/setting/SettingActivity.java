/*
 * Settings screen: it shows and changes the download path, the push and mobile-network switches
 * and the image cache size, opens the feedback and about pages, and logs the user out. initData
 * sets up the listeners, starts a background HandlerThread and then calls updateUI, which needs
 * that thread's handler already in place. updateCache clears the cache on the background thread
 * and posts the size and text update back to the UI thread. Logout sends a Weibo logout request,
 * and both the success and failure callbacks, matched by request id, log the account out locally.
 */
package com.sina.sinavideo.logic.mine.setting;

import android.app.Dialog;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.base.BaseToolbarActivity;
import com.sina.sinavideo.common.ui.AlertDialogS;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.logic.account.AccountManager;
import com.sina.sinavideo.logic.account.model.UserInfoModel;
import com.sina.sinavideo.logic.launch.AppConfigPreference;
import com.sina.sinavideo.logic.mine.offline.model.VideoDownloadInfo;
import com.sina.sinavideo.request.VDRequestCenter;
import com.sina.sinavideo.util.ChangeStorageDialogUtil;
import com.sina.sinavideo.util.CommonSharedPreference;
import com.sina.sinavideo.view.SwitchButton;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.text.DecimalFormat;

public class SettingActivity extends BaseToolbarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    // 清除缓存栏
    private RelativeLayout mClearCacheLayout;

    // WiFi设置
    private SwitchButton mSwitchMobileSetting;

    // 推送消息设置
    private SwitchButton mSwitchPushSetting;

    // 缓存大小显示
    private TextView mCurCacheSizeView;

    // 当前下载地址
    private TextView mTextCacheDownloadPath;

    /**
     * Title of the download-path row; it carries the "new" tip drawable until the row is tapped
     * once.
     */
    private TextView mTextCacheDownloadPathTitle;

    /**
     * Progress dialog for cache clearing, built on the first clear and reused after that.
     */
    private Dialog mDialog;

    // 当前缓存大小
    private double mCurCacheSize;

    /**
     * Handler bound to mHandlerThread's looper; updateCache posts its cache work here, off the UI
     * thread.
     */
    private Handler mHandler;

    private HandlerThread mHandlerThread;

    // 退出登录
    private FrameLayout mFramgeLogout;

    /**
     * Id of the pending Weibo logout request; the request callbacks compare against it and ignore
     * any other request.
     */
    private long mWeiboLogoutRequestId;

    /**
     * Set while a logout request is pending so repeated taps send only one request.
     */
    private boolean mIsLogouting;

    /**
     * Created once on the first tap of the download-path row and reused for later storage dialogs.
     */
    private ChangeStorageDialogUtil.MyListAdapter mMyAdapter;

    private ChangeStorageDialogUtil.MyDialogOnClickListener mListener;

    @Override
    protected int getLayoutId() {
        return R.layout.setting_main;
    }

    @Override
    protected void findView(View rootView) {
        // The row itself takes the click, while the two TextViews are kept so their text and
        // drawable can change.
        rootView.findViewById(R.id.setting_main_layout_download_path).setOnClickListener(this);
        mTextCacheDownloadPath = (TextView) rootView.findViewById(R.id.setting_main_text_download_path);
        mTextCacheDownloadPathTitle = (TextView) rootView.findViewById(R.id.setting_main_text_download_path_title);

        rootView.findViewById(R.id.setting_main_layout_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.setting_main_layout_about).setOnClickListener(this);

        mFramgeLogout = (FrameLayout) rootView.findViewById(R.id.frame_logout);
        mFramgeLogout.setOnClickListener(this);

        mSwitchPushSetting = (SwitchButton) rootView.findViewById(R.id.setting_main_check_push);
        mSwitchMobileSetting = (SwitchButton) rootView.findViewById(R.id.setting_main_check_mobile);
        mCurCacheSizeView = (TextView) rootView.findViewById(R.id.setting_main_text_cachesize);
        mClearCacheLayout = (RelativeLayout) rootView.findViewById(R.id.setting_main_layout_cacheclear);
    }

    @Override
    protected void initData() {
        mTextCacheDownloadPath.setText(VideoDownloadInfo.getDownloadBriefPath());
        // The tip drawable stays until the path row is tapped, which calls saveSettingInfoLoaded
        // in onClick.
        if(!AppConfigPreference.isSettingInfoLoaded()) {
            mTextCacheDownloadPathTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.setting_new_tip), null);
        }

        boolean isAllowMobileNetwork = CommonSharedPreference.isAllowMobileNetwork();
        // The switches are inverted: checked means mobile network is NOT allowed, and
        // onCheckedChanged writes the negation back.
        mSwitchMobileSetting.setChecked(!isAllowMobileNetwork);
        // Listener is attached after the initial setChecked, so loading the stored state is not
        // reported to onCheckedChanged.
        mSwitchMobileSetting.setOnCheckedChangeListener(this);
        boolean isAllowPush = CommonSharedPreference.isAllowPush();
        mSwitchPushSetting.setChecked(!isAllowPush);

        mSwitchPushSetting.setOnCheckedChangeListener(this);
        mClearCacheLayout.setOnClickListener(this);

        // The thread must be started before getLooper, and mHandler must exist before updateUI,
        // because updateCache posts to it.
        mHandlerThread = new HandlerThread("Setting");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        updateUI();
        // Account changes arrive through updateAccountUI; the receiver is unregistered in
        // onDestroy.
        registerAccountReceiver();
    }

    @Override
    protected void onDestroy() {
        // Quitting the looper ends the background thread; getLooper is null-checked because it
        // returns null once the thread is no longer alive.
        if (mHandlerThread != null && mHandlerThread.getLooper() != null) {
            mHandlerThread.getLooper().quit();
        }
        unregisterAccountReceiver();
        // Clears the logout guard so a request still pending at teardown does not leave it set.
        mIsLogouting = false;
        super.onDestroy();
    }

    @Override
    protected void updateAccountUI() {
        updateUI();
    }

    /**
     * The logout row is shown only while AccountManager has user info; every call also re-reads
     * the cache size.
     */
    private void updateUI() {
        UserInfoModel userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo != null) {
            mFramgeLogout.setVisibility(View.VISIBLE);
        } else {
            mFramgeLogout.setVisibility(View.GONE);
        }
        updateCache(false);
    }

    /**
     * With isClear false only the size label is refreshed; with true the progress dialog shows,
     * the cache is cleared, and then the dialog is dismissed with a success toast.
     */
    private void updateCache(final boolean isClear) {
        if (isClear) {
            if (mDialog == null) {
                View progress = LayoutInflater.from(this).inflate(R.layout.progress, null);
                mDialog = new AlertDialogS.Builder(this)
                        .setView(progress)
                        .create();
            }
            mDialog.show();
        }
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (isClear) {
                    // Clearing runs on the HandlerThread so the UI thread is not blocked while the
                    // cache is cleared.
                    VDImageLoader.getInstance().clearAllCache();
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Size is read after the clear has finished, because this runnable is
                        // posted only after clearAllCache returns.
                        long size = VDImageLoader.getInstance().getCachedSize();
                        // Bytes to megabytes: for example 1,234,567 bytes gives 1.1773..., which
                        // "#.##" formats as "1.18M".
                        mCurCacheSize = (size / 1024.0) / 1024.0;
                        DecimalFormat df = new DecimalFormat("#.##");
                        mCurCacheSizeView.setText(df.format(mCurCacheSize) + "M");
                        if (isClear) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            VDToastUtil.showShortToast(R.string.setting_delete_cache_success);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.activity_settings_title);
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected int getLoginmenuId() {
        return 0;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public boolean isOldVersion() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.setting_main_layout_cacheclear:
                // 0.001 MB is about 1,048 bytes; below that the no-cache toast is shown instead of
                // clearing.
                if (mCurCacheSize > 0.001) {
                    updateCache(true);
                } else {
                    VDToastUtil.showShortToast(R.string.setting_no_cache_delete);
                }
                break;

            case R.id.setting_main_layout_download_path: {
                AppConfigPreference.saveSettingInfoLoaded();
                // Removes the tip drawable right away; the saved flag keeps it hidden on later
                // visits.
                mTextCacheDownloadPathTitle.setCompoundDrawables(null, null, null, null);

                if(mMyAdapter == null) {
                    mMyAdapter = new ChangeStorageDialogUtil.MyListAdapter(this.getApplicationContext());
                }

                if(mListener == null) {
                    // After the storage dialog changes the path, the short path label is read
                    // again from VideoDownloadInfo.
                    mListener = new ChangeStorageDialogUtil.MyDialogOnClickListener() {

                        @Override
                        public void afterUpdateDownloadPath(String filepath) {
                            mTextCacheDownloadPath.setText(VideoDownloadInfo.getDownloadBriefPath());
                        }
                    };
                }

                ChangeStorageDialogUtil.showStorageDialog(this, mMyAdapter, mListener);
            }
            break;

            case R.id.setting_main_layout_feedback: {
                startActivity(IntentBuilder.getSettingFeedback(this));
                LogEventsManager.logButtonClickedEvent("feedback_setting");
            }
            break;

            case R.id.setting_main_layout_about: {
                startActivity(IntentBuilder.getSettingAboutIntent(this));
            }
            break;

            case R.id.frame_logout: {
                if (!mIsLogouting) {
                    mIsLogouting = true;
                    Oauth2AccessToken oauthAccessToken = AccountManager.getInstance().getAccessToken();
                    // Without an access token no request is sent and the guard is released at
                    // once, so the tap does nothing.
                    if (oauthAccessToken != null) {
                        String token = oauthAccessToken.getToken();
                        // The returned id is kept so onRequestSuccess and onRequestFail can
                        // recognise this request.
                        mWeiboLogoutRequestId = VDRequestCenter.getInstance().logoutWeibo(token, this);
                    } else {
                        mIsLogouting = false;
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        switch (v.getId()) {
            case R.id.setting_main_check_push:
                // Stored values are the negation of the switch state, matching the inverted
                // setChecked in initData.
                CommonSharedPreference.setAllowPush(!isChecked);
                break;
            case R.id.setting_main_check_mobile:
                CommonSharedPreference.setAllowMobileNetwork(!isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(VDRequestStruct respStruct) {
        super.onRequestSuccess(respStruct);
        // Only the logout request is handled here; the base class has already processed the
        // response.
        if (respStruct.mId == mWeiboLogoutRequestId) {
            mFramgeLogout.setVisibility(View.GONE);
            AccountManager.getInstance().logout();
            mIsLogouting = false;
        }
    }

    @Override
    public void onRequestFail(VDRequestStruct respStruct) {
        super.onRequestFail(respStruct);
        // A failed Weibo logout is handled the same way as a successful one, so the user is still
        // logged out locally and the guard is released.
        if (respStruct.mId == mWeiboLogoutRequestId) {
            mFramgeLogout.setVisibility(View.GONE);
            AccountManager.getInstance().logout();
            mIsLogouting = false;
        }
    }
}
