/*
 * Runs one app's push connection as an Android service and coordinates with copies of the same
 * service in other apps so that one copy acts as Master and holds the socket while the others act
 * as Slaves bound to it. onCreate checks the stored app id, gdid and enabled flag, then either
 * stops at once or calls init, which registers receivers, builds the managers and starts the
 * message handlers. onStart turns KEY_COMMAND intent extras into stop, reconnect or business-send
 * actions. DetectReceiver and DetectMasterThread run the election through DETECT_MASTER_ACTION
 * broadcasts that carry PushServiceInfo, and the older creation time wins. Incoming push packets
 * for this app are skipped if their message id is already in SinaPushDB, otherwise stored there,
 * before they reach the receive handler.
 */
package com.sina.push.spns.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sina.push.spns.LangChangeReceiver;
import com.sina.push.spns.connection.PushTaskManager;
import com.sina.push.spns.event.PushEventManager;
import com.sina.push.spns.message.ClickFeedBackMessage;
import com.sina.push.spns.model.ClickFeedBean;
import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.packetprocess.PushPacketProcessManager;
import com.sina.push.spns.packetprocess.ShowDialogBroadcastReceiver;
import com.sina.push.spns.parser.PushDataParser;
import com.sina.push.spns.response.PushDataPacket;
import com.sina.push.spns.response.PushMsgPacket;
import com.sina.push.spns.utils.LogUtil;
import com.sina.push.spns.utils.PreferenceUtil;
import com.sina.push.spns.utils.PushLogMgr;
import com.sina.push.spns.utils.SinaPushDB;

import java.util.HashSet;
import java.util.Set;

public class SinaPushService extends Service {

	/**
	 * Command codes read from the KEY_COMMAND extra in onStart; a missing extra reads as 0 and
	 * takes the default branch.
	 */
	public static final int CMD_STOPSELF = 0x1;
	public static final int CMD_GET_GDID = 0x2;
	public static final int CMD_SEND_BUSINESS = 0x3;
	public static final int CMD_REFRESH_CONNECTION = 0x5;
	
	
	
	public static final String KEY_GET_GDID = "key.gdid";
	public static final String KEY_COMMAND = "key.command";
	public static final String KEY_LOG_EVENT = "key.event.type";
	public static final String KEY_COMMAND_PARAMS = "key.command.params";
	public static final String KEY_SERVICE_INFO = "key.service.info";
	public static final String SINA_PUSH_PERMISSION = "com.sina.permission.SINA_PUSH";

	public static final String KEY_NOTIFICATION_CLICK_PACKET = "key.notification.click.packet";

	public static final String KEY_NOTIFICATION_DATA_FROM_SINA_MPS_PREFIX = "key.notification.data.from.sina.mps.";
	public static final String KEY_NOTIFICATION_FROM_SINA_MPS_PREFIX = "key.notification.from.sina.mps.";

	private Context mContext;
	private ServiceConnMgr mServiceConnMgr;
	private PushServiceInfo mServiceInfo;
	/**
	 * Info of the peer this service follows as Slave; null while this service is Master or while a
	 * Slave is still searching.
	 */
	private PushServiceInfo mMasterServiceInfo; 
	private DetectReceiver mReceiver;
	private PushEventManager mPushEventManager;
	private PushPacketProcessManager mPacketProcessMgr;
	private PushAlarmManager mPushAlarmManager;
	private DetectMasterThread mDetectMasterThread;
	/**
	 * Start of the current search window; DetectMasterThread promotes this service to Master once
	 * more than 5000 ms pass from here with no master found.
	 */
	private long mDetectTimeAnchor;

	private final String ERROR_CODE_INVALID_GDID = "100";

	private PushTaskManager mPushTaskManager = null;

	private PreferenceUtil mPref = null;
	private PushLogMgr mLogMgr;
	private MessageReceiveHandler mMessageHandler = null;
	private MessageSendHandler mSendHandler = null;

	/**
	 * Peers already seen by DetectReceiver; whether a repeat broadcast counts as new depends on
	 * PushServiceInfo's equals and hashCode.
	 */
	private Set<PushServiceInfo> appInfoList = new HashSet<PushServiceInfo>();

	private BroadcastReceiver mNetworkChangedReceiver;
	private BroadcastReceiver mLangChangeReceiver;
	private BroadcastReceiver mShowDialogReceiver;
	private ClickReceiver mClickReceiver;

	/**
	 * Set by processStopSelf and stays true for the one-second delay before stopSelf runs.
	 */
	private boolean isShutDown = false;

	/**
	 * Created when the service object is built, so posted tasks run on that thread's looper.
	 */
	private Handler mHandler = new Handler();


	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		mContext = getApplicationContext();
		mPref = PreferenceUtil.getInstance(mContext);
		mLogMgr = PushLogMgr.getInstance(mContext);
		StringBuilder ssb = new StringBuilder("SinaPushService.onCreate").append("|");
		ssb.append(mPref.getAppId()).append("|").append(mPref.getGdid()).append("|")
		.append(mPref.isPushServiceEnabled()).append("|").append(mPref.getUid());
		String str = ssb.toString();
		
		LogUtil.debug(str);

		// mPref and mLogMgr are already set at this point, so onStart and onDestroy can still use
		// them after this early stop; every manager built in init stays null.
		if (mPref.getAppId() == null 
				|| TextUtils.isEmpty(mPref.getGdid()) 
				|| !mPref.isPushServiceEnabled()) {
			mLogMgr.writeLog(String.valueOf(PushLogMgr.LOG_TYPE_SERVICE_STOP), str);
			stopSelf();
			return;
		}
		init();
	}


	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		LogUtil.debug("Service onStart...");
		// A null intent carries no command, so only the base call runs.
		if (intent == null) {
			super.onStart(intent, startId);
			return;
		}
		LogUtil.debug("Service onStart action:" +intent.getAction());
		int cmdCode = intent.getIntExtra(KEY_COMMAND, 0);
		LogUtil.debug("onStart cmdCode:" + cmdCode);

		mLogMgr.writeLog(String.valueOf(PushLogMgr.LOG_TYPE_SERVICE_START), 
				"SinaPushService.onStart", intent.getAction(),
				String.valueOf(cmdCode));

		switch (cmdCode) {
		// Stop, gdid and refresh commands return early and skip the network check at the end.
		case CMD_STOPSELF:
			processStopSelf();
			super.onStart(intent, startId);
			return;
		case CMD_GET_GDID:
			String gdid = intent.getStringExtra(KEY_GET_GDID);
			if (gdid != null && gdid.length() > 0) {
				processGetGdid(gdid);
			}
			super.onStart(intent, startId);
			return;

		// Business data is forwarded as read, even if the extra is missing and data is null;
		// unlike the other commands this case breaks, so it also reaches the connection check
		// below.
		case CMD_SEND_BUSINESS:
			byte[] data = intent.getByteArrayExtra(KEY_COMMAND_PARAMS);
		
			BusinessDataServiceMsg sm = new BusinessDataServiceMsg();
			sm.setAppId(mPref.getAppId());
			sm.setBusinessData(data);
			if(mSendHandler != null)
				mSendHandler.insertMessage(sm);
			break;
			
		case CMD_REFRESH_CONNECTION:
			this.checkPushTaskIsRunning();
			super.onStart(intent, startId);
			return;
		default:
			break;
		}
		// Only when the network state is known does a non-returning command try to start the
		// socket, and that start happens only for a Master.
		if(NetworkState.netStatus != NetworkState.NetStatus.UNKNOW)
		{
			this.checkPushTaskIsRunning();
		}
		super.onStart(intent, startId);
	}


	/**
	 * The gdid value is not used here; receiving a non-empty one only restarts the socket push
	 * when the task manager exists.
	 */
	private void processGetGdid(String gdid) {
		if (mPushTaskManager != null) {
			mPushTaskManager.restartSocketPush();
		}
	}

	/**
	 * Bound clients are disconnected first, then stopSelf is posted 1000 ms later on mHandler;
	 * during that window isShutDown reports true.
	 */
	private void processStopSelf() {
		mLogMgr.writeLog(String.valueOf(PushLogMgr.LOG_TYPE_SERVICE_STOP), "Receive CMD_STOPSELF");
		if (mServiceConnMgr != null) {
			LogUtil.debug("CMD_STOPSELF disconnectAll");
			mServiceConnMgr.disconnectAll();
		}
		this.isShutDown = true;
		LogUtil.debug("SinaPushService::delay 1S,  stopSelf()");
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LogUtil.error("before stopself");
				stopSelf();
				LogUtil.error("after stopself");
			}
		}, 1000);

	}


	@Override
	public void onDestroy() {
		LogUtil.debug("onDestroy! appid=" + mPref.getAppId());
		mLogMgr.writeLog(String.valueOf(PushLogMgr.LOG_TYPE_SERVICE_STOP), mPref.getAppId());
		// Every step is null-checked because onCreate may have stopped before init built these
		// objects.
		if (mPushTaskManager != null) {
			mPushTaskManager.stopSocketPush();
			mPushTaskManager = null;
		}

		if (mDetectMasterThread != null) {
			mDetectMasterThread.stopThread();
		}

		if (mServiceConnMgr != null) {
			mServiceConnMgr.doUnbindMaster();
		}

		if (mReceiver != null) {
			this.unregisterReceiver(mReceiver);
		}
		if(mNetworkChangedReceiver != null) {
			this.unregisterReceiver(mNetworkChangedReceiver);
		}
		if (mLangChangeReceiver != null) {
			this.unregisterReceiver(mLangChangeReceiver);
		}
		if (mShowDialogReceiver != null) {
			this.unregisterReceiver(mShowDialogReceiver);
		}
		if (mClickReceiver != null) {
			this.unregisterReceiver(mClickReceiver);
		}

		if (mPushAlarmManager != null) {
			mPushAlarmManager.unRegisterAlarmReceiver();
			mPushAlarmManager.cancleAllAlarm();
		}
		mMasterServiceInfo = null;
		// The restart broadcast is sent on every destroy, including after the early stop in
		// onCreate, and its action ends with this app's id.
		this.sendBroadcast(new Intent(RESTART_SERVICE_ACTION_PREFIX + mPref.getAppId()));

		LogUtil.debug("onDestroy send action:" + RESTART_SERVICE_ACTION_PREFIX + mPref.getAppId());
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Clients bind through the Messenger held by ServiceConnMgr; when init never ran there is
		// no manager and binding gets a null binder.
		if (mServiceConnMgr != null) {
			Messenger msger = mServiceConnMgr.getMessenger();
			if (msger != null) {
				return msger.getBinder();
			}
		}
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.debug("SinaPushService onUnbind, shutDown = " + this.isShutDown);
		return super.onUnbind(intent);
	}

	public static final String NOTIFICATION_CLICK_ACTION_PREFIX = "com.sina.notification.click.action.";
	public static final String DETECT_MASTER_ACTION = "com.sina.detect.master.action";

	public static final String SHOW_DIALOG_ACTION_PREFIX = "com.sina.showdialog.action.";
	public static final String RESTART_SERVICE_ACTION_PREFIX = "com.sina.restart.action.";

	/**
	 * init SinaPushService
	 */
	private void init() {
		// Every service starts as Master with its creation time recorded; that time decides the
		// election in DetectReceiver, where a Master yields to a Master with an earlier time.
		LogUtil.initTag(String.valueOf(mPref.getAppId()));
		LogUtil.debug("Service init....");
		mServiceInfo = new PushServiceInfo();
		mServiceInfo.setState(ServiceState.Master);
		mServiceInfo.setAppId(String.valueOf(mPref.getAppId()));	
		mServiceInfo.setAppPackageName(mPref.getPackageName());
		mServiceInfo.setAction(mPref.getServiceAction());

		mServiceInfo.setCreateTime(System.currentTimeMillis()); 

		mPushEventManager = new PushEventManager(this);
		mPacketProcessMgr = new PushPacketProcessManager(this);

		mNetworkChangedReceiver = new NetworkState.NetworkChangedReceiver();
		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mNetworkChangedReceiver, filter);

		mLangChangeReceiver = new LangChangeReceiver();
		filter = new IntentFilter("android.intent.action.CONFIGURATION_CHANGED");
		registerReceiver(mLangChangeReceiver, filter);

		mShowDialogReceiver = new ShowDialogBroadcastReceiver();
		filter = new IntentFilter(SHOW_DIALOG_ACTION_PREFIX + mPref.getAppId());
		// The show-dialog and click receivers listen on actions suffixed with this app's id and
		// only accept broadcasts from senders that hold SINA_PUSH_PERMISSION.
		registerReceiver(mShowDialogReceiver, filter, SINA_PUSH_PERMISSION, null);

		mClickReceiver = new ClickReceiver();
		filter = new IntentFilter();
		filter.addAction(NOTIFICATION_CLICK_ACTION_PREFIX + mPref.getAppId()); 
		registerReceiver(mClickReceiver, filter, SINA_PUSH_PERMISSION, null);

		mDetectTimeAnchor = System.currentTimeMillis();
		mDetectMasterThread = new DetectMasterThread();

		mPushAlarmManager = new PushAlarmManager(this);

		mPushTaskManager = new PushTaskManager(this);

		mServiceConnMgr = new ServiceConnMgr(this);

		// insertMessage and CMD_SEND_BUSINESS test these handlers for null, so both do nothing
		// until init has run.
		mMessageHandler = new MessageReceiveHandler(this);
		mMessageHandler.startHandle();
		mSendHandler = new MessageSendHandler(this);
		mSendHandler.startHandle();
		StringBuilder sb = new StringBuilder();
		sb.append(mPref.getAppId()).append("|").append(mPref.getGdid()).append("|")
		.append(mPref.isPushServiceEnabled()).append("|").append(mPref.getUid());
		mLogMgr.writeLog(String.valueOf(PushLogMgr.LOG_TYPE_SERVICE_START), "SinaPushService.init success", sb.toString());
	}


	/**
	 * Announces this service's info and state; only receivers holding SINA_PUSH_PERMISSION get it.
	 */
	void detectBroadcast() {
		Intent intent = new Intent(DETECT_MASTER_ACTION);
		intent.putExtra(KEY_SERVICE_INFO, mServiceInfo);
		sendBroadcast(intent, SINA_PUSH_PERMISSION);
	}



	/**
	 * Parses the raw packet, wraps it with its app id and passes it to insertMessage; any parse
	 * failure is printed and the packet is dropped.
	 */
	public void onPush(PushMsgPacket packet) {
		LogUtil.debug("---RECV A　PUSH　MSG---");
		try {
			PushDataPacket pd = PushDataParser.parser(packet.getMsgID(), 
					packet.getMsgData());

			PushDataServiceMsg msg = new PushDataServiceMsg();
			msg.setAppId(String.valueOf(pd.getAppID()));
			msg.setPayload(pd);
			insertMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void bindMaster() {
		mServiceConnMgr.doBindMaster();
	}


	/**
	 * Handles clicks for this app only: it reads the ClickFeedBean stored under the app-suffixed
	 * key and sends click feedback stamped with the time in whole seconds, for example
	 * 1700000000123 ms becomes 1700000000.
	 */
	private class ClickReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int time;
			ClickFeedBackMessage mClickFeedBackMsg;
			ClickFeedBean clickFeedBean;
			try {
				LogUtil.debug("ClickReceiver onReceive , action: " + intent.getAction());
				String action = intent.getAction();
				String clickAction = NOTIFICATION_CLICK_ACTION_PREFIX + mPref.getAppId();
				if (clickAction.equals(action)) {
					LogUtil.debug("onReceive clickAction:" + clickAction);
					clickFeedBean = (ClickFeedBean) intent.getParcelableExtra(KEY_NOTIFICATION_CLICK_PACKET + mPref.getAppId());
					if (clickFeedBean != null) {
						LogUtil.debug("ClickReceiver onReceive , ClickFeedBackMessage, msgID: " + clickFeedBean.getMsgId());
						time = (int) (System.currentTimeMillis() / 1000);
						mClickFeedBackMsg = new ClickFeedBackMessage(clickFeedBean.getMsgId(), mPref.getAid(), time);
						mPushTaskManager.sendClickFeedBack(mClickFeedBackMsg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only PushDataServiceMsg payloads for this app are checked against SinaPushDB; a known
	 * message id returns before the handler sees it, and a new one is stored before being queued.
	 * Payloads for other app ids and other message types go straight to the handler.
	 */
	public void insertMessage(ServiceMsg sm) {
		LogUtil.debug("--SinaPushService-insertMessage---");

		try {
			if (mMessageHandler != null && sm != null) {

				if(sm instanceof PushDataServiceMsg)
				{
					PushDataPacket packet = ((PushDataServiceMsg)sm).getPayload();
					if(this.mPref.getAppId().equals(String.valueOf(packet.getAppID())))
					{
						SinaPushDB db = SinaPushDB.getInstance(mContext);
						if(db.isMsgExist(packet.getMsgID()))
						{
							LogUtil.debug("msg exist "+packet.getMsgID());
							return;
						}

						PushMsgPacket msgPacket = new PushMsgPacket();
						msgPacket.setMsgID(packet.getMsgID());
						msgPacket.setMsgData(packet.getSrcJson());

						db.insertPushDataWithLimit(msgPacket);
					}
				}

				mMessageHandler.insertMessage(sm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A Slave with no master restarts detection; a Master re-announces itself so Slaves can find
	 * it.
	 */
	private void checkState() {
		if (mServiceInfo.getState() == ServiceState.Slave) {
			if (mMasterServiceInfo == null) {
				mDetectMasterThread.stopThread();
				// A fresh object is needed because a Java Thread can be started only once.
				mDetectMasterThread = new DetectMasterThread();
				mDetectMasterThread.startThread();
			} else {
				LogUtil.debug("Slave my-appid=" + mServiceInfo.getAppId() + " master-appid=" + mMasterServiceInfo.getAppId());
			}
		}
		if (mServiceInfo.getState() == ServiceState.Master) {
			LogUtil.debug("Master broadcast... my-appid=" + mServiceInfo.getAppId());
			detectBroadcast();
		}
	}

	/**
	 * Records each new peer's package-to-app-id mapping and ignores its own broadcasts. A Slave
	 * with no master adopts the first Master it hears. A Master yields to an older Master. For
	 * example, with A created at 1000 and B at 2000, B hears A, becomes Slave and binds A; A hears
	 * B, keeps Master because B is newer, and rebroadcasts.
	 */
	private class DetectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				PushServiceInfo info = 
						(PushServiceInfo) intent.getParcelableExtra(KEY_SERVICE_INFO);
				if (info != null) {
					if (!appInfoList.contains(info)) {
						appInfoList.add(info);
						// Integer.parseInt throws on a non-numeric app id; the catch below
						// swallows it, and the rest of the handling for that broadcast is skipped.
						mPref.putPackageAppID(info.getAppPackageName(), Integer.parseInt(info.getAppId()));
					}
					if (!info.getAppId().equals(mServiceInfo.getAppId())) {

						if (info.getState() == ServiceState.Master) {
							if (mServiceInfo.getState() == ServiceState.Slave
									&& mMasterServiceInfo == null) { 
								LogUtil.info("receive master info my-appid=" + mServiceInfo.getAppId() + " master appid=" + info.getAppId());
								mMasterServiceInfo = info;
								bindMaster();
							}

							if (mServiceInfo.getState() == ServiceState.Master && 
									info.getCreateTime() < mServiceInfo.getCreateTime()) {

								// Own clients are dropped before switching to Slave so that they
								// can follow the new master.
								disconnect(); 
								mServiceInfo.setState(ServiceState.Slave);
								mMasterServiceInfo = info;
								bindMaster();
							}
						}

						if (mServiceInfo.getState() == ServiceState.Master) {
							// Each Master answers a peer's broadcast with its own, so a newcomer
							// learns of it even if it missed the first announcement.
							detectBroadcast(); 
						}
					}
				}
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Polls every 500 to 1500 ms. While Slave it stops its own socket, and if no master has
	 * appeared more than 5000 ms after mDetectTimeAnchor it becomes Master and starts the socket;
	 * otherwise it broadcasts again. Once Master or once a master is known, it stops and registers
	 * the check-state alarm.
	 */
	private class DetectMasterThread {

		/**
		 * volatile because stopThread writes this flag from another thread while the loop reads
		 * it.
		 */
		private volatile boolean running = false;
		private final long MAX_DETECT_DUR = 5000;
		private Thread mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					while (running) {

						if (mServiceInfo.getState() == ServiceState.Slave) { 

							mPushTaskManager.stopSocketPush(); 

							if (mMasterServiceInfo == null) { 
								long now = System.currentTimeMillis();
								if (now - mDetectTimeAnchor > MAX_DETECT_DUR) {
									LogUtil.info("MASTER is self, appid=" + mServiceInfo.getAppId());
									mServiceInfo.setState(ServiceState.Master);
									mPushTaskManager.startSocketPush();
								} else {
									LogUtil.debug("Slave search... my-appid=" + mServiceInfo.getAppId());
									detectBroadcast();
								}
							}
						}

						if (mServiceInfo.getState() == ServiceState.Master || mMasterServiceInfo != null) {
							stopThread();
							// Registers ALARM_TYPE_CHECK_STATE with 300000 ms (five minutes) and
							// the current elapsedRealtime.
							mPushAlarmManager.registerAlarm(PushAlarmManager.ALARM_TYPE_CHECK_STATE, 300000L, SystemClock.elapsedRealtime());
						}
						// After stopThread, the interrupt makes this sleep throw
						// InterruptedException, which ends the loop even before running is read
						// again.
						Thread.sleep(getRandomSleepTime());
					}
				} catch (InterruptedException e) {
				}
			}
		});

		public void stopThread() {
			this.running = false;
			mThread.interrupt();
		}

		public void startThread() {
			mThread.setName("Check-state");
			this.running = true;
			mThread.start();
		}

		private long getRandomSleepTime() {
			// Yields a value from 500 up to just under 1500 ms.
			return (long) (500 + Math.random() * 1000);
		}
	}

	/**
	 * Clears the master, restarts the 5000 ms search window and cancels the check-state alarm; the
	 * new thread object is not started here.
	 */
	void resetDetectMaster() {
		mMasterServiceInfo = null;
		mDetectTimeAnchor = System.currentTimeMillis();
		mPushAlarmManager.cancleAlarm(PushAlarmManager.ALARM_TYPE_CHECK_STATE);
		mDetectMasterThread.stopThread();
		mDetectMasterThread = new DetectMasterThread();
	}

	void disconnect() {
		LogUtil.debug("disConnect....");
		mServiceConnMgr.disconnect();
	}


	/**
	 * Only a Master opens the socket; a Slave leaves it closed.
	 */
	public void checkPushTaskIsRunning() {
		if (mPushTaskManager != null && mServiceInfo != null) {
			LogUtil.debug("netStatus:" + NetworkState.netStatus + "  mServiceInfo:" + mServiceInfo.getState());
			if (mServiceInfo.getState() == ServiceState.Master) {
				mPushTaskManager.startSocketPush();
			}
		}
	}

	public ServiceConnMgr getServiceConnMgr() {
		return mServiceConnMgr;
	}

	public PushServiceInfo getServiceInfo() {
		return mServiceInfo;
	}

	PushEventManager getPushEventManager() {
		return mPushEventManager;
	}

	PushPacketProcessManager getPacketProcessManager() {
		return mPacketProcessMgr;
	}

	public void setServiceInfo(PushServiceInfo mServiceInfo) {
		this.mServiceInfo = mServiceInfo;
	}

	public PushServiceInfo getMasterServiceInfo() {
		return mMasterServiceInfo;
	}

	public PushTaskManager getPushTaskManager() {
		return mPushTaskManager;
	}

	public PushAlarmManager getPushAlarmManager() {
		return mPushAlarmManager;
	}

	public PreferenceUtil getPreferenceUtil() {
		return mPref;
	}

	public PushLogMgr getPushLogMgr() {
		return mLogMgr;
	}

	public boolean isShutDown() {
		return isShutDown;
	}

	enum ServiceState {
		Slave,
		Master
	}
}
