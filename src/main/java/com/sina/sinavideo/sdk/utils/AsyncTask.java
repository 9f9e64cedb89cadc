/*
 * Minimal background-task helper. execute calls onPreExecute on the caller's thread, runs
 * doInBackground on a shared pool of two threads, then posts the result to onPostExecute on the
 * main looper. All subclasses share that pool, so at most two tasks run at once and the rest wait
 * in its queue.
 */
package com.sina.sinavideo.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * sdk自己的AsyncTask：后台线程池里执行，结果回到主线程
 */
public abstract class AsyncTask<Params, Progress, Result> {

	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2);
	private static Handler sHandler;

	private static synchronized Handler getHandler() {
		if (sHandler == null) {
			sHandler = new Handler(Looper.getMainLooper());
		}
		return sHandler;
	}

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		onPreExecute();
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Result result = doInBackground(params);
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
		return this;
	}
}
