/*
 * Builds and posts status-bar notifications for push messages and for scheduled live-program
 * alarms. Push data enters through the one-argument displayNotificationMessage, which maps the
 * model's flags to a type string and bundles the image, the push id and the push-system extras.
 * Alarm broadcasts arrive in onReceive, which deletes the stored alarm and passes on a formatted
 * reminder. Both paths reach the five-argument overload, which builds a click intent aimed at
 * ClickNotifyReceiver and hands it, with a custom RemoteViews layout, to createNotification. Every
 * call shares the static NOTIFICATION_ID counter.
 */
package com.sina.sinavideo.common.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.push.spns.PushSystemMethod;
import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.db.operator.LiveVideoOperator;
import com.sina.sinavideo.push.model.PushDataModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {
	private static final String TAG = AlarmReceiver.class.getSimpleName();
	/**
	 * 通知notification id
	 */
	public static int NOTIFICATION_ID = "sinavideo".hashCode();

	/**
	 * 推送内容显示
	 * 
	 */
	public static void displayNotificationMessage(PushDataModel pushInfo) {
		// The checks are ordered, so the first true flag wins. A model that matches none of them
		// keeps "system".
		String type = "system";
		if (pushInfo.isAct()) {
			type = "activity";
		} else if (pushInfo.isDetail()) {
			type = "detail";
		} else if (pushInfo.isLive()) {
			type = "live";
		} else if (pushInfo.isSeries()) {
			type = "series";
		} else if(pushInfo.isProgramLive()){
			type = "program_live";
		} else if(pushInfo.isProgramDetail()){
			type = "program_detail";
		}
		Bundle extra = new Bundle();
		// The image value is stored under the share-URL key. ClickNotifyReceiver forwards it as
		// target_share_url when a push notification is tapped.
		extra.putString(ClickNotifyReceiver.EXTRA_SHARE_URL, pushInfo.getImage());
		extra.putString(ClickNotifyReceiver.EXTRA_PUSH_ID, pushInfo.getPush_id());
		// 推送系统的消息ID：点击通知时反馈给推送服务
		extra.putAll(PushSystemMethod.getInstance(VDGlobal.getInstance().mAppContext)
				.rebuildNotifyActionIntent(new Intent(), pushInfo.getMsgID()).getExtras());
		// Push notifications always pass isAlarm false, so their click intent gets
		// ACTION_PUSH_NOTIFY.
		displayNotificationMessage(pushInfo.getContent(),
				pushInfo.getType_data(), type, false, extra);
	}

	/**
	 * 
	 * @param content
	 *            message内容
	 * @param vid
	 * @param type
	 *            通知类型
	 * @param isAlarm
	 *            true为定时闹钟，false为非定时
	 * @param extra 绑定额外数据
	 */
	public static void displayNotificationMessage(String content, final String vid,
			String type, boolean isAlarm, Bundle extra) {
		VDLog.i(TAG, "displayNotificationMessage == " + content + " - vid = " + vid);
		
		Context context = VDGlobal.getInstance().mAppContext;
		Intent i = new Intent(context, ClickNotifyReceiver.class);
		i.putExtra(ClickNotifyReceiver.EXTRA_VID, vid);
		i.putExtra(ClickNotifyReceiver.EXTRA_TYPE, type);
		// The action chosen here decides which branch ClickNotifyReceiver takes when the
		// notification is tapped.
		if (isAlarm) {
			i.setAction(ClickNotifyReceiver.ACTION_ALARM_NOTIFY);
		} else {
			i.setAction(ClickNotifyReceiver.ACTION_PUSH_NOTIFY);
		}
		// extra is optional, and onReceive passes null.
		if(extra != null){
			i.putExtras(extra);
		}
		// Uses the hash of vid when it is present, otherwise the hash of content, which must then
		// be non-null. The value only offsets the notification id; it is not the PendingIntent
		// request code.
		int requestCode = vid == null ? content.hashCode() : vid.hashCode();
		
		createNotification(context, requestCode, content,
				createRemoteViews(context, content), i);
	}

	@Override
	public void onReceive(Context context, Intent replyIntent) {
		VDLog.e(TAG, "in AlarmReceiver_onReceive() live program notice!"
				+ " intent is ");
		
		// Reads the title and vid that BootReceiver put into the alarm intent. The start-time
		// extra that BootReceiver also sets is not read here.
		String content = replyIntent.getStringExtra(ClickNotifyReceiver.EXTRA_TITLE);
		String vid = replyIntent.getStringExtra(ClickNotifyReceiver.EXTRA_VID);
		
		LiveVideoOperator.delAlarm(context, vid);
		
		//初始化notification
		displayNotificationMessage(context.getString(R.string.live_channel_notifi_msg, content), vid, "1", true, null);
		
		VDLog.i(TAG, "预定到时 : " + content); 	
		
		// Logs an "alert" live event for this vid after the reminder is shown.
		LogEventsManager.logLiveEvent("alert", vid);
	}

	private static void createNotification(Context context, int notifyId,
			String descText, RemoteViews view, Intent intent) {
		// The current time, cast to int, becomes the request code. With flags 0, an intent equal
		// to an earlier one under the same code would reuse that PendingIntent and its old extras,
		// so each notification gets its own PendingIntent.
		long requestCode = System.currentTimeMillis();
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				(int) requestCode, intent, 0);
		Notification notification = new Notification(
				R.drawable.sinavideo_notification_icon, descText,
				System.currentTimeMillis());
		notification.contentView = view;
		// FLAG_AUTO_CANCEL removes the notification once it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.contentIntent = pendingIntent;
		notification.defaults = Notification.DEFAULT_SOUND;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Example: with the counter at 1000 and notifyId 500, the post uses id 1501. The sum wraps
		// silently on int overflow.
		NOTIFICATION_ID++;
		notificationManager.notify(NOTIFICATION_ID + notifyId, notification);
	}

	/**
	 * Fills the custom_notification layout with the app icon, the app name, the message text and
	 * the current time as HH:mm in the default locale.
	 */
	private static RemoteViews createRemoteViews(Context context,
			String descText) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.custom_notification);
		remoteViews.setImageViewResource(R.id.image, R.drawable.sinavideo_icon);
		remoteViews.setTextViewText(R.id.title, context.getString(R.string.app_name));
		remoteViews.setTextViewText(R.id.text, descText);
		String curTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
		remoteViews.setTextViewText(R.id.time, curTime);
		return remoteViews;
	}
}
