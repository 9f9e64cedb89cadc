/*
 * Shares one SDCardBroadcastReceiver among all listeners. It registers the receiver for media
 * mount and removal broadcasts when a listener arrives and a Context is available, and unregisters
 * it when the last listener leaves. Both methods are synchronized on the class to keep sRegistered
 * in step with the real registration.
 */
package com.sina.sinavideo.core.v2.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sina.sinavideo.core.v2.receiver.SDCardBroadcastReceiver;

/**
 * SD卡状态监听：有监听者时注册SDCardBroadcastReceiver，没有时注销
 */
public class VDSDCardMonitorUtil {

	private static SDCardBroadcastReceiver sReceiver = new SDCardBroadcastReceiver();
	private static boolean sRegistered = false;

	public static synchronized void addListener(SDCardBroadcastReceiver.SDCardNotifyListener listener) {
		if (listener == null) {
			return;
		}
		sReceiver.addListener(listener);
		Context context = VDGlobal.getInstance().mAppContext;
		if (!sRegistered && context != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			filter.addAction(Intent.ACTION_MEDIA_REMOVED);
			filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
			filter.addAction(Intent.ACTION_MEDIA_EJECT);
			// Media broadcasts carry a file: URI as data, and an IntentFilter without a data
			// scheme does not match intents that have data. Without this line, none of these
			// broadcasts would arrive.
			filter.addDataScheme("file");
			context.registerReceiver(sReceiver, filter);
			sRegistered = true;
		}
	}

	public static synchronized void removeListener(SDCardBroadcastReceiver.SDCardNotifyListener listener) {
		sReceiver.removeListener(listener);
		if (sRegistered && !sReceiver.hasListener()) {
			try {
				// This throws IllegalArgumentException if the receiver is not registered;
				// sRegistered is cleared regardless.
				VDGlobal.getInstance().mAppContext.unregisterReceiver(sReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			sRegistered = false;
		}
	}
}
