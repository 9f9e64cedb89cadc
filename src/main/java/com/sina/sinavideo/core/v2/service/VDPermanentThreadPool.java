/*
 * Runs long-lived VDPermanent tasks on a VDThreadPool and records, in VDPermanentTaskData, which
 * runnable and listener belong to each struct. The pool registers itself as the VDThreadPool
 * listener for each runnable it starts and forwards every event to the listener stored for that
 * runnable, so callers such as VDLocalService receive the listener they passed to addTask. A
 * one-second timer restarts finished type-0 tasks once their update interval has elapsed. After
 * each add or stop the whole task data is persisted through VDServiceUtil, and release clears both
 * persisted stores and the pool.
 */
package com.sina.sinavideo.core.v2.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.sinavideo.core.v2.struct.VDPermanent;
import com.sina.sinavideo.core.v2.thread.VDThreadPool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class VDPermanentThreadPool implements VDThreadPool.VDThreadPoolListener {

    private final static String TAG = "VDPermanentTaskData";

    /**
     * Defaults applied in the constructor; setThreadPoolNum replaces them.
     */
    private final static int MAX_THREAD_NUM = 20;
    private final static int MIN_THREAD_NUM = 10;

    private VDPermanentTaskData mTaskData = new VDPermanentTaskData();

    private VDThreadPool mThreadPool = new VDThreadPool(TAG, -2);

    private Timer mTimer = new Timer();
    private TimerTask mTimerTask = null;

    public VDPermanentThreadPool() {
        mThreadPool.setMaxThreadsNumber(MAX_THREAD_NUM);
        mThreadPool.setMinThreadsNumber(MIN_THREAD_NUM);
        if (null != mTimerTask) {
            mTimerTask.cancel();
        }
        mTimerTask = new PermanentTimerTask();
        // The timer fires every 1000 ms with no initial delay from construction until release
        // cancels it.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * A null argument keeps the current data, so a failed restore can be passed straight in.
     */
    public void setTaskData(VDPermanentTaskData data) {
        if (data != null) {
            mTaskData = data;
        }
    }

    public VDPermanentTaskData getTaskData() {
        return mTaskData;
    }

    public void setThreadPoolNum(int max, int min) {
        mThreadPool.setMaxThreadsNumber(max);
        mThreadPool.setMinThreadsNumber(min);
    }


    /**
     * Persists the whole task data, not just this struct; mServiceType 0 goes to the local store,
     * 1 to the remote store, and any other value is not persisted.
     */
    private synchronized void backupStruct(VDPermanent struct) {
        if (struct.mServiceType == 0) {
            VDServiceUtil.backupLocalStruct(mTaskData);
        } else if (struct.mServiceType == 1) {
            VDServiceUtil.backupRemoteStruct(mTaskData);
        }
    }

    /**
     * <strong>恢复所有的任务</strong> <br>
     */

    public synchronized void restoreAllTask() {
        // One try spans the loop, so an exception from any start skips the runnables after it.
        try {
            Runnable[] runnables = mTaskData.getRunnables();
            for (Runnable r : runnables) {
                mThreadPool.start(r, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <strong>添加任务</strong> <br>
     *
     * @param struct
     * @param run
     * @param l
     */
    public synchronized void addTask(VDPermanent struct, Runnable run,
                                     VDThreadPool.VDThreadPoolListener l) {
        // Duplicates are matched by reference, so an equal but distinct VDPermanent becomes a new
        // task. The entry is recorded before the runnable starts so pool callbacks for it can find
        // its listener; a callback with no matching entry is dropped.
        if (!mTaskData.containStruct(struct)) {
            try {
                mTaskData.add(struct, run, l);
                mThreadPool.start(run, this);
                backupStruct(struct);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * 修改任务
     *
     * @param struct
     */
    public synchronized void updateTask(VDPermanent struct) {
        // Loops over a snapshot array, so removing and re-adding the matching entry does not
        // disturb the underlying set; the entry is rebuilt with the struct, runnable and listener
        // it already had.
        VDPermanent[] structs = mTaskData.getStructs();
        if (structs != null) {
            for (VDPermanent vp : structs) {
                if (vp == struct) {
                    Runnable run = mTaskData.getRunnable(vp);
                    VDThreadPool.VDThreadPoolListener listener = mTaskData
                            .getListener(run);
                    mTaskData.remove(vp);
                    mTaskData.add(struct, run, listener);
                }
            }
        }
    }

    /**
     * <strong>停止任务</strong> <br>
     *
     * @param struct
     */
    public synchronized void stopTask(VDPermanent struct) {
        try {
            if (mTaskData.containStruct(struct)) {
                // The runnable is looked up and stopped before the entry is removed, since
                // getRunnable needs the entry; the backup then persists data without this struct.
                mThreadPool.stop(mTaskData.getRunnable(struct));
                mTaskData.remove(struct);
                backupStruct(struct);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <strong>1 parcal struct 本地存储数据清除</strong> <br>
     * <strong>2 线程池进行清除</strong> <br>
     * <strong>3 线程池任务数据的清除</strong> <br>
     */
    public void release() {
        // Not synchronized with the timer or the task methods. Both stores are cleared whatever
        // service type the tasks had, and the pool reference is nulled, so this object cannot take
        // new tasks afterwards.
        VDServiceUtil.clearLocalStruct();
        VDServiceUtil.clearRemoteStruct();
        if (null != mTimer) {
            mTimer.cancel();
        }
        if (null != mTaskData) {
            mTaskData.clear();
        }
        if (null != mThreadPool) {
            mThreadPool.releasePool();
        }
        mThreadPool = null;
    }


    @Override
    public void onAdded(int errorCode, Runnable newTaskFor) {
        try {
            // Events are routed by runnable identity to the listener stored by addTask; a runnable
            // without a stored listener is ignored.
            VDThreadPool.VDThreadPoolListener listener = mTaskData.getListener(newTaskFor);
            if (listener != null) {
                listener.onAdded(errorCode, newTaskFor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemoved(int errorCode, Runnable run) {
        // The listener runs before the entry is removed so it can still map the runnable to its
        // struct.
        VDThreadPool.VDThreadPoolListener listener = mTaskData.getListener(run);
        if (listener != null) {
            listener.onRemoved(errorCode, run);
        }
        try {
            mTaskData.remove(mTaskData.getStruct(run));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStarted(int errorCode, Runnable run) {
        try {
            VDThreadPool.VDThreadPoolListener listener = mTaskData.getListener(run);
            if (listener != null) {
                listener.onStarted(errorCode, run);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFinished(int errorCode, Runnable run) {
        VDThreadPool.VDThreadPoolListener listener;
        // The first locked block reads the listener and increments mLoopTimer for types 0 and 1;
        // the listener then runs with the monitor released, and the second block drops a type-2
        // task only after its listener has seen the finish.
        synchronized (this) {
            listener = mTaskData.getListener(run);
            try {
                VDPermanent struct = mTaskData.getStruct(run);
                if (struct != null) {
                    switch (struct.mPermanentType) {
                        case 0:
                            struct.mLoopTimer++;
                            break;
                        case 1:
                            struct.mLoopTimer++;
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (listener != null) {
            listener.onFinished(errorCode, run);
        }
        synchronized (this) {
            VDPermanent struct = mTaskData.getStruct(run);
            if (struct != null && struct.mPermanentType == 2) {
                mTaskData.remove(struct);
            }
        }

    }

    // restarts finished periodic tasks once their update interval has elapsed
    private class PermanentTimerTask extends TimerTask {
        @Override
        public void run() {
            // Holds the pool's monitor, so a tick cannot interleave with addTask, stopTask or the
            // loop count update in onFinished.
            synchronized (VDPermanentThreadPool.this) {
                VDPermanent[] structs = mTaskData.getStructs();
                if (structs == null) {
                    return;
                }
                for (VDPermanent struct : structs) {
                    Runnable r = mTaskData.getRunnable(struct);
                    // In seconds, so mBeginTimeval must be in seconds as well.
                    long curTimeval = System.currentTimeMillis() / 1000;
                    if (struct.mTaskStatus == 30
                            && struct.mPermanentType == 0) {
                        // Example with interval 60, begin 1000 and now 1125: with mLoopTimer 2 the
                        // budget is 60, leaving 65, which exceeds 60, so the task restarts; with
                        // mLoopTimer 3 the budget is 120, leaving 5, so it waits. A remainder
                        // equal to the interval waits another tick.
                        int splitTimeval = (int) (curTimeval - struct.mBeginTimeval);
                        int taskTimeval = (struct.mLoopTimer - 1) * struct.mUpdateTimeinterval;
                        int singleTaskTimeval = splitTimeval - taskTimeval;
                        if (singleTaskTimeval > struct.mUpdateTimeinterval) {
                            try {
                                mThreadPool.start(r, mThreadPool.getListener(r));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Registry of task entries; lookups scan linearly and match struct and runnable by reference,
     * except getStruct(String), which compares mUnique with equals. Only the structs are
     * parcelled, so a restored instance holds entries whose runnable and listener are null.
     */
    public static class VDPermanentTaskData implements Parcelable {
        private Set<VDPermanentTaskItem> mData = new HashSet<VDPermanentTaskItem>();

        public VDPermanentTaskData() {

        }

        public VDPermanentTaskData(Parcel par) {
            VDPermanent[] structs = (VDPermanent[]) par.readParcelableArray(VDPermanent.class.getClassLoader());
            if (structs != null) {
                for (VDPermanent struct : structs) {
                    add(struct, null, null);
                }
            }
        }

        public boolean containStruct(VDPermanent struct) {
            try {
                for (VDPermanentTaskItem item : mData) {
                    if (item.mStruct == struct) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }


        /**
         * Returns an empty array when there are no entries, and null only if copying threw.
         */
        public VDPermanent[] getStructs() {
            VDPermanent[] result = null;
            try {
                ArrayList<VDPermanent> temp = new ArrayList<VDPermanent>();
                for (VDPermanentTaskItem item : mData) {
                    temp.add(item.mStruct);
                }
                result = temp.toArray(new VDPermanent[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        public Runnable[] getRunnables() {
            Runnable[] result = null;
            try {
                ArrayList<Runnable> temp = new ArrayList<Runnable>();
                for (VDPermanentTaskItem item : mData) {
                    temp.add(item.mRunnable);
                }
                result = temp.toArray(new Runnable[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        public VDPermanentTaskItem getTaskItem(VDPermanent struct) {
            try {
                for (VDPermanentTaskItem item : mData) {
                    if (item.mStruct == struct) {
                        return item;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public Runnable getRunnable(VDPermanent struct) {
            try {
                for (VDPermanentTaskItem item : mData) {
                    if (item.mStruct == struct) {
                        return item.mRunnable;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public VDThreadPool.VDThreadPoolListener getListener(Runnable run) {
            try {
                for (VDPermanentTaskItem item : mData) {
                    if (item.mRunnable == run) {
                        return item.mListener;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public VDPermanent getStruct(Runnable run) {
            try {
                for (VDPermanentTaskItem item : mData) {
                    if (item.mRunnable == run) {
                        return item.mStruct;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public VDPermanent getStruct(String unique) {
            try {
                for (VDPermanentTaskItem item : mData) {
                    // A null mUnique throws here; the catch ends the scan and the method returns
                    // null.
                    if (item.mStruct.mUnique.equals(unique)) {
                        return item.mStruct;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void add(VDPermanent struct, Runnable run,
                        VDThreadPool.VDThreadPoolListener l) {
            // Adding a struct already present does nothing even if run or l differ, so an entry's
            // runnable and listener change only through remove followed by add.
            if (!containStruct(struct)) {
                VDPermanentTaskItem item = new VDPermanentTaskItem();
                item.mStruct = struct;
                item.mRunnable = run;
                item.mListener = l;
                mData.add(item);
            }
        }

        public void remove(VDPermanent struct) {
            if (containStruct(struct)) {
                try {
                    // VDPermanentTaskItem does not override equals or hashCode, so the set removes
                    // exactly the item object getTaskItem returned.
                    mData.remove(getTaskItem(struct));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void clear() {
            mData.clear();
        }


        private class VDPermanentTaskItem {
            VDPermanent mStruct = null;
            Runnable mRunnable = null;
            VDThreadPool.VDThreadPoolListener mListener = null;

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the struct array is written, matching the Parcel constructor, which reads it
            // back with VDPermanent's class loader.
            dest.writeParcelableArray(getStructs(), flags);
        }

        public static Parcelable.Creator<VDPermanentTaskData> CREATOR = new Parcelable.Creator<VDPermanentTaskData>() {
            public VDPermanentTaskData createFromParcel(Parcel par) {
                return new VDPermanentTaskData(par);
            }

            public VDPermanentTaskData[] newArray(int size) {
                return new VDPermanentTaskData[size];
            }
        };
    }
}
