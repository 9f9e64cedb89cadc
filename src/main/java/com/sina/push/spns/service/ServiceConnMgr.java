/*
 * Runs the Messenger link between this push service and the processes that talk to it. Incoming
 * Messages go to IncomingHandler, which records and drops clients in mClients by appid and passes
 * push and aid data on to the service. mMasterConnection binds this service to another app's push
 * service acting as master. doBindMaster must come first; once connected, the master gets a
 * register message, and doUnbindMaster sends unregister before unbinding. disconnect and
 * disconnectAll send unbind-master messages to the clients and take them out of mClients, with
 * disconnect leaving this app's own entry in place.
 */
package com.sina.push.spns.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sina.push.spns.response.PushDataPacket;
import com.sina.push.spns.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The push service's Messenger and the clients bound to it (the apps' receivers, or the push services
 * of other apps when this one is the master), and this service's own binding to a master.
 */
public class ServiceConnMgr {

	/**
	 * The what codes of the Messages sent and handled here; send also writes the same code as the
	 * bundle's type.
	 */
	private static final int MSG_REGISTER_CLIENT = 1;
	private static final int MSG_UNREGISTER_CLIENT = 2;
	private static final int MSG_PUSH_DATA = 3;
	private static final int MSG_UNBIND_MASTER = 6;
	private static final int MSG_SHOW_EVENT = 7;
	private static final int MSG_AID = 9;

	/** appid -> the Messenger its messages go to */
	Map<String, Messenger> mClients = new ConcurrentHashMap<String, Messenger>();

	private SinaPushService mService;
	private Messenger mMessenger;
	/**
	 * Set in onServiceConnected and cleared on disconnect or unbind, so it is non-null only while
	 * a master is connected.
	 */
	private Messenger mMasterMessenger;
	/**
	 * Records whether bindService succeeded, so unbindService is called only after a bind that
	 * took.
	 */
	private boolean mMasterBound = false;

	public ServiceConnMgr(SinaPushService service) {
		mService = service;
		// Handler's no-argument constructor takes the Looper of the thread running this
		// constructor, so incoming messages are handled on that thread.
		mMessenger = new Messenger(new IncomingHandler());
	}

	public Messenger getMessenger() {
		return mMessenger;
	}

	boolean isMyAppId(String appid) {
		return mService.getPreferenceUtil().getAppId().equals(appid);
	}

	/** binds to the master's push service and registers this app with it */
	void doBindMaster() {
		PushServiceInfo master = mService.getMasterServiceInfo();
		// Nothing is bound while the service knows no master.
		if (master == null) {
			return;
		}
		Intent intent = new Intent(master.getAction());
		// setPackage limits the intent to the master's package, so the action resolves only to
		// that app's service.
		intent.setPackage(master.getAppPackageName());
		// A false result leaves mMasterBound false, so doUnbindMaster will not call unbindService
		// for it.
		mMasterBound = mService.bindService(intent, mMasterConnection, Context.BIND_AUTO_CREATE);
		LogUtil.debug("bind master appid=" + master.getAppId() + " bound=" + mMasterBound);
	}

	void doUnbindMaster() {
		if (mMasterMessenger != null) {
			// Unregister goes out while the Messenger is still held; send fills in this app's own
			// appid because the appid passed is null.
			send(mMasterMessenger, MSG_UNREGISTER_CLIENT, null);
			mMasterMessenger = null;
		}
		if (mMasterBound) {
			mService.unbindService(mMasterConnection);
			mMasterBound = false;
		}
	}

	/** this service stops being the master: the other apps' services bound to it let go */
	void disconnect() {
		// A ConcurrentHashMap key set can be iterated while entries are removed from it; only
		// entries for other apps are taken out.
		for (String appid : mClients.keySet()) {
			if (!isMyAppId(appid)) {
				// remove hands back the Messenger just taken out; if another thread removed it
				// first, send gets null and returns.
				send(mClients.remove(appid), MSG_UNBIND_MASTER, appid);
			}
		}
	}

	/** every client lets go of this service */
	void disconnectAll() {
		for (String appid : mClients.keySet()) {
			send(mClients.remove(appid), MSG_UNBIND_MASTER, appid);
		}
	}

	private void send(Messenger to, int what, String appid) {
		if (to == null) {
			return;
		}
		SimpleServiceMsg sm = new SimpleServiceMsg();
		sm.setType(what);
		// A null appid stands for this app's own appid from its preferences.
		sm.setAppId(appid == null ? mService.getPreferenceUtil().getAppId() : appid);
		Message msg = Message.obtain(null, what);
		msg.setData(sm.getParams());
		// replyTo lets the receiver answer, and on register it is the Messenger the receiver
		// stores for this client.
		msg.replyTo = mMessenger;
		try {
			to.send(msg);
		} catch (RemoteException e) {
			// A failed send is only logged; nothing is retried and the caller is not told.
			LogUtil.error("ServiceConnMgr send " + what + " err: " + e.getMessage());
		}
	}

	private ServiceConnection mMasterConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			mMasterMessenger = new Messenger(service);
			// Registers with the master as soon as the binding is up, under this app's appid.
			send(mMasterMessenger, MSG_REGISTER_CLIENT, null);
		}

		public void onServiceDisconnected(ComponentName name) {
			LogUtil.debug("master disconnected");
			mMasterMessenger = null;
			// Losing the master resets master detection on the service, as an unbind-master
			// message does.
			mService.resetDetectMaster();
		}
	};

	private class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			// Set before any value is read, so parcelable values in the bundle unmarshal with this
			// class loader.
			data.setClassLoader(PushDataPacket.class.getClassLoader());
			String appid = data.getString("appid");
			switch (msg.what) {
			case MSG_REGISTER_CLIENT:
				// A register without replyTo has no Messenger to store and is ignored; a second
				// register for the same appid replaces the first Messenger.
				if (appid != null && msg.replyTo != null) {
					LogUtil.debug("register client appid=" + appid);
					mClients.put(appid, msg.replyTo);
				}
				break;
			case MSG_UNREGISTER_CLIENT:
				if (appid != null) {
					LogUtil.debug("unregister client appid=" + appid);
					mClients.remove(appid);
				}
				break;
			case MSG_PUSH_DATA:
				// from the master: a message of this app
				mService.insertMessage(new PushDataServiceMsg().parserFromBundle(data));
				break;
			// Aid data is parsed into an AidServiceMsg and queued on the service in the same way
			// as push data.
			case MSG_AID:
				mService.insertMessage(new AidServiceMsg().parserFromBundle(data));
				break;
			case MSG_UNBIND_MASTER:
				// Unbinds from the master first, then calls resetDetectMaster on the service.
				doUnbindMaster();
				mService.resetDetectMaster();
				break;
			case MSG_SHOW_EVENT:
				// msg.obj is cast to String, so a Message carrying any other object throws
				// ClassCastException here.
				mService.getPushEventManager().handleEvent((String) msg.obj);
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}
}
