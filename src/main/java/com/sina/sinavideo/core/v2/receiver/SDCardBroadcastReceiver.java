/*
 * Turns media broadcasts into a single mounted flag and passes it to every registered listener,
 * using the same copy-then-notify locking as the network receiver.
 */
package com.sina.sinavideo.core.v2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SD卡插拔广播：分发给SDCardNotifyListener
 */
public class SDCardBroadcastReceiver extends BroadcastReceiver {

	/**
	 * SD卡状态监听
	 */
	public interface SDCardNotifyListener {
		/**
		 * @param state
		 *            true为已挂载可用
		 */
		public void onSDCardState(boolean state);
	}

	private final Set<SDCardNotifyListener> mListeners = new HashSet<SDCardNotifyListener>();

	public void addListener(SDCardNotifyListener listener) {
		synchronized (mListeners) {
			mListeners.add(listener);
		}
	}

	public void removeListener(SDCardNotifyListener listener) {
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
		String action = intent.getAction();
		boolean mounted;
		// Only MEDIA_MOUNTED yields true; unmounted, removed, bad removal and eject yield false;
		// any other action returns without notifying anyone.
		if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			mounted = true;
		} else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action) || Intent.ACTION_MEDIA_REMOVED.equals(action)
				|| Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action) || Intent.ACTION_MEDIA_EJECT.equals(action)) {
			mounted = false;
		} else {
			return;
		}
		List<SDCardNotifyListener> listeners;
		synchronized (mListeners) {
			// The snapshot is taken under the lock so that listeners can unregister themselves
			// from inside onSDCardState.
			listeners = new ArrayList<SDCardNotifyListener>(mListeners);
		}
		for (SDCardNotifyListener l : listeners) {
			l.onSDCardState(mounted);
		}
	}
}
