/*
 * In-process Android service base that holds a set of task listeners and a VDPermanentThreadPool,
 * and turns thread-pool events into listener calls. Subclasses supply getTaskRunnable, which maps
 * a VDPermanent to the work to run. startTask, updateTask and stopTask set the struct's
 * mTaskStatus and hand it to the pool, and the pool reports back through onAdded, onStarted,
 * onFinished and onRemoved. On creation it reloads persisted task data and restarts those tasks;
 * on destruction it drops all listeners and releases the pool.
 */
package com.sina.sinavideo.core.v2.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.sina.sinavideo.core.v2.struct.VDPermanent;
import com.sina.sinavideo.core.v2.thread.VDThreadPool;
import com.sina.sinavideo.core.v2.util.VDLog;

import java.util.HashSet;
import java.util.Set;

/**
 * <strong>Description : 本地实现的Service服务 </strong> <br>
 */
public abstract class VDLocalService extends Service implements IVDBaseService,
        VDThreadPool.VDThreadPoolListener {
    private final static String TAG = "VDLocalService";
    /**
     * A set, so registering the same listener twice still gives one callback per event.
     */
    private Set<VDTaskListener> mListenerList = new HashSet<VDTaskListener>();

    private VDPermanentThreadPool mThreadPool = new VDPermanentThreadPool();


    public void addListener(VDTaskListener listener) {
        mListenerList.add(listener);
    }

    public void removeListener(VDTaskListener listener) {
        mListenerList.remove(listener);
    }

    @Override
    public void sendProcessingMessage(VDPermanent struct) {
        if (mListenerList != null) {
            for (VDTaskListener l : mListenerList) {
                l.onProcessTask(struct);
            }
        }
    }

    @Override
    public void setThreadPoolNum(int max, int min) {
        mThreadPool.setThreadPoolNum(max, min);
    }

    /**
     * Returned from onBind; because the service runs in the caller's process, getService hands out
     * the live instance and clients call its methods directly.
     */
    public class LocalBinder extends Binder {
        public VDLocalService getService() {
            return VDLocalService.this;
        }
    }

    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        VDLog.e(TAG, "VDLocalService:onBind");
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VDLog.e(TAG, "VDLocalService:onCreate");
        // Each saved struct is offered to add together with a fresh runnable from getTaskRunnable
        // and this service as listener; structs with no runnable are skipped. A null result leaves
        // the pool's own empty data, since setTaskData ignores null.
        VDPermanentThreadPool.VDPermanentTaskData backupData = VDServiceUtil.restoreLocalStruct();
        if (backupData != null) {
            VDPermanent[] structs = backupData.getStructs();
            if (structs != null) {
                for (VDPermanent struct : backupData.getStructs()) {
                    Runnable runnable = getTaskRunnable(struct);
                    if (runnable != null) {
                        backupData.add(struct, runnable, this);
                    }
                }
            }
        }
        mThreadPool.setTaskData(backupData);
        mThreadPool.restoreAllTask();
    }


    @Override
    public void onDestroy() {
        VDLog.e(TAG, "VDLocalService:onDestroy");
        // Listeners are cleared first, so any pool callback fired during release reaches no
        // client.
        mListenerList.clear();
        mThreadPool.release();
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The log text marks reaching this as an error: the service is meant to be bound, and
        // VDLocalServiceClient.startService returns true without starting it.
        VDLog.e(TAG, "VDLocalService:onStartCommand,要是看到这个，就代表出错了");
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * <strong>启动服务中需要进行的任务</strong> <br>
     *
     * @param struct
     */
    public void startTask(VDPermanent struct) {
        if (struct != null) {

            //添加到线程池中

            Runnable r = getTaskRunnable(struct);
            // Status 11 when a runnable is queued, 33 when the subclass gives none; listeners hear
            // onStartTask in both cases, so they must read mTaskStatus.
            if (r != null) {
                struct.mTaskStatus = 11;
                mThreadPool.addTask(struct, r, this);
            } else {
                struct.mTaskStatus = 33;
            }
            if (mListenerList != null) {
                for (VDTaskListener l : mListenerList) {
                    l.onStartTask(struct);
                }
            }
        }
    }

    /**
     * <strong>修改任务</strong> <br>
     *
     * @param struct
     */
    public void updateTask(VDPermanent struct) {
        if (struct != null) {
            struct.mTaskStatus = 30;
            mThreadPool.updateTask(struct);
        }
    }

    /**
     * <strong>停止服务中需要进行的任务</strong> <br>
     *
     * @param struct
     */
    public void stopTask(VDPermanent struct) {
        if (struct != null) {
            // 30 is the status PermanentTimerTask restarts on, but the struct is also removed from
            // the task data here, so the timer no longer sees it.
            struct.mTaskStatus = 30;
            mThreadPool.stopTask(struct);
            if (mListenerList != null) {
                for (VDTaskListener l : mListenerList) {
                    l.onStopTask(struct);
                }
            }
        }
    }

    @Override
    public void onAdded(int errorCode, Runnable newTaskFor) {
        // Unlike onStarted and onRemoved, listeners get onStartTask here whatever errorCode is.
        VDPermanent struct = mThreadPool.getTaskData().getStruct(newTaskFor);
        struct.mTaskStatus = 10;
        VDServiceUtil.filterStruct(struct, errorCode);

        if (mListenerList != null) {
            for (VDTaskListener l : mListenerList) {
                l.onStartTask(struct);
            }
        }
    }

    @Override
    public void onFinished(int errorCode, Runnable run) {
        VDPermanent struct = mThreadPool.getTaskData().getStruct(run);
        // Status 30 makes a type-0 task eligible for restart by PermanentTimerTask once its
        // interval passes.
        struct.mTaskStatus = 30;
        VDServiceUtil.filterStruct(struct, errorCode);
        if (mListenerList != null) {
            // Only a successful finish of a type-2 task is reported; every other finish is silent.
            if (errorCode == 0) {
                for (VDTaskListener l : mListenerList) {
                    if (struct.mPermanentType == 2) {
                        l.onStopTask(struct);
                    }

                }
            }
        }
    }

    @Override
    public void onStarted(int errorCode, Runnable run) {
        VDPermanent struct = mThreadPool.getTaskData().getStruct(run);
        struct.mTaskStatus = 11;
        VDServiceUtil.filterStruct(struct, errorCode);

        if (mListenerList != null) {

            if (errorCode == 0) {
                for (VDTaskListener l : mListenerList) {
                    l.onStartTask(struct);
                }
            }

        }
    }

    @Override
    public void onRemoved(int errorCode, Runnable run) {
        VDPermanent struct = mThreadPool.getTaskData().getStruct(run);
        struct.mTaskStatus = 32;
        VDServiceUtil.filterStruct(struct, errorCode);
        // VDPermanentThreadPool.onRemoved, which calls this, removes the struct again afterwards;
        // that second call does nothing because remove checks containStruct first.
        mThreadPool.getTaskData().remove(struct);
        if (mListenerList != null) {
            if (errorCode == 0) {
                for (VDTaskListener l : mListenerList) {
                    l.onStopTask(struct);
                }
            }
        }
    }


}
