/*
 * Shared push client whose receiver is a PushServiceReceiver and which passes every receiver event
 * unchanged to its registered observers.
 */
package com.sina.push.spns.receiver;

import android.content.Context;

/** 默认消息接收服务实现:PushServiceReceiver*/
public class DefaultPushClient extends PushClient {

	private static volatile DefaultPushClient sClient = null;
	
	private DefaultPushClient(Context ctx) {
	}
	
	/**
	 * Lazily creates one shared instance under a class lock, with volatile publishing it across
	 * threads; later calls return that instance and do not use their ctx.
	 */
	public static DefaultPushClient getNewInstance(Context ctx) {
		if(sClient == null) {
			synchronized (DefaultPushClient.class) {
				if(sClient == null) {
					sClient = new DefaultPushClient(ctx);
				}
			}
		}
		return sClient;
	}
	@Override
	protected Receiver initReceiver(Context context) {
		return new PushServiceReceiver(context);
	}

	@Override
	public void onReceiveEvent(IEvent<?> event) {
		notifyPush(event);
	}

}
