/*
 * Chooses the event class from the packet's display field. Notification and dialog values get
 * their matching event and displayer, the user value yields no event, and every other value,
 * including 4, gets the default toast-backed event. Events come back before setup has run, so the
 * caller must run it.
 */
package com.sina.push.spns.event;

import android.content.Context;

import com.sina.push.spns.response.MPS;
import com.sina.push.spns.response.PushDataPacket;

/**
 * 推送的消息的构建工厂
 */
public class PushEventFactory{
	
	/**
	 * 获取Message
	 */
	public final static byte DISPLAY_BY_USER = (byte)0;
	
	/**
	 * 采用Notification格式显示.
	 */
	public final static byte DISPLAY_BY_NOTIFICATION = DISPLAY_BY_USER + 1;
	
	/**
	 * 采用Dialog的方式获取
	 */
	public final static byte DISPLAY_BY_DIALOG = DISPLAY_BY_NOTIFICATION + 1;
	
	/**
	 * 采用富文本的方式显示
	 */
	public final static byte DISPLAY_BY_RICH = 4;
	
	static BasePushEvent create(Context context,PushDataPacket packet){
		BasePushEvent event=null;

		final MPS mps = packet.getMPS();
		final int display=Integer.valueOf(mps.getDisplay());
		/**
		 * 根据显示类型获取不同的推送消息对象
		 * 已经在内部做好了初始化
		 */
		switch (display) {
			// Returns null here; the caller must handle a null event.
			case DISPLAY_BY_USER:{
				break;
			}
			case DISPLAY_BY_NOTIFICATION:{
				final NotificationDisplayer nd=new NotificationDisplayer(context);
				event=new DisplayByNotification(packet,nd);
				break;
			}
			case DISPLAY_BY_DIALOG:{
				final DialogDisplayer dd=new DialogDisplayer(context);
				event=new DisplayByDialog(packet,dd);
				break;
			}
			//default 相关通知消息
			default:
				event=new DefaultPushEvent(context, packet);
				break;
		}
		return event;
	}
	
}
