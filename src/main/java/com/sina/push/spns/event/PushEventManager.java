/*
 * Keeps pending push events by message ID between arrival and display. addPushEvent builds and
 * sets up an event, stores it, and sends message 7 carrying the ID through the service's
 * messenger. handleEvent later removes the event, shows it and clears it.
 */
package com.sina.push.spns.event;

import android.os.Message;
import android.os.RemoteException;

import com.sina.push.spns.response.PushDataPacket;
import com.sina.push.spns.service.SinaPushService;

import java.util.HashMap;

/**
 * 服务的事件管理
 * 对于消息的使用都在这个Model里
 */
public class PushEventManager
{
	
	//服务对象
	private SinaPushService mService=null;
	
	//缓存放消息事件的容器
	private HashMap<String, BasePushEvent> mEvents=null;
	
	public PushEventManager(SinaPushService service){
		mService=service;
		mEvents=new HashMap<String, BasePushEvent>();
	}
	
	/**
	 * 添加推送事件
	 * @param packet
	 */
	public void addPushEvent(PushDataPacket packet){
		final String key=packet.getMsgID();
		BasePushEvent event=PushEventFactory.create(mService, packet);
		if(event!=null){
			event.setup();
			mEvents.put(key, event);
			// 通知已收到数据
			Message m = Message.obtain(null, 7);
			m.obj = key;
			try {
				mService.getServiceConnMgr().getMessenger().send(m);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 消息处理
	 * @param key
	 */
	public void handleEvent(String key){
		BasePushEvent event=mEvents.remove(key);
		if(event!=null){
			// display must come before clear, since clear drops the displayer that display uses.
			event.display();
			event.clear();
		}
		//提示内存垃圾回收一下
		System.gc();
	}
}
