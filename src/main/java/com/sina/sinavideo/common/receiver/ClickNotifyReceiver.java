/*
 * Turns taps on the app's notifications into activity launches. Any intent that carries a push id
 * first logs a push event. The action then picks the target. Push notices open MainActivity with
 * type, vid and share URL and send click feedback to the push system. Alarm notices open
 * SplashActivity with the vid as an Integer. Third-party notices may open a web view,
 * SplashActivity, the player or MainActivity. AlarmReceiver and BootReceiver write their extras
 * under the EXTRA_ keys.
 */
package com.sina.sinavideo.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.push.spns.PushSystemMethod;
import com.sina.sinavideo.common.ui.MainActivity;
import com.sina.sinavideo.common.ui.SplashActivity;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.util.ActivityStateUtils;
import com.sina.sinavideo.util.AppUtil;

/**
 * 点击通知消息跳转
 * 
 */
public class ClickNotifyReceiver extends BroadcastReceiver {
	private static final String TAG = ClickNotifyReceiver.class.getSimpleName();
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_VID = "vid";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_START_TIME = "startTime";
	public static final String EXTRA_PUSH_ID = "push_id";
	public static final String EXTRA_SHARE_URL = "share_url";
	public static final String EXTRA_JUMP_FROM = "jumpFrom";
	//第三方通知栏通知显示参数
	public static final String EXTRA_DEFAULT = "default";
	public static final String EXTRA_NEWS_ID = "newsid";
	public static final String ACTION_FROM_THIRD_PARTY_NOTIFIY = "com.sina.sinavideo.action.third_party.notify";
	public static final String ACTION_ALARM_NOTIFY = "com.sina.sinavideo.action.alarm.notify";
	public static final String ACTION_PUSH_NOTIFY = "com.sina.sinavideo.action.push.notify";

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null){
			String push_id = intent.getStringExtra(EXTRA_PUSH_ID);
			//记录推送ID
			if(!TextUtils.isEmpty(push_id)){
				LogEventsManager.logPushEvent(push_id, "");
			}
			
			String action = intent.getAction();
			Intent openIntent = null;
			String vid = intent.getStringExtra(EXTRA_VID);
			if (ACTION_PUSH_NOTIFY.equals(action)) {
				String shareUrl = intent.getStringExtra(EXTRA_SHARE_URL);
				openIntent = new Intent(context, MainActivity.class);
				String type = intent.getStringExtra(EXTRA_TYPE);
				openIntent.putExtra(EXTRA_TYPE, type);
				openIntent.putExtra(EXTRA_VID, vid);
				openIntent.putExtra("target_share_url", shareUrl);
				// 点击反馈给推送服务
				PushSystemMethod.getInstance(context).sendClickFeedBack(intent);
			} else if (ACTION_ALARM_NOTIFY.equals(action)) {
				openIntent = new Intent(context, SplashActivity.class);
				// Integer.valueOf throws NumberFormatException when vid is null or not numeric.
				openIntent.putExtra(EXTRA_VID, Integer.valueOf(vid));
			} else if(ACTION_FROM_THIRD_PARTY_NOTIFIY.equals(action)){
				String type = intent.getStringExtra(EXTRA_TYPE);
				boolean isDefault = intent.getBooleanExtra(EXTRA_DEFAULT, false);
				String newsid = intent.getStringExtra(EXTRA_NEWS_ID);
				// A third-party notice opens nothing unless it is marked default or carries a vid
				// or a news id.
				if(isDefault || !TextUtils.isEmpty(vid) || !TextUtils.isEmpty(newsid)){
					// When there is no vid and the news id is a network URL, the H5 web view is
					// opened directly and the method returns early.
					if(TextUtils.isEmpty(vid) && VDNetworkUtil.isNetworkUrl(newsid)){
						String newUrl = newsid;
						Intent intentWebView = IntentBuilder.getPlayWebViewVideoH5Intent(context, newUrl, null, null);
						openIntent = intentWebView;
						intentWebView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(openIntent);
						return;
					}
					// Type "1" with a news id is a platform live notice. The news id is parsed as
					// an int, which throws if it is not numeric.
					if("1".equals(type) && !TextUtils.isEmpty(newsid)){//平台直播通知
						openIntent = new Intent(context, SplashActivity.class);
						openIntent.putExtra("platform_live_id", Integer.valueOf(newsid));
					} else if ("2".equals(type) && !TextUtils.isEmpty(vid)) {
						// Type "2" opens the player only when the task already has an activity and
						// no live-details activity exists. Otherwise it falls through to
						// MainActivity.
						if (AppUtil.isTaskHasActivity(context)) {
							if (!ActivityStateUtils.getInstance().isLiveDetailsActivityExist()) {
								openIntent = IntentBuilder.getPlayVideoIntent(context, vid);
							}
						}
					}
					// This fallback covers every third-party case that reaches here without a more
					// specific target.
					if(openIntent == null){
						openIntent = new Intent(context, MainActivity.class);
						openIntent.putExtra(EXTRA_DEFAULT, isDefault);
					}
				}
			}
			if(openIntent != null){
				// FLAG_ACTIVITY_NEW_TASK is required when a receiver context starts an activity.
				openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(openIntent);
			}
		}
	}

}
