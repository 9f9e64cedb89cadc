/*
 * Re-arms live-program reminder alarms after the device boots. For each stored record it works out
 * how much wait remains, using the record's start and server times and the timestamps kept in the
 * "time" preferences. It writes that remainder back as surplus_elapsed_time. When the remainder is
 * positive, it schedules an ELAPSED_REALTIME_WAKEUP alarm that broadcasts to AlarmReceiver.
 */
package com.sina.sinavideo.common.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.db.operator.LiveVideoOperator;
import com.sina.sinavideo.util.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		VDLog.i("BootReceiver","onReceive -->  "+SystemClock.elapsedRealtime());
		/**
		 * 取出闹钟数据，并设置闹铃
		 */
		ArrayList<HashMap<String, String>> datas = LiveVideoOperator.queryAll(context);
		if (datas != null) {
			int size = datas.size();
			for (int i = 0; i < size; i++) {
				HashMap<String, String> hashMap = datas.get(i);
				String startTimeStr = hashMap.get("time_str");
				long startTimeLong = 0;
				try {
					startTimeLong = DateUtil.getTheDate(startTimeStr,
							"yyyy-MM-dd HH:mm:ss").getTime();
				} catch (ParseException e1) {
					e1.printStackTrace();
					// One unparseable time_str ends the whole loop, so later records are not
					// rescheduled on this boot.
					return;
				}
				long serviceTime = 0;
				String service_time_str = hashMap
						.get("server_time");
				try {
					// If server_time does not parse, serviceTime stays 0.
					serviceTime = Long.parseLong(service_time_str);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
				//上次关机时间
				SharedPreferences sp = context.getSharedPreferences("time", Context.MODE_PRIVATE);
				long shut_down_elapsed_time = sp.getLong("shut_down_elapsed_time", 0);
				long shut_down_system_time = sp.getLong("shut_down_system_time", 0);						
				long get_data_elapsed_time = sp.getLong("get_data_elapsed_time", 0);
				// Wall-clock milliseconds between the saved shutdown and now. With no saved
				// shutdown, this equals the full current epoch time, so the remainder goes
				// negative and no alarm is set.
				long shut_down_system_time_gap = System.currentTimeMillis() - shut_down_system_time;
				
				Intent intent2 = new Intent(context, AlarmReceiver.class);
				intent2.putExtra(ClickNotifyReceiver.EXTRA_TITLE,
						hashMap.get("title"));
				intent2.putExtra(ClickNotifyReceiver.EXTRA_START_TIME,
						hashMap.get("time_str"));
				intent2.putExtra(ClickNotifyReceiver.EXTRA_VID,
						hashMap.get("vid"));

				long string_value = 0;
				try {
					// try parse value
					VDLog.i("BootReceiver","string_value = "+hashMap
							.get("surplus_elapsed_time"));
					string_value = Long.parseLong(hashMap
							.get("surplus_elapsed_time"));					
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				// Gives one PendingIntent per vid. String.valueOf turns a missing vid into "null"
				// instead of throwing.
				PendingIntent operation = PendingIntent.getBroadcast(context,
						String.valueOf(hashMap.get("vid")).hashCode(), intent2, 0);
				
				VDLog.i("BootReceiver","shut_down_elapsed_time = "+shut_down_elapsed_time+
						" , surplus_elapsed_time = "+string_value);				
				//如果不为0说明已经设置过闹钟
				if( 0 == string_value){
					long should_delay = startTimeLong - serviceTime;
					long has_wait = shut_down_elapsed_time - get_data_elapsed_time;
					VDLog.i("demo","should_delay = "+should_delay+" , has_wait = "+has_wait+" , shut_down_system_time_gap = "+shut_down_system_time_gap);
					
					string_value = should_delay - has_wait - shut_down_system_time_gap;
				}else{
					// On later reboots, the last shutdown's uptime and the power-off gap are
					// subtracted from the stored remainder.
					string_value = string_value - shut_down_elapsed_time - shut_down_system_time_gap;
				}
						
				//更新预约的直播数据，把未等待的时间更新到数据库
				LiveVideoOperator.updateSurplusElapsedTime(context, hashMap
						.get("vid"),string_value);
				
				VDLog.i("BootReceiver","设置闹钟： "+(string_value/1000)+" 秒");
				// A zero or negative remainder is still saved, but no alarm is scheduled for it.
				if (string_value > 0) {
					AlarmManager alarmmanager = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
					// 剩余时间到后通过PendingIntent执行intent操作
					alarmmanager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
							SystemClock.elapsedRealtime() + string_value,
							operation);
				}
			}
		}
	}
}
