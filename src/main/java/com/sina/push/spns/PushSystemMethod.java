/*
 * Public entry point of the push SDK, kept as one instance per process around the first context
 * given and its PreferenceUtil. Most calls write settings to preferences, then drive the push
 * service through startService with the stored service action, a "key.command" extra and this
 * package name. The gdid is taken from the device serial and sent with CMD_GET_GDID only when it
 * changes. Restarting takes two steps: a receiver registered by reStartService waits for an
 * app-specific broadcast before it enables the service again. Two AsyncTask classes post bundles
 * to the HTTP API and turn the replies into callbacks or a new gdid.
 */
package com.sina.push.spns;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.push.spns.exception.PushApiException;
import com.sina.push.spns.exception.PushParseException;
import com.sina.push.spns.model.ClickFeedBean;
import com.sina.push.spns.net.HttpManager;
import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.parser.ResponseDataParser;
import com.sina.push.spns.receiver.PushMsgRecvService;
import com.sina.push.spns.response.ErrMsg;
import com.sina.push.spns.response.Result;
import com.sina.push.spns.service.SinaPushService;
import com.sina.push.spns.utils.LogUtil;
import com.sina.push.spns.utils.PreferenceUtil;
import com.sina.push.spns.utils.PushLogMgr;
import com.sina.push.spns.utils.SinaPushUtil;

import java.io.IOException;
import java.util.UUID;

@SuppressLint("NewApi")
public class PushSystemMethod {
	/**
	 * Posts one request off the UI thread and reports back on it: a Result goes to onSuccess with
	 * its data, an ErrMsg goes to onError and the API error log, and null, meaning an IO or parse
	 * failure, goes to onError with IO_ERR.
	 */
	@SuppressLint("NewApi")
	private class RequestTask extends AsyncTask<Object, Integer, Object> {
		public static final String IO_ERR = "-1";//io异常错误码
		public static final String IO_ERRMSG = "io err";//io异常错误信息
		private RequestListener mListener;

		public RequestTask(RequestListener listener) {
			this.mListener = listener;
		}

		protected void onPreExecute() {
			if (mListener != null) {
				mListener.onPreExecute();
			}
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object result) {
			if (mListener != null) {
				if(result!=null){
					if (result instanceof Result) {
						mListener.onSuccess(((Result)result).getData());
					} else if (result instanceof ErrMsg) {
						ErrMsg error = (ErrMsg)result;
						mListener.onError(error.getErrno(), error.getErrmsg());
						PushLogMgr.getInstance(mContext).writeLog(String.valueOf(PushLogMgr.LOG_TYPE_API_ERR), error.getErrno(),error.getErrmsg());
					}
				}else{
					mListener.onError(IO_ERR, IO_ERRMSG);
				}
			}
			super.onPostExecute(result);
		}


		@Override
		protected Object doInBackground(Object... params) {
			// Expects params[0] to be the URL and params[1] the form Bundle. IOException and
			// PushParseException both reach the final return null; only PushApiException returns
			// its ErrMsg.
			String url = String.valueOf(params[0]);
			Bundle bundle = (Bundle) params[1];


			String ret = null;
			try {
				ret = HttpManager.post(url, bundle, mContext);
				ResponseDataParser.checkResponse( ret);
				return ResponseDataParser.parseResult( ret);
			} catch (IOException e) {
				try {					
					// Only the last path segment is logged, so a failure on UNREGISTER_URL is
					// logged as "unregister".
					PushLogMgr.getInstance(mContext).writeIOExLog(e, url.substring(url.lastIndexOf("/") + 1));
					LogUtil.error("RequestTask ioex:" + e.toString());
				} catch(Exception ex) {}
			} catch (PushApiException e) {
				e.printStackTrace();
				return e.getErrMessage();
			} catch (PushParseException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	
	/**
	 * Registers with REGISTER_URL using a bundle filled from preferences when the task is built,
	 * and retries failures with an exponential wait. A new gdid is saved and sent to the service
	 * with CMD_GET_GDID.
	 */
	@Deprecated
	class RequestGdidTask extends AsyncTask<Object, Integer, Object> {
		

		private Bundle mData = new Bundle();
		private String mUrl = PushConstant.REGISTER_URL;
		private final int MAX_RETRY_TIMES = 10;
		private final long INTERVAL = 10000; // 10s
		private final long MAX_INTERVAL = 600000; // 10m
		private int mRetryTimes;

		public RequestGdidTask() {
			mData.putString("app_id", mPref.getAppId());
			mData.putString("device_serial", mPref.getDevice_serial());
			mData.putString("mac", mPref.getDevice_Mac());
			// A fresh random UUID is made for each task, so every registration sends a different
			// txt value.
			mData.putString("txt", UUID.randomUUID().toString());
			mData.putString("device_key", mPref.getDevice_serial());
			mData.putString("can_push", mPref.getCanPushFlag());
			mData.putString("lang", mPref.getLang());
			mData.putString("ua", mPref.getClient_ua());
		}

		@Override
		protected void onPostExecute(Object result) {
			LogUtil.error("RequestGdidTask -> onPostExecute");
			if(result == null) return;
			if (result instanceof Result) {
				Result path  = (Result)result;
				String gdid= path.getData();
				PushLogMgr.getInstance(mContext).writeLog(String.valueOf(PushLogMgr.LOG_TYPE_REGISTER_GDID_SUCCESS), gdid);
				// Comparing first means an unchanged gdid neither rewrites preferences nor starts
				// the service.
				if(!mPref.getGdid().equals(gdid))
				{
					mPref.setGdid(gdid);
					Intent it = new Intent(mPref.getServiceAction());
					it.putExtra("key.command", SinaPushService.CMD_GET_GDID);
					it.putExtra("key.gdid", gdid);
					SinaPushUtil.setPackageName(mContext, it);
					mContext.startService(it);
				}
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			LogUtil.error("RequestGdidTask -> onPostExecute");
			try {
				// There are at most ten attempts. Failures one to nine log and sleep; the tenth is
				// rethrown, swallowed below, and the task returns null, which onPostExecute
				// ignores.
				while (mRetryTimes < MAX_RETRY_TIMES) {
					try {
						String ret = HttpManager.post(mUrl, mData, mContext);
						ResponseDataParser.checkResponse( ret);
						return ResponseDataParser.parseResult( ret);
					} catch (Exception e) {
						mRetryTimes++;
						if (mRetryTimes >= MAX_RETRY_TIMES) {
							throw e;
						}
						PushLogMgr.getInstance(mContext).writeLog(String.valueOf(PushLogMgr.LOG_TYPE_IO_EX), e.toString(), e.getMessage());
						LogUtil.error("get gdid err", e);
						Thread.sleep(getSleepTime());
					}
				}
			} catch (Exception e) { e.printStackTrace(); }
			return null;
		}

		/**
		 * Reads mRetryTimes after it has been incremented, so the first wait is 10000*2^1 = 20000
		 * ms and the fifth 320000 ms; from the sixth on, 640000 is capped to 600000 ms.
		 */
		private long getSleepTime() {
			long time = (long) (INTERVAL * Math.pow(2, mRetryTimes));	// 2^n
			if (time > MAX_INTERVAL) {
				time = MAX_INTERVAL;
			}
			return time;
		}
	}

	/**
	 * Created once by getInstance. The context from that first call is kept for the life of the
	 * process, and later contexts are ignored.
	 */
	private static PushSystemMethod instance;
	private Context mContext;
	private PreferenceUtil mPref;
	
	/**
	 * Constructor
	 * @param context
	 */
	private PushSystemMethod(Context context) {
		this.mContext = context;
		mPref = PreferenceUtil.getInstance (context);
		// Network state is checked only here, because the constructor runs only on the first
		// getInstance.
		NetworkState.check (mContext);
	}

	/**
	 * get PushSystemMethod instance.
	 * @param context
	 * @return
	 */
	public synchronized static PushSystemMethod getInstance(Context context){
		// Synchronized so that two first calls at the same time cannot build two instances.
		if(instance==null){
			instance = new PushSystemMethod(context);
		}
		return instance;
	}

	/**
	 * initialize.
	 * @param appId
	 * @param appPackageName
	 * @param client_ua
	 * @param serviceAction
	 * @param msgRecvAction
	 * @param wm
	 * @param from
	 */
	public void initialize(String appId,String appPackageName,String client_ua,String serviceAction,String msgRecvAction,String wm,String from) {
		// Passes the service action, app id and device language to mPref; later command intents
		// and the app-specific keys read them back from there.
		mPref.initialize(appId,appPackageName, SinaPushUtil.getLangue(mContext), client_ua,serviceAction,msgRecvAction,wm,from);		
		LogUtil.initTag(String.valueOf(appId));
	}

	/**
	 * set Gsid.
	 * @param gsid
	 */
	public void setGsid(String gsid) {		
		mPref.setGsid(gsid);
	}

	/**
	 * set uid.
	 * @param uid
	 */
	public void setUid(String uid) {
		mPref.setUid(uid);
	}

	/**
	 * set c.
	 * @param c
	 */
	public void setC(String c) {
		mPref.put("key.weibo.c", c);
	}

	/**
	 * set s.
	 * @param s
	 */
	public void setS(String s) {
		mPref.put("key.weibo.s", s);
	}

	@Deprecated
	private void unRegister(String appId) {
		Bundle data = new Bundle();
		data.putString("app_id", appId);
		data.putString("device_id", mPref.getGdid());
		data.putString("device_serial", mPref.getDevice_serial());
		data.putString("ua", mPref.getClient_ua());
		RequestTask task = new RequestTask(null);
		task.execute(PushConstant.UNREGISTER_URL, data);
	}

	/**
	 * set can push or not.
	 * @param can_push
	 * when can_push is 0 no push mesaages can be received.
	 * when can_push is 1 push messages can be received.
	 */
	public void setCanPushFlag(int can_push)
	{
		LogUtil.debug("setCanPushFlag:"+can_push);
		// Only 0 and 1 are accepted, so setCanPushFlag(2) throws before anything is stored.
		// Storing 1 does not enable the service again; start does that.
		if (can_push != 0 && can_push != 1) {
			throw new IllegalArgumentException("flag must be 0 or 1");
		}
		
		mPref.setCanPushFlag(String.valueOf(can_push));
		if(can_push==0){
			setPushServiceEnabled(false);
		}
	}

	/**
	 * pause receiving push
	 * @param enabled
	 */
	public void setPushServiceEnabled(boolean enabled){
		LogUtil.debug("setPushServiceEnabled:"+enabled);
		mPref.setPushServiceEnabled(enabled);
		// Disabling also sends CMD_STOPSELF to the service. Enabling only records the flag, and
		// appStart is what starts the service.
		if(!enabled){
			Intent cmd = new Intent(mPref.getServiceAction());
			cmd.putExtra("key.command", SinaPushService.CMD_STOPSELF);
			SinaPushUtil.setPackageName(mContext, cmd);
			mContext.startService(cmd);
		}
	}

	/**
	 * restart push service.
	 * @param gsid
	 * if not change current gsid,please set gsid as null.
	 * @param uid
	 * if not change current uid,please set uid as null.
	 */
	public synchronized void reStartService(String gsid,String uid){
		// Registers mReceiver before stopping, so the restart broadcast, whose action ends in the
		// app id, enables and starts the service again. A null or empty gsid or uid keeps the
		// stored value.
		mContext.registerReceiver(mReceiver, new IntentFilter("com.sina.restart.action." + mPref.getAppId()));
		setPushServiceEnabled(false);
		if(!TextUtils.isEmpty(gsid))
			setGsid(gsid);
		if(!TextUtils.isEmpty(uid))
			setUid(uid);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String restartAction = "com.sina.restart.action." + mPref.getAppId();
			LogUtil.debug("mReceiver -> onReceive : " + restartAction);
			if (restartAction.equals(action)) {
				LogUtil.debug("onReceive restartAction:" + restartAction);
				setPushServiceEnabled(true);
				appStart();
			}
			// The receiver removes itself after one delivery, so each restart needs a new
			// reStartService call. The try guards against a receiver that is already unregistered,
			// which makes Android throw.
			try{mContext.unregisterReceiver(mReceiver);} catch (Exception e) {e.printStackTrace();}
		}
	};

	/**
	 * get gdid when push is running
	 * @return
	 * gdid
	 */
	public String getGdid(){
		return mPref.getGdid();
	}

	/**
	 * get aid
	 * @return
	 * aid
	 */
	public  String getAid(){
		String aid = mPref.getAid();
		LogUtil.debug("AID: " + aid);
		return aid;
	}
	/**
	 * get Device_serial
	 * @return
	 */
	public String getDeviceSerial() {
		return mPref.getDevice_serial();
	}
	
	/**
	 * start the push service, or register the gdid first if none exists
	 */
	public void appStart(){
		// Marks the receiving service as set up before either branch. If a gdid is already stored,
		// the service starts with no command extra; otherwise registration runs first.
		PushMsgRecvService.gIsInit = true;
		if(mPref.isGdidExist()){
			LogUtil.debug("appStart AidExist startService");
			Intent it = new Intent(mPref.getServiceAction());
			SinaPushUtil.setPackageName(mContext,it);
			mContext.startService(it);
		}else{
			LogUtil.debug("appStart RequestGdid excute");
			RegisterGdid();
		}
	}

	/**
	 * start get and handle messages.
	 */
	public void start() {
		// Stores can-push 1 and enabled true before appStart starts the service or registers the
		// gdid.
		setCanPushFlag(1);
		setPushServiceEnabled(true);
		appStart();
	}

	/**
	 * stop get and handle messages.
	 */
	public void stop() {
		setPushServiceEnabled(false);
	}

	public void refreshPushConnection()
	{
		Intent Cmd = new Intent(mPref.getServiceAction());
		Cmd.putExtra("key.command", SinaPushService.CMD_REFRESH_CONNECTION);
		SinaPushUtil.setPackageName(mContext,Cmd);
		mContext.startService(Cmd);
	}

	/**
	 * clear Gdid and register gdid again
	 */
	public void refreshGdid(){
		// Clearing to "" makes RegisterGdid see a mismatch for any non-empty serial, so
		// CMD_GET_GDID is sent again.
		mPref.setGdid("");
		RegisterGdid();
	}

	// the device serial is used as gdid
	private void RegisterGdid(){
		String serial = mPref.getDevice_serial();
		PushLogMgr.getInstance(mContext).writeLog(String.valueOf(PushLogMgr.LOG_TYPE_REGISTER_GDID_SUCCESS), serial);
		// The success log is written on every call; preferences and the service change only when
		// the serial differs from the stored gdid.
		if(!mPref.getGdid().equals(serial))
		{
			mPref.setGdid(serial);
			Intent it = new Intent(mPref.getServiceAction());
			it.putExtra("key.command", SinaPushService.CMD_GET_GDID);
			it.putExtra("key.gdid", serial);
			SinaPushUtil.setPackageName(mContext,it);
			mContext.startService(it);
		}
	}

	/**
	 * broadcast a click feedback if the intent was opened from a push notification
	 * @param intent
	 */
	public void sendClickFeedBack(Intent intent) {
		try {
			// The keys carry the app id suffix written by rebuildNotifyActionIntent. The flag is
			// reset to false on the intent, so handling the same intent again sends no second
			// broadcast.
			if(openFromMPSNotification(intent)){
				String msgid = intent.getExtras().getString("key.notification.data.from.sina.mps."+mPref.getAppId());
				intent.putExtra("key.notification.from.sina.mps."+PreferenceUtil.getInstance(mContext).getAppId(), false);
				LogUtil.debug("ClickFeedBack msgid = "+msgid);
				ClickFeedBean msg = new ClickFeedBean();
				msg.setMsgId(msgid);
				Intent mIntent = new Intent("com.sina.notification.click.action."+mPref.getAppId());
				mIntent.putExtra("key.notification.click.packet"+mPref.getAppId(), msg);
				mContext.sendBroadcast(mIntent);
			}				
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	private boolean openFromMPSNotification(Intent intent){
		boolean openFromPushNotification = intent.getBooleanExtra(
				"key.notification.from.sina.mps."+mPref.getAppId(), false);
		return openFromPushNotification;
	}

	/**
	 * mark the intent as opened from a push notification with the given message id
	 * @param intent
	 * @param msgId
	 * @return
	 */
	public Intent rebuildNotifyActionIntent(Intent intent,String msgId){
		// Sets the flag and message id that openFromMPSNotification and sendClickFeedBack later
		// read from the same keys.
		intent.putExtra("key.notification.from.sina.mps."+PreferenceUtil.getInstance(mContext).getAppId(), true);
		intent.putExtra("key.notification.data.from.sina.mps."+PreferenceUtil.getInstance(mContext).getAppId(), msgId);
		return intent;
	}

	/**
	 * @param loggable
	 */
	public void setPushLoggable(boolean loggable){
		mPref.setClientLoggable(loggable);
	}

	/**
	 * 发送业务数据包
	 * @param data
	 */
	public void sendBusinessData(byte[] data){
		// Null or empty payloads are dropped. Otherwise the bytes go to the service under
		// key.command.params with CMD_SEND_BUSINESS.
		if(data != null && data.length > 0){
			LogUtil.info("PushSystemMethod ---> send business data: "+ data.length + "B");

			Intent intent = new Intent(mPref.getServiceAction());
			intent.putExtra("key.command", SinaPushService.CMD_SEND_BUSINESS);
			intent.putExtra("key.command.params", data);

			SinaPushUtil.setPackageName(mContext, intent);
			mContext.startService(intent);
		}
	}
}
