/*
 * Tracks sessions of app use and writes them to the local log tables. A single instance, made once
 * the global app context is set, starts a session with a random id and its start time and
 * registers a lifecycle recorder; logLaunch writes the session's launch and terminate rows once.
 * Each resumed activity's open time is kept until it pauses, when its stay goes to the activities
 * table and the session's terminate row is updated. When the last resumed activity pauses the
 * background time is stamped, and a resume more than 30 seconds later starts a new session.
 */
package cn.com.galvevio.locallog.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cn.com.galvevio.locallog.db.ActivitiesTable;
import cn.com.galvevio.locallog.db.DatabaseHelper;
import cn.com.galvevio.locallog.db.EventsTable;
import cn.com.galvevio.locallog.db.LaunchTable;
import cn.com.galvevio.locallog.db.TerminateTable;

import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.core.v2.util.VDLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 本地用户行为日志：一次使用为一个session。
 * 启动写launch表，使用时长写terminate表，每个页面的停留写activities表，事件写events表。
 */
public class LogManager {

	private static final String TAG = "LogManager";

	/** 日志数据库名 */
	public static final String DB_NAME = "locallog.db";

	/** 在后台超过这个时间再回到前台算新的一次使用（毫秒） */
	private static final long SESSION_TIMEOUT = 30 * 1000;

	/**
	 * Made lazily by getInstance; stays null until the global app context is set.
	 */
	private static LogManager sInstance;

	private final Context mContext;
	private String mSessionId;
	private long mLaunchTime;
	/**
	 * Makes logLaunch write the launch and terminate rows only once per session; newSession sets
	 * it back to false.
	 */
	private boolean mLaunchLogged = false;
	/** 最后一个页面离开前台的时间，0表示在前台 */
	private long mBackgroundTime = 0;
	/**
	 * Activities resumed but not yet paused; 0 means none is in the foreground.
	 */
	private int mResumedCount = 0;
	/** 前台页面 -> 它打开的时间 */
	private final Map<Activity, Long> mOpenTimes = new HashMap<Activity, Long>();

	/**
	 * 全局Context未初始化时返回null
	 */
	public static synchronized LogManager getInstance() {
		if (sInstance == null) {
			Context context = VDGlobal.getInstance().mAppContext;
			// Returning null without caching lets a later call build the instance once the context
			// exists.
			if (context == null) {
				return null;
			}
			sInstance = new LogManager(context);
		}
		return sInstance;
	}

	public static DatabaseHelper getDatabaseHelper() {
		return DatabaseHelper.getInstance(VDGlobal.getInstance().mAppContext, DB_NAME);
	}

	/**
	 * App启动：记录本次使用的开始
	 */
	public static void onLaunchApp() {
		LogManager manager = getInstance();
		// Before the global context is set this does nothing, so that launch is not logged.
		if (manager != null) {
			manager.logLaunch();
		}
	}

	private LogManager(Context context) {
		mContext = context;
		// The session starts here, but its launch rows wait for logLaunch.
		newSession();
		Context app = context.getApplicationContext();
		// Lifecycle callbacks can only be registered on an Application; any other app context
		// leaves activity tracking off.
		if (app instanceof Application) {
			((Application) app).registerActivityLifecycleCallbacks(new ActivityRecorder());
		}
	}

	private synchronized void newSession() {
		mSessionId = UUID.randomUUID().toString();
		mLaunchTime = System.currentTimeMillis();
		mLaunchLogged = false;
	}

	private synchronized void logLaunch() {
		if (!mLaunchLogged) {
			LaunchTable.insert(mSessionId);
			TerminateTable.insert(mSessionId, mLaunchTime);
			mLaunchLogged = true;
			VDLog.d(TAG, "launch session " + mSessionId);
		}
	}

	/**
	 * 回到前台：在后台超时或forceNewSession时开始新的一次使用
	 */
	public synchronized void bringToForeground(boolean forceNewSession) {
		long now = System.currentTimeMillis();
		// mBackgroundTime 0 means never backgrounded, so the first resume keeps the session;
		// backgrounded at 1000 ms and resumed at 32000 ms gives 31000 > 30000, a new session.
		if (forceNewSession || (mBackgroundTime > 0 && now - mBackgroundTime > SESSION_TIMEOUT)) {
			newSession();
			logLaunch();
		}
		// Cleared even when no new session starts, so the next timeout is measured from the next
		// time the app goes to the background.
		mBackgroundTime = 0;
	}

	/**
	 * 记录事件
	 * 
	 * @param from
	 *            事件来源
	 * @param eventId
	 *            事件ID
	 * @param params
	 *            属性，key、value成对
	 * @return 行ID，未记录为0，失败为-1
	 */
	public synchronized long addEvents(String from, String eventId, String... params) {
		return EventsTable.insert(mSessionId, from, eventId, params);
	}

	public synchronized long addEvents(String eventId) {
		// Records the event with an empty source and no params.
		return EventsTable.insert(mSessionId, "", eventId);
	}

	/**
	 * 页面离开前台：记录停留时长，更新本次使用的时长
	 */
	private synchronized void onActivityLeave(Activity activity) {
		// Removing the entry both gets the open time and drops the map's hold on the activity; an
		// activity with no recorded open time writes no stay row.
		Long openTime = mOpenTimes.remove(activity);
		if (openTime != null) {
			ActivitiesTable.update(mSessionId, activity.getClass().getSimpleName(), openTime.longValue());
		}
		// Only a session whose launch rows exist gets its terminate row updated, with the duration
		// counted from mLaunchTime.
		if (mLaunchLogged) {
			TerminateTable.update(mSessionId, mLaunchTime);
		}
	}

	private class ActivityRecorder implements Application.ActivityLifecycleCallbacks {

		@Override
		public void onActivityResumed(Activity activity) {
			// Locks the manager so the count, the foreground check and the open time change
			// together.
			synchronized (LogManager.this) {
				// Only a resume with no other activity resumed checks the session timeout.
				if (mResumedCount == 0) {
					bringToForeground(false);
				}
				mResumedCount++;
				mOpenTimes.put(activity, System.currentTimeMillis());
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
			synchronized (LogManager.this) {
				onActivityLeave(activity);
				// Clamped at 0 so a pause without a counted resume cannot make the count negative.
				mResumedCount = Math.max(0, mResumedCount - 1);
				if (mResumedCount == 0) {
					// The stamp bringToForeground measures the time in background from.
					mBackgroundTime = System.currentTimeMillis();
				}
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
