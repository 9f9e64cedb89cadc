/*
 * Shows the offline download list with a storage-usage bar and a toolbar that can start or pause
 * all downloads, change the download path and edit the list. The list comes from
 * mOperator.getDownloadInfoList and reaches OfflineAdapter in onLoadFinished. While items are
 * selected, the two path sets are kept in step with sCHOOSEITEMIDS through whenAdd, whenRemove,
 * chooseAll and cancelAll. Deleting runs onDeletePressed, then the confirm dialog when more than
 * one item is chosen, then gotoDelete, which removes tasks and database rows, deletes files on a
 * worker thread and signals mHandler to refresh the space bar. Download-manager callbacks refresh
 * the rows through mHandler and mRunnable and re-check the start/pause menu state.
 */
package com.sina.sinavideo.logic.mine.offline;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.VideoApplication;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.simpledownload.DownloadManager;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.interfaces.offlinedownload.IDownLoadTaskManagerCallBack;
import com.sina.sinavideo.logic.launch.AppConfigPreference;
import com.sina.sinavideo.logic.mine.BaseUserCenterVideoListActivity;
import com.sina.sinavideo.logic.mine.offline.model.VideoDownloadInfo;
import com.sina.sinavideo.util.ChangeStorageDialogUtil;
import com.sina.sinavideo.util.CommonSharedPreference;
import com.sina.sinavideo.util.NetChangeDialog;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements Runnable so that nothingTaskCallback can hand the activity itself to runOnUiThread,
 * and run then re-evaluates the start-all menu item.
 */
public class OfflineActivity extends BaseUserCenterVideoListActivity<OfflineVideoHolder, List<VideoDownloadInfo>>
    implements IDownLoadTaskManagerCallBack,
               Runnable, OfflineAdapter.IOfflineProgressCallback, NetChangeDialog.MobileForbiddenListener {

    private static final String TAG = OfflineActivity.class.getSimpleName();

    private ProgressBar mOfflineSpaceProgress;
    private TextView mOfflineSpaceText;
    private TextView tv_data_empty;

    private OfflineAdapter mAdapter;
    /**
     * Any message, whatever its what value, recomputes storage space; it is also used to post
     * mRunnable. onDestroy nulls it, so the delete thread checks it for null before use.
     */
    private Handler mHandler;
    /**
     * Redraws every row; startTaskNextCallback posts it with a one-second delay.
     */
    private Runnable mRunnable;
    /**
     * Directories of the selected items, deleted from disk by gotoDelete. Empty paths are never
     * added.
     */
    private Set<String> mOfflineCachePath;
    /**
     * Holds the vid of each selected item; gotoDelete uses these values as task tags.
     */
    private Set<String> mOfflineHtmlUrlPath;
    /**
     * Built on the first multi-item delete and reused afterwards.
     */
    private Dialog mDeleteMultDialog;
    private ChangeStorageDialogUtil.MyListAdapter mMyAdapter;
    private ChangeStorageDialogUtil.MyDialogOnClickListener mListener;
    private NetChangeDialog mNetChangeDialog;
    /**
     * The isWiFi value from the last networkConnected call; onMobileOK consults it before
     * persisting permission to use mobile data.
     */
    private boolean mIsDismissWithWifi;

    @Override
    protected void onDestroy() {
        // Pending space refreshes and row refreshes are dropped before the handler and adapter are
        // released, so queued work cannot touch them afterwards.
        mHandler.removeMessages(0);
        mHandler.removeCallbacks(mRunnable);
        mHandler = null;
        mRunnable = null;
        mAdapter.destory();
        mAdapter = null;
        super.onDestroy();
        if (mOfflineCachePath != null){
            mOfflineCachePath.clear();
            mOfflineCachePath = null;
        }

        if (mOfflineHtmlUrlPath != null){
            mOfflineHtmlUrlPath.clear();
            mOfflineHtmlUrlPath = null;
        }
    }

    @Override
    protected void findView(View parent) {
        super.findView(parent);
        mOfflineSpaceProgress = (ProgressBar) parent.findViewById(R.id.user_center_offline_space_progress);
        mOfflineSpaceText = (TextView) parent.findViewById(R.id.user_center_offline_space_text);
        tv_data_empty = (TextView) parent.findViewById(R.id.tv_data_empty);
    }

    @Override
    protected void initData() {
        // The activity listens for the mobile-network dialog's outcomes; onMobileOK is the only
        // one that acts.
        mNetChangeDialog = new NetChangeDialog(this, null);
        mNetChangeDialog.setMobileForbiddenListener(this);

        // No-argument Handler, so it binds to the looper of the thread that runs initData; the
        // delete thread uses it to get initSpace back onto that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                initSpace();
            }
        };

        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        mOfflineCachePath = new HashSet<String>();
        mOfflineHtmlUrlPath = new HashSet<String>();
        // The anonymous subclass routes the adapter's space request to initSpace and its binding
        // hook to activityBindHolder; getItemCount simply returns the base count.
        mAdapter = new OfflineAdapter(this) {
            @Override
            public void getSystemSpace() {
                initSpace();
            }

            @Override
            public int getItemCount() {
                int itemCount = super.getItemCount();
                return itemCount;
            }

            @Override
            public void bindHolder(OfflineVideoHolder holder) {
                activityBindHolder(holder);
            }
        };
        // The activity takes three callback roles: progress, holder selection and task-manager
        // events.
        mAdapter.setOfflineProgressCallback(this);
        mAdapter.setIViewHolderListener(this);
        mAdapter.setIDownLoadTaskManagerCallBack(this);

        // mRecyclerView comes from the base class and receives the adapter only once the adapter
        // is fully configured.
        mRecyclerView.setAdapter(mAdapter);

        mIsDismissWithWifi = false;
    }

    @Override
    public int getTitleRes() {
        return R.string.activity_offline_title;
    }

    @Override
    public void notifyAdapter() {
        if (mAdapter != null) {
            mAdapter.clearSelectAll();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void showSelectUi() {
        super.showSelectUi();
    }

    @Override
    protected void hideSelectUi() {
        // Restores the normal menu layout that changeToolbarMenu replaced when edit mode began.
        super.hideSelectUi();
        changeMenu(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                gotoDelete(true);
                mDeleteMultDialog.dismiss();
                break;
            case R.id.button_sure:
                gotoDelete(false);
                mDeleteMultDialog.dismiss();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void chooseAll() {
        int size = mAdapter.getItemCount();
        for (int i = 0; i < size; i++) {
            VideoDownloadInfo info = mAdapter.getItem(i);
            sCHOOSEITEMIDS.add(info._id);
            // 保存选中的点击的缓存path
            if (!TextUtils.isEmpty(info.getFullDir()))
                mOfflineCachePath.add(info.getFullDir());
            // 保存选中的项目对应的下载的url
            mOfflineHtmlUrlPath.add(info.vid);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public int getDateCount() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    /**
     * Reads the download volume with StatFs. Example: 4096-byte blocks, 1,000,000 total and
     * 250,000 available give 4,096,000,000 bytes total, 1,024,000,000 free and 3,072,000,000 used.
     */
    private void initSpace() {

        String path = DownloadManager.getInstance().getDownloadPath();

        StatFs fs = new StatFs(path);
        // The block size is stored in a long before multiplying, so the byte products are computed
        // in long and do not overflow int.
        long sizePerBlock = fs.getBlockSize();
        long totalBlocks = fs.getBlockCount();
        long availableBlocks = fs.getAvailableBlocks();

        long totalBytes = sizePerBlock * totalBlocks;
        long freeBytes = sizePerBlock * availableBlocks;
        long usedBytes = totalBytes - freeBytes;
        String freeStr = Formatter.formatFileSize(this, freeBytes);
        String usedStr = Formatter.formatFileSize(this, usedBytes);

        // Scaled to KiB so that int can hold the values; the example above gives max 4,000,000 and
        // progress 3,000,000. This holds for volumes up to about 2 TiB.
        mOfflineSpaceProgress.setMax((int) (totalBytes / 1024));
        mOfflineSpaceProgress.setProgress((int) (usedBytes / 1024));
        mOfflineSpaceText.setText(getString(R.string.download_system_space, usedStr, freeStr, path));
    }

    // 记录选中项的缓存路径和vid
    @Override
    public void whenAdd(OfflineVideoHolder vHolder) {
        super.whenAdd(vHolder);
        if (!TextUtils.isEmpty(vHolder.dirPath))
            mOfflineCachePath.add(vHolder.dirPath);
        mOfflineHtmlUrlPath.add(vHolder.vid);
    }

    // 移除取消选中项的缓存路径和vid
    @Override
    public void whenRemove(OfflineVideoHolder vHolder) {
        super.whenRemove(vHolder);
        mOfflineCachePath.remove(vHolder.dirPath);
        mOfflineHtmlUrlPath.remove(vHolder.vid);
    }

    // 清空已选的缓存路径和vid
    @Override
    protected void cancelAll() {
        super.cancelAll();
        if (mOfflineCachePath != null)
            mOfflineCachePath.clear();
        if (mOfflineHtmlUrlPath != null)
            mOfflineHtmlUrlPath.clear();
    }

    @Override
    public void onDeletePressed() {
        // Only a selection of two or more asks for confirmation. With one or zero items, deletion
        // goes ahead at once; with zero the sets are empty, so nothing is removed, but a count of
        // 0 is still toasted and the list is reloaded.
        if (sCHOOSEITEMIDS.size() > 1) {
            if (mDeleteMultDialog == null) {
                // The two buttons send their clicks to this activity's onClick.
                View dialogContent = getLayoutInflater().inflate(R.layout.dialog_offline_mult_del, null);
                View cancelView = dialogContent.findViewById(R.id.button_cancel);
                View sureView = dialogContent.findViewById(R.id.button_sure);
                cancelView.setOnClickListener(this);
                sureView.setOnClickListener(this);
                mDeleteMultDialog = new AlertDialog.Builder(this).setView(dialogContent).create();
            }
            mDeleteMultDialog.show();
        } else {
            gotoDelete(false);
        }
    }

    @Override
    public void requery() {
        // Restarts the loader, which delivers a fresh list to onLoadFinished.
        startLoader();
    }

    @Override
    public void startTaskCallback(String task_tag) {
        VDLog.d(TAG, "startTaskCallback ==== ");
    }

    @Override
    public void startTaskNextCallback(String url) {
        // Removing the pending runnable before posting it again collapses a burst of progress
        // callbacks into a single redraw, one second after the last callback. The null check
        // covers callbacks that arrive after onDestroy.
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 1000);
        }
    }

    @Override
    public void nothingTaskCallback() {
        VDLog.d(TAG, "nothingTaskCallback ==== ");
        // The menu is changed on the UI thread through run and checkNothingTask.
        this.runOnUiThread(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the storage figures and the "new" markers on the path menu each time the
        // screen returns.
        initSpace();
        checkChangePathClicked();
    }

    private void setPauseStatus() {
        // Menu item 0 shows pause-all and is enabled.
        changeMenuUI(getMenuItem(0), true, true);
    }

    private void checkNothingTask() {
        if (mAdapter != null) {
            // The menu shows start-all; it is enabled only when startAllTask(true) reports that
            // there is a task.
            boolean hasTask = mAdapter.startAllTask(true);
            changeMenuUI(getMenuItem(0), false, hasTask);
        }
    }

    @Override
    public void run() {
        checkNothingTask();
    }

    public void gotoDelete(boolean isCancle) {
        // When isCancle is true, no task, row or file is removed; only the base onDeletePressed
        // runs.
        if (isCancle) {
            super.onDeletePressed();
        } else {
            DownloadManager mInstance = DownloadManager.getInstance();
            String urls = "";

            // Every selected vid is logged as deleted, but only those whose task the
            // DownloadManager actually removed go into the database batch.
            for (final String url : mOfflineHtmlUrlPath) {
                boolean delete = mInstance.deleteTaskByTag(url, true, false);
                if (delete) {
                    // Builds a quoted, comma-separated list. Example: vids a and b both deleted
                    // give "'a','b'," before trimming.
                    urls += "'" + url + "',";
                }
                //下载删除事件
                LogEventsManager.logOfflineCacheEvent("del", url);
            }
            // An empty string means no task was removed, so deleteBatch is skipped. Otherwise the
            // trailing comma is cut, giving "'a','b'".
            if (urls.length() > 0) {
                urls = urls.substring(0, urls.length() - 1);
                VideoApplication.getInstance().mOperator.deleteBatch(urls);
            }
            // The count is taken from sCHOOSEITEMIDS before the base onDeletePressed runs.
            VDToastUtil.showShortToast(getResources().getString(R.string.activity_offline_delete_count, sCHOOSEITEMIDS.size()));
            // A copy is passed, so the worker thread iterates and clears its own set while the UI
            // thread keeps changing the selection.
            deleteFileThread(new HashSet<>(mOfflineCachePath));
            super.onDeletePressed();
            VDLog.d(TAG, "urls === " + urls);
            requery();
        }
    }

    // 启动新的线程执行删除文件操作
    public void deleteFileThread(final HashSet<String> cachePaths) {

        new Thread() {
            @Override
            public void run() {
                // Paths that no longer exist are skipped.
                for (String path : cachePaths) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                VDLog.d("xcxc", "mOfflineCachePath ==mHandler = " + mHandler);
                // Message 0 makes the handler run initSpace once the files are gone; after
                // onDestroy the handler is null and nothing is sent.
                if (mHandler != null)
                    mHandler.sendEmptyMessage(0);
                VDLog.d(TAG, "mOfflineCachePath ==cachePaths = " + cachePaths);
                // Clears only the copy, never the activity's selection set.
                cachePaths.clear();
            }
        }.start();
    }

    @Override
    public void networkConnected(boolean isWiFi) {
        // On Wi-Fi, the 3G prompts shown by both the dialog helper and the adapter are dismissed.
        // In every case the thumbnail tags are reset and the rows are redrawn.
        mIsDismissWithWifi = isWiFi;
        if (mIsDismissWithWifi) {
            mNetChangeDialog.dismiss3GDialog();
            mAdapter.dismiss3GDialog();
        }
        if (mAdapter != null) {
            mAdapter.setThumbViewTagEmpty();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void updateEditUi(int count) {
        super.updateEditUi(count);

    }

    @Override
    public void callback() {
        // A progress callback from the adapter; the storage figures are recomputed.
        initSpace();
    }

    public void startAllTask() {
        // The menu switches to pause-all only when the adapter reports that the tasks started.
        if (mAdapter.startAllTask(false)) {
            setPauseStatus();
        }
    }

    @Override
    protected void itemClick(final OfflineVideoHolder vHolder) {
        if (mAdapter != null) {
            final VideoDownloadInfo info = mAdapter.getItem(vHolder.getLayoutPosition());
            if (!info.needDownload()) {
                String tab = "usercenter";
                String subTab = "下载";
                String module = "";
                String type = "video";
                String title = info.videoName;
                String id = vHolder.vid;
                LogEventsManager.logDetailClickedEvent(tab, subTab, module, type, title, id);
                //下载点击缓存事件
                LogEventsManager.logOfflineCacheEvent("detail", info.downloadUrl);
                Intent intent = IntentBuilder.getPlayVideoIntent(this,
                    info.unitId, tab, subTab, module);
                this.startActivity(intent);
                return;
            } else {
                final ImageView imageView = vHolder.offline_adapter_item_operation;
                final VideoDownloadInfo vInfo = (VideoDownloadInfo) imageView.getTag();
                boolean isStarted = mAdapter.isStart(vInfo.vid);
                // 判断如果有下载记录并且储存文件不存在
                if (vInfo.hasDownloadedAndSaveFileNotExists() && !isStarted) {
                    int positiveButton = R.string.activity_offline_file_sure;
                    int negativeButton = R.string.activity_offline_file_cancel;

                    // 设置Dialog的CustomView
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_offline_activity, null);
                    TextView msgTv = (TextView) dialogView.findViewById(R.id.offline_dialog_msg);
                    msgTv.setText(vInfo.videoName);
                    // 创建并显示Dialog
                    new AlertDialog.Builder(this).setView(dialogView).setNegativeButton(negativeButton, null)
                        .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                addTask(vInfo, imageView);
                            }
                        }).create().show();
                    // The task is added only if the user confirms; choosing the negative button
                    // does nothing.
                    return;
                } else if (isStarted) {
                    String task_tag = vInfo.vid;
                    mAdapter.cancleTask(task_tag, mAdapter.existRunningTask(task_tag), vInfo, imageView);
                    return;
                } else {
                    addTask(vInfo, imageView);
                    return;
                }
            }
        }
    }

    private void addTask(VideoDownloadInfo vInfo, ImageView imageView) {
        // The menu turns to pause-all either immediately when addTask returns true or later
        // through onSuccess; onFail leaves it unchanged.
        boolean addSucceed = mAdapter.addTask(vInfo, imageView, true, false, new OfflineAdapter.AddTaskListener() {
            @Override
            public void onSuccess() {
                setPauseStatus();
            }

            @Override
            public void onFail() {

            }
        });
        if (addSucceed) {
            setPauseStatus();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_layout_offline;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_offline;
    }

    @Override
    protected int getEditIndex() {
        // The edit item sits at index 1, between menu items 0 and 2, which changeMenu hides and
        // shows around it.
        return 1;
    }

    @Override
    protected void changeToolbarMenu() {
        super.changeToolbarMenu();
        changeMenu(false);
    }

    /**
     * With isDefault true, items 0 and 2 are visible and the edit item sits in overflow with its
     * icon. With false, they are hidden and the edit item is always shown with no icon.
     */
    private void changeMenu(boolean isDefault) {
        getMenuItem(getEditIndex() - 1).setVisible(isDefault);
        getMenuItem(getEditIndex() + 1).setVisible(isDefault);

        MenuItem menuItem = getMenuItem(getEditIndex());
        menuItem.setShowAsAction(isDefault ? MenuItem.SHOW_AS_ACTION_NEVER : MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (!isDefault) {
            menuItem.setIcon(null);
        } else {
            menuItem.setIcon(R.drawable.offline_menu_edit);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.menu_item_start_all :
                CharSequence title = item.getTitle();
                // The current title is the start/pause state: changeMenuUI sets it, so matching
                // the start-all text means that nothing is running.
                if (title.equals(getResources().getString(R.string.activity_offline_menu_start_all))) {
                    startAllDownload();
                } else {
                    pauseAllDownload();
                }
                break;
            case R.id.menu_item_path :
                // The storage adapter and listener are built once and kept; choosing a new path
                // triggers initSpace.
                if (mMyAdapter == null) {
                    mMyAdapter = new ChangeStorageDialogUtil.MyListAdapter(getApplicationContext());
                }
                if (mListener == null) {
                    mListener = new ChangeStorageDialogUtil.MyDialogOnClickListener() {
                        @Override
                        public void afterUpdateDownloadPath(String downloadPath) {
                            initSpace();
                        }
                    };
                }
                ChangeStorageDialogUtil.showStorageDialog(this, mMyAdapter, mListener);
                // Marks the path setting as seen, so checkChangePathClicked switches both icons
                // away from their "new" versions.
                AppConfigPreference.saveOfflinePathSettingLoaded();
                checkChangePathClicked();
                break;
            default :
                return super.onMenuItemClick(item);
        }

        // False is returned for both items handled here.
        return false;
    }

    @Override
    protected int getEditTitleResId() {
        return R.string.activity_offline_menu_edit;
    }

    private void startAllDownload() {
        // With no network, only a toast is shown. When the adapter asks for the mobile-data
        // dialog, starting is deferred to onMobileOK; otherwise all tasks start now.
        if (!VDNetworkUtil.isNetworkConnected(this)) {
            VDToastUtil.showShortToast(R.string.str_network_exception);
        } else {
            if (mAdapter.checkShowDialog()) {
                mNetChangeDialog.show3GDialog();
            } else {
                startAllTask();
            }
        }
    }

    private void pauseAllDownload() {
        // Nothing changes unless the adapter reports something to cancel; afterwards the menu
        // shows start-all, enabled.
        if (mAdapter.canCancelAll()) {
            mAdapter.cancelAllTask();
            changeMenuUI(getMenuItem(0), false, true);
        }
    }

    @Override
    protected List<VideoDownloadInfo> obtainDataInActivity(Context context) {
        return VideoApplication.getInstance().mOperator.getDownloadInfoList();
    }

    @Override
    public void onLoadFinished(Loader<List<VideoDownloadInfo>> loader, List<VideoDownloadInfo> data) {
        if (mAdapter != null) {
            mAdapter.setAdapterData(data);
            mAdapter.notifyDataSetChanged();

            int itemCount = mAdapter.getItemCount();
            updateEditUi(itemCount);
            boolean isEmpty = (itemCount == 0);
            VDLog.d(TAG, "getItemCount size " + itemCount);
            tv_data_empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            if (mAdapter.canCancelAll()) {
                setPauseStatus();
            } else {
                checkNothingTask();
            }
        }
    }

    private void checkChangePathClicked() {
        // The stored flag chooses plain or "new" icons for both the overflow button and the path
        // item.
        boolean clicked = AppConfigPreference.isOfflinePathSettingLoaded();
        changeOuterActionMenuIcon(clicked ? R.drawable.toolbar_menu_more : R.drawable.toolbar_menu_more_new);
        findMenuItem(R.id.menu_item_path).setIcon(clicked ? R.drawable.offline_menu_path : R.drawable.offline_menu_path_new);
    }

    private void changeMenuUI(MenuItem menuItem, boolean isDownloading, boolean enable) {
        VDLog.d(TAG, "changeMenuUI isDownloading enable " + isDownloading + " | " + enable);
        // The title set here is what onMenuItemClick compares to choose between starting and
        // pausing.
        if (isDownloading) {
            menuItem.setIcon(R.drawable.offline_menu_stop);
            menuItem.setTitle(R.string.activity_offline_menu_pause_all);
        } else {
            menuItem.setIcon(R.drawable.offline_menu_play);
            menuItem.setTitle(R.string.activity_offline_menu_start_all);
        }
        menuItem.setEnabled(enable);
    }

    @Override
    public void onMobileForbidden() {
    }

    @Override
    public void onShowDialog() {
    }

    @Override
    public void onMobileOK() {
        // The user accepted mobile data. The permission is persisted only when the last
        // connectivity report was not Wi-Fi, and all tasks start either way.
        if (!mIsDismissWithWifi) {
            CommonSharedPreference.setAllowMobileNetwork(true);
        }
        startAllTask();
    }
}
