/*
 * Runs the app's launch sequence. requestConfig starts a server-time sync, and when that succeeds
 * onComplete saves the time and asks for the app configuration. When the configuration arrives,
 * onComplete writes its parts to preferences, the channel database and the refresh-icon
 * downloader, but only if its version is new. onFail ends the sequence early. It falls back to the
 * bundled channel list when no configuration was ever stored. Both paths finish with a local
 * broadcast of success or failure to receivers added through registerReceiver. getCurSplash later
 * reads the stored splash list to pick the launch screen.
 */
package com.sina.sinavideo.logic.launch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.sina.sinavideo.common.ui.refresh.RefreshUtil;
import com.sina.sinavideo.core.v2.struct.VDBaseRequest;
import com.sina.sinavideo.core.v2.struct.VDRequestManager;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.VDNetworkUtil;
import com.sina.sinavideo.core.v2.util.VDStringUtil;
import com.sina.sinavideo.db.operator.ChannelOperator;
import com.sina.sinavideo.logic.channel.ChannelItem;
import com.sina.sinavideo.logic.launch.model.AppConfig;
import com.sina.sinavideo.logic.launch.model.AppVersion;
import com.sina.sinavideo.logic.launch.model.AppVersionData;
import com.sina.sinavideo.logic.launch.model.Refresh;
import com.sina.sinavideo.logic.launch.model.ShareModel;
import com.sina.sinavideo.logic.launch.model.Splash;
import com.sina.sinavideo.logic.launch.model.SyncServerTimeModel;
import com.sina.sinavideo.logic.launch.model.Update;
import com.sina.sinavideo.request.VDRequestCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动管理类
 */
public class LaunchManager implements VDBaseRequest.VDBaseRequestDelegate {

	private static final String TAG = LaunchManager.class.getSimpleName();
	
	/**
	 * Used only to detach this delegate from finished requests in onComplete and onFail.
	 */
	public VDRequestManager mRequestManager = null;
	
	/**
	 * Captured once, when the singleton is built, so VDGlobal's application context must already
	 * be set by the first getInstance call.
	 */
	private Context mContext = VDGlobal.getInstance().mAppContext;
	
	/**
	 * True from requestConfig until onComplete or onFail broadcasts a status.
	 */
	private boolean mIsLoading = false;

	/**
	 * Platform codes that match the numeric platform field of stored splash entries.
	 */
	public enum AppPlatform {
		AllPlatform(0), IOSPlatform(1), AndroidPlatform(2);
		
		private int value = 0;

		private AppPlatform(int value) {
			this.value = value;
		}

		/**
		 * Returns null for any code other than 0, 1 or 2, whereas the built-in
		 * Enum.valueOf(String) throws.
		 */
		public static AppPlatform valueOf(int value) {
			AppPlatform appPlatform = null;
			switch (value) {
			case 0:
				appPlatform = AllPlatform;
				break;
			case 1:
				appPlatform = IOSPlatform;
				break;
			case 2:
				appPlatform = AndroidPlatform;
				break;
			default:
				break;
			}
			return appPlatform;
		}

		public int value() {
			return this.value;
		}
	}

	LaunchManager() {
		mRequestManager = VDRequestManager.getInstance();
	}

	public static LaunchManager getInstance() {
		return LaunchManagerInstance.instance;
	}

	/**
	 * Holder class: the JVM creates the instance when this class is first initialised, which is
	 * the first getInstance call, and does so exactly once.
	 */
	static class LaunchManagerInstance {
		private static LaunchManager instance = new LaunchManager();
	}
	
	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
	 * has one, such as the main thread. With a network the sync waits 500 ms; without one it is
	 * sent at once and is left to fail.
	 */
	public void requestConfig() {
		VDLog.d("LaunchManager", "LaunchManager requestAppConfig ");
		if (VDNetworkUtil.isNetworkConnected(mContext)) {
			//有网络时延迟500毫秒再同步服务器时间
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					VDRequestCenter.getInstance().syncServerTime(LaunchManager.this);
				}
			}, 500);
		}else {
			VDRequestCenter.getInstance().syncServerTime(LaunchManager.this);
		}
		// Set at once, even while the delayed sync is still waiting to run.
		mIsLoading = true;
	}
	
	@Override
	public void onComplete(VDRequestStruct respStruct) {
		// The same delegate serves both requests, so the response's model class tells which stage
		// has finished.
		if (respStruct.mModelClass == SyncServerTimeModel.class) {
			SyncServerTimeModel responseModel = (SyncServerTimeModel) respStruct.mData;
			SyncServerTimeHelper.saveServerTime(responseModel.getData());
			//请求APP配置
			VDRequestCenter.getInstance().getAppConfig(LaunchManager.this);
			//推送
			VDRequestCenter.getInstance().pushSetClientInfo();
			
		} else if (respStruct.mModelClass == AppConfig.class) {
			VDLog.i("LaunchManager", "LaunchManager requestAppConfig success");
			AppConfig appConfig =  (AppConfig) respStruct.mData;

			//保存配置文件的版本号
			int newVersion = appConfig.version;
			int oldVersion = AppConfigPreference.getAppConfigVersion();
			// Writes happen only for a positive version that differs from the stored one. For
			// example, stored 7 and received 7 rewrites nothing, and received 0 (no data object)
			// is skipped too; success is broadcast in both cases.
			if (newVersion > 0 && newVersion != oldVersion) {
				AppConfigPreference.saveAppConfigVersion(newVersion);
				//分享出去的信息
				ShareModel shareModel = appConfig.shareModel;
				if (shareModel != null) {
					AppConfigPreference.saveAppConfigField(shareModel, "share_info");
				}
				//保存安卓版本信息
				String download_url = "";
				String qrcode = "";
				AppVersionData appVersionData = appConfig.appVersion;
				if (appVersionData != null) {
					AppVersion appVersion = appVersionData.android;
					if (appVersion != null) {
						AppConfigPreference.saveAppConfigField(appVersion, "app_version");
						download_url = appVersion.download_url;
						qrcode = appVersion.qrcode_url;
					}
				}
				
				//各关键词
				String hot_word = appConfig.hot_word;
				if (!TextUtils.isEmpty(hot_word)) {
					AppConfigPreference.saveHotWord(hot_word);
				}
				
				//更新channel_list
				ChannelOperator operator = new ChannelOperator(mContext);
				operator.saveChannelList(appConfig.channel_list);
				
				//更新启动页信息
				AppConfigPreference.saveSplashInfo(appConfig.splash_list);
				
				//各链接
				if (!TextUtils.isEmpty(download_url)) {
					AppConfigPreference.saveAppDownloadUrl(download_url);
				}
				if (!TextUtils.isEmpty(qrcode)) {
					AppConfigPreference.saveQrCodeUrl(qrcode);
				}
				
				//保存启动页广告信息
				AppConfigPreference.saveAdvertisementInfo(appConfig.advertisementList);
				
				//保存刷新
				boolean isBean = false;
				boolean isDownload = RefreshUtil.isDropRefreshIconDownload();
				//如果图标正好有效的话，图标已经下载好了，并且不需要更新了，所以不下载动画了
				if (appConfig.refresh != null) {
					//如果图标无效，或者图标是第一次下载，那么不管图片内容如何变化，都需要下载动画
					if (!(isBean && isDownload)) {
						//动画图片可能没变，但是地址变了，也认为图片变了
						String dragImage = appConfig.refresh.drag_image;
						List<String> animationImageUrlList = appConfig.refresh.animated_image;
						RefreshUtil.downloadDropRefreshIcon(dragImage, animationImageUrlList);
						
						//保存刷新有效时间
						String startTime = appConfig.refresh.start_time;
						String endTime = appConfig.refresh.end_time;
						float period = appConfig.refresh.period;
						if (!TextUtils.isEmpty(startTime)) {
							AppConfigPreference.saveDropRefreshIconValidStartTime(startTime);
						}
						if (!TextUtils.isEmpty(endTime)) {
							AppConfigPreference.saveDropRefreshIconValidEndTime(endTime);
						}
						if (period > 0) {
							AppConfigPreference.saveDropRefreshIconValidPeriod(period);
						}
					}
				}
				//App更新以及下载地址
				Update update = appConfig.update;
				if (update != null) {
					AppConfigPreference.saveAppConfigField(update, "update");
				}
			}
			// Reached for every configuration response, whether or not anything was saved.
			mIsLoading = false;
			sendAppConfigStatus(STATUS_SUCCESS);
		}
		
		// The callback is removed only when the request reports itself complete.
		if (respStruct.mRequestCompleted && mRequestManager != null) {
			mRequestManager.removeCallback(this, respStruct.mId);
		}
	}

	@Override
	public void onFail(VDRequestStruct respStruct) {
		// A failure at either stage ends the sequence, because the configuration is only requested
		// after a successful time sync.
		if (respStruct.mModelClass == SyncServerTimeModel.class
				|| respStruct.mModelClass == AppConfig.class) {
			//加载本地数据
			boolean isSuccess = false;
			// The bundled channels are used only when no configuration version was ever saved.
			// With stored version 3, for example, the stored data is kept and STATUS_FAILED is
			// broadcast.
			if (AppConfigPreference.getAppConfigVersion() <= 0) {
				isSuccess = copyOriginalDataToApp();
			}
			mIsLoading = false;
			sendAppConfigStatus(isSuccess? STATUS_SUCCESS: STATUS_FAILED);
		}
		if (respStruct.mRequestCompleted && mRequestManager != null) {
			mRequestManager.removeCallback(this, respStruct.mId);
		}
	}
	
	/**
	 * The asset's text is parsed as a JSON array of ChannelItem and saved as the channel list; the
	 * method returns true whenever it gets past the save.
	 */
	private boolean copyOriginalDataToApp() {
		//读取assets/original/channel_info.xml文件的内容 
		String channelSrc = VDStringUtil.getStringFromAsset(mContext, "original/channel_info.xml"); 
		List<ChannelItem> channelList = JSON.parseArray(channelSrc, ChannelItem.class);
		//更新channel_list使用原始数据
		ChannelOperator operator = new ChannelOperator(mContext);
		operator.saveChannelList(channelList);
		return true;
	}

	public static final String INTENT_ACTION_APP_CONFIG_READY = "com.sina.sinavideo.intent.action.APP_CONFIG_READY";
	
	public static final String EXTRA_STATUS = "com.sina.sinavideo.extra.STATUS"; 
	
	public static final int STATUS_SUCCESS = 1;
	
	public static final int STATUS_FAILED = 2;
	
	/**
	 * LocalBroadcastManager delivers this only to receivers registered in this process;
	 * EXTRA_STATUS holds STATUS_SUCCESS or STATUS_FAILED.
	 */
	private void sendAppConfigStatus(int status) {
		Intent readyIntent = new Intent(INTENT_ACTION_APP_CONFIG_READY);
		readyIntent.putExtra(EXTRA_STATUS, status);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		localBroadcastManager.sendBroadcast(readyIntent);
	}
	
	/**
	 * Receivers listen for the config-ready action only and should be removed with
	 * unregisterReceiver.
	 */
	public void registerReceiver(BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(INTENT_ACTION_APP_CONFIG_READY);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		localBroadcastManager.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		localBroadcastManager.unregisterReceiver(receiver);
	}
	
	public boolean isLaunchLoading() {
		return mIsLoading;
	}

	/**
	 * Returns the first stored splash, in list order, that is not iOS-only and whose start and end
	 * times pass RefreshUtil.isTimeValid. Codes 0 and 2 both qualify. Returns null when the list
	 * is missing or empty or no entry qualifies, and then the default launch screen is shown.
	 */
	public Splash getCurSplash() {
		Splash curSplash = null;
		{
			//遍历splash_list，判断开始时间和结束时间是否有效，有效则显示，否则显示默认启动屏
			ArrayList<Splash> splashs = AppConfigPreference.getSplashInfo();
			if (splashs != null && !splashs.isEmpty()) {
				for(Splash splash: splashs) {
					//platform过滤
					if (AppPlatform.IOSPlatform.value() == splash.platform) {
						continue;
					} 
					//时间过滤
					String startTime = splash.start_time;
					String endTime = splash.end_time;
					VDLog.d(TAG, "splash startTime " + startTime + "; endTime " + endTime);
					if (RefreshUtil.isTimeValid(startTime, endTime)) {
						curSplash = splash;
						break;
					}
				}
			}
		}
		return curSplash;
	}
}
