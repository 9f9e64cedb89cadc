/*
 * Keeps a single queue of download tasks split into a running map, capped at
 * DOWNLOAD_TASK_RUNNING_MAX, and an insertion-ordered waiting map, both keyed by the task key.
 * addTask builds FileDownloader tasks through checkFinishDownload and places each one running or
 * waiting. Every such task reports back through the shared fDownLoadCallback, whose finishCallback
 * removes it from the running map, promotes the next waiting task through startTaskNext (or
 * cancels everything on state 10) and re-queues it. Network events restart parked running tasks,
 * and startTask parks all tasks in state 7 when there is no connection. destory must come last: it
 * saves and destroys every task, clears both maps and shuts down the shared HttpStack.
 */
package com.sina.sinavideo.core.offlinedownload;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.sina.sinavideo.core.simpledownload.IDownLoadCallback;
import com.sina.sinavideo.core.simpledownload.IDownloadListener;
import com.sina.sinavideo.core.simpledownload.IDownloadTask;
import com.sina.sinavideo.core.v2.http.HttpHandlerImpl;
import com.sina.sinavideo.core.v2.http.stack.HttpStack;
import com.sina.sinavideo.core.v2.receiver.NetworkBroadcastReceiver;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.interfaces.offlinedownload.IDownLoadAddTaskCallBack;
import com.sina.sinavideo.interfaces.offlinedownload.IDownLoadDBManager;
import com.sina.sinavideo.interfaces.offlinedownload.IDownLoadTaskManagerCallBack;
import com.sina.sinavideo.interfaces.offlinedownload.IDownLoadUICallback;
import com.sina.sinavideo.interfaces.offlinedownload.IDownloadParse;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载任务管理
 * 
 */
public class DownloadTaskManager implements NetworkBroadcastReceiver.NetworkNotifyListener {

    private static final String TAG = "DownloadTaskManager";
    /**
     * Passed as the thread count to every FileDownloader built in checkFinishDownload.
     */
    public static final int DOWNLOAD_TASK_THREAD_COUNT = 1;
    /**
     * canAddRunningTask compares the running map size against this, so with 1 at most one task is
     * in fRunningTaskMap at a time.
     */
    public static final int DOWNLOAD_TASK_RUNNING_MAX = 1;
    private static DownloadTaskManager sINSTANCE;
    public static final String SAVE_DIR_NAME = "sinavideo";
    private final Context fContext;
    /**
     * A ConcurrentHashMap, so cancleAllTask can remove entries while iterating its keySet, and
     * finishCallback can remove from it from the task's side.
     */
    private final Map<String, IDownloadTask> fRunningTaskMap;
    /**
     * A LinkedHashMap, so startTaskNext promotes the oldest entry first, and a remove followed by
     * put moves a task to the tail; loops over it catch ConcurrentModificationException.
     */
    private final Map<String, IDownloadTask> fWaitingTaskMap;
    private final IDownLoadDBManager<FileDownloader.FileDownloadInfo> fDownLoadDBManager;
    private final IDownLoadCallback fDownLoadCallback;
    private final int fNetworkExceptionRes;
    private final File fSaveDir;
    private IDownloadParse mParser;
    /**
     * Set only by destory; once true, finishCallback ignores every report.
     */
    private boolean mDestory = false;

    private IDownLoadUICallback mDownLoadUICallback;
    private IDownLoadTaskManagerCallBack mTaskManagerCallBack;

    /**
     * One HTTP stack is shared by every FileDownloader this manager creates and is shut down in
     * destory.
     */
    private HttpStack mHttpStack = HttpHandlerImpl.obtainHttpStack();

    /**
     * Only the first call creates the instance; later calls ignore their arguments and return the
     * same object.
     */
    public static synchronized DownloadTaskManager getInstance(Context context, int networkExceptionRes,
            IDownLoadDBManager<FileDownloader.FileDownloadInfo> downLoadDBManager, IDownloadParse parser) {
        if (sINSTANCE == null) {
            sINSTANCE = new DownloadTaskManager(context, networkExceptionRes, downLoadDBManager, parser);
        }
        return sINSTANCE;
    }

    /**
     * Returns null until the four-argument overload has run once.
     */
    public static DownloadTaskManager getInstance() {
        return sINSTANCE;
    }

    public IDownLoadDBManager<FileDownloader.FileDownloadInfo> getDownloadFileDBManager() {
        return fDownLoadDBManager;
    }

    private DownloadTaskManager(Context context, int netExceptionRes,
            IDownLoadDBManager<FileDownloader.FileDownloadInfo> downLoadDBManager, IDownloadParse parser) {
        fContext = context;
        fNetworkExceptionRes = netExceptionRes;
        // The save directory is fixed once here and handed to each new FileDownloader.
        fSaveDir = getVideoLocalFileDir();
        fRunningTaskMap = new ConcurrentHashMap<String, IDownloadTask>();
        fWaitingTaskMap = new LinkedHashMap<String, IDownloadTask>();
        fDownLoadDBManager = downLoadDBManager;
        // The single callback given to every task by checkFinishDownload; it drives the queue
        // forward whenever a task reports a finished state.
        fDownLoadCallback = new IDownLoadCallback() {

            @Override
            public void finishCallback(int statue, String key, boolean needDownload) {
                if (!mDestory) {
                    if (mDownLoadUICallback != null) {
                        mDownLoadUICallback.uiFinishCallback(statue, 0);
                    }
                    VDLog.d(TAG, "finishCallback statue = " + statue + " -- canDownload = " + needDownload);
                    if (!needDownload
                            || (statue == 7 && !VDNetworkUtil
                                    .isNetworkConnected(fContext))) {
                        VDLog.d(TAG, "STATE_DOWNLOAD_WAITTING return --- Network is not Connected");
                        return;
                    }
                    // Removing before promoting frees the one running slot, so canAddRunningTask
                    // is true inside startTaskNext.
                    IDownloadTask task = fRunningTaskMap.remove(key);
                    // State 10 stops everything: cancleAllTask(false) moves all remaining running
                    // tasks to waiting and the manager reports that nothing is running.
                    if (statue == 10) {
                        cancleAllTask();
                        if (mTaskManagerCallBack != null) {
                            mTaskManagerCallBack.nothingTaskCallback();
                        }
                    } else {
                        startTaskNext();
                        if (mTaskManagerCallBack != null) {
                            mTaskManagerCallBack.startTaskNextCallback(key);
                        }
                    }
                    // The task is re-queued only after startTaskNext, so it cannot be picked as
                    // its own successor; tasks reporting state 6 are dropped from both maps.
                    if (task != null && 6 != statue) {
                        fWaitingTaskMap.put(key, task);
                    }
                }
            }

        };
        mParser = parser;
    }

    public boolean isTaskRunningByTag(String tag) {
        return fRunningTaskMap.containsKey(tag);
    }

    /**
     * If the tag is not running, get returns null and the resulting exception is caught, so the
     * answer is false.
     */
    public boolean isTaskRunningWattingByTag(String tag) {
        boolean isWatingState = false;
        try {
            isWatingState = fRunningTaskMap.get(tag).getDownloadTaskState() == 7;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isWatingState;
    }
    
    /**
     * Same lookup as above but tests state 11; an absent tag likewise yields false.
     */
    public boolean isTaskRunningInitByTag(String tag){
        boolean iseRunningInitByTag = false;
        try {
            iseRunningInitByTag = fRunningTaskMap.get(tag).getDownloadTaskState() == 11;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return iseRunningInitByTag;
    }

    /**
     * True only when the tag is queued and its task is in state 3 or 7.
     */
    public boolean isTaskWaitingByTag(String tag) {
        if (fWaitingTaskMap.containsKey(tag)) {
            IDownloadTask task = fWaitingTaskMap.get(tag);
            return isWaiting(task.getDownloadTaskState());
        }
        return false;
    }

    /**
     * States 3 and 7 are the two states that startTaskNext will promote and this class treats as
     * waiting.
     */
    private boolean isWaiting(int state) {
        return state == 3 || state == 7;
    }

    /**
     * The public form really cancels tasks rather than just parking them in state 7.
     */
    public void cancleAllTask() {
        cancleAllTask(false);
    }

    /**
     * With isWatingState true, tasks are only marked 7 so they can be resumed later; with false,
     * they are cancelled. In the waiting pass only state-3 tasks are touched, while the running
     * pass moves every running task to the tail of the waiting map. Both passes hold the class
     * lock.
     */
    private void cancleAllTask(boolean isWatingState) {
        synchronized (DownloadTaskManager.class) {
            if (fWaitingTaskMap.size() > 0) {
                try {
                    Collection<IDownloadTask> tasks = fWaitingTaskMap.values();
                    Iterator<IDownloadTask> iterator = tasks.iterator();
                    IDownloadTask task = null;
                    while (iterator.hasNext()) {
                        task = iterator.next();
                        if (task.getDownloadTaskState() == 3) {
                            if (isWatingState) {
                                task.setDownloadTaskState(7);
                            } else {
                                task.cancleDownload(false);
                                task.updateState();
                            }
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                    VDLog.e(TAG, "cancleAllTask Exception" , e);
                }
            }
            if (hasTask()) {
                try {
                    Collection<String> keys = fRunningTaskMap.keySet();
                    Iterator<String> iterator = keys.iterator();
                    IDownloadTask task = null;
                    while (iterator.hasNext()) {
                        String url = iterator.next();
                        task = fRunningTaskMap.remove(url);
                        if (isWatingState) {
                            task.setDownloadTaskState(7);
                        } else {
                            task.cancleDownload();
                        }

                        fWaitingTaskMap.put(url, task);
                    }
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                    VDLog.e(TAG, "cancleAllTask Exception" , e);
                }
            }
        }
    }

    /**
     * Saves state for every task without moving anything between maps; destory calls this before
     * destroying the tasks.
     */
    private void destoryAllTask() {
        synchronized (DownloadTaskManager.class) {
            if (hasTask()) {
                try {
                    Collection<IDownloadTask> tasks = fRunningTaskMap.values();
                    Iterator<IDownloadTask> iterator = tasks.iterator();
                    IDownloadTask task = null;
                    while (iterator.hasNext()) {
                        task = iterator.next();
                        task.destory2SaveCurrentState();
                    }
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                    VDLog.e(TAG, "cancleAllTask Exception" , e);
                }
            }
            if (fWaitingTaskMap.size() > 0) {
                try {
                    Collection<IDownloadTask> tasks = fWaitingTaskMap.values();
                    Iterator<IDownloadTask> iterator = tasks.iterator();
                    IDownloadTask task = null;
                    while (iterator.hasNext()) {
                        task = iterator.next();
                        // A waiting task in state 3 is switched to 7 before
                        // destory2SaveCurrentState, so that call sees 7 instead of 3.
                        if (task.getDownloadTaskState() == 3) {
                            task.setDownloadTaskState(7);
                        }
                        task.destory2SaveCurrentState();
                        task.cancleDownload();
                    }
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                    VDLog.e(TAG, "cancleAllTask Exception" , e);
                }
            }
        }
    }

    /**
     * A running task is cancelled, moved to the waiting map and replaced through startTaskNext. A
     * waiting task in state 3 or 7 is cancelled and removed from both maps. In any other case the
     * result is null.
     */
    public IDownloadTask cancleTaskByTag(String tag) {
        IDownloadTask task = null;
        if (isTaskRunningByTag(tag)) {
            task = fRunningTaskMap.remove(tag);
            task.cancleDownload();
            fWaitingTaskMap.put(tag, task);
            startTaskNext();
        } else if (isTaskWaitingByTag(tag)) {
            task = fWaitingTaskMap.remove(tag);
            task.cancleDownload(false);
            task.updateState();
        }
        return task;
    }

    /**
     * cancleAllTask first empties the running map into the waiting map, so the loop that follows
     * deletes every task the manager holds.
     */
    public void deleteAllTask(boolean isDeleteDB, boolean isDeleteLocal) {
        cancleAllTask();
        if (fWaitingTaskMap.size() > 0) {
            Collection<IDownloadTask> tasks = fWaitingTaskMap.values();
            Iterator<IDownloadTask> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                IDownloadTask task = iterator.next();
                task.delTask(isDeleteDB, isDeleteLocal);
            }
            fWaitingTaskMap.clear();
        }
    }

    /**
     * The extra remove covers the running path, where cancleTaskByTag put the task back into the
     * waiting map. The result is true only when no task was found for the tag.
     */
    public boolean deleteTaskByTag(String tag, boolean isDeleteDB, boolean isDeleteLocal) {
        IDownloadTask task = cancleTaskByTag(tag);
        fWaitingTaskMap.remove(tag);
        if (task != null) {
            task.delTask(isDeleteDB, isDeleteLocal);
        }
        return task == null;
    }

    /**
     * The keys are copied into a list so entries can be removed from the LinkedHashMap inside the
     * loop. For example, with A, B and C waiting and nothing running, all three are set to 3, A
     * moves to running and starts, and B and C stay queued.
     */
    public void startAllTask() {
        IDownloadTask task;
        Collection<String> keys = fWaitingTaskMap.keySet();
        Iterator<String> iterator = new ArrayList<String>(keys).iterator();
        while (iterator.hasNext()) {
            String url = iterator.next();
            task = fWaitingTaskMap.get(url);
            if (task.getDownloadTaskState() != 6) {
                task.setDownloadTaskState(3);
            }
            if (canAddRunningTask()) {
                fWaitingTaskMap.remove(url);
                fRunningTaskMap.put(url, task);
                startTask(task);
            }
        }
    }

    /**
     * Only restarts a task that is already running; a waiting tag is ignored.
     */
    public void startTaskByTag(String tag) {
        if (isTaskRunningByTag(tag)) {
            startTask(fRunningTaskMap.get(tag));
        }
    }

    /**
     * Walks the waiting map in insertion order. If the running slot is full, it resumes the
     * running tasks parked in state 7 instead. Otherwise it promotes the first task in state 3 or
     * 7. When nothing is promoted, it reports nothingTaskCallback.
     */
    private void startTaskNext() {
        if (fWaitingTaskMap.size() > 0) {
            try {
                Collection<IDownloadTask> tasks = fWaitingTaskMap.values();
                Iterator<IDownloadTask> iterator = tasks.iterator();
                IDownloadTask task = null;
                while (iterator.hasNext()) {
                    task = iterator.next();
                    if (!canAddRunningTask()) {
                        restartRunningTask();
                        return;
                    }
                    if (isWaiting(task.getDownloadTaskState())) {
                        // The waiting-map key must equal getDownUrl(), or the remove below returns
                        // null and a null is stored as running.
                        String key = task.getDownUrl();
                        task.setDownloadTaskState(3);
                        fRunningTaskMap.put(key, fWaitingTaskMap.remove(key));
                        if (mTaskManagerCallBack != null) {
                            mTaskManagerCallBack.startTaskNextCallback(key);
                        }
                        startTask(task);
                        // Returning right after the removal means the values iterator is never
                        // advanced again after the map has changed.
                        return;
                    }
                }
            } catch (ConcurrentModificationException cme) {
                cme.printStackTrace();
                VDLog.e(TAG, "startTaskNext Exception" , cme);
            }
        }
        if (mTaskManagerCallBack != null) {
            mTaskManagerCallBack.nothingTaskCallback();
        }
    }

    /**
     * Without a connection, the UI gets the network-error resource and every task is parked in
     * state 7 by cancleAllTask(true). That call also moves this task and any other running task
     * into the waiting map.
     */
    private void startTask(final IDownloadTask task) {
        if (!VDNetworkUtil.isNetworkConnected(fContext)) {
            if (mDownLoadUICallback != null) {
                mDownLoadUICallback.uiStartCallback(task.getDownloadTaskState(), fNetworkExceptionRes);
            }
            VDLog.d(TAG, "startTask cancleAllTask(true) ============= ");
            cancleAllTask(true);
        } else {
            task.startDownload();
        }
    }

    /**
     * There are four paths: a running key only gets the new listener; a waiting key is promoted
     * when the slot is free; otherwise it is re-queued at the tail in state 3; an unknown key gets
     * a new FileDownloader that runs or waits depending on the slot.
     */
    public void addTask(String key, IDownloadListener listener, FileDownloader.FileDownloadInfo fileInfo,
            IDownLoadAddTaskCallBack downLoadAddTaskCallBack) {
        if (isTaskRunningByTag(key)) {
            IDownloadTask task = fRunningTaskMap.get(key);
            task.setListener(listener);
        } else {
            IDownloadTask task = null;
            boolean isWaitingTask = fWaitingTaskMap.containsKey(key);
            boolean canAddRunningTask = canAddRunningTask();
            if (isWaitingTask && canAddRunningTask) {
                task = fWaitingTaskMap.remove(key);
                task.setDownloadTaskState(3);
                fRunningTaskMap.put(key, task);
                if (downLoadAddTaskCallBack != null) {
                    downLoadAddTaskCallBack.downloadTaskExist(true);
                }
                if (mTaskManagerCallBack != null) {
                    mTaskManagerCallBack.startTaskCallback(key);
                }
                startTask(task);
            } else if (isWaitingTask && !canAddRunningTask) {
                task = fWaitingTaskMap.remove(key);
                // Removing and re-putting moves the task to the end of the LinkedHashMap order,
                // behind the tasks queued before it.
                fWaitingTaskMap.put(key, task);
                task.setDownloadTaskState(3);
                if (downLoadAddTaskCallBack != null) {
                    downLoadAddTaskCallBack.downloadTaskExist(true);
                }
            } else if (!isWaitingTask && canAddRunningTask) {
                FileDownloader newTask = checkFinishDownload(key, fileInfo);
                task = newTask;
                if (task != null) {
                    fRunningTaskMap.put(key, task);
                    if (downLoadAddTaskCallBack != null) {
                        // Reports true when a database record for the key already existed, that
                        // is, when checkFinishDownload did not set dbUnexits.
                        downLoadAddTaskCallBack.downloadTaskExist(!newTask.isDBUnexits());
                    }
                    startTask(task);
                } else {
                    // A null from checkFinishDownload means the stored info said no download is
                    // needed.
                    if (downLoadAddTaskCallBack != null) {
                        downLoadAddTaskCallBack.downloadTaskHadFinish();
                    }
                }
            } else if (!isWaitingTask && !canAddRunningTask) {
                FileDownloader newTask = checkFinishDownload(key, fileInfo);
                task = newTask;
                if (task != null) {
                    fWaitingTaskMap.put(key, task);
                    if (downLoadAddTaskCallBack != null) {
                        downLoadAddTaskCallBack.downloadTaskExist(!newTask.isDBUnexits());
                    }
                } else {
                    if (downLoadAddTaskCallBack != null) {
                        downLoadAddTaskCallBack.downloadTaskHadFinish();
                    }
                }
            }
            // The listener is attached to a new or promoted task after startTask has already been
            // called.
            if (task != null) {
                task.setListener(listener);
            }
        }
    }

    /**
     * Running tasks also save their current state; waiting tasks only lose their listener.
     */
    public void clearAllListener() {
        Collection<IDownloadTask> RunningList = fRunningTaskMap.values();
        if (RunningList != null && RunningList.size() > 0) {
            Iterator<IDownloadTask> iterator = RunningList.iterator();
            IDownloadTask task = null;
            while (iterator.hasNext()) {
                task = iterator.next();
                task.setListener(null);
                task.saveCurrentState();
            }
        }
        RunningList = fWaitingTaskMap.values();
        if (RunningList != null && RunningList.size() > 0) {
            Iterator<IDownloadTask> iterator = RunningList.iterator();
            IDownloadTask task = null;
            while (iterator.hasNext()) {
                task = iterator.next();
                task.setListener(null);
            }
        }
    }

    /**
     * The running map is checked before the waiting map; the result is null if the tag is in
     * neither.
     */
    public IDownloadListener getListenerByTag(String tag) {
        IDownloadListener listener = null;
        if (isTaskRunningByTag(tag)) {
            IDownloadTask task = fRunningTaskMap.get(tag);
            listener = task.getListener();
        } else if (fWaitingTaskMap.containsKey(tag)) {
            IDownloadTask task = fWaitingTaskMap.get(tag);
            listener = task.getListener();
        }
        return listener;
    }

    /**
     * Returns false, changing nothing, when the tag is in neither map.
     */
    public boolean setListenerByTag(String tag, IDownloadListener listener) {
        boolean isSeted = false;
        if (isTaskRunningByTag(tag)) {
            IDownloadTask task = fRunningTaskMap.get(tag);
            task.setListener(listener);
            isSeted = true;
        } else if (fWaitingTaskMap.containsKey(tag)) {
            IDownloadTask task = fWaitingTaskMap.get(tag);
            task.setListener(listener);
            isSeted = true;
        }
        return isSeted;
    }

    /**
     * Counts only running tasks; a manager with only queued tasks reports false.
     */
    public boolean hasTask() {
        return fRunningTaskMap.size() > 0;
    }

    private boolean canAddRunningTask() {
        return fRunningTaskMap.size() < DOWNLOAD_TASK_RUNNING_MAX;
    }

    /**
     * When the caller gives no info or an empty URL, the stored record for the key is used. If
     * there is none, dbUnexits becomes true and fileInfo may stay null. A downloader is built when
     * fileInfo is null or needDownload() is true; otherwise the result is null.
     */
    private FileDownloader checkFinishDownload(String key, FileDownloader.FileDownloadInfo fileInfo) {
        boolean dbUnexits = false;
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.downloadUrl)) {
            FileDownloader.FileDownloadInfo mDBFileInfo = fDownLoadDBManager.getDownloadInfo(key);
            if (mDBFileInfo == null) {
                dbUnexits = true;
            } else {
                fileInfo = mDBFileInfo;
            }
        }

        FileDownloader task = null;
        if (fileInfo == null || fileInfo.needDownload()) {
            task = new FileDownloader(fContext, key, fSaveDir, DOWNLOAD_TASK_THREAD_COUNT, fDownLoadDBManager,
                    fileInfo, mParser, mHttpStack,dbUnexits);
            task.setDownLoadCallback(fDownLoadCallback);
        }
        return task;
    }

    /**
     * The flag is set first so that finishCallback ignores reports fired while tasks are torn
     * down, and both callbacks are cleared so nothing reaches the UI.
     */
    public void destory() {
        mDestory = true;
        setIDownLoadUICallback(null);
        setIDownLoadTaskManagerCallBack(null);

        // Saves every task's state before the destory calls below release them.
        destoryAllTask();

        // 待下载队列
        if (fWaitingTaskMap.size() > 0) {
            Collection<IDownloadTask> tasks = fWaitingTaskMap.values();
            Iterator<IDownloadTask> iterator = tasks.iterator();
            IDownloadTask task = null;
            while (iterator.hasNext()) {
                task = iterator.next();
                task.destory();
            }
            fWaitingTaskMap.clear();
        }

        // 下载队列
        if (hasTask()) {
            Collection<IDownloadTask> tasks = fRunningTaskMap.values();
            Iterator<IDownloadTask> iterator = tasks.iterator();
            IDownloadTask task = null;
            while (iterator.hasNext()) {
                task = iterator.next();
                task.destory();
            }
            fRunningTaskMap.clear();
        }
        // The shared HTTP stack is shut down only after every task using it has been destroyed.
        shutdownHttpClient();
    }

    private void shutdownHttpClient() {
        if (mHttpStack != null) {
            mHttpStack.shutdown();
        }
    }

    public HttpStack getHttpStack() {
        return mHttpStack;
    }

    public void setIDownLoadTaskManagerCallBack(IDownLoadTaskManagerCallBack taskManagerCallBack) {
        mTaskManagerCallBack = taskManagerCallBack;
    }

    public void setIDownLoadUICallback(IDownLoadUICallback uiCallback) {
        mDownLoadUICallback = uiCallback;
    }

    /**
     * 获取视频文件的下载目录
     * */
    public static File getVideoLocalFileDir() {
        // Returns the public external-storage directory named by SAVE_DIR_NAME; the constructor
        // calls this once.
        return Environment.getExternalStoragePublicDirectory(SAVE_DIR_NAME);
    }

    public void LogSize() {
        VDLog.d("OfflineAdapter", "fWaitingTaskMap.size() === " + fWaitingTaskMap.size()
                + " --- fRunningTaskMap.size() === " + fRunningTaskMap.size());
    }

    @Override
    public void wifiConnected() {
        VDLog.d(TAG, "wifiConnected  ============= ");
        if (hasTask()) {
            restartRunningTask();
        } else {
            startTaskNext();
        }
    }

    @Override
    public void mobileConnected() {
        // Only tells the UI whether any task is running on mobile data; no task is paused or
        // started here.
        int mobileDownLoadSize = fRunningTaskMap.size();
        VDLog.d(TAG, "mobileConnected  ============= size = " + mobileDownLoadSize);
        if (mDownLoadUICallback != null) {
            mDownLoadUICallback.uiChange3GDownloadCallback(mobileDownLoadSize > 0);
        }
    }

    @Override
    public void nothingConnected() {
        // Only logs; tasks are parked by startTask when it finds no connection.
        VDLog.d(TAG, "nothingConnected  ============= ");
    }

    /**
     * Only running tasks in state 7 are set back to 3 and started; no network check is made here.
     */
    private void restartRunningTask() {
        VDLog.d(TAG, "restartRunningTask  =============" + "size = " + fRunningTaskMap.size());
        try {
            Collection<IDownloadTask> tasks = fRunningTaskMap.values();
            Iterator<IDownloadTask> iterator = tasks.iterator();
            IDownloadTask task = null;
            while (iterator.hasNext()) {
                task = iterator.next();
                if (task.getDownloadTaskState() == 7) {
                    task.setDownloadTaskState(3);
                    task.startDownload();
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
            VDLog.e(TAG, "restartRunningTask Exception" , e);
        }
    }
}
