/*
 * Sets up process-wide state once, when the app process starts. onCreate stores the instance for
 * getInstance, then initializes global helpers, local logging, offline download, push, live data
 * services, sharing and crash handling. It ends by asking LaunchManager for the app config.
 * push.initialize receives the ids and the two action strings before start is called. mOperator,
 * mParser, mStateBarHeight and the avatar fields are shared with the rest of the app through this
 * instance.
 */
package com.sina.sinavideo;

import android.app.Application;
import android.graphics.Bitmap;

import cn.com.galvevio.locallog.manager.LogManager;

import com.sina.push.spns.PushSystemMethod;
import com.sina.sinavideo.core.simpledownload.DownloadManager;
import com.sina.sinavideo.crash.CrashHandler;
import com.sina.sinavideo.crash.CrashPushManager;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.db.operator.VideoDownloadOperator;
import com.sina.sinavideo.logic.launch.AppConfigPreference;
import com.sina.sinavideo.logic.launch.LaunchManager;
import com.sina.sinavideo.logic.mine.offline.parser.VideoPlayUrlParser;
import com.sina.sinavideo.logic.share.VideoShare;
import com.sina.sinavideo.push.SinaPushHelper;
import com.sina.sinavideo.request.VDRequestConfig;
import com.sina.sinavideo.service.ServiceCenter;
import com.sina.sinavideo.util.AppUpdateUtil;

/**
 * 新浪视频的Application：启动时准备全局环境、配置、本地日志、离线缓存、推送、分享，并请求APP配置（播放器插件在第一次播放时由VDVideoViewController准备）
 */
public class VideoApplication extends Application {

	/** 推送服务的action，与AndroidManifest中SinaPushService的一致 */
	public static final String PUSH_SERVICE_ACTION = "com.sina.sinavideo.action.push.service";
	/** 推送消息接收服务的action，与AndroidManifest中SinaPushMsgRecvService的一致 */
	public static final String PUSH_MSG_RECV_ACTION = "com.sina.sinavideo.action.push.msgrecv";

	/**
	 * Set at the start of onCreate, so getInstance returns null before it runs.
	 */
	private static VideoApplication sInstance;

	/** 离线缓存的数据库操作 */
	public VideoDownloadOperator mOperator;
	/** 离线缓存时取得视频下载地址 */
	public VideoPlayUrlParser mParser;
	/** 状态栏高度，由第一个Activity量出 */
	public int mStateBarHeight;
	/** 已登录用户的圆形头像和它的地址 */
	public Bitmap mUserAvatarBitmap;
	public String mUserAvatarUrl;

	public static VideoApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before any other setup, so getInstance already returns this object while the
		// later init calls run.
		sInstance = this;
		VDGlobal.getInstance().init(this);
		AppConfigPreference.init(this);
		AppUpdateUtil.init(this);

		// 本地日志：从第一个页面开始记录
		LogManager.getInstance();

		// 离线缓存
		mOperator = new VideoDownloadOperator(this);
		mParser = new VideoPlayUrlParser();
		DownloadManager.getInstance(this);

		// 推送
		PushSystemMethod push = PushSystemMethod.getInstance(this);
		// Passes this app's package name and the request user agent along with the push ids and
		// the two service actions.
		push.initialize(SinaPushHelper.APP_ID, getPackageName(), VDRequestConfig.getInstance().getUserAgent(),
				PUSH_SERVICE_ACTION, PUSH_MSG_RECV_ACTION, SinaPushHelper.WM, SinaPushHelper.FROM);
		push.start();

		// 直播静态、动态数据的常驻服务
		ServiceCenter.getInstance().addLiveStaticPermanent();
		ServiceCenter.getInstance().addLiveDynamicPermanent();

		// 分享
		VideoShare.init(this);

		// 上传以前崩溃时留下的日志
		new CrashPushManager(this);
		// Becomes the handler for uncaught exceptions in every thread that has no handler of its
		// own.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this)); // 崩溃时报给crossplt，留下日志

		// 同步服务器时间，再请求APP配置（SplashActivity等它的结果）
		LaunchManager.getInstance().requestConfig();
	}
}
