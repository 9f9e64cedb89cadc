/*
 * Registers and adjusts the two live-data background services with VDPermanentManager, each under
 * a string key that the live service classes match on. A caller adds a service once, may later
 * change its refresh interval by the same key, and removes it by that key. Errors from the manager
 * are printed and swallowed, so callers get no error back.
 */
package com.sina.sinavideo.service;

import com.sina.sinavideo.core.v2.service.VDServiceException;
import com.sina.sinavideo.core.v2.struct.VDPermanent;
import com.sina.sinavideo.core.v2.struct.VDPermanentManager;

public class ServiceCenter {

	public static final String TAG = "ServiceCenter";
	/**
	 * 单例模式
	 */
	private static ServiceCenter mInstance = null;
	/**
	 * 单例方法
	 * */
	public static ServiceCenter getInstance() {
		// Created on the first call and reused afterwards.
		if (mInstance == null) {
			mInstance = new ServiceCenter();
		}
		return mInstance;
	}
	//直播静态数据常驻进程
	public void addLiveStaticPermanent(){
		try {
			VDPermanent mLivePermanent = new VDPermanent(
					"live_static_data_local_service",
					0,
					0,
					null);
			// The static service refreshes every 120 interval units, much less often than the
			// dynamic service's 5.
			mLivePermanent.mUpdateTimeinterval = 2*60;
			VDPermanentManager.getInstance().addPermanent(mLivePermanent);
		} catch (VDServiceException e) {

			e.printStackTrace();
		}
	}
	//直播动态数据常驻进程
	public void addLiveDynamicPermanent() {
		try {
			VDPermanent mLivePermanent = new VDPermanent(
					"live_dynamic_data_local_service",
					0,
					0,
					null);
			mLivePermanent.mUpdateTimeinterval = 5;
			VDPermanentManager.getInstance().addPermanent(mLivePermanent);
		} catch (VDServiceException e) {

			e.printStackTrace();
		}

	}
	/** 删除服务*/
	public void removeService(String serviceKey) {
		try {
			VDPermanentManager.getInstance().remove(serviceKey);
		} catch (VDServiceException e) {

			e.printStackTrace();
		}

	}
	/** 更新服务的刷新间隔 */
	public void updateServiceRefreshFrequency(String key, int time) {
		// Takes the first permanent registered under the key. This call is outside the try, so an
		// empty result array throws to the caller.
		VDPermanent mPermant = VDPermanentManager.getInstance().getPermanent(key)[0];
		// Writes back to the manager only when the interval really changes, so a repeated
		// identical value causes no update.
		if (time != mPermant.mUpdateTimeinterval) {
			mPermant.mUpdateTimeinterval = time ;
			try {
				VDPermanentManager.getInstance().updatePermanent(mPermant);
			} catch (VDServiceException e) {
				e.printStackTrace();
			}
		}
	}
}
