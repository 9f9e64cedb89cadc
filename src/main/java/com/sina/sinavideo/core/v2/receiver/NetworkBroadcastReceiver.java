/*
 * Receives connectivity broadcasts, reads the active network from ConnectivityManager and reports
 * it to every registered listener as Wi-Fi, mobile or no connection. Listeners live in a set
 * guarded by its own lock, and delivery works on a copy taken under that lock.
 */
package com.sina.sinavideo.core.v2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sina.sinavideo.core.v2.util.VDLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 网络变化广播：分发给NetworkNotifyListener
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "NetworkBroadcastReceiver";

	/**
	 * 网络变化的监听
	 */
	public interface NetworkNotifyListener {
		/** 连上了WIFI */
		public void wifiConnected();

		/** 连上了移动网络 */
		public void mobileConnected();

		/** 没有网络 */
		public void nothingConnected();
	}

	/**
	 * A HashSet: adding the same listener twice registers it once, and the call order is
	 * unspecified.
	 */
	private final Set<NetworkNotifyListener> mListeners = new HashSet<NetworkNotifyListener>();

	public void addListener(NetworkNotifyListener listener) {
		synchronized (mListeners) {
			mListeners.add(listener);
		}
	}

	public void removeListener(NetworkNotifyListener listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
		}
	}

	public boolean hasListener() {
		synchronized (mListeners) {
			return !mListeners.isEmpty();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		List<NetworkNotifyListener> listeners;
		synchronized (mListeners) {
			// Copies under the lock and calls outside it, so a listener may add or remove
			// listeners during its callback.
			listeners = new ArrayList<NetworkNotifyListener>(mListeners);
		}
		VDLog.d(TAG, "network changed: " + info);
		for (NetworkNotifyListener l : listeners) {
			// A null active network, or one that is not connected, counts as nothing; any
			// connected type other than Wi-Fi is reported as mobile.
			if (info == null || !info.isConnected()) {
				l.nothingConnected();
			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				l.wifiConnected();
			} else {
				l.mobileConnected();
			}
		}
	}
}
