/*
 * Base for service tasks: keeps the context and the VDPermanent it runs for in protected fields,
 * and leaves run to subclasses.
 */
package com.sina.sinavideo.core.v2.service;

import android.content.Context;

import com.sina.sinavideo.core.v2.struct.VDPermanent;

/**
 * Service中为一个VDPermanent执行的任务
 */
public abstract class VDRunnable implements Runnable {

	protected Context mContext;
	protected VDPermanent mPermanent;

	public VDRunnable(Context context, VDPermanent permanent) {
		mContext = context;
		mPermanent = permanent;
	}
}
