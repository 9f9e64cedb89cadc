/*
 * Fallback event that pairs the packet with a ToastDisplayer; display passes it a null intent, and
 * its setup and clear hooks add nothing.
 */
package com.sina.push.spns.event;

import android.content.Context;

import com.sina.push.spns.response.PushDataPacket;

/**
 * 默认的展示实现
 */
public class DefaultPushEvent extends BasePushEvent{
	
	public DefaultPushEvent(Context context, PushDataPacket packet) {
		super(packet, new ToastDisplayer(context));
    }

	@Override
	public void onSetup() {	}

	@Override
	public void display() {
		mDisplayer.showMessage(null);
	}

	@Override
	protected void onClear() {}

}
