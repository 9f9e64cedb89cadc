/*
 * Toasts are shown from any thread by running the work on the main looper, and the current toast
 * is kept in sToast so each new one cancels the one before it. sToast is only read or written
 * inside runnables that run on the main thread.
 */
package com.sina.sinavideo.core.v2.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast提示，可在任意线程调用，只保留一个Toast
 */
public class VDToastUtil {

	private static Toast sToast = null;
	private static Handler sHandler = new Handler(Looper.getMainLooper());

	public static void showShortToast(int resId) {
		show(getContext().getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showShortToast(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(int resId) {
		show(getContext().getString(resId), Toast.LENGTH_LONG);
	}

	public static void showLongToast(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	public static void cancelToast() {
		// This is posted even when called on the main thread, so it runs after any show already
		// queued.
		sHandler.post(new Runnable() {

			@Override
			public void run() {
				if (sToast != null) {
					sToast.cancel();
					sToast = null;
				}
			}
		});
	}

	private static Context getContext() {
		return VDGlobal.getInstance().mAppContext;
	}

	private static void show(final String msg, final int duration) {
		// A null message or a missing global application context is dropped silently.
		if (msg == null || getContext() == null) {
			return;
		}
		Runnable r = new Runnable() {

			@Override
			public void run() {
				if (sToast != null) {
					sToast.cancel();
				}
				sToast = Toast.makeText(getContext(), msg, duration);
				sToast.show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// On the main thread the toast is shown at once; from other threads it waits its turn
			// in the main queue.
			r.run();
		} else {
			sHandler.post(r);
		}
	}
}
