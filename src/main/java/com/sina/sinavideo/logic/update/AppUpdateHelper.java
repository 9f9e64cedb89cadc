/*
 * Reads the cached update and version config, decides whether a newer build exists, and offers to
 * download it through the system DownloadManager. checkUpdate picks the data source and calls
 * showUpdateDialog. The update button starts the download and, for a forced update, opens a
 * progress dialog through showProgressDialog. That dialog registers a ContentObserver on the
 * downloads provider, so each change runs queryDownloadStatus, which reads the saved task's row
 * and posts messages to mProgressHandler. The handler updates the progress bar and watches for
 * lost connectivity. Closing a forced-update dialog without downloading, or closing the progress
 * dialog, finishes the activity.
 */
package com.sina.sinavideo.logic.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.AlertDialogS;
import com.sina.sinavideo.core.v2.struct.VDBaseModel;
import com.sina.sinavideo.core.v2.util.VDApkUtil;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.logic.launch.AppConfigPreference;
import com.sina.sinavideo.logic.launch.model.AppVersion;
import com.sina.sinavideo.logic.launch.model.Update;
import com.sina.sinavideo.util.AppUpdateUtil;
import com.sina.sinavideo.util.DownApkManager;

public class AppUpdateHelper {

    private Activity mActivity;
    private Dialog mAppUpdateDialog;
    private ProgressDialog mAppUpdateProgressDialog;
    private DownloadManager downloadManager;

    /**
     * Latest config entries read by checkUpdate; only one of them is passed on to
     * showUpdateDialog.
     */
    private Update mUpdateData;
    private AppVersion mAppVersionData;

    /**
     * Selects which model class showUpdateDialog casts to: SPECIAL expects an Update, NORMAL an
     * AppVersion.
     */
    public static final int UPDATE_TYPE_SPECIAL = 0;
    public static final int UPDATE_TYPE_NORMAL = 1;

    /**
     * Message codes for mProgressHandler; a progress message carries bytes so far in arg1 and
     * total bytes in arg2.
     */
    public static final int DOWNLOADING_PROGRESS_CHANGED = 10;
    public static final int DOWNLOADING_PROGRESS_FAILED = 11;
    public static final int DOWNLOADING_PROGRESS_CHECK_NETWORK = 12;

    Message mProgressChangeMsg = null;
    private Handler mProgressHandler;
    /**
     * Downloads provider URI, observed together with its descendants, so it sees changes to any of
     * this app's downloads.
     */
    public static final Uri CONTENT_URI = Uri
            .parse("content://downloads/my_downloads");
    private DownloadChangeObserver downloadObserver;
    /**
     * Set by the dialog buttons just before dismiss, so the dismiss listener can tell a cancel
     * from a dismiss that starts a download. It starts true, and a back-key dismissal leaves the
     * last value in place.
     */
    boolean mIsCancelBtnClick = true;
    /**
     * Set once progress reaches the total, so the progress dialog's dismiss listener keeps the
     * finished file instead of cancelling it.
     */
    boolean mIsDownloadSuccess = false;

    public static final String TAG = "AppUpdateHelper";

    public AppUpdateHelper(Activity act) {
        this.mActivity = act;
        downloadManager = (DownloadManager) mActivity
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // Bound to the looper of the thread that builds this helper, so messages posted from the
        // observer are handled on that thread.
        mProgressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DOWNLOADING_PROGRESS_CHANGED:
                        onProgressChanged(msg.arg1, msg.arg2);
                        // Each progress update re-arms a 3-second network check, so the check runs
                        // only after 3 s pass with no further progress.
                        removeMessages(DOWNLOADING_PROGRESS_CHECK_NETWORK);
                        sendEmptyMessageDelayed(
                                DOWNLOADING_PROGRESS_CHECK_NETWORK, 3000);
                        break;
                    case DOWNLOADING_PROGRESS_FAILED:
                        VDToastUtil.showShortToast("网络异常，下载失败，请检查网络！");
                        // The pending check is dropped so it cannot post the failure again.
                        removeMessages(DOWNLOADING_PROGRESS_CHECK_NETWORK);
                        break;
                    case DOWNLOADING_PROGRESS_CHECK_NETWORK:
                        boolean isConn = VDNetworkUtil
                                .isNetworkConnected(mActivity);
                        // A live connection lets the check lapse; the next progress message
                        // re-arms it.
                        if (!isConn) {
                            sendEmptyMessage(DOWNLOADING_PROGRESS_FAILED);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Either config entry may be missing; if both are, nothing is shown and the new-version flag
     * is left unchanged. The special Update entry wins when its app_version equals the installed
     * version exactly, e.g. installed 2.1.0 and app_version 2.1.0. Otherwise compareVersion on the
     * installed version and current_version decides whether the normal dialog appears, and the
     * flag records the outcome.
     */
    public void checkUpdate() {
        String mUpdateAppVersion = null;
        String mAppVersion = null;

        mUpdateData = (Update) AppConfigPreference.getAppConfigField("update");
        mAppVersionData = (AppVersion) AppConfigPreference
                .getAppConfigField("app_version");

        if (mUpdateData != null || mAppVersionData != null) {
            if (mUpdateData != null) {
                mUpdateAppVersion = mUpdateData.app_version;
            }
            if (mAppVersionData != null) {
                mAppVersion = mAppVersionData.current_version;
            }
            String mCurrentVersion = VDApkUtil.getAppVersion();

            // 优先使用升级版本信息，弹升级信息
            if (!TextUtils.isEmpty(mCurrentVersion)
                    && mCurrentVersion.equals(mUpdateAppVersion)) {
                this.showUpdateDialog(mUpdateData, UPDATE_TYPE_SPECIAL);
                AppUpdateUtil.setHasNewVersion(true);
            }
            // 使用版本更新弹框
            else if (AppUpdateUtil.compareVersion(mCurrentVersion, mAppVersion)) {
                this.showUpdateDialog(mAppVersionData, UPDATE_TYPE_NORMAL);
                AppUpdateUtil.setHasNewVersion(true);
            } else {
                AppUpdateUtil.setHasNewVersion(false);
            }
        }
    }

    /**
     * Inflates a fresh content view on each call but reuses one dialog, rebinding its buttons and
     * dismiss listener each time. updateType must match the model's class or the cast throws
     * ClassCastException. An unknown type leaves every text empty and treats the update as
     * optional.
     */
    public void showUpdateDialog(VDBaseModel model, int updateType) {
        final boolean finalIsForceUpdate;
        String versionName = "";
        String downloadURL = "";
        String downloadDescription = "";
        boolean tempIsForceUpdate = false;

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        final View contentView = inflater.inflate(R.layout.dialog_app_update,
                null);
        TextView mTitleTextView = (TextView) contentView
                .findViewById(R.id.title);
        TextView mContentTextView = (TextView) contentView
                .findViewById(R.id.content);
        Button okBtn = (Button) contentView.findViewById(R.id.button_sure);
        Button cancelBtn = (Button) contentView.findViewById(R.id.button_cancel);

        switch (updateType) {
            // 获取 特殊更新 版本信息
            case UPDATE_TYPE_SPECIAL:
                tempIsForceUpdate = ((Update) model).is_force == 1;
                versionName = ((Update) model).version;
                downloadURL = ((Update) model).url;
                downloadDescription = ((Update) model).description;
                break;

            // 获取 正常更新 版本信息
            case UPDATE_TYPE_NORMAL:
                tempIsForceUpdate = ((AppVersion) model).is_force == 1;
                versionName = ((AppVersion) model).current_version;
                downloadURL = ((AppVersion) model).download_url;
                downloadDescription = ((AppVersion) model).description;

                break;

            default:
                break;
        }

        // Copied into a final local so the click and dismiss listeners can read it.
        finalIsForceUpdate = tempIsForceUpdate;
        // A forced update labels the cancel button as exit, because cancelling it finishes the
        // activity.
        int cancelBtnResId = finalIsForceUpdate ? R.string.app_update_dialog_exit
                : R.string.app_update_dialog_cancel;

        mTitleTextView.setText(mActivity.getString(R.string.new_app_version)
                + versionName);
        mContentTextView.setText(downloadDescription);
        okBtn.setText(R.string.app_update_dialog_update);
        cancelBtn.setText(cancelBtnResId);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsCancelBtnClick = true;
                mAppUpdateDialog.dismiss();
            }
        });

        // The download title is the app name, the version and .apk, e.g. version 3.0 gives the app
        // name followed by 3.0.apk.
        final String fTitle = mActivity.getString(R.string.app_name)
                + versionName + ".apk";
        final String fDownloadURL = downloadURL;
        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cleared before dismiss so the dismiss listener does not finish the activity
                // while a forced download starts.
                mIsCancelBtnClick = false;

                // 有网络环境的时候才允许下载
                if (VDNetworkUtil.isNetworkConnected(mActivity)) {
                    long taskId = DownApkManager.downFile(mActivity,
                            fDownloadURL, fTitle);
                    // The DownloadManager task id is persisted so queryDownloadStatus can later
                    // find this download's row.
                    AppUpdateUtil.saveTaskId(taskId);
                    VDToastUtil.showShortToast(R.string.new_version_is_downing);
                    mAppUpdateDialog.dismiss();
                    // Only forced updates show blocking progress; optional ones continue in the
                    // background with just the toast.
                    if (finalIsForceUpdate) {
                        showProgressDialog();
                    }
                } else {
                    VDToastUtil.showShortToast("网络异常，下载失败，请检查网络！");
                }
            }
        });

        // Created once and kept; later calls only swap in the new content view.
        if (mAppUpdateDialog == null) {
            mAppUpdateDialog = new AlertDialogS.Builder(mActivity).create();
            mAppUpdateDialog.setCanceledOnTouchOutside(false);
        }
        mAppUpdateDialog.setContentView(contentView);
        // Stays cancelable even when the update is forced; the dismiss listener then finishes the
        // activity instead.
        mAppUpdateDialog.setCancelable(true);

        mAppUpdateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Leaving a forced update without starting the download closes the activity.
                    if (finalIsForceUpdate && mIsCancelBtnClick) {
                        mActivity.finish();

                    }

                }
            });

        mAppUpdateDialog.show();
    }

    /**
     * Registers a new observer on each call, and the field is overwritten each time. The dialog is
     * built once, and its listener reads downloadObserver only when the dialog is dismissed.
     */
    public void showProgressDialog() {
        downloadObserver = new DownloadChangeObserver(null);
        mActivity.getContentResolver().registerContentObserver(CONTENT_URI,
                true, downloadObserver);
        if (mAppUpdateProgressDialog == null) {
            mAppUpdateProgressDialog = new ProgressDialog(mActivity);
            mAppUpdateProgressDialog.setTitle("正在下载");
            mAppUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mAppUpdateProgressDialog.setCanceledOnTouchOutside(false);
            mAppUpdateProgressDialog.setCancelable(true);
            mAppUpdateProgressDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Dismissal, whether by completion or by back key, unregisters the
                            // observer and finishes the activity.
                            if (mActivity != null) {
                                mActivity.getContentResolver()
                                        .unregisterContentObserver(downloadObserver);
                                // Close the activity.
                                mActivity.finish();
                            }

                            if (mProgressHandler != null) {
                                mProgressHandler.removeCallbacksAndMessages(null);
                            }

                            // A dismissal before the total was reached cancels the system
                            // download.
                            if (!mIsDownloadSuccess) {
                                // Cancel downloading.
                                DownApkManager.cancelDownFile(mActivity);
                            }
                        }
                    });
        }
        mAppUpdateProgressDialog.show();
    }

    /**
     * Constructed without a handler, so onChange runs on a binder thread. It only queries and
     * posts messages, leaving UI work to mProgressHandler.
     */
    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            queryDownloadStatus();
        }
    }

    /**
     * Looks up the row of the saved task id; a null or empty cursor posts nothing. The total size
     * is -1 until the server reports it, and onProgressChanged ignores non-positive totals.
     */
    private void queryDownloadStatus() {
        long lastDownloadId = AppUpdateUtil.getDownTaskId();
        Query query = new Query();
        query.setFilterById(lastDownloadId);
        Cursor c = downloadManager.query(query);
        if (c != null && c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int columnTitleIndex = c
                    .getColumnIndex(DownloadManager.COLUMN_TITLE);
            int columnTotalSizeBytesIndex = c
                    .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int columnBytesDownloadedSoFarIndex = c
                    .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

            String title = c.getString(columnTitleIndex);
            int fileSize = c.getInt(columnTotalSizeBytesIndex);
            int bytesDownloadSoFar = c
                    .getInt(columnBytesDownloadedSoFarIndex);

            StringBuilder sb = new StringBuilder();
            sb.append(title).append("\n");
            sb.append("Downloaded ").append(bytesDownloadSoFar).append(" / ")
                    .append(fileSize);
            VDLog.d(TAG, sb.toString());

            // PAUSED and PENDING fall through to RUNNING, so all three post the current byte
            // counts as progress.
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    VDLog.v(TAG, "STATUS_PAUSED");
                case DownloadManager.STATUS_PENDING:
                    VDLog.v(TAG, "STATUS_PENDING");
                case DownloadManager.STATUS_RUNNING:
                    // 正在下载，更新进度
                    VDLog.v(TAG, "STATUS_RUNNING");
                    mProgressChangeMsg = new Message();
                    mProgressChangeMsg.what = DOWNLOADING_PROGRESS_CHANGED;
                    mProgressChangeMsg.arg1 = bytesDownloadSoFar;
                    mProgressChangeMsg.arg2 = fileSize;
                    mProgressHandler.sendMessage(mProgressChangeMsg);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // 完成
                    VDLog.v(TAG, "下载完成");
                    // Success reports total over total, so onProgressChanged sees completion even
                    // if the last running update lagged behind.
                    mProgressHandler.sendMessage(mProgressHandler.obtainMessage(
                            DOWNLOADING_PROGRESS_CHANGED, fileSize, fileSize));
                    break;
                case DownloadManager.STATUS_FAILED:
                    // 清除已下载的内容
                    VDLog.v(TAG, "下载错误");
                    // A failed task is removed from DownloadManager before the failure toast is
                    // posted.
                    downloadManager.remove(lastDownloadId);
                    mProgressHandler.sendEmptyMessage(DOWNLOADING_PROGRESS_FAILED);
                    break;
            }
        }
        // Closed whether or not the cursor had a row.
        if (c != null) {
            c.close();
        }
    }

    /**
     * Does nothing when there is no progress dialog or no positive total yet. Reaching the total,
     * e.g. 5242880 of 5242880 bytes, marks success and dismisses the dialog, whose listener then
     * finishes the activity.
     */
    private void onProgressChanged(int currSize, int fileSize) {
        if (mAppUpdateProgressDialog != null && fileSize > 0) {
            mAppUpdateProgressDialog.setProgressNumberFormat("%1d/%2d");
            mAppUpdateProgressDialog.setProgress(currSize);
            mAppUpdateProgressDialog.setMax(fileSize);
            if (currSize >= fileSize) {
                mIsDownloadSuccess = true;
                mAppUpdateProgressDialog.dismiss();
            }
        }
    }
}
