/*
 * Periodically fetches live-stream status and broadcasts it to the app. The scheduler calls
 * getTaskRunnable for the "live_dynamic_data_local_service" key. Its runnable posts a message to
 * the handler only when the app is in front, the network is up and the screen is on, and the
 * handler then requests the status with this object as delegate. onComplete passes the server time
 * to DateUtil, broadcasts the model under a permission and resets the schedule from next_refresh;
 * onFail sends a no-data broadcast for one error code. isServiceStarted gates
 * sendLiveDynamicRequest until the first scheduled run.
 */
package com.sina.sinavideo.service.live;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.sina.sinavideo.core.v2.service.VDLocalService;
import com.sina.sinavideo.core.v2.service.VDRunnable;
import com.sina.sinavideo.core.v2.struct.VDBaseRequest;
import com.sina.sinavideo.core.v2.struct.VDPermanent;
import com.sina.sinavideo.core.v2.struct.VDRequestManager;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDApkUtil;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.logic.picked.model.LiveConstant;
import com.sina.sinavideo.logic.picked.model.LiveDynamicDataModel;
import com.sina.sinavideo.request.VDRequestCenter;
import com.sina.sinavideo.service.ServiceCenter;
import com.sina.sinavideo.util.DateUtil;

/**
 * 直播动态数据-----定时请求直播状态并通过广播发送
 *
 */
public class LiveDynamicDataPermanent extends VDLocalService implements
VDBaseRequest.VDBaseRequestDelegate {

	public static final String TAG = LiveDynamicDataPermanent.class
			.getSimpleName();
	/** 定时发送直播接口 */
	public static final int LIVE_DYNAMIC_SEND_REQUEST = 0;

	/** 动态数据类 */
	private LiveDynamicDataModel mDynamicModel = null;
	/** 是否启动了定时服务 */
	private boolean isServiceStarted = false;
	/** 用于定时器 */
	private Handler mLiveServiceHandler;

	/** 用于发送广播 */
	private Intent mBroadcastIntent;

	public void onCreate() {
		super.onCreate();
		// One Intent is built here and reused for every broadcast, so each later putExtra replaces
		// the previous "LiveListData" value, and any change of action must be undone.
		this.mBroadcastIntent = new Intent();
		this.mBroadcastIntent.setAction("live_dynamic_data_broadcast");
		// The no-argument Handler binds to the Looper of the thread running onCreate, so requests
		// start on that thread rather than on the thread running the scheduled task.
		mLiveServiceHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				//直播动态数据发请求
				case LIVE_DYNAMIC_SEND_REQUEST:
					VDRequestCenter.getInstance().getLiveStatus(
							LiveDynamicDataPermanent.this);
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	public VDRunnable getTaskRunnable(final VDPermanent currentPermanent) {
		// Only the dynamic-data key gets a task; any other key yields null.
		if (currentPermanent.mKey
				.equals("live_dynamic_data_local_service")) {
			return new VDRunnable(this, currentPermanent) {
				public void run() {
					boolean mIsTopApp = VDApkUtil.isAppActivityInScreenFront(VDGlobal
							.getInstance().mAppContext.getPackageName());
					boolean mIsNetworkConnected = VDNetworkUtil
							.isNetworkConnected(LiveDynamicDataPermanent.this);
					boolean mIsScreenOn = VDApkUtil.isScreenOn();
					if (mIsTopApp && mIsNetworkConnected && mIsScreenOn) {
						mLiveServiceHandler.sendEmptyMessage(LIVE_DYNAMIC_SEND_REQUEST);
					}
					// Set even when a condition fails and no request is sent, so one scheduled
					// tick is enough to enable sendLiveDynamicRequest.
					isServiceStarted = true;
				}
			};
		}
		return null;
	}

	public void onDestroy() {
		super.onDestroy();
		// Cancels pending requests for this delegate and clears the flag, so manual triggers
		// return false after teardown.
		VDRequestManager.getInstance().cancelRequest(this);//取消请求

		isServiceStarted = false;
	}

	/** 如果请求成功，将数据通过广播发送 */
	@Override
	public void onComplete(VDRequestStruct respStruct) {
		try {
			// Only a response carrying LiveDynamicDataModel fills the field; otherwise it stays
			// null and the block below is skipped.
			if (respStruct.mModelClass == LiveDynamicDataModel.class) {
				mDynamicModel = (LiveDynamicDataModel) respStruct.mData;
				DateUtil.setServerLocalTime(this,
						mDynamicModel.time);
			}
			if(mDynamicModel!=null){
				this.mBroadcastIntent.putExtra("LiveListData", (Parcelable) mDynamicModel);
				Context mContext = VDGlobal.getInstance().mAppContext;
				if (mContext != null) {
					mContext.sendBroadcast(mBroadcastIntent, LiveConstant.LIVE_DATA_PERMISSION);
				}
				// For example, next_refresh 30 passes 30 to the service centre as the new
				// frequency, while 0 or a negative value keeps the current one.
				int mInterval = mDynamicModel.next_refresh;
				if (mInterval > 0) {
					updateLiveDataService(mInterval);//每次更新一下时间间隔
				}
				// Cleared so that a later response of another model class cannot rebroadcast this
				// data.
				mDynamicModel=null;
				removeCallback(respStruct);// 删除请求
			}		
		} catch (Exception e) {
			VDLog.e(TAG, e.getMessage(), e);
		}
	}

	/** 如果请求失败，直接删除 */
	@Override
	public void onFail(VDRequestStruct respStruct) {
		try {
			if (respStruct.mModelClass == LiveDynamicDataModel.class) {
				// The action is swapped before the send and restored afterwards because onComplete
				// reuses the same Intent.
				if ("10021".equals(respStruct.mErrorCode)) {
					this.mBroadcastIntent.setAction("live_no_data_broadcast");
					Context mContext = VDGlobal.getInstance().mAppContext;
					if (mContext != null) {
						mContext.sendBroadcast(mBroadcastIntent, LiveConstant.LIVE_DATA_PERMISSION);
					}
					this.mBroadcastIntent.setAction("live_dynamic_data_broadcast");
				}
			}
			// Runs on every failure, whatever the model class.
			removeCallback(respStruct);// 删除请求
		} catch (Exception e) {
			VDLog.e(TAG, e.getMessage(), e);
		}
	}

	/** 更新服务的时间间隔 */
	private void updateLiveDataService(int time) {
		ServiceCenter mServiceCenter = ServiceCenter.getInstance();
		mServiceCenter.updateServiceRefreshFrequency(
				"live_dynamic_data_local_service", time);
	}

	@SuppressWarnings("unchecked")
	/** 供外部主动触发一次请求
	 * @return boolean
	 * */
	public boolean sendLiveDynamicRequest(){
		boolean mIsRequeset = false;
		// Returns false before the first scheduled run or after onDestroy. True only means a
		// message was queued, and it skips the foreground, network and screen checks.
		if(isServiceStarted){
			mLiveServiceHandler.sendEmptyMessage(LIVE_DYNAMIC_SEND_REQUEST);
			mIsRequeset = true;
		}
		return mIsRequeset;
	}

	/** 删除请求 */
	private void removeCallback(VDRequestStruct mStruct) {
		// Only finished requests are removed from the manager, by their id.
		if (mStruct.mRequestCompleted) {
			VDRequestManager.getInstance().removeCallback(this, mStruct.mId);
		}
	}
}
