/*
 * Takes a parsed push packet, reads the display code from its mps part and shows it the way that
 * code picks, using the service as context. Notification display runs setup, display and clear on
 * the calling thread, a dialog is handed off as a broadcast carrying the packet, and a toast is
 * posted to the main looper.
 */
package com.sina.push.spns.packetprocess;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.push.spns.event.DisplayByNotification;
import com.sina.push.spns.event.NotificationDisplayer;
import com.sina.push.spns.event.PushEventFactory;
import com.sina.push.spns.event.ToastDisplayer;
import com.sina.push.spns.response.MPS;
import com.sina.push.spns.response.PushDataPacket;
import com.sina.push.spns.service.SinaPushService;
import com.sina.push.spns.utils.LogUtil;
import com.sina.push.spns.utils.SinaPushUtil;

/**
 * Shows a message that the push service handles itself (not handed to the app), as its mps.display
 * says: 1 a notification, 2 a dialog (built on the main thread by ShowDialogBroadcastReceiver),
 * 0 nothing (left to the user), any other a toast.
 */
public class PushPacketProcessManager {

	public static final String KEY_PACKET = "key.push.packet";

	private SinaPushService mService;
	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	public PushPacketProcessManager(SinaPushService service) {
		mService = service;
	}

	public void addPushEvent(final PushDataPacket packet) {
		MPS mps = packet.getMPS();
		// A packet with no mps has no display code, so it is logged and dropped.
		if (mps == null) {
			LogUtil.warning("push msg " + packet.getMsgID() + " has no mps");
			return;
		}
		int display;
		// A display code that is not a number becomes -1 and is handled like any other unlisted
		// code.
		try {
			display = Integer.parseInt(mps.getDisplay());
		} catch (NumberFormatException e) {
			display = -1;
		}
		LogUtil.debug("process push msg " + packet.getMsgID() + " display=" + display);
		switch (display) {
		case PushEventFactory.DISPLAY_BY_USER:
			break;
		case PushEventFactory.DISPLAY_BY_NOTIFICATION:
			DisplayByNotification event = new DisplayByNotification(packet, new NotificationDisplayer(mService));
			event.setup();
			event.display();
			event.clear();
			break;
		case PushEventFactory.DISPLAY_BY_DIALOG:
			// The action ends with the packet's app id, so the broadcast reaches receivers of that
			// app's action; the packet rides as an extra under KEY_PACKET.
			Intent intent = new Intent(SinaPushService.SHOW_DIALOG_ACTION_PREFIX + packet.getAppID());
			intent.putExtra(KEY_PACKET, packet);
			SinaPushUtil.setPackageName(mService, intent);
			mService.sendBroadcast(intent);
			break;
		default:
			// A normal-type message shows its data, any other its description; empty text shows no
			// toast.
			final String content = mps.getType() == MPS.TYPE_NORMAL ? mps.getData() : mps.getDesc();
			if (!TextUtils.isEmpty(content)) {
				// The toast is built and shown on the main looper's thread, not the calling
				// thread.
				mMainHandler.post(new Runnable() {
					public void run() {
						new ToastDisplayer(mService).toast(content);
					}
				});
			}
			break;
		}
	}
}
