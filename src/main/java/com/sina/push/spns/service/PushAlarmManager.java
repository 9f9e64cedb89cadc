/*
 * Schedules repeating wake-up alarms that fire broadcasts and reacts to those broadcasts inside
 * the push service. Each alarm type maps to one cached PendingIntent, whose action is a fixed
 * prefix plus the app id from preferences, and to a stored interval; both maps are guarded by
 * locking mPendingIntents. The constructor registers the receiver, then starts the log-upload and
 * push-task check alarms. The receiver defers or sends heartbeats, runs log checks and traffic
 * recording, checks the push task or starts HTTP push, by action. acquireLock and releaseLock wrap
 * work in a counted partial wake lock.
 */
package com.sina.push.spns.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.os.SystemClock;

import com.sina.push.spns.utils.LogUtil;
import com.sina.push.spns.utils.PreferenceUtil;
import com.sina.push.spns.utils.PushLogMgr;

import java.util.HashMap;

public class PushAlarmManager {

    private AlarmReceiver mAlarmReceiver;
    private AlarmManager mAlarmManager;
    private SinaPushService mPushService;

    private PreferenceUtil mPref = null;
    private PushLogMgr mLogMgr;

    /**
     * Static, so the count is shared by every instance while each instance holds its own
     * mWakeLock.
     */
    private static volatile int  mWakeLockCount = 0;

    private PowerManager.WakeLock mWakeLock;

    public static final int ALARM_TYPE_CHECK_STATE = 1;
    public static final int ALARM_TYPE_HEARTBEAT = 2;
    public static final int ALARM_TYPE_CHECK_LOGGABLE = 3;
    public static final int ALARM_TYPE_UPLOAD_LOG = 4;
    public static final int ALARM_TYPE_PUSHTASK_ISRUNNING = 5;
    public static final int ALARM_TYPE_HTTPPUSHTASK = 6;

    private static final String CHECK_STATE_ACTION_PREFIX = "com.sina.check.state.action.";
    private static final String HEART_BEAT_ACTION_PREFIX = "com.sina.heartbeat.action.";
    private static final String PUSHTASK_ISRUNING_ACTION_PREFIX = "com.sina.pushtask.isruning.action.";
    private static final String HTTPPUSHTASK_ACTION_PREFIX = "com.sina.httppushtask.action.";

    private static final String LOG_EVENT_HANDLE_ACTION_CHECK_PREFIX = "com.sina.log.event.check.action.";
    private static final String LOG_EVENT_HANDLE_ACTION_UPLOAD_PREFIX = "com.sina.log.event.upload.action.";

    public static final String KEY_LOG_EVENT = "key.event.type";

    /**
     * Ten minutes, 600000 ms.
     */
    public static final long CHECK_SOCKET_PUSHTASK_ISRUNNING_INTERVAL = 10 * 60 * 1000;
    /**
     * One hour, 3600000 ms.
     */
    public static final long CHECK_LOGGABLE_INTERVAL = 60 * 60 * 1000;
    // 上传log
    public static final long UPLOAD_LOG_INTERVAL = 2 * 60 * 60 * 1000;
    // 6个小时
    public static final long ACTVICE_INTERVAL = 6 * 60 * 60 * 1000;

    /**
     * Keyed by alarm type; one PendingIntent per type lets registerAlarm reuse it and cancleAlarm
     * find it.
     */
    private HashMap<Integer, PendingIntent> mPendingIntents = new HashMap<Integer, PendingIntent>();
    /**
     * Last interval given per type, read back by getIntervalByType.
     */
    private HashMap<Integer, Long> alarmTypeIntervals = new HashMap<Integer, Long>();

    public PushAlarmManager(SinaPushService mService) {
        mPushService = mService;
        mPref = PreferenceUtil.getInstance(mService);
        mLogMgr = PushLogMgr.getInstance(mService);
        mAlarmManager = (AlarmManager) mService.getSystemService(Context.ALARM_SERVICE);
        registerAlarmReceiver();
        // Triggering at the current elapsedRealtime makes both alarms fire right away, then every
        // two hours and every ten minutes.
        registerAlarm(ALARM_TYPE_UPLOAD_LOG, UPLOAD_LOG_INTERVAL, SystemClock.elapsedRealtime());
        registerAlarm(ALARM_TYPE_PUSHTASK_ISRUNNING, CHECK_SOCKET_PUSHTASK_ISRUNNING_INTERVAL,
                SystemClock.elapsedRealtime());
    }

    /**
     * Calls must be paired with releaseLock: each call adds one to the count, and the lock is
     * acquired only if not already held. Example: two acquires give a count of 2, the first
     * release leaves 1 with the lock held, the second reaches 0 and releases it.
     */
    void acquireLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) mPushService.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PushService");
        }

        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }

        mWakeLockCount++;

    }

    void releaseLock() {

        // The <= 0 check means a count that has dropped below zero still releases a held lock.
        mWakeLockCount--;

        if (mWakeLock != null && mWakeLock.isHeld() && mWakeLockCount <= 0) {

            mWakeLock.release();
        }
        
    }

    public void registerAlarmReceiver() {
        mAlarmReceiver = new AlarmReceiver();
        IntentFilter filter = new IntentFilter();

        // Each action carries the app id, matching the intents registerAlarm builds, so onReceive
        // can compare actions by exact equality.
        filter.addAction(HEART_BEAT_ACTION_PREFIX + mPref.getAppId());
        filter.addAction(LOG_EVENT_HANDLE_ACTION_CHECK_PREFIX + mPref.getAppId());
        filter.addAction(LOG_EVENT_HANDLE_ACTION_UPLOAD_PREFIX + mPref.getAppId());
        filter.addAction(PUSHTASK_ISRUNING_ACTION_PREFIX + mPref.getAppId());
        filter.addAction(HTTPPUSHTASK_ACTION_PREFIX + mPref.getAppId());
        mPushService.registerReceiver(mAlarmReceiver, filter);
    }

    public void unRegisterAlarmReceiver() {
        if (mAlarmReceiver != null) {
            mPushService.unregisterReceiver(mAlarmReceiver);
        }

    }

    /**
     * Records the interval, creates and caches the type's PendingIntent if none exists, then calls
     * setRepeating; since AlarmManager replaces an alarm with an equal PendingIntent, calling
     * again for a type reschedules it rather than adding one. triggerAtTime is on the
     * elapsedRealtime clock because of ELAPSED_REALTIME_WAKEUP, and an unknown type returns before
     * any alarm is set.
     */
    public void registerAlarm(int type, long inteval, long triggerAtTime) {
        synchronized (mPendingIntents) {
            alarmTypeIntervals.put(type, inteval);

            PendingIntent pi = null;

            pi = mPendingIntents.get(type);
            if (pi == null) {
                Intent intent = null;
                switch (type) {

                case ALARM_TYPE_CHECK_STATE:
                    intent = new Intent(CHECK_STATE_ACTION_PREFIX + mPref.getAppId());
                    break;
                case ALARM_TYPE_HEARTBEAT:
                    intent = new Intent(HEART_BEAT_ACTION_PREFIX + mPref.getAppId());
                    break;
                case ALARM_TYPE_CHECK_LOGGABLE:
                    intent = new Intent(LOG_EVENT_HANDLE_ACTION_CHECK_PREFIX + mPref.getAppId());
                    // Only the two log alarms carry their type as an extra under KEY_LOG_EVENT.
                    intent.putExtra(KEY_LOG_EVENT, ALARM_TYPE_CHECK_LOGGABLE);
                    break;
                case ALARM_TYPE_UPLOAD_LOG:
                    intent = new Intent(LOG_EVENT_HANDLE_ACTION_UPLOAD_PREFIX + mPref.getAppId());
                    intent.putExtra(KEY_LOG_EVENT, ALARM_TYPE_UPLOAD_LOG);
                    break;
                case ALARM_TYPE_PUSHTASK_ISRUNNING:
                    intent = new Intent(PUSHTASK_ISRUNING_ACTION_PREFIX + mPref.getAppId());
                    break;
                case ALARM_TYPE_HTTPPUSHTASK:
                    intent = new Intent(HTTPPUSHTASK_ACTION_PREFIX + mPref.getAppId());
                    break;

                default:
                    break;
                }
                if (intent == null) {
                    return;
                }
                // Request code 0 and flags 0; the action string alone tells the types apart.
                pi = PendingIntent.getBroadcast(mPushService, 0, intent, 0);
                mPendingIntents.put(type, pi);
                LogUtil.info("regisiter alarm = " + type + ", inteval=" + inteval + ", triggerAtTime=" + triggerAtTime);
            }
            mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, inteval, pi);

        }

    }

    private class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                if (intent != null) {
                    String action = intent.getAction();

                     // Actions are rebuilt from the current app id on each broadcast, so they
                     // match only while that id is unchanged since registration.
                     if ((HEART_BEAT_ACTION_PREFIX + mPref.getAppId()).equals(action)) {

                        long interval = mPushService.getPushTaskManager().getSocketPushTask().getHeartBeatActiveInteval();
                        long lastActive = mPushService.getPushTaskManager().getSocketPushTask().getLastSocketActiveTime();
                        LogUtil.debug("HB lastActive=" + lastActive + ", interval=" + interval);
                        // Socket was active recently: postpone the heartbeat instead of sending it
                        if (SystemClock.elapsedRealtime() - lastActive < interval) {
                            LogUtil.debug("Alarm HB: delayed!");
                            cancleAlarm(ALARM_TYPE_HEARTBEAT);
                            // Example: interval 240000, lastActive 1000000 and now 1100000 give
                            // 100000 < 240000, so the heartbeat moves to 1240000, one full
                            // interval after the last socket activity; the cancel before it makes
                            // registerAlarm build a new PendingIntent.
                            long trrigerAtTime = lastActive + interval;
                            registerAlarm(ALARM_TYPE_HEARTBEAT, interval, trrigerAtTime);
                        } else if (mPushService.getPushTaskManager() != null) {

                            LogUtil.debug("Alarm HB: sent!");
                            mPushService.getPushTaskManager().sendHeartBeat();
                        }

                    } else if ((LOG_EVENT_HANDLE_ACTION_CHECK_PREFIX + mPref.getAppId()).equals(action)) {
                        LogUtil.debug("检测Log设置接口");
                        mLogMgr.checkLoggable();
                    } else if ((LOG_EVENT_HANDLE_ACTION_UPLOAD_PREFIX + mPref.getAppId()).equals(action)) {
                        mLogMgr.recordNetTrafficInfo();
                    } else if ((PUSHTASK_ISRUNING_ACTION_PREFIX + mPref.getAppId()).equals(action)){
                        mPushService.checkPushTaskIsRunning();
                    } else if ((HTTPPUSHTASK_ACTION_PREFIX + mPref.getAppId()).equals(action)){
                        if (mPushService.getPushTaskManager() != null){
                            mPushService.getPushTaskManager().startHttpPush(4);
                        }
                    }

                    // Logged for every non-null intent, including actions that match no branch.
                    LogUtil.debug("AlarmReceiver onReceive , action: " + intent.getAction());

                }
            } catch (Exception e) {
                // Any exception from the handlers is caught here so it does not escape onReceive.
                LogUtil.error("AlarmReceiver onReceive err:" + e.toString() + "action: " + intent.getAction());

            }
        }
    }

    /**
     * Cancels every cached alarm and empties both maps, so a later registerAlarm builds fresh
     * PendingIntents and getIntervalByType returns 0.
     */
    public void cancleAllAlarm() {

        synchronized (mPendingIntents) {

            for (PendingIntent pi : mPendingIntents.values()) {

                mAlarmManager.cancel(pi);
            }
            mPendingIntents.clear();
            alarmTypeIntervals.clear();
        }
    }

    /**
     * Removes the type from both maps and cancels its alarm; an unregistered type only logs.
     */
    public void cancleAlarm(int type) {

        synchronized (mPendingIntents) {

            if (alarmTypeIntervals.containsKey(type)){
                alarmTypeIntervals.remove(type);
            }

            LogUtil.debug("cancleAlarm type=" + type);
            PendingIntent pi = mPendingIntents.get(type);
            if (pi != null) {
                mPendingIntents.remove(type);
                mAlarmManager.cancel(pi);
            } else {
                LogUtil.debug("cancleAlarm not get PendingIntent");
            }

        }

    }

    /**
     * Returns 0 for a type never registered or already cancelled; it reads the map without taking
     * the mPendingIntents lock.
     */
    public long getIntervalByType(int type) {

        long inteval = 0;
        if (alarmTypeIntervals != null && alarmTypeIntervals.containsKey(type)) {
            inteval = alarmTypeIntervals.get(type);
        }
        return inteval;
    }

}
