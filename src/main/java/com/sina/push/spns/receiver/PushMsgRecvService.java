/*
 * Abstract Android service that is itself an IPushObserver. On creation it checks stored
 * preferences and either stops itself or registers with the shared DefaultPushClient and starts
 * it. On destruction it unregisters and stops that client. Subclasses supply onPush and the
 * binding behaviour of the Service.
 */
package com.sina.push.spns.receiver;

import android.app.Service;
import android.content.Context;
import android.text.TextUtils;

import com.sina.push.spns.utils.LogUtil;
import com.sina.push.spns.utils.PreferenceUtil;

/** 消息接收服务:默认实现:DefaultPushClient */
public abstract class PushMsgRecvService extends Service implements IPushObserver{

	public static boolean gIsInit = false;

	private Context mContext = null;

	private PreferenceUtil mPref = null;

	private DefaultPushClient pushClient = null;

	@Override
	public void onCreate() {
		LogUtil.debug("SinaMsgService onCreate...");
		mContext = getApplicationContext();
		mPref = PreferenceUtil.getInstance(mContext);
		// The service runs only when an app id exists, the gdid is non-empty and push is enabled.
		// Otherwise it logs those values with the uid and stops itself, leaving pushClient null so
		// onDestroy skips the client.
		if (mPref.getAppId() == null
				|| TextUtils.isEmpty(mPref.getGdid()) 
				|| !mPref.isPushServiceEnabled()) {
			StringBuilder strb = new StringBuilder();
			strb.append(mPref.getAppId()).append(":").append(mPref.getGdid())
			.append(":").append(mPref.isPushServiceEnabled()).append(":").append(mPref.getUid())
			.append("\uff1a").append("SinaMsgService stop");
			String str = strb.toString();
			LogUtil.debug(str);
			stopSelf();
		} else {
			pushClient = DefaultPushClient.getNewInstance(getApplicationContext());
			pushClient.register(this);
			pushClient.start(getApplicationContext());
		}
	}

	@Override
	public void onDestroy() {
		LogUtil.debug("SinaMsgService onDestroy...");
		if(pushClient != null) {
			pushClient.unregister(this);
			// stop acts on the shared client, so its receiver is stopped for every observer still
			// registered with it.
			pushClient.stop(getApplicationContext());
		}
		super.onDestroy();
	}
}
