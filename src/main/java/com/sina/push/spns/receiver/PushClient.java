/*
 * Base push client that owns at most one Receiver, registers itself as that receiver's listener,
 * and fans each received event out to a list of IPushObserver objects. start builds and starts a
 * receiver only when none exists. stop stops it and clears the reference, so a later start builds
 * a fresh one. The observer list is guarded by its own monitor, and subclasses choose which
 * Receiver to build and how events reach notifyPush.
 */
package com.sina.push.spns.receiver;

import android.content.Context;

import com.sina.push.spns.utils.LogUtil;

import java.util.ArrayList;

/** 消息接收服务:客户端封装Receiver。通过Observer监听 */
public abstract class PushClient implements ReceiverListener{

	protected ArrayList<IPushObserver> mObservers = new ArrayList<IPushObserver>();
	
	protected boolean mRunning = false;
	protected boolean mConnected = false;
	protected boolean mAutoReconnect = true;
	protected int mTimeout = 0;
	
	protected Receiver mReceiver = null;
	
	/** 注册观察者 */
	public void register(IPushObserver observer) {
		synchronized (mObservers) {
			mObservers.add(observer);
		}
	}

	/** 反注册观察者 */
	public void unregister(IPushObserver observer) {
		LogUtil.verbose("PushClient unregister observer" + observer);
		synchronized (mObservers) {
			mObservers.remove(observer);
		}
	}

	/** 通知观察者: 新的PushEvent */
	protected void notifyPush(IEvent<?> event) {
		// Observers are copied under the lock and called outside it, so an observer can register
		// or unregister during onPush without breaking the loop, and callbacks never run while the
		// lock is held.
		ArrayList<IPushObserver> observers;
		synchronized (mObservers) {
			observers = new ArrayList<IPushObserver>(mObservers);
		}
		for(IPushObserver obs : observers) {
			LogUtil.verbose("mObservers size="+mObservers.size()+"  obs="+obs);
			obs.onPush(event);
		}
	}
	
	/** 是否运行状态 */
	public boolean isRunning() {
		return this.mRunning;
	}
	
	/** 是否连接状态 */
	public boolean isConnected() {
		return this.mConnected;
	}
	
	/** 是否自动重连 */
	public boolean isAutoReconnect() {
		return this.mAutoReconnect;
	}
	/** 初始化新的Receiver对象@see PushServiceReceiver */
	protected abstract Receiver initReceiver(Context context);
	
	/** 启动服务 */
	public void start(Context context){
		if(mReceiver == null) {
			mReceiver = initReceiver(context);
			// The listener must be set before startReceive, because PushServiceReceiver reports a
			// start event to it at once.
			mReceiver.registerListener(this);
			mReceiver.startReceive();
		}
	}
	/** 停止服务 */
	public void stop(Context context){
		if(mReceiver != null) {
			mReceiver.stopReceive();
			mReceiver = null;
		}
	}
}
