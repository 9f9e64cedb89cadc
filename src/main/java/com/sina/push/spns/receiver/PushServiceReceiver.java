/*
 * Receiver that talks to a bound push service over Messenger IPC. startReceive binds to the
 * service action stored in preferences. Once connected, it sends a type 1 register message
 * carrying the app id and its own reply Messenger, while stopReceive sends a type 2 unregister
 * message and unbinds. LocalHandler turns incoming messages into listener events: what 3 gives a
 * PacketEvent, what 9 an AidEvent, and what 6 stops receiving and stops the service named by the
 * message-receive action.
 */
package com.sina.push.spns.receiver;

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
import com.sina.push.spns.service.AidServiceMsg;
import com.sina.push.spns.service.PushDataServiceMsg;
import com.sina.push.spns.service.ServiceMsg;
import com.sina.push.spns.service.SimpleServiceMsg;
import com.sina.push.spns.utils.LogUtil;
import com.sina.push.spns.utils.PreferenceUtil;
import com.sina.push.spns.utils.SinaPushUtil;

/** 消息接收服务Service实现*/
public class PushServiceReceiver extends Receiver {

	private Context mContext;

	private Messenger mServiceMessenger;
	private String mAppid;
	/**
	 * Reply channel handed to the service; its Handler binds to the Looper of the thread that
	 * constructs this object, and incoming messages are handled there.
	 */
	private final Messenger mMessenger = new Messenger(new LocalHandler());
	boolean mBound = false;

	public PushServiceReceiver(Context context) {
		this.mContext = context;
	}

	/** 启动Service 消息接收 */
	@Override
	public void startReceive() {
		PreferenceUtil pref = PreferenceUtil.getInstance(mContext);
		String action = pref.getServiceAction();
		// String.valueOf turns a null app id into the text "null" rather than throwing.
		mAppid = String.valueOf(pref.getAppId());
		Intent it = new Intent(action);
		SinaPushUtil.setPackageName(mContext, it);
		// mBound records whether bindService accepted the request, and it guards unbindService in
		// stopReceive even if the connection never comes up.
		mBound = mContext.bindService(it, mConnection, Context.BIND_AUTO_CREATE);
		// mListener must already be registered, otherwise this call throws.
		mListener.onReceiveEvent(new StrEvent("start service action:"+action));
	}

	/** 停止Service 消息接收*/
	@Override
	public void stopReceive() {
		ServiceMsg sm = new SimpleServiceMsg();
		sm.setAppId(mAppid);
		// 2: 注销客户端
		sm.setType(2);
		// The message what matches the type set on the ServiceMsg.
		Message msg = Message.obtain(null, 2);
		msg.setData(sm.getParams());
		try {
			// Skipped when the service never connected or has disconnected; the unbind below still
			// runs.
			if(mServiceMessenger != null) {
				mServiceMessenger.send(msg);
				LogUtil.debug("stopReceive MSG_TYPE_UNREGISTER_CLIENT");
			}
		} catch (RemoteException e) {
			LogUtil.error("PushServiceReceiver stop! " + e.getMessage());
		}
		if (mBound) {
			mContext.unbindService(mConnection);
			mBound = false;
		}
		LogUtil.debug("PushServiceReceiver stopReceive! ");
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mBound = true;
			mServiceMessenger = new Messenger(service);
			ServiceMsg sm = new SimpleServiceMsg();
			sm.setAppId(mAppid);
			// 1: 注册客户端
			sm.setType(1);

			Message msg = Message.obtain(null, 1);
			// Replies from the service, including pushed data, come back through mMessenger to
			// LocalHandler.
			msg.replyTo = mMessenger;
			msg.setData(sm.getParams());
			try {
				mServiceMessenger.send(msg);
			} catch (RemoteException e) {
				LogUtil.error("PushServiceReceiver connect err! " + e.getMessage());
			}
			LogUtil.debug("appid=" + mAppid + " receiver register succ");

			mListener.onReceiveEvent(new StrEvent("service connected"));
		}

		public void onServiceDisconnected(ComponentName arg0) {
			LogUtil.error("PushServiceReceiver onServiceDisconnected!");
			// 绑定仍然有效，需在stopReceive中解除绑定
			mServiceMessenger = null;
		}
	};

	private class LocalHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 推送数据
			case 3:
				try {
					PushDataServiceMsg sm = new PushDataServiceMsg();
					Bundle b = msg.getData();
					// Setting the app class loader lets the Bundle unparcel PushDataPacket and its
					// nested ACTS and MPS objects.
					b.setClassLoader(mContext.getClassLoader());
					sm.parserFromBundle(b);
					PushDataPacket payload = sm.getPayload();
					mListener.onReceiveEvent(new PacketEvent(payload));
				}catch(Exception e) {
					LogUtil.error(e.getMessage());
				}
				// Exceptions from parsing or from the listener are only logged, so one bad message
				// does not stop the handler.
				return;
			// 解除与主服务的绑定
			case 6:
				try {
					PreferenceUtil pref = PreferenceUtil.getInstance(mContext);
					LogUtil.debug("PushServiceReceiver " + "MSG_TYPE_UNBIND_MASTER");
					PushServiceReceiver.this.stopReceive();
					Intent intent = new Intent(pref.getMsgRecvAction());
					SinaPushUtil.setPackageName(mContext, intent);
					mContext.stopService(intent);
				} catch (Exception e) {
					LogUtil.error("PushServiceReceiver stopService err:" + e.toString());
				}
				return;
			// 获取aid
			case 9:
				try {
					AidServiceMsg gsm = new AidServiceMsg();
					Bundle b = msg.getData();
					b.setClassLoader(mContext.getClassLoader());
					gsm.parserFromBundle(b);
					String gdid = gsm.getAid();
					LogUtil.debug("ServiceReceiver GET_AID: " + gdid);
					mListener.onReceiveEvent(new AidEvent(gdid));
				}catch(Exception e) {
					LogUtil.error(e.getMessage());
				}
				break;
			}
			// Only case 9 and unlisted codes reach the base Handler; cases 3 and 6 return early.
			super.handleMessage(msg);
		}
	}
}
