/*
 * Receives the dialog broadcast PushPacketProcessManager sends, rebuilds the packet from the
 * KEY_PACKET extra and shows it with a dialog displayer on the receiver's context, in setup,
 * display, clear order.
 */
package com.sina.push.spns.packetprocess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.spns.event.DialogDisplayer;
import com.sina.push.spns.event.DisplayByDialog;
import com.sina.push.spns.response.PushDataPacket;
import com.sina.push.spns.utils.LogUtil;

/** shows, on the main thread, the dialog of a push message sent by PushPacketProcessManager */
public class ShowDialogBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The class loader must be set before reading the extra, or unparcelling PushDataPacket
		// can fail to find its class.
		intent.setExtrasClassLoader(PushDataPacket.class.getClassLoader());
		PushDataPacket packet = intent.getParcelableExtra(PushPacketProcessManager.KEY_PACKET);
		// An intent without the packet is ignored.
		if (packet == null) {
			return;
		}
		LogUtil.debug("show dialog of push msg " + packet.getMsgID());
		DisplayByDialog event = new DisplayByDialog(packet, new DialogDisplayer(context));
		event.setup();
		event.display();
		event.clear();
	}
}
