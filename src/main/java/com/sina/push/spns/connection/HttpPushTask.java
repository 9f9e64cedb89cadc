/*
 * Fetches pending push messages through one HTTPS POST, run on a background thread and repeated by
 * an alarm. startHttpPush starts a thread that calls request. request builds the form from stored
 * preferences and the current network state, posts it, and parses the reply. On result 0 it passes
 * each message to the service's onPush and gives the packet to the task manager; on result 1 it
 * only registers the repeating alarm. The alarm period is a static field shared by every instance.
 */
package com.sina.push.spns.connection;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.sina.push.spns.exception.PushParseException;
import com.sina.push.spns.net.HttpManager;
import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.parser.HttpMessageParser;
import com.sina.push.spns.response.HttpPushMsgPacket;
import com.sina.push.spns.response.PushMsgPacket;
import com.sina.push.spns.service.PushAlarmManager;
import com.sina.push.spns.service.SinaPushService;
import com.sina.push.spns.utils.LogUtil;
import com.sina.push.spns.utils.PreferenceUtil;
import com.sina.push.spns.utils.PushLogMgr;

import java.io.IOException;

/**
 * <p>
 * 开启新的线程监听消息推送
 * </p>
 * 
 */
public class HttpPushTask {
	//业务类型参数常量
	public final static int TYPE_MPS_FIRST_CHECK_IN = 1;
	public final static int TYPE_NETWORK_SWITCH = 2;
	public final static int TYPE_USER_SWITCH = 3;
	public final static int TYPE_TIMER_LOOP = 4;
	public final static int TYPE_SOCKET_UNAVAILABLE = 5;

	//业务结果常量
	public final static int RESULT_NORMAL = 0;
	public final static int RESULT_NO_AID_OR_AID_IS_INVALID = 1;
	
	//socket链接不可用时是否发起短连接
	public final static int FLAG_RUN_WHEN_SOCKET_UNAVAILABLE=1;
	public final static int FLAG_CLOSE_WHEN_SOCKET_UNAVAILABLE=0;
	private boolean startHttpConnWhenSocketUnavailable=true;

	/**
	 * Static and volatile, so a setter call on any instance changes the period for all of them; 5
	 * * 60 * 1000 is 300000 ms, five minutes.
	 */
	private static volatile long mHttpRequestLoopInterval = 5 * 60 * 1000;

	private SinaPushService mSinaPush;
	private PreferenceUtil mPref;
	private PushLogMgr mLogMgr;
	private Thread runner = null;
	/**
	 * Set true before the thread starts and cleared in the worker's finally block, so it also
	 * resets when request throws.
	 */
	private volatile boolean mIsRunning = false;

	private String mUrl = "https://api.weibo.cn/2/push/sc_get_msgs";

	public HttpPushTask(SinaPushService sinaPush) {
		mSinaPush = sinaPush;
		mPref = sinaPush.getPreferenceUtil();
		mLogMgr = sinaPush.getPushLogMgr();
		startHttpConnWhenSocketUnavailable=true;
	}

	
	
	public void registerHttpPushTaskAlarm() {
		if (mSinaPush.getPushAlarmManager() != null) {
			// The first trigger comes one full period after now on the elapsed-realtime clock:
			// with the default, 300000 ms from this call.
			long startTime = SystemClock.elapsedRealtime() + mHttpRequestLoopInterval;
			mSinaPush.getPushAlarmManager().registerAlarm(PushAlarmManager.ALARM_TYPE_HTTPPUSHTASK, mHttpRequestLoopInterval, startTime);
		}
	}

	public void cancelHttpPushTaskAlarm() {
		if (mSinaPush.getPushAlarmManager() != null)
			mSinaPush.getPushAlarmManager().cancleAlarm(PushAlarmManager.ALARM_TYPE_HTTPPUSHTASK);
	}

	public void startHttpPush(final int type) {
		mIsRunning = true;
		// Each call makes a new thread and overwrites runner, so two quick calls can leave two
		// requests running at once.
		runner = new Thread(new Runnable() {
			@Override
			public void run() {
				// Gives the worker thread its own Looper before the request runs; each call gets a
				// fresh thread, so prepare runs only once per thread.
				Looper.prepare();
				try {
					request(type);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.debug("HttPPushTaskRunner ex: " + LogUtil.parseException(e));
					mLogMgr.writeLog(String.valueOf(PushLogMgr.LOG_TYPE_LOCAL_ERR), HttpPushTask.class.getName(), "startHttpPush", e.getMessage());
				} finally {
					mIsRunning = false;
					runner = null;
				}
				// Quitting before loop makes loop return at once, so the thread ends instead of
				// waiting for messages.
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		runner.setName("HttpPush-task");
		runner.start();
	}

	/**
	 * Only the alarm is cancelled; a request thread that is already running still finishes.
	 */
	public void stopHttpPush() {
		cancelHttpPushTaskAlarm();
	}

	
	/**
	 * 发起http消息拉取请求
	 * @param type 业务类型 {@link #TYPE_NETWORK_SWITCH ,#TYPE_TIMER_LOOP #TYPE_USER_SWITCH #TYPE_MPS_FIRST_CHECK_IN}
	 */
	private void request(int type) {
		LogUtil.debug("HTTPPushTask.Request");
		
		// Every value is sent as a string, so the numeric uid, type and socket state go through
		// String.valueOf.
		Bundle mPostData = new Bundle();
		mPostData.putString("aid", mPref.getAid());
		mPostData.putString("gdid", mPref.getGdid());
		mPostData.putString("appid", mPref.getAppId());
		mPostData.putString("gsid", mPref.getGsid());
		mPostData.putString("uid", String.valueOf(mPref.getUid()));
		mPostData.putString("wm", mPref.getWM());
		mPostData.putString("network_type", NetworkState.netStatus.name());
		mPostData.putString("apn", NetworkState.getPreferApn(mSinaPush.getApplicationContext()));
		mPostData.putString("type", String.valueOf(type));
		mPostData.putString("client_ua", mPref.getClient_ua());
		mPostData.putString("lc_state", String.valueOf(mSinaPush.getPushTaskManager().getSocketConnectionState()));
		try {
			// 发送给服务器
			String retStr = HttpManager.post(mUrl, mPostData, mSinaPush);
			// 处理服务器相应
			HttpPushMsgPacket mHttpPushMsgPacket = HttpMessageParser.parse(retStr);

			LogUtil.debug("HTTPPushTask.Rec: " + mHttpPushMsgPacket);
			// The call is logged only when parsing gives a packet, recording its result code and
			// the network type.
			if (mHttpPushMsgPacket != null) {
				mLogMgr.writeLog(String.valueOf(PushLogMgr.LOG_TYPE_CALL_HTTPMSG), String.valueOf(mHttpPushMsgPacket.getResult()), NetworkState.netStatus.name());
			}
			// A null packet or any result other than 0 or 1 ends the request here without
			// rescheduling.
			if (mHttpPushMsgPacket != null && mHttpPushMsgPacket.getResult() == RESULT_NORMAL) {
				if (mHttpPushMsgPacket.getMessageCount() > 0) {
					// The loop follows the list size; getMessageCount only decides whether the
					// loop runs.
					for (int i = 0; i < mHttpPushMsgPacket.getPushMsgList().size(); i++) {
						PushMsgPacket pushMsg = (PushMsgPacket) mHttpPushMsgPacket.getPushMsgList().get(i);
						// 推送消息
						mSinaPush.onPush(pushMsg);
					}
				}

				// 重新调度下一次请求
				mSinaPush.getPushTaskManager().updatePushTaskStatus(mHttpPushMsgPacket);

			} else if (mHttpPushMsgPacket != null && mHttpPushMsgPacket.getResult() == RESULT_NO_AID_OR_AID_IS_INVALID) {
				// When the server reports a missing or invalid aid, the next attempt comes after
				// one full loop period.
				registerHttpPushTaskAlarm();
			}
		} catch (IOException e) {
			// Only IOException and PushParseException are caught here; other runtime errors reach
			// the worker's catch block in startHttpPush.
			mLogMgr.writeIOExLog(e, mUrl);
			mLogMgr.writeLog(String.valueOf(PushLogMgr.LOG_TYPE_LOCAL_ERR), HttpPushTask.class.getName(), "request", e.getMessage());
			LogUtil.error("get http push request err", e);
		} catch (PushParseException e) {
			mLogMgr.writeLog(String.valueOf(PushLogMgr.LOG_TYPE_LOCAL_ERR), HttpPushTask.class.getName(), "request", e.getMessage());
		}

	}

	/**
	 * Alarms that are already registered keep their old period; the new value applies at the next
	 * registerHttpPushTaskAlarm call.
	 */
	public void setHttpRequestLoopInterval(long interval) {
		mHttpRequestLoopInterval = interval;
	}

	public long getHttpRequestLoopInterval() {
		return mHttpRequestLoopInterval;
	}

	public boolean isStartHttpConnWhenSocketUnavailable() {
		return startHttpConnWhenSocketUnavailable;
	}

	/**设置socket链接不可用时是否发起http短连接
	 * @param startHttpConnWhenSocketUnavailable
	 * */
	public void setStartHttpConnWhenSocketUnavailable(
			boolean startHttpConnWhenSocketUnavailable) {
		this.startHttpConnWhenSocketUnavailable = startHttpConnWhenSocketUnavailable;
	}

	
}
