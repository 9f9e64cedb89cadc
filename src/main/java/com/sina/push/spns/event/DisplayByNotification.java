/*
 * Push event shown as a system notification: onSetup builds, from the packet's actions, the intent
 * the notification opens, and display passes it to the NotificationDisplayer.
 */
package com.sina.push.spns.event;

import android.content.Intent;
import android.os.Bundle;

import com.sina.push.spns.response.ACTS;
import com.sina.push.spns.response.PushDataPacket;

import java.util.ArrayList;

/**
 * 用系统Notification的方式显示
 */
public class DisplayByNotification extends BasePushEvent{
	
	/**
	 * 指定此通知如何打开 通常是Activity
	 */
	private Intent mNotificationIntent = null;
	
		
	public DisplayByNotification(PushDataPacket packet,NotificationDisplayer displayer) {
       super(packet,displayer);
    }

	@Override
	public void onSetup(){
		setupActs(mPacket.getACTS(), mPacket.getExtra());
	}

	@Override
	protected void onClear() {
		mNotificationIntent=null;
	}
	
	@Override
	public void display() {
		mDisplayer.showMessage(mNotificationIntent);		
	}

	
	/**
	 * 设置动作
	 * @param acts
	 */
	private void setupActs(ArrayList<ACTS> acts,Bundle extra){
		if(acts!=null){
			// Later actions overwrite earlier ones, so the intent comes from the last action, or
			// is null if that action gives none.
			for(ACTS act:acts){
				mNotificationIntent = getAction(act, extra);
			}
		}
	}



}
