/*
 * Starts the push service again a short random time after connectivity changes or the device
 * finishes booting. A connectivity change also refreshes NetworkState first. The service starts
 * only when preferences hold a non-empty service action, and its intent is limited to this app's
 * package.
 */
package com.sina.push.spns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.utils.LogUtil;
import com.sina.push.spns.utils.PreferenceUtil;

public class PushSDKReceiver extends BroadcastReceiver {

	/**
	 * Handler on the looper of the thread that creates the receiver; it runs the delayed start.
	 */
	private Handler mHandler = new Handler();

	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		if (action == null) return;

		if (action.equals ("android.net.conn.CONNECTIVITY_CHANGE")) {
			NetworkState.check (context);
		}

		boolean checkAction = true;
		if (checkAction) {
			if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				LogUtil.debug("NetWork Changed.");
				startServiceDelayed(context);
			} else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
				LogUtil.debug("Boot Completed.");
				startServiceDelayed (context);
			}
		}
	}

	private void startServiceDelayed (final Context context) {
		mHandler.postDelayed (new Runnable() {
			public void run() {
				try {
					String serviceAction = PreferenceUtil.getInstance(context).getServiceAction();
					if(serviceAction!=null && !serviceAction.equals("")){
						Intent startService = new Intent(serviceAction).setPackage(context.getPackageName());
						context.startService(startService);
					}
				} catch (Exception e) { e.printStackTrace(); }

			}
		}, getRandomTime ());
	}

	private long getRandomTime() {
		// The delay is uniform in [1000, 3000) ms; a random value of 0.5 gives 1000 + 1000 = 2000
		// ms.
		return (long) (1000 + Math.random () * 2000);
	}
}
