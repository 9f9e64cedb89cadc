/*
 * Saves the uptime and the wall-clock time at shutdown into the "time" preferences. BootReceiver
 * reads both values to compute the remaining alarm wait and how long the device was off.
 */
package com.sina.sinavideo.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

public class ShutDownReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
				//记录关机时间
				SharedPreferences sp = context.getSharedPreferences("time", Context.MODE_PRIVATE);
				sp.edit().putLong("shut_down_elapsed_time", SystemClock.elapsedRealtime()).putLong("shut_down_system_time", System.currentTimeMillis()).commit();
	}


}
