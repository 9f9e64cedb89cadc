/*
 * Runs Runnables on a ThreadPoolExecutor and reports each task's life to an optional per-task
 * listener. start stores the listener keyed by the task and submits a wrapper. The wrapper fires
 * onStarted, runs the task, catches anything it throws, then fires onFinished with an error code.
 * start then records the Future, and stop cancels that Future and fires onRemoved. Both maps are
 * keyed by the caller's Runnable object, so starting the same instance again while it is still
 * held replaces its entries. The pool starts at one thread and hands work off through a
 * SynchronousQueue, so a submit while every thread is busy is rejected.
 */
package com.sina.sinavideo.core.v2.thread;

import android.os.Process;

import com.sina.sinavideo.core.v2.util.VDLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 带状态回调的线程池：任务加入、开始、结束、移除时回调VDThreadPoolListener
 */
public class VDThreadPool {

	private static final String TAG = "VDThreadPool";

	/** 回调的错误码：正常 */
	private static final int NO_ERROR = 0;
	/** 回调的错误码：任务执行时抛出异常 */
	private static final int ERROR_TASK_EXCEPTION = 1;

	/**
	 * 任务状态回调
	 */
	public interface VDThreadPoolListener {
		/** 任务已加入线程池 */
		public void onAdded(int errorCode, Runnable run);

		/** 任务已从线程池移除 */
		public void onRemoved(int errorCode, Runnable run);

		/** 任务开始执行 */
		public void onStarted(int errorCode, Runnable run);

		/** 任务执行结束 */
		public void onFinished(int errorCode, Runnable run);
	}

	private final ThreadPoolExecutor mExecutor;
	/**
	 * Callbacks look the listener up at the moment they fire, so once stop removes an entry, any
	 * later onStarted or onFinished for that task is silent.
	 */
	private final Map<Runnable, VDThreadPoolListener> mListeners = new ConcurrentHashMap<Runnable, VDThreadPoolListener>();
	/**
	 * The worker removes the task's entry when the task ends, and stop removes it too, so stop
	 * finds a Future only for tasks still held here.
	 */
	private final Map<Runnable, Future<?>> mFutures = new ConcurrentHashMap<Runnable, Future<?>>();

	/**
	 * @param name
	 *            线程名前缀
	 * @param threadPriority
	 *            线程优先级（android.os.Process.THREAD_PRIORITY_*）
	 */
	public VDThreadPool(final String name, final int threadPriority) {
		// Core and maximum sizes are both 1. The 30-second keep-alive only reaches threads above
		// the core size, and those exist only after setMaxThreadsNumber raises the maximum.
		mExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
				new ThreadFactory() {
					private final AtomicInteger mCount = new AtomicInteger(1);

					@Override
					public Thread newThread(final Runnable r) {
						// The priority is set inside the new thread because
						// Process.setThreadPriority affects the calling thread. Threads are named
						// "name #1", "name #2" and so on.
						Thread t = new Thread(new Runnable() {

							@Override
							public void run() {
								Process.setThreadPriority(threadPriority);
								r.run();
							}
						}, name + " #" + mCount.getAndIncrement());
						return t;
					}
				});
	}

	/**
	 * 同时执行的最多线程数，超过时start抛出RejectedExecutionException
	 */
	public void setMaxThreadsNumber(int max) {
		// The core size is lowered first so it never exceeds the new maximum, which
		// ThreadPoolExecutor does not allow. For example, core 4 and max 2 gives core 2, then max
		// 2.
		if (max < mExecutor.getCorePoolSize()) {
			mExecutor.setCorePoolSize(max);
		}
		mExecutor.setMaximumPoolSize(max);
	}

	/**
	 * 空闲时也保留的线程数
	 */
	public void setMinThreadsNumber(int min) {
		// The value is clamped to the current maximum: with max 3, min 5 sets core 3.
		mExecutor.setCorePoolSize(Math.min(min, mExecutor.getMaximumPoolSize()));
	}

	/**
	 * 加入并执行任务
	 */
	public void start(final Runnable run, final VDThreadPoolListener listener) throws Exception {
		if (run == null) {
			throw new IllegalArgumentException("runnable is null");
		}
		if (listener != null) {
			// The listener is stored before submit so the worker thread can already find it for
			// onStarted.
			mListeners.put(run, listener);
		}
		Future<?> future = mExecutor.submit(new Runnable() {

			@Override
			public void run() {
				VDThreadPoolListener l = mListeners.get(run);
				if (l != null) {
					l.onStarted(NO_ERROR, run);
				}
				int error = NO_ERROR;
				try {
					run.run();
				} catch (Throwable e) {
					VDLog.e(TAG, "task exception", e);
					error = ERROR_TASK_EXCEPTION;
				}
				mFutures.remove(run);
				// The listener is looked up again because stop may have removed it while the task
				// ran.
				l = mListeners.get(run);
				if (l != null) {
					l.onFinished(error, run);
				}
			}
		});
		mFutures.put(run, future);
		if (listener != null) {
			listener.onAdded(NO_ERROR, run);
		}
	}

	/**
	 * 停止任务：未执行的从队列移除，执行中的中断
	 */
	public void stop(Runnable run) {
		if (run == null) {
			return;
		}
		Future<?> future = mFutures.remove(run);
		if (future != null) {
			// Passing true interrupts a running task, and a task that has not started yet never
			// runs.
			future.cancel(true);
		}
		VDThreadPoolListener listener = mListeners.remove(run);
		if (listener != null) {
			listener.onRemoved(NO_ERROR, run);
		}
	}

	public VDThreadPoolListener getListener(Runnable run) {
		return run == null ? null : mListeners.get(run);
	}

	/**
	 * 释放线程池
	 */
	public void releasePool() {
		// shutdownNow interrupts running workers, and any later start call is rejected.
		mExecutor.shutdownNow();
		mFutures.clear();
		mListeners.clear();
	}
}
