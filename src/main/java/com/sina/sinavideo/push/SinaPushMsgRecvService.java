/*
 * Push SDK service that routes incoming events. A packet event is parsed and shown as a
 * notification only when push is allowed and the packet's app ID matches SinaPushHelper.APP_ID. An
 * aid event passes its aid to the helper only when the aid starts with "SPNS". Binding returns
 * null.
 */
package com.sina.sinavideo.push;

import android.content.Intent;
import android.os.IBinder;

import com.sina.push.spns.receiver.AidEvent;
import com.sina.push.spns.receiver.IEvent;
import com.sina.push.spns.receiver.PacketEvent;
import com.sina.push.spns.receiver.PushMsgRecvService;
import com.sina.push.spns.response.PushDataPacket;
import com.sina.sinavideo.push.model.PushDataModel;
import com.sina.sinavideo.util.CommonSharedPreference;

public class SinaPushMsgRecvService extends PushMsgRecvService {
	private static final String TAG = SinaPushMsgRecvService.class
			.getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onPush(IEvent<?> event) {
		if (event == null)
			return;

		if (event instanceof PacketEvent) {

			// Checked before the payload is read, so turning push off drops every packet.
			boolean allowPush = CommonSharedPreference.isAllowPush();
			if (!allowPush)
				return;

			PushDataPacket pdp = (PushDataPacket) event.getPayload();
			if (pdp == null || pdp.getSrcJson() == null)
				return;

			// APP_ID is a string constant and is parsed to an int on each packet; packets for
			// other app IDs are ignored.
			if (pdp.getAppID() == Integer
					.parseInt(SinaPushHelper.APP_ID)) {
				PushDataModel model = SinaPushHelper.getInstance().parserPushData(pdp.getSrcJson());
				if (model == null)
					return;
				// The message ID comes from the packet, not from the parsed JSON, so it is copied
				// onto the model before display.
				model.setMsgID(pdp.getMsgID());
				SinaPushHelper.getInstance().onPushMsg(model);
			}
		} else if (event instanceof AidEvent) {

			AidEvent aidEvent = (AidEvent) event;
			String aid = aidEvent.getPayload();
			if (aid == null)
				return;

			if (aid.startsWith("SPNS"))
				SinaPushHelper.getInstance().onAidChange(aid);
		}
	}
}
