/*
 * Owns one socket task and one HTTP task for the service and switches them on and off. At
 * construction the HTTP alarm is registered only when SwitchTagManager reports HTTP as open. After
 * each successful HTTP reply, updatePushTaskStatus starts the socket task if the server's
 * connection type asks for it, records that type, and re-registers the HTTP alarm with the
 * server's wait plus random jitter while HTTP stays open. startHttpPushIfSocketIsNotWork falls
 * back to an HTTP pull once socket attempts reach two. The send methods pass straight through to
 * the socket task.
 */
package com.sina.push.spns.connection;

import com.sina.push.spns.message.BusinessData;
import com.sina.push.spns.message.ClickFeedBackMessage;
import com.sina.push.spns.response.HttpPushMsgPacket;
import com.sina.push.spns.service.BusinessDataServiceMsg;
import com.sina.push.spns.service.ServiceMsg;
import com.sina.push.spns.service.SinaPushService;
import com.sina.push.spns.utils.LogUtil;
import com.sina.push.spns.utils.PreferenceUtil;
import com.sina.push.spns.utils.PushLogMgr;

import java.util.Random;

/**
 * @ClassName: PushTaskManager
 * @Description: 联接管理器，持有长连接、短连接线程。并负责开关以及配置参数更新
 * 
 */
public class PushTaskManager {
	private PushLogMgr mLogMgr;
	private SinaPushService mSinaPush;
	private PreferenceUtil mPref;
	private SocketPushTask mSocketPushTask;
	private HttpPushTask mHttpPushTask;

	public PushTaskManager(SinaPushService sinaPush) {
		mSinaPush = sinaPush;
		mPref = sinaPush.getPreferenceUtil();
		mLogMgr = sinaPush.getPushLogMgr();
		mSocketPushTask = new SocketPushTask(sinaPush);
		mHttpPushTask = new HttpPushTask(sinaPush);
		// The HTTP alarm starts only if the stored switch says HTTP is open; otherwise it waits
		// for a later reply to enable it.
		if (SwitchTagManager.getInstance(mPref).isHttpConnectionOpen()) 
			mHttpPushTask.registerHttpPushTaskAlarm();
	}

	public void startSocketPush() {
		if (mSocketPushTask != null) {
			mSocketPushTask.startSocketPush();
		}
	}

	public void stopSocketPush() {
		if (mSocketPushTask != null) {
			mSocketPushTask.stopSocketPush();
		}
	}

	/**
	 * Stop comes before start so the socket task begins from a fresh connection.
	 */
	public void restartSocketPush() {
		stopSocketPush();
		startSocketPush();
	}

	/**
	 * start个体的http连接。type参数参见{@link com.sina.push.spns.connection.HttpPushTask}
	 * 
	 * @param type
	 */
	public void startHttpPush(int type) {
		if (mHttpPushTask != null) {
			mHttpPushTask.startHttpPush(type);
		}
	}

	/**
	 * Only cancels the alarm, as HttpPushTask.stopHttpPush does; a request already running is not
	 * interrupted.
	 */
	public void stopHttpPush() {
		if (mHttpPushTask != null) {
			mHttpPushTask.cancelHttpPushTaskAlarm();
		}
	}

	//长联接多次尝试失败后，发起短连接。
	public void startHttpPushIfSocketIsNotWork(long socketTryAttempts) {
		// Attempt 1 re-enables the fallback flag that successful HTTP replies clear. From attempt
		// 2 on, each call starts a pull while the flag holds. For example, attempts 1, 2, 3 with
		// no HTTP reply give a pull at 2 and at 3; once a reply clears the flag, later attempts
		// pull nothing until attempt 1 comes round again.
		if (socketTryAttempts == 1) {
			mHttpPushTask.setStartHttpConnWhenSocketUnavailable(true);
		}

		if (socketTryAttempts >= 2) {
			LogUtil.debug("SocketPushTaskRunner.doesn't work，Run HttpPushTask");
			// 根据服务器配置执行
			if (mHttpPushTask.isStartHttpConnWhenSocketUnavailable()) {
				startHttpPush(HttpPushTask.TYPE_SOCKET_UNAVAILABLE);
			}
		}
	}

	public void interrupteSocketRunner() {
		if (mSocketPushTask != null) {
			mSocketPushTask.interrupteSocketRunner();
		}
	}

	public boolean isSocketPushTaskRunnerRunning() {
		if (mSocketPushTask != null) {
			return mSocketPushTask.isSocketPushTaskRunnerRunning();
		}
		return false;
	}

	/**
	 * 0 when no socket task exists, which is also the value sent as lc_state in HTTP requests.
	 */
	public int getSocketConnectionState() {
		if (mSocketPushTask != null) {
			return mSocketPushTask.getSocketConnectionState();
		}
		return 0;
	}
	
	/**根据服务器返回的连接类型调度长连接和短连接，并重设短连接轮询间隔。
	 * @param mHttpPushMsgPacket
	 */
	public void updatePushTaskStatus(HttpPushMsgPacket mHttpPushMsgPacket) {
		int newConnType = mHttpPushMsgPacket.getConnectType();

		// HTTP only leaves the socket alone. Socket only starts the socket if needed and cancels
		// the HTTP alarm. Both starts the socket and keeps the alarm. Other values match no case.
		switch (newConnType) {
		case SwitchTagManager.ConnectionType.HTTPCONNECTION_OPEN:
			break;
		case SwitchTagManager.ConnectionType.SOCKETCONNECTION_OPEN:
			if (!isSocketPushTaskRunnerRunning()) {
				startSocketPush();
			}
			mHttpPushTask.cancelHttpPushTaskAlarm();
			break;
		case SwitchTagManager.ConnectionType.HTTP_AND_SOCKET_CONNECTION_OPEN:
			if (!isSocketPushTaskRunnerRunning()) {
				startSocketPush();
			}
			break;
		}

		// record switch tag
		SwitchTagManager.getInstance(mPref).setConnectType(mHttpPushMsgPacket.getConnectType());

		// set HttpPushTask alarm interval VALUE
		mHttpPushTask.setStartHttpConnWhenSocketUnavailable(false);
		// Uses the type just recorded, so a socket-only reply skips the re-registration and the
		// alarm stays cancelled.
		if (SwitchTagManager.getInstance(mPref).isHttpConnectionOpen()) {
			// The server wait is in seconds; for example 300 becomes 300000 ms. A zero or negative
			// wait keeps the current interval.
			long interval = mHttpPushMsgPacket.getReconnectWait() * 1000;
			LogUtil.debug("isHttpConnectionOpen, reset HttpPushTaskAlarm interval=" + interval);
			if (interval > 0) {
				// nextInt(120) gives 0 to 119, so the jitter runs from -60000 to 59000 ms; for
				// example 30 gives -30000 and an interval of 270000.
				long var = (new Random().nextInt(120) - 60) * 1000;
				// Applied only when the sum stays positive. For example, a 30 s wait with -45000
				// jitter gives -15000, so the interval and the alarm stay as they were.
				if (interval + var > 0) {
					interval += var;
					LogUtil.debug("adjust http connection interval=" + interval + ",var=" + var);
					mHttpPushTask.setHttpRequestLoopInterval(interval);
					// Cancelling before registering restarts the alarm with the new interval,
					// counted from now.
					mHttpPushTask.cancelHttpPushTaskAlarm();
					mHttpPushTask.registerHttpPushTaskAlarm();
				}
			}
		}
	}

	/**------------如下资源调度，仅仅为了数据隔离和方便 而设置。实际直接操作长连接Task**------------*/
	public void sendHeartBeat() {
		if (mSocketPushTask != null) {
			mSocketPushTask.sendHeartBeat();
		}
	}

	public void sendClickFeedBack(ClickFeedBackMessage feedBackMsg) {
		if (mSocketPushTask != null) {
			mSocketPushTask.sendClickFeedBack(feedBackMsg);
		}
	}

	/**
	 * Only type 6 is handled; it is cast to BusinessDataServiceMsg, wrapped in BusinessData, and
	 * its binary form is sent over the socket. Null or other types are ignored.
	 */
	public void sendBusinessMessage(ServiceMsg message) {
		if (null != message) {
			switch (message.getType()) {
			case 6: {
				if (mSocketPushTask != null) {
					byte[] data = ((BusinessDataServiceMsg) message).getBusinessData();
					BusinessData bData = new BusinessData(data);
					mSocketPushTask.sendBusinessUploadMessage(bData.getBinMessage());
				}
				break;
			}

			default:
				break;
			}
		}

	}

	public SocketPushTask getSocketPushTask() {
		if (mSocketPushTask != null) {
			return mSocketPushTask;
		}
		return null;
	}

	public HttpPushTask getHttpPushTask() {
		if (mHttpPushTask != null) {
			return mHttpPushTask;
		}
		return null;
	}

}
