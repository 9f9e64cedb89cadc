/*
 * Keeps a singleton queue of keyed download tasks in two maps, running and waiting, with at most
 * DOWNLOAD_TASK_RUNNING_MAX running. addTask starts a task when a slot is free and queues it
 * otherwise; when a Downloader reports through the shared callback, it leaves the running map,
 * goes back to waiting unless it finished, and the next waiting task in START state is started.
 * Lack of storage pauses everything. All changes to the maps happen under the instance monitor,
 * including those made from the callback. The download root is kept in SharedPreferences.
 */
package com.sina.sinavideo.core.simpledownload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.sina.sinavideo.core.v2.http.HttpHandlerImpl;
import com.sina.sinavideo.core.v2.http.stack.HttpStack;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.interfaces.offlinedownload.IDownLoadTaskManagerCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线下载的任务队列：同一时间只下载一个任务（Downloader），其余排队；一个结束后开始下一个。
 * 任务以key（视频ID）区分。
 */
public class DownloadManager {

	private static final String TAG = "DownloadManager";

	/** 同时下载的任务数 */
	public static final int DOWNLOAD_TASK_RUNNING_MAX = 1;

	private static final String PREF_NAME = "vd_download";
	private static final String KEY_DOWNLOAD_PATH = "download_path";

	private static DownloadManager sInstance;

	private final Context mContext;
	private final HttpStack mHttpStack = HttpHandlerImpl.obtainHttpStack();
	/**
	 * LinkedHashMap keeps insertion order, so waiting tasks start in the order they were queued.
	 */
	private final Map<String, IDownloadTask> mRunningTaskMap = new LinkedHashMap<String, IDownloadTask>();
	private final Map<String, IDownloadTask> mWaitingTaskMap = new LinkedHashMap<String, IDownloadTask>();
	private IDownLoadTaskManagerCallBack mTaskManagerCallBack;
	private String mDownloadPath;

	private final IDownLoadCallback mDownLoadCallback = new IDownLoadCallback() {

		@Override
		public void finishCallback(int state, String key, boolean canDownload) {
			VDLog.d(TAG, "finishCallback " + key + " state = " + state);
			synchronized (DownloadManager.this) {
				IDownloadTask task = mRunningTaskMap.remove(key);
				// Unfinished tasks go back to waiting and can be resumed; finished ones are
				// dropped from both maps.
				if (task != null && state != IDownloadTask.STATE_DOWNLOAD_FINISH) {
					// 没有下完的任务回到等待队列，可以继续
					mWaitingTaskMap.put(key, task);
				}
				// Out of space, every task is paused and the manager reports that nothing is left
				// to run, instead of trying the next task.
				if (state == IDownloadTask.STATE_SYSTEM_SPACE_NOT_ENOUGH) {
					cancleAllTask();
					if (mTaskManagerCallBack != null) {
						mTaskManagerCallBack.nothingTaskCallback();
					}
				} else if (canDownload) {
					startTaskNext();
				}
			}
		}
	};

	/**
	 * The application context is kept, so the singleton does not hold an activity.
	 */
	public static synchronized DownloadManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DownloadManager(context.getApplicationContext());
		}
		return sInstance;
	}

	public static DownloadManager getInstance() {
		return getInstance(VDGlobal.getInstance().mAppContext);
	}

	private DownloadManager(Context context) {
		mContext = context;
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Falls back to the external storage root when no path has been saved.
		mDownloadPath = sp.getString(KEY_DOWNLOAD_PATH, Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	/**
	 * 下载的根目录（存储卡的根）
	 */
	public synchronized String getDownloadPath() {
		return mDownloadPath;
	}

	public synchronized void setDownloadPath(String path) {
		mDownloadPath = path;
		mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_DOWNLOAD_PATH, path)
				.commit();
	}

	/**
	 * 添加（或继续）一个下载任务：有空位时马上开始，否则等待
	 */
	public synchronized void addTask(String key, DownloadInfo info, IDownloadListener listener) {
		// A task that is already running only gets the new listener; it is not restarted.
		IDownloadTask task = mRunningTaskMap.get(key);
		if (task != null) {
			task.setListener(listener);
			return;
		}
		// Removing from waiting first means a paused task keeps its Downloader and saved progress
		// instead of being recreated.
		task = mWaitingTaskMap.remove(key);
		if (task == null) {
			// Tasks created here have a thread count of 0, do not flag a missing DB record, and
			// report back through mDownLoadCallback.
			Downloader downloader = new Downloader(mContext, key, 0, info, mHttpStack, false);
			downloader.setDownLoadCallback(mDownLoadCallback);
			task = downloader;
		}
		// Only a finished task keeps its state; any other is reset to START so startTaskNext will
		// pick it.
		if (task.getDownloadTaskState() != IDownloadTask.STATE_DOWNLOAD_FINISH) {
			task.setDownloadTaskState(IDownloadTask.STATE_DOWNLOAD_START);
		}
		task.setListener(listener);
		// With the limit of 1, a second task added while one runs goes to waiting, for example.
		if (canAddRunningTask()) {
			mRunningTaskMap.put(key, task);
			if (mTaskManagerCallBack != null) {
				mTaskManagerCallBack.startTaskCallback(key);
			}
			startTask(task);
		} else {
			mWaitingTaskMap.put(key, task);
		}
	}

	public synchronized boolean isTaskRunningByTag(String tag) {
		return mRunningTaskMap.containsKey(tag);
	}

	/**
	 * 在下载队列中但处于等待状态（如等网络）
	 */
	public synchronized boolean isTaskRunningWattingByTag(String tag) {
		IDownloadTask task = mRunningTaskMap.get(tag);
		return task != null && task.getDownloadTaskState() == IDownloadTask.STATE_DOWNLOAD_WAITTING;
	}

	/**
	 * 在下载队列中且正在初始化
	 */
	public synchronized boolean isTaskRunningInitByTag(String tag) {
		IDownloadTask task = mRunningTaskMap.get(tag);
		return task != null && task.getDownloadTaskState() == IDownloadTask.STATE_DOWNLOAD_FILE_INIT;
	}

	/**
	 * 在等待队列中，且等着被下载
	 */
	public synchronized boolean isTaskWaitingByTag(String tag) {
		IDownloadTask task = mWaitingTaskMap.get(tag);
		return task != null && isWaiting(task.getDownloadTaskState());
	}

	private static boolean isWaiting(int state) {
		return state == IDownloadTask.STATE_DOWNLOAD_START || state == IDownloadTask.STATE_DOWNLOAD_WAITTING;
	}

	public synchronized boolean hasTask() {
		return mRunningTaskMap.size() > 0;
	}

	/**
	 * 暂停一个任务：正在下载的暂停并开始下一个，等待的不再等待
	 */
	public synchronized IDownloadTask cancleTaskByTag(String tag) {
		IDownloadTask task = null;
		// A running task is paused, parked in waiting, and its slot goes to the next waiting task.
		if (mRunningTaskMap.containsKey(tag)) {
			task = mRunningTaskMap.remove(tag);
			task.cancleDownload();
			mWaitingTaskMap.put(tag, task);
			startTaskNext();
		} else if (isTaskWaitingByTag(tag)) {
			task = mWaitingTaskMap.get(tag);
			task.cancleDownload(false);
			task.updateState();
		}
		return task;
	}

	/**
	 * 暂停全部任务
	 */
	public synchronized void cancleAllTask() {
		// Waiting tasks in START state are paused so none of them starts after this call.
		for (IDownloadTask task : mWaitingTaskMap.values()) {
			if (task.getDownloadTaskState() == IDownloadTask.STATE_DOWNLOAD_START) {
				task.cancleDownload(false);
				task.updateState();
			}
		}
		// Keys are copied first because entries are removed from the running map inside the loop.
		List<String> keys = new ArrayList<String>(mRunningTaskMap.keySet());
		for (String key : keys) {
			IDownloadTask task = mRunningTaskMap.remove(key);
			task.cancleDownload();
			mWaitingTaskMap.put(key, task);
		}
	}

	/**
	 * 删除任务
	 * 
	 * @return 任务不在队列中时为true
	 */
	public synchronized boolean deleteTaskByTag(String tag, boolean isDeleteDB, boolean isDeleteLocal) {
		// A running or waiting task is paused first, then removed from waiting, so it can neither
		// run nor be picked up before delTask.
		IDownloadTask task = cancleTaskByTag(tag);
		IDownloadTask waitingTask = mWaitingTaskMap.remove(tag);
		if (task == null) {
			task = waitingTask;
		}
		if (task != null) {
			task.delTask(isDeleteDB, isDeleteLocal);
		}
		// Returns true when no task with this key was queued; delTask is then not called at all.
		return task == null;
	}

	public synchronized IDownloadListener getListenerByTag(String tag) {
		IDownloadTask task = mRunningTaskMap.get(tag);
		if (task == null) {
			task = mWaitingTaskMap.get(tag);
		}
		return task == null ? null : task.getListener();
	}

	public synchronized boolean setListenerByTag(String tag, IDownloadListener listener) {
		IDownloadTask task = mRunningTaskMap.get(tag);
		if (task == null) {
			task = mWaitingTaskMap.get(tag);
		}
		if (task == null) {
			return false;
		}
		task.setListener(listener);
		return true;
	}

	/**
	 * 界面退出时去掉全部监听，并保存正在下载的进度
	 */
	public synchronized void clearAllListener() {
		// Only running tasks save their state here, since those are the ones whose progress is
		// moving.
		for (IDownloadTask task : mRunningTaskMap.values()) {
			task.setListener(null);
			task.saveCurrentState();
		}
		for (IDownloadTask task : mWaitingTaskMap.values()) {
			task.setListener(null);
		}
	}

	public void setIDownLoadTaskManagerCallBack(IDownLoadTaskManagerCallBack callBack) {
		mTaskManagerCallBack = callBack;
	}

	private boolean canAddRunningTask() {
		return mRunningTaskMap.size() < DOWNLOAD_TASK_RUNNING_MAX;
	}

	private void startTaskNext() {
		if (!canAddRunningTask()) {
			return;
		}
		// Scans in queue order and takes the first task in START state; paused tasks are skipped.
		for (Map.Entry<String, IDownloadTask> entry : mWaitingTaskMap.entrySet()) {
			IDownloadTask task = entry.getValue();
			if (task.getDownloadTaskState() == IDownloadTask.STATE_DOWNLOAD_START) {
				String key = entry.getKey();
				// Removing inside the loop is allowed only because the method returns right after,
				// without advancing the iterator.
				mWaitingTaskMap.remove(key);
				mRunningTaskMap.put(key, task);
				if (mTaskManagerCallBack != null) {
					mTaskManagerCallBack.startTaskNextCallback(key);
				}
				startTask(task);
				return;
			}
		}
		// Reached when no waiting task is in START state, or the map is empty.
		if (mTaskManagerCallBack != null) {
			mTaskManagerCallBack.nothingTaskCallback();
		}
	}

	private void startTask(IDownloadTask task) {
		// Without a network the task stays in the running slot marked WAITTING rather than trying
		// a connection.
		if (VDNetworkUtil.isNetworkConnected(mContext)) {
			task.startDownload();
		} else {
			task.setDownloadTaskState(IDownloadTask.STATE_DOWNLOAD_WAITTING);
		}
	}
}
