/*
 * Shares one NetworkBroadcastReceiver among all listeners and keeps it registered for connectivity
 * broadcasts only while it has listeners. sRegistered records the registration. Both methods are
 * synchronized on the class, so checks and updates of the flag do not race.
 */
package com.sina.sinavideo.core.v2.util;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.sina.sinavideo.core.v2.receiver.NetworkBroadcastReceiver;

/**
 * 网络变化监听：有监听者时注册NetworkBroadcastReceiver，没有时注销
 */
public class VDNetworkMonitorUtil {

	private static NetworkBroadcastReceiver sReceiver = new NetworkBroadcastReceiver();
	private static boolean sRegistered = false;

	public static synchronized void addListener(NetworkBroadcastReceiver.NetworkNotifyListener listener) {
		if (listener == null) {
			return;
		}
		sReceiver.addListener(listener);
		Context context = VDGlobal.getInstance().mAppContext;
		// If init has not run, the listener is kept but nothing is registered until a later
		// addListener finds a Context.
		if (!sRegistered && context != null) {
			context.registerReceiver(sReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			sRegistered = true;
		}
	}

	public static synchronized void removeListener(NetworkBroadcastReceiver.NetworkNotifyListener listener) {
		sReceiver.removeListener(listener);
		if (sRegistered && !sReceiver.hasListener()) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the flag is reset either way.
			try {
				VDGlobal.getInstance().mAppContext.unregisterReceiver(sReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			sRegistered = false;
		}
	}
}
