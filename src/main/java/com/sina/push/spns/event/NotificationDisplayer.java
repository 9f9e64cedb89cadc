/*
 * Posts a push message as a system notification. onSetup fetches the notification manager and
 * derives the notification ID from the packet. showMessage then builds the notification from the
 * title, text and icon set by the base setup and posts it under that ID. A later message with the
 * same ID replaces the earlier one.
 */
package com.sina.push.spns.event;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.sina.push.spns.response.PushDataPacket;

public class NotificationDisplayer extends BaseDisplayer{
	
	 private NotificationManager mNotificationManager=null;
	 private Notification mNotification=null;
	 private int mNotificationId=0;
	
	public NotificationDisplayer(Context context) {
       super(context);
    }

	@Override
	protected void onClear() {
		mNotificationManager=null;
		mNotification=null;
		mNotificationId=0;
	}
	
	@Override
	protected void onSetup(PushDataPacket packet) {
		mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
		
		final int _nid=packet.getAppID();
		
		//如果存在第三方应用的_type字段，那么就优先取这个字段拼出通知ID
		//主要用于第三方推送的时候取区分，如果不区别，就会被挤掉
		String type=packet.getExtra().getString("_type");
		// The ID is the app ID followed by _type, read as a number when it fits in an int. For
		// example, app 1001 with type 2 gives 10012, while type news, or a result too large for an
		// int, falls back to the string's hashCode.
		if(type!=null && type.length()>0){
			String _tag=String.valueOf(_nid)+type;
			try{
				mNotificationId=Integer.valueOf(_tag);
			}catch(NumberFormatException e){
				mNotificationId=_tag.hashCode();
			}
		}else{
			 mNotificationId=Integer.valueOf(_nid);
		}
  
    }

	@Override
	protected void showMessage(Intent intent) {
		
		mNotification = new Notification(mIconResId,
                mContent, System.currentTimeMillis());
		//添加声音做为提示
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		//点击后自动删除
        mNotification.flags=Notification.FLAG_AUTO_CANCEL;       
        //指示灯
        mNotification.ledARGB=Color.GREEN;
        mNotification.ledOffMS=3000;
        mNotification.ledOnMS=2000;
        //有通知到达时，亮起相应的LED灯.
        mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;

		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
		        intent, PendingIntent.FLAG_ONE_SHOT);
		mNotification.setLatestEventInfo(mContext, mTitle, mContent, contentIntent);
		
		mNotificationManager.notify(mNotificationId, mNotification);
		
	}

}
