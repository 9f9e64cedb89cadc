/*
 * Shows offline video downloads in a recycler list and keeps each row in step with the shared
 * DownloadManager. onBindViewHolder draws a row from its VideoDownloadInfo and picks the button
 * icon and state text from whether the task is running, waiting, failed or paused. Download
 * callbacks reach MyFileDownloadListener, which packs the values into Messages for fHandler. The
 * handler finds the visible holder whose vid matches the task tag and updates both the row and its
 * info; when no holder matches, it updates the matching entry in mData instead. addTask starts or
 * toggles a download, first showing a mobile-network dialog when needed, and destory drops
 * callbacks, queued messages, listeners and lists.
 */
package com.sina.sinavideo.logic.mine.offline;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.sinavideo.R;
import com.sina.sinavideo.common.ui.utils.BaseViewHolder;
import com.sina.sinavideo.core.simpledownload.DownloadInfo;
import com.sina.sinavideo.core.simpledownload.DownloadManager;
import com.sina.sinavideo.core.simpledownload.IDownloadListener;
import com.sina.sinavideo.core.simpledownload.IDownloadTask;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.core.v2.http.common.LoadSpeed;
import com.sina.sinavideo.core.v2.util.VDFileUtil;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.interfaces.offlinedownload.IDownLoadTaskManagerCallBack;
import com.sina.sinavideo.logic.mine.BaseRecyclerAdapter;
import com.sina.sinavideo.logic.mine.offline.model.VideoDownloadInfo;
import com.sina.sinavideo.util.CommonSharedPreference;
import com.sina.sinavideo.util.NetChangeDialog;
import com.sina.sinavideo.util.StoragePathUtil;
import com.sina.sinavideo.view.CheckableRelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class OfflineAdapter extends BaseRecyclerAdapter<OfflineVideoHolder> {

    private static final String TAG = "OfflineAdapter";
    // 缩略图缓存
    WeakHashMap<String, WeakReference<Bitmap>> mCacheList = new WeakHashMap<String, WeakReference<Bitmap>>();
    /**
     * The first setAdapterData call keeps the caller's list itself; later calls clear that same
     * list and copy the new items into it.
     */
    private List<VideoDownloadInfo> mData;

    private Context mContext = null;

    private LayoutInflater mInflator;

    private List<CheckableRelativeLayout> mListViews;

    private IOfflineProgressCallback mCallback;

    private List<ImageView> mImageViews;

    private static final String UNIT = "M";

    private static final String PROGRESS_RATE_UNIT = "%";

    private final DownloadManager fDownloadTaskManager;

    /**
     * Bytes per megabyte, used to turn byte counts into the "M" figures shown in each row.
     */
    private static final double UNIT_DIVISOR = 1024 * 1024;

    private static final String KEY_BUNDLE_DATA_SIZE = "size";

    private static final String KEY_BUNDLE_DATA_SPEED = "speed";

    private static final String KEY_BUNDLE_DATA_URL = "URL";

    private static final String KEY_BUNDLE_DATA_STATE = "state";

    private static final String KEY_BUNDLE_FILE_PATH = "filePath";

    private final Handler fHandler;

    private final Resources fResources;

    private ImageLoader mImageLoader;

    /**
     * Every holder built by obtainViewHolder is kept here so handler messages can be routed to a
     * row by its vid. The list is only emptied by destory.
     */
    private List<OfflineVideoHolder> mViewHolders;

    private static final int DOWNLOAD_ERROR = -1;

    private static final int DOWNLOAD_FINISH = 0x000004;

    private static final int DOWNLOAD_CONNECT = 0x000001;

    private static final int DOWNLOAD_PROGRESS_SET_SIZE = 0x000002;

    private static final int DOWNLOAD_UPDATE_PROGRESS = 0x000003;

    private BaseViewHolder.IViewHolderListener mListener;

    private NetChangeDialog mNetChangeDialog;

    public void setIViewHolderListener(BaseViewHolder.IViewHolderListener mListener) {
        this.mListener = mListener;
    }

    {
        // Built in an instance initializer, which runs before the constructor body and so sets the
        // final field. A Handler made with no arguments binds to the looper of the thread that
        // constructs the adapter, and all row updates run there.
        fHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DOWNLOAD_ERROR:

                        VDToastUtil.showShortToast(R.string.error);

                        break;
                    // Sent by onGetFileSize. It sets the bar maximum and shows "0.00M/total"; if
                    // the row is not on screen, only the list entry's fileSize is updated.
                    case DOWNLOAD_PROGRESS_SET_SIZE:
                        Bundle updatesizeData = msg.getData();
                        final String url = updatesizeData.getString(KEY_BUNDLE_DATA_URL);
                        OfflineVideoHolder viewHolder = findViewHolderByTag(url);
                        int sizeTotal = updatesizeData.getInt(KEY_BUNDLE_DATA_SIZE);

                        VDLog.d("xcxc", "DOWNLOAD_PROGRESS_SET_SIZE === holder = " + viewHolder);
                        if (viewHolder != null) {
                            Object tag  = viewHolder.offline_adapter_item_operation.getTag();
                            VDLog.d("xcxc", "DOWNLOAD_PROGRESS_SET_SIZE === tag = " + tag);
                            // The operation button's tag holds the bound info. When that tag is a
                            // DownloadInfo, it gets the total size, and it gets the file path only
                            // when no full dir is set yet.
                            if(tag != null && tag instanceof DownloadInfo){
                                DownloadInfo info = (DownloadInfo) tag;
                                info.fileSize = sizeTotal;
                                if(TextUtils.isEmpty(info.getFullDir())){
                                    info.setFullDir(updatesizeData.getString(KEY_BUNDLE_FILE_PATH));
                                }
                            }

                            viewHolder.offline_adapter_item_progress.setMax(sizeTotal);
                            changeDownloadSize(viewHolder.offline_adapter_item_size, 0, sizeTotal);
                            getSystemSpace();
                        } else {
                            syncFileDownloadInfoSize(url, sizeTotal, DOWNLOAD_PROGRESS_SET_SIZE, -1);
                        }

                        break;
                    // Here msg.obj is the listener's task tag. The row is reset to 0%, and the
                    // bound info's downloadSize drops to 0 through syncFileDownloadInfoProgress.
                    case DOWNLOAD_CONNECT:
                        String downloadTag = msg.obj.toString();
                        OfflineVideoHolder view = findViewHolderByTag(downloadTag);
                        VDLog.d("xcxc", "DOWNLOAD_CONNECT === holder = " + view);
                        int i = 0;
                        if (view != null) {
                            view.offline_adapter_item_percentage.setText(String.valueOf(i) + PROGRESS_RATE_UNIT);
                            syncFileDownloadInfoProgress(view.offline_adapter_item_operation.getTag(), i, DOWNLOAD_CONNECT, -1);

                            final ProgressBar progressBar = view.offline_adapter_item_progress;
                            progressBar.setProgress(i);
                        } else {
                            syncFileDownloadInfoSize(downloadTag, i, DOWNLOAD_CONNECT, -1);
                        }

                        break;
                    case DOWNLOAD_FINISH:
                        Bundle finishData = msg.getData();
                        String finishTag = finishData.getString(KEY_BUNDLE_DATA_URL);
                        OfflineVideoHolder finishViewHolder = findViewHolderByTag(finishTag);
                        int state = finishData.getInt(KEY_BUNDLE_DATA_STATE);
                        int message = 0;
                        // Only these two finish states show a toast: 6 selects R.string.success
                        // and 10 selects R.string.sdcard_not_enough. Any other state leaves
                        // message at 0, and the check below then skips the toast.
                        switch (state) {
                            case 6:
                                message = R.string.success;
                                break;
                            case 10:
                                message = R.string.sdcard_not_enough;
                                break;
                        }
                        if (message > 0) {
                            VDToastUtil.showShortToast(message);
                        }
                        int finishSize = finishData.getInt(KEY_BUNDLE_DATA_SIZE);
                        VDLog.d("xcxc", "DOWNLOAD_UPDATE_PROGRESS === holder = " + finishViewHolder);
                        if (finishViewHolder != null) {
                            syncFileDownloadInfoProgress(finishViewHolder.offline_adapter_item_operation.getTag(), finishSize, DOWNLOAD_FINISH, state);
                            // Rebinds every row so the button, masks and finish marker reflect the
                            // finished state that was just written into the info.
                            notifyDataSetChanged();
                        } else {
                            syncFileDownloadInfoSize(finishTag, finishSize, DOWNLOAD_FINISH, state);
                        }
                        break;
                    case DOWNLOAD_UPDATE_PROGRESS:
                        Bundle progressData = msg.getData();
                        final String progressTag = progressData.getString(KEY_BUNDLE_DATA_URL);
                        OfflineVideoHolder progressViewHolder = findViewHolderByTag(progressTag);
                        final int afterSize = progressData.getInt(KEY_BUNDLE_DATA_SIZE);
                        VDLog.d("xcxc", "DOWNLOAD_UPDATE_PROGRESS === holder = " + progressViewHolder);
                        // The callback fires on every progress message, whether or not the row is
                        // visible.
                        if (mCallback != null) {
                            mCallback.callback();
                        }
                        if (progressViewHolder != null) {
                            progressData.getString(KEY_BUNDLE_DATA_SPEED);
                            syncFileDownloadInfoProgress(progressViewHolder.offline_adapter_item_operation.getTag(), afterSize, DOWNLOAD_UPDATE_PROGRESS, -1);

                            // A row that is receiving progress is shown as loading, with the pause
                            // icon on its button.
                            updateProgressUi(progressViewHolder, afterSize, progressTag, 0, R.drawable.offline_download_to_pause_selector, R.string.video_offline_download_state_loading);
                        } else {
                            syncFileDownloadInfoSize(progressTag, afterSize, DOWNLOAD_UPDATE_PROGRESS, -1);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * The percentage is taken from the bar after setProgress, so it uses the clamped value. For
     * example, 3,000,000 of 10,000,000 gives 0.3, which shows as 30%. With a max of 0 the float
     * division gives NaN, which casts to 0, so "0%" is shown. The result argument is overwritten
     * here.
     */
    private ProgressBar updateProgressUi(final OfflineVideoHolder progressViewHolder, int afterSize, final String progressTag, int result, int iconResId, int stateResId) {
        final ProgressBar progressBar = progressViewHolder.offline_adapter_item_progress;
        progressBar.setProgress(afterSize);
        float num = (float) progressBar.getProgress() / progressBar.getMax();
        result = (int) (100 * num);
        progressViewHolder.offline_adapter_item_percentage.setText(String.valueOf(result) + PROGRESS_RATE_UNIT);
        progressViewHolder.offline_adapter_item_operation.setImageResource(iconResId);
        progressViewHolder.offline_adapter_item_operation_content.setText(stateResId);
        changeDownloadSize(progressViewHolder.offline_adapter_item_size, afterSize, progressBar.getMax());
        return progressBar;
    }

    /**
     * The path field is the task tag (the item's vid) and is the key the handler uses to find
     * rows. Each callback only posts a Message, so UI work happens on the handler's thread
     * whatever thread calls these methods.
     */
    protected class MyFileDownloadListener extends LoadSpeed implements IDownloadListener {
        private String path;

        public MyFileDownloadListener(String path) {
            this.path = path;
        }

        @Override
        public void onFileError(String error) {
            VDLog.d(TAG, "onFileError msg == " + error);
        }

        @Override
        public void onDownloadFinish(int state, int size) {
            Message finish = fHandler.obtainMessage();
            finish.what = DOWNLOAD_FINISH;
            Bundle data = finish.getData();
            data.putInt(KEY_BUNDLE_DATA_SIZE, size);
            data.putInt(KEY_BUNDLE_DATA_STATE, state);
            data.putString(KEY_BUNDLE_DATA_URL, path);
            fHandler.sendMessage(finish);
        }

        @Override
        public void onDownloadStart(int start, int size) {
            // Passes the start offset to LoadSpeed.startLoad. The speed later comes from
            // calculateLoadingSpeed(now).
            startLoad(start);
        }

        @Override
        public void onDownloadProgressChanged(int now, int total) {
            final String loadSpeed = calculateLoadingSpeed(now);
            final Message progressMessage = fHandler.obtainMessage();
            progressMessage.what = DOWNLOAD_UPDATE_PROGRESS;
            Bundle data = progressMessage.getData();
            data.putInt(KEY_BUNDLE_DATA_SIZE, now);
            data.putString(KEY_BUNDLE_DATA_SPEED, loadSpeed);
            data.putString(KEY_BUNDLE_DATA_URL, path);
            fHandler.sendMessage(progressMessage);
        }

        /**
         * The path parameter here is a file path and hides the field. The size message is queued
         * before the connect message, so the bar's maximum is set before its progress is reset to
         * 0.
         */
        @Override
        public void onDownloadConnect(int size, String path) {
            onGetFileSize(size, path);
            Message msg = fHandler.obtainMessage();
            msg.what = DOWNLOAD_CONNECT;
            msg.obj = this.path;
            fHandler.sendMessage(msg);
        }

        @Override
        public void onGetFileSize(int lenght, String path) {
            VDLog.d(TAG, "onGetFileSize size == " + lenght);
            final Message progressMessage = fHandler.obtainMessage();
            progressMessage.what = DOWNLOAD_PROGRESS_SET_SIZE;
            Bundle data = progressMessage.getData();
            data.putInt(KEY_BUNDLE_DATA_SIZE, lenght);
            // this.path is used because the local path parameter is the file location; it travels
            // separately under KEY_BUNDLE_FILE_PATH.
            data.putString(KEY_BUNDLE_DATA_URL, this.path);
            data.putString(KEY_BUNDLE_FILE_PATH, path);
            fHandler.sendMessage(progressMessage);
        }

    }

    public OfflineAdapter(Context context) {
        // The context is cast to Activity, so building the adapter from any other Context throws
        // ClassCastException.
        mNetChangeDialog = new NetChangeDialog((Activity) context, null);
        mContext = context;
        mInflator = LayoutInflater.from(context);
        mListViews = new ArrayList<CheckableRelativeLayout>();
        mImageViews = new ArrayList<ImageView>();
        fResources = context.getResources();
        fDownloadTaskManager = DownloadManager.getInstance();
        mImageLoader = ImageLoader.getInstance();
        mViewHolders = new ArrayList<OfflineVideoHolder>();
    }

    public void setAdapterData(List<VideoDownloadInfo> datas) {
        if (mData != null) {
            mData.clear();
            mData.addAll(datas);
        } else {
            mData = datas;
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Returns null before any data is set; otherwise an out-of-range position throws like
     * List.get.
     */
    public VideoDownloadInfo getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.layout_offline_adapter_item;
    }

    @Override
    public OfflineVideoHolder obtainViewHolder(View itemView) {
        // The holder is registered so findViewHolderByTag can reach it when progress messages
        // arrive.
        OfflineVideoHolder holder = new OfflineVideoHolder(itemView, mListener);
        mViewHolders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(OfflineVideoHolder viewHolder, int position) {
        final VideoDownloadInfo info = mData.get(position);
        final String downloadAddress = info.vid;
        viewHolder.id = info._id;
        int ivResId = 0;
        int textResId = 0;
        viewHolder.imageLink = info.imageUrl;
        viewHolder.dirPath = info.getFullDir();
        boolean isWaiting = false;
        boolean isRunning = fDownloadTaskManager.isTaskRunningByTag(downloadAddress);
        boolean needDown = false;
        isWaiting = fDownloadTaskManager.isTaskWaitingByTag(downloadAddress);
        VDLog.d(TAG, "isTaskWaiting = " + isWaiting + " -- isTaskRunning = " + isRunning + " --info.fileName = " + info.fileName);
        // A task the manager still tracks needs a listener for its row to update. The listener may
        // be missing, for example after destory's clearAllListener, so one is created and attached
        // here. The stored listener is cast to MyFileDownloadListener, so a listener of another
        // type would throw.
        if (isRunning || isWaiting) {
            MyFileDownloadListener listener = (MyFileDownloadListener) fDownloadTaskManager.getListenerByTag(downloadAddress);
            if (listener == null) {
                listener = createListener(downloadAddress);
                // A running task seeds the speed tracker with the bytes already downloaded, so the
                // rate does not count them as new.
                if (isRunning) {
                    listener.startLoad(info.downloadSize);
                }
                fDownloadTaskManager.setListenerByTag(downloadAddress, listener);
            }
            // A queued task, or a running task the manager reports as still waiting, shows the
            // waiting icon; otherwise it shows the pause icon and the loading text.
            if (!isRunning || fDownloadTaskManager.isTaskRunningWattingByTag(downloadAddress)) {
                ivResId = R.drawable.offline_download_waiting_selector;
                textResId = R.string.video_offline_download_state_wait;
            } else {
                ivResId = R.drawable.offline_download_to_pause_selector;
                textResId = R.string.video_offline_download_state_loading;
            }
        } else {
            // With no task present, a failed item shows the fail icon and every other item shows
            // the resume icon with the paused text.
            needDown = info.isDownloadFail();
            if (needDown) {
                ivResId = R.drawable.offline_download_to_fail_selector;
                textResId = R.string.video_offline_download_state_fail;
            } else {
                ivResId = R.drawable.offline_download_to_down_selector;
                textResId = R.string.video_offline_download_state_pause;
            }
        }
        // The handler and syncFileDownloadInfoProgress read this tag to update the info bound to
        // the row.
        viewHolder.offline_adapter_item_operation.setTag(info);
        if (TextUtils.isEmpty(info.videoName)) {
            viewHolder.offline_adapter_item_title.setText(R.string.video_title_not_get);
        } else {
            viewHolder.offline_adapter_item_title.setText(info.videoName);
        }
        int rightDrawId = 0;
        final String rootPath = info.rootPath;
        final String innerSDCardPath = StoragePathUtil.getInnerSDCardPath();
        // Items whose root path differs from the inner SD card path get an SD card icon to the
        // right of the title.
        if (innerSDCardPath.equals(rootPath)) {
            rightDrawId = 0;
        } else {
            rightDrawId = R.drawable.icon_offline_sdcard;
        }
        viewHolder.offline_adapter_item_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightDrawId, 0);

        viewHolder.vid = downloadAddress;
        viewHolder.offline_adapter_item_progress.setMax(info.fileSize);

        updateProgressUi(viewHolder, info.downloadSize, downloadAddress, 0, ivResId, textResId);

        // Failed items hide the percentage that updateProgressUi has just written.
        if (needDown) {
            viewHolder.offline_adapter_item_percentage.setText("");
        }

        viewHolder.offline_adapter_item_finish.setVisibility(info.hasSaw == 1 ? View.VISIBLE : View.GONE);

        final boolean hasDownloaded = info.hasDownloaded();

        // The operation area shows for items not yet downloaded, and also for downloaded items
        // that are queued and still need download.
        if (hasDownloaded && isWaiting && info.needDownload()) {
            viewHolder.offline_adapter_item_operation_layout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.offline_adapter_item_operation_layout.setVisibility(hasDownloaded ? View.GONE : View.VISIBLE);
        }

        viewHolder.offline_adapter_item_mask.setVisibility(hasDownloaded ? View.GONE : View.VISIBLE);
        viewHolder.offline_adapter_item_bottom_mask.setVisibility(hasDownloaded ? View.VISIBLE : View.GONE);

        // A hit skips the image loader. A cleared reference gives a null bitmap, which leaves the
        // thumbnail empty.
        if (mCacheList.containsKey(info.imageUrl)) {
            Bitmap bitmap = mCacheList.get(info.imageUrl).get();
            viewHolder.offline_adapter_item_thumb.setImageBitmap(bitmap);
        } else {
            VDImageLoader.getInstance().displayImage(viewHolder.offline_adapter_item_thumb, info.imageUrl, R.drawable.offline_item_default_icon, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (view instanceof ImageView) {
                        ImageView iv = (ImageView) view;
                        iv.setImageBitmap(loadedImage);
                    }
                    // Stores the result under the loader's URI so later binds of the same image
                    // read it from the map.
                    mCacheList.put(imageUri, new WeakReference<Bitmap>(loadedImage));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

        bindHolder(viewHolder);
    }

    /**
     * Nulls the callbacks and removes queued messages for all five codes so no update runs after
     * teardown. It clears the cached bitmap references but keeps their keys. It also detaches
     * every listener in the manager, although the tasks themselves stay registered. After this,
     * mData is null and getItemCount returns 0.
     */
    public void destory() {
        mCallback = null;
        setIDownLoadTaskManagerCallBack(null);
        if (fHandler != null) {
            fHandler.removeMessages(DOWNLOAD_CONNECT);
            fHandler.removeMessages(DOWNLOAD_PROGRESS_SET_SIZE);
            fHandler.removeMessages(DOWNLOAD_UPDATE_PROGRESS);
            fHandler.removeMessages(DOWNLOAD_FINISH);
            fHandler.removeMessages(DOWNLOAD_ERROR);
        }

        for (String path : mCacheList.keySet()) {
            final WeakReference<Bitmap> reference = mCacheList.get(path);
            // Only the reference is cleared, so a later bind still finds the key and gets a null
            // bitmap.
            reference.clear();
        }
        taskInfo = null;
        taskImageView = null;
        if (mViewHolders != null) {
            mViewHolders.clear();
        }

        if (fDownloadTaskManager != null) {
            fDownloadTaskManager.clearAllListener();
        }
        if (mData != null) {
            mData.clear();
            mData = null;
        }

        if (mImageViews != null) {
            mImageViews.clear();
            mImageViews = null;
        }

        if (mListViews != null) {
            mListViews.clear();
            mListViews = null;
        }

        mInflator = null;

    }

    public void clearSelectAll() {
        if (mListViews != null) {
            for (CheckableRelativeLayout layout : mListViews) {
                layout.setChecked(false);
            }
        }
    }

    /**
     * The path becomes the tag that ties callbacks back to rows.
     */
    private MyFileDownloadListener createListener(String path) {
        return new MyFileDownloadListener(path);
    }

    public interface IOfflineProgressCallback {
        public void callback();
    }

    /**
     * Writes progress into the info held by a visible row. hasSaw becomes 1 only on finish when
     * the item no longer needs download, and 0 in every other case. The finish state code is
     * copied for every finish, complete or not.
     */
    private void syncFileDownloadInfoProgress(Object tag, int afterSize, int state, int statusCode) {
        if (tag != null && tag instanceof VideoDownloadInfo) {
            VideoDownloadInfo info = (VideoDownloadInfo) tag;
            info.downloadSize = afterSize;
            if (state == DOWNLOAD_FINISH && !info.needDownload()) {
                info.hasSaw = 1;
            } else {
                info.hasSaw = 0;
            }
            if (state == DOWNLOAD_FINISH) {
                info.state = statusCode;
            }
        }
    }

    /**
     * Formats both values in megabytes with two decimals. For example, 1572864 and 10485760 become
     * "1.50M/10.00M". String.format uses the default locale, so the decimal separator can differ.
     */
    private void changeDownloadSize(TextView textView, int afterSize, int maxValue) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%.2f", (double) afterSize / UNIT_DIVISOR));
        sb.append(UNIT).append("/").append(String.format("%.2f", (double) maxValue / UNIT_DIVISOR));
        sb.append(UNIT);

        textView.setText(sb.toString());
    }

    public void getSystemSpace() {
    }

    /**
     * Used when no visible holder matches. It updates the first mData entry whose vid equals the
     * tag and then stops. A size message sets only fileSize; any other message sets downloadSize,
     * and the state code is stored only for a finish with nothing left to download.
     */
    private void syncFileDownloadInfoSize(String path, int size, int state, int statusCode) {
        int len = mData == null ? 0 : mData.size();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                VideoDownloadInfo info = mData.get(i);
                if (info.vid.equals(path)) {
                    if (state == DOWNLOAD_PROGRESS_SET_SIZE) {
                        info.fileSize = size;
                    } else {
                        info.downloadSize = size;
                        if (state == DOWNLOAD_FINISH && !info.needDownload()) {
                            info.hasSaw = 1;
                            info.state = statusCode;
                        } else {
                            info.hasSaw = 0;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * With onlyCheck, it only reports whether any item needs download and stops at the first one.
     * Otherwise it queues every such item, passing hasClicked as true and isClick as false, so no
     * dialog appears and no running task is toggled off. It returns true if at least one item
     * needed download.
     */
    public boolean startAllTask(boolean onlyCheck) {
        boolean hasFree = false;
        int count = getItemCount();
        VideoDownloadInfo info = null;
        for (int i = 0; i < count; i++) {
            info = mData.get(i);
            if (info.needDownload()) {
                hasFree = true;
                if (onlyCheck) {
                    break;
                }
                addTask(info, null, false, true, null);//不提示 直接开启全部
            }
        }
        return hasFree;
    }

    public boolean canCancelAll() {
        return fDownloadTaskManager.hasTask();
    }

    public void setIDownLoadTaskManagerCallBack(IDownLoadTaskManagerCallBack downLoadTaskManagerCallBack) {
        fDownloadTaskManager.setIDownLoadTaskManagerCallBack(downLoadTaskManagerCallBack);
    }

    public void cancelAllTask() {
        fDownloadTaskManager.cancleAllTask();
    }

    /**
     * True when the tag is running or queued; a null tag gives false.
     */
    public boolean isStart(String url) {
        if (url != null) {
            return existRunningTask(url) || fDownloadTaskManager.isTaskWaitingByTag(url);
        }
        return false;
    }

    public boolean existRunningTask(String path) {
        return fDownloadTaskManager.isTaskRunningByTag(path);
    }

    /**
     * The dialog branch runs only when isClick is true, hasClicked is false and checkShowDialog
     * holds. In that case the request is saved in the task fields and false is returned.
     * Confirming the dialog re-calls this method with hasClicked true, which skips the dialog.
     * Otherwise it checks the network and whether the item still needs download. A click on a
     * running or queued task cancels it instead, and the SD card must be ready before the task is
     * queued.
     */
    public boolean addTask(VideoDownloadInfo info, ImageView iv, boolean isClick, boolean hasClicked, final AddTaskListener taskListener) {
        boolean success = false;
        if (!(hasClicked || !isClick) && checkShowDialog()) {
            // Only one pending request is kept, so a second click before the dialog is answered
            // replaces the first.
            this.taskClick = isClick;
            this.taskInfo = info;
            this.taskImageView = iv;
            mNetChangeDialog.checkMobileAndPlay(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    addTask(taskInfo, taskImageView, taskClick, true, taskListener);
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
        } else {
            if (!VDNetworkUtil.isNetworkConnected(mContext)) {
                VDToastUtil.showShortToast(R.string.str_network_exception);
            } else {
                VideoDownloadInfo downloadInfo = info;
                boolean needDownload = downloadInfo.needDownload();
                String path = downloadInfo.vid;
                VDLog.d(TAG, "path == " + path + " -- needDownload == " + needDownload);
                if (!needDownload) {
                    VDToastUtil.showShortToast(R.string.download_finished);
                } else {
                    if (isClick) {
                        boolean exist = existRunningTask(path);
                        if (exist || fDownloadTaskManager.isTaskWaitingByTag(path)) {
                            cancleTask(path, exist, downloadInfo, iv);
                            return success;
                        }
                    }

                    if (VDFileUtil.isSdcardReady()) {
                        IDownloadListener listener = fDownloadTaskManager.getListenerByTag(path);
                        // An existing listener is reused, so a row already tracking the task keeps
                        // its speed state.
                        fDownloadTaskManager.addTask(path, downloadInfo, listener == null ? createListener(path) : listener);
                        notifyDataSetChanged();
                        if (taskListener != null) {
                            taskListener.onSuccess();
                        }
                        success = true;
                    } else {
                        VDToastUtil.showShortToast(R.string.sdcarderror);
                    }
                }
            }
        }
        return success;
    }

    /**
     * A running task that is still initialising is not cancelled; only a toast is shown. The icon
     * is updated only when both the view and the cancelled task are non-null.
     */
    public void cancleTask(String path, boolean isRunnint, VideoDownloadInfo info, ImageView view) {
        if (isRunnint && fDownloadTaskManager.isTaskRunningInitByTag(path)) {
            VDToastUtil.showShortToast(R.string.download_file_init);
        } else {
            IDownloadTask task = fDownloadTaskManager.cancleTaskByTag(path);
            if (view != null && task != null) {
                boolean fail = info.isDownloadFail();
                view.setImageResource(fail ? R.drawable.offline_download_to_fail_selector : R.drawable.offline_download_to_down_selector);
                notifyDataSetChanged();
            }
        }
    }

    public void dismiss3GDialog() {
        if (mNetChangeDialog != null) {
            mNetChangeDialog.dismiss3GDialog();
        }
    }

    /**
     * These three fields hold the request waiting on the mobile-network dialog; destory nulls the
     * info and image view.
     */
    private VideoDownloadInfo taskInfo;

    private ImageView taskImageView;

    private boolean taskClick;

    public interface AddTaskListener {
        public void onSuccess();

        public void onFail();
    }

    public void setThumbViewTagEmpty() {
        if (mImageViews != null) {
            for (ImageView iv : mImageViews) {
                iv.setTag(null);
            }
        }
    }

    /**
     * Returns null for an empty tag or when no holder matches. Holders are recycled, so a match
     * reflects the item most recently bound to that holder.
     */
    private OfflineVideoHolder findViewHolderByTag(String downloadTag) {
        OfflineVideoHolder result = null;
        if (!TextUtils.isEmpty(downloadTag)) {
            if (mViewHolders != null && mViewHolders.size() > 0) {
                for (OfflineVideoHolder holder : mViewHolders) {
                    if (downloadTag.equals(holder.vid)) {
                        result = holder;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public void setOfflineProgressCallback(IOfflineProgressCallback callback) {
        mCallback = callback;
    }

    /**
     * True only on a mobile-only connection when the stored preference does not allow downloads
     * over mobile data.
     */
    public boolean checkShowDialog() {
        return VDNetworkUtil.isOnlyMobileType(mContext) && !CommonSharedPreference.isAllowMobileNetwork();
    }
}
